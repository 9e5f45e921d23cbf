// Plain stand-in of Minecraft's FriendlyByteBuf for running the mod here: a growable big-endian byte buffer.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class FriendlyByteBuf {
    private byte[] data;
    private int readerIndex, writerIndex;

    public FriendlyByteBuf() { data = new byte[64]; }
    public FriendlyByteBuf(byte[] bytes) { data = bytes.clone(); writerIndex = bytes.length; }

    public int readerIndex() { return readerIndex; }
    public int writerIndex() { return writerIndex; }
    public int readableBytes() { return writerIndex - readerIndex; }

    private void put(int b) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2 + 1);
        data[writerIndex++] = (byte) b;
    }

    private int get() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("read past end: " + readerIndex + " >= " + writerIndex);
        return data[readerIndex++] & 0xFF;
    }

    public FriendlyByteBuf writeLong(long v) { for (int s = 56; s >= 0; s -= 8) put((int) (v >>> s)); return this; }
    public long readLong() { long v = 0; for (int i = 0; i < 8; i++) v = v << 8 | get(); return v; }
    public FriendlyByteBuf writeInt(int v) { for (int s = 24; s >= 0; s -= 8) put(v >>> s); return this; }
    public int readInt() { int v = 0; for (int i = 0; i < 4; i++) v = v << 8 | get(); return v; }
    public FriendlyByteBuf writeBoolean(boolean v) { put(v ? 1 : 0); return this; }
    public boolean readBoolean() { return get() != 0; }
    public FriendlyByteBuf writeDouble(double v) { return writeLong(Double.doubleToRawLongBits(v)); }
    public double readDouble() { return Double.longBitsToDouble(readLong()); }
    public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToRawIntBits(v)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }
    public FriendlyByteBuf writeUUID(UUID id) { return writeLong(id.getMostSignificantBits()).writeLong(id.getLeastSignificantBits()); }
    public UUID readUUID() { return new UUID(readLong(), readLong()); }

    /** 7 bits per byte, low bits first, high bit set while more follow. */
    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) { put(v & 0x7F | 0x80); v >>>= 7; }
        put(v);
        return this;
    }

    public int readVarInt() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            int b = get();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    /** UTF-8 bytes preceded by their count as a VarInt. */
    public FriendlyByteBuf writeUtf(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        for (byte b : bytes) put(b);
        return this;
    }

    public String readUtf() {
        int n = readVarInt();
        // The length is checked only against the bytes left here; the game's readUtf also rejects
        // strings over its default limit of 32767 characters.
        if (n < 0 || n > readableBytes()) throw new RuntimeException("Bad string length " + n);
        String s = new String(data, readerIndex, n, StandardCharsets.UTF_8);
        readerIndex += n;
        return s;
    }

    public FriendlyByteBuf writeEnum(Enum<?> value) { return writeVarInt(value.ordinal()); }
    public <T extends Enum<T>> T readEnum(Class<T> type) { return type.getEnumConstants()[readVarInt()]; }
}
