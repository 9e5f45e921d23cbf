/*
 * Turns a dying entity's state into a record that can rebuild its corpse, and carries that record
 * across the network. `of` gathers the pose, position, body yaw, arrow count, armor and the
 * ModCompat details. `write` and `read` must mirror each other field for field, because the buffer
 * holds no field names or lengths. Nullable values (the hang, and the cause's from and push
 * vectors) are each preceded by a presence boolean.
 */
package dev.mirero.client;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Everything needed to rebuild a corpse: the seed, the cause, and the details of the
 * dying entity, with a byte-buffer form for sending it.
 */
public record DeathSpec(long seed, DeathCause cause, Vec3 position, float bodyYaw, boolean lying,
        Vec3 motion, int arrows, ItemStack[] armor, ModCompat.Hang hang,
        boolean[] missing, boolean bleeding) {

    /** Gathers a corpse spec from the dying entity's state. */
    public static DeathSpec of(LivingEntity entity, DeathCause cause, long seed, Vec3 motion) {
        Pose pose = entity.getPose();
        // Only these three poses count as lying; every other pose, crouching included, gives
        // false.
        boolean lying = pose == Pose.SWIMMING
                || pose == Pose.FALL_FLYING
                || pose == Pose.SPIN_ATTACK;
        return new DeathSpec(seed, cause, entity.position(), entity.yBodyRot, lying,
                motion, entity.getArrowCount(), DeathCause.armorOf(entity),
                ModCompat.hangOf(entity),
                ModCompat.missingLimbs(entity),
                ModCompat.wasBleeding(entity));
    }

    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeLong(seed);
        writeCause(buf, cause);
        writeVec(buf, position);
        buf.writeFloat(bodyYaw);
        buf.writeBoolean(lying);
        writeVec(buf, motion);
        buf.writeVarInt(arrows);
        // `read` always decodes exactly four stacks, so armor must hold four entries here or every
        // later field is misread. The optional codec also accepts empty stacks, so empty slots
        // need no flag.
        for (ItemStack piece : armor) ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, piece);
        // Optional hang state: a presence flag, then its fields.
        buf.writeBoolean(hang != null);
        if (hang != null) {
            buf.writeUtf(hang.kind());
            writeVec(buf, hang.ceiling());
            buf.writeFloat(hang.yaw());
        }
        // As with armor, `read` takes exactly four booleans, so missing must have length four.
        for (boolean lost : missing) buf.writeBoolean(lost);
        buf.writeBoolean(bleeding);
    }

    public static DeathSpec read(RegistryFriendlyByteBuf buf) {
        long seed = buf.readLong();
        DeathCause cause = readCause(buf);
        Vec3 position = readVec(buf);
        float yaw = buf.readFloat();
        boolean lying = buf.readBoolean();
        Vec3 motion = readVec(buf);
        int arrows = buf.readVarInt();
        ItemStack[] armor = new ItemStack[4];
        for (int i = 0; i < 4; i++) armor[i] = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
        // Java evaluates constructor arguments left to right, so kind, ceiling and yaw are read in
        // the same order `write` put them.
        var hang = buf.readBoolean()
                ? new ModCompat.Hang(buf.readUtf(), readVec(buf), buf.readFloat())
                : null;
        boolean[] missing = new boolean[4];
        for (int i = 0; i < 4; i++) missing[i] = buf.readBoolean();
        // The last boolean read is bleeding, matching the last one written.
        return new DeathSpec(seed, cause, position, yaw, lying, motion, arrows,
                armor, hang, missing, buf.readBoolean());
    }

    private static void writeCause(FriendlyByteBuf buf, DeathCause c) {
        buf.writeEnum(c.kind());
        buf.writeEnum(c.wound());
        buf.writeEnum(c.motion());
        // A null from or push is written as a single false with no vector; true is followed by 24
        // bytes of doubles.
        buf.writeBoolean(c.from() != null);
        if (c.from() != null) writeVec(buf, c.from());
        buf.writeBoolean(c.push() != null);
        if (c.push() != null) writeVec(buf, c.push());
        buf.writeDouble(c.force());
        buf.writeDouble(c.lift());
        buf.writeDouble(c.slowMo());
        buf.writeVarInt(c.slowTicks());
        buf.writeBoolean(c.onFire());
        buf.writeDouble(c.gore());
        buf.writeBoolean(c.seared());
    }

    private static DeathCause readCause(FriendlyByteBuf buf) {
        DeathCause.Kind kind = buf.readEnum(DeathCause.Kind.class);
        DeathCause.Wound wound = buf.readEnum(DeathCause.Wound.class);
        DeathCause.Motion motion = buf.readEnum(DeathCause.Motion.class);
        Vec3 from = buf.readBoolean() ? readVec(buf) : null;
        Vec3 push = buf.readBoolean() ? readVec(buf) : null;
        // The six doubles, varint and booleans are consumed in argument order: force, lift,
        // slowMo, slowTicks, onFire, gore, seared. This must match both `writeCause` and the
        // DeathCause component order.
        return new DeathCause(kind, wound, motion, from, push,
                buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readVarInt(),
                buf.readBoolean(), buf.readDouble(), buf.readBoolean());
    }

    private static void writeVec(FriendlyByteBuf buf, Vec3 v) {
        buf.writeDouble(v.x);
        buf.writeDouble(v.y);
        buf.writeDouble(v.z);
    }

    private static Vec3 readVec(FriendlyByteBuf buf) {
        return new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }
}
