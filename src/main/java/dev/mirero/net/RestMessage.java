package dev.mirero.net;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Where the corpse came to rest, as reported by its owner's client.
 */
public record RestMessage(UUID corpse, Vec3 rest) implements CustomPacketPayload {
    public static final Type<RestMessage> TYPE = new Type<>(Identifier.fromNamespaceAndPath("mirero", "rest"));

    public static final StreamCodec<FriendlyByteBuf, RestMessage> CODEC = StreamCodec.of(
            (buf, m) -> m.write(buf), buf -> read(buf)
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Entity type id of the Corpse mod's corpse.
     */
    private static final Identifier CORPSE = Identifier.fromNamespaceAndPath("corpse", "corpse");

    public void write(FriendlyByteBuf buf) {
        buf.writeUUID(corpse);
        // Three raw doubles after the UUID; read takes them in the same order.
        buf.writeDouble(rest.x);
        buf.writeDouble(rest.y);
        buf.writeDouble(rest.z);
    }

    public static RestMessage read(FriendlyByteBuf buf) {
        return new RestMessage(buf.readUUID(), new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()));
    }

    public void handleOnServer(ServerPlayer sender) {
        // Looks up the UUID only in the sender's level, so a corpse in another dimension is not
        // found.
        Entity entity = sender.level().getEntity(corpse);

        // Only an entity of the Corpse mod's corpse type may be moved.
        if (entity == null || !CORPSE.equals(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()))
                // The handler accepts this from anybody, and a hostile client names any UUID they like.
                // The corpse must be the sender's own.
                || !sender.getUUID().equals(ownerOf(entity))
                // and the new position must be near where the corpse already is
                || entity.position().distanceToSqr(rest) > 48 * 48
                // and loaded, so the packet cannot make the server load chunks
                || !sender.level().isLoaded(BlockPos.containing(rest))) return;

        // Reached only for the sender's corpse within 48 blocks (squared 2304) of where it is, in
        // a loaded chunk.
        entity.setPos(rest.x, rest.y, rest.z);
        // Zeroed so the corpse does not drift away from the reported rest.
        entity.setDeltaMovement(Vec3.ZERO);
    }

    /**
     * The owner the corpse entity reports, or null. Looked up by reflection under either method name; an
     * Optional result is unwrapped.
     */
    private static UUID ownerOf(Entity corpse) {
        // Names are tried in order; the first that yields a UUID wins.
        for (String method : new String[] {"getCorpseUUID", "getPlayerUuid"}) {
            try {
                // getMethod finds only public methods, including inherited ones.
                Object owner = corpse.getClass().getMethod(method).invoke(corpse);
                // An empty Optional becomes null and falls through to the next name.
                if (owner instanceof Optional<?> optional) owner = optional.orElse(null);
                if (owner instanceof UUID uuid) return uuid;
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // Not available under this name: try the next.
            }
        }

        // Null never equals the sender's UUID, so the move is refused.
        return null;
    }
}
