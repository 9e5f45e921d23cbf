// Plain stand-in of Minecraft's StreamCodec for running the mod here.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    static <B, V> StreamCodec<B, V> of(Encoder<B, V> encoder, Decoder<B, V> decoder) {
        return new StreamCodec<>() {
            public V decode(B buf) { return decoder.decode(buf); }
            public void encode(B buf, V value) { encoder.encode(buf, value); }
        };
    }

    /**
     * Nested here, whereas Minecraft declares StreamEncoder and StreamDecoder as top-level
     * interfaces.
     */
    @FunctionalInterface interface Encoder<B, V> { void encode(B buf, V value); }

    @FunctionalInterface interface Decoder<B, V> { V decode(B buf); }
}
