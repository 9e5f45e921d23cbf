/*
 * Grants the mod's advancements from server-side death and totem events. On a death it requests
 * the root, records the death's kind/wound pair in the player's persistent data, then checks the
 * killer, the stuck arrows, the kind and the wound for further awards. Awarding looks each
 * advancement up by name under the mirero namespace and silently skips any the server does not
 * have.
 */
package dev.mirero.net;

import dev.mirero.client.DeathCause;
import dev.mirero.platform.Platform;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityTypes;

/**
 * Every advancement the mod awards: the root is granted on any death, the rest are earned by a cause, a
 * wound or a number.
 */
public final class DeathAdvancements {
    /** Persistent-data tag holding the ways the player has already died. */
    private static final String WAYS = "mirero_ways";

    /**
     * Ten distinct kind/wound pairs; repeating an earlier pair sets the same key again and does
     * not raise the count.
     */
    private static final int MANY_WAYS = 10;

    static void onDeath(ServerPlayer player, DamageSource source, DeathCause cause, int arrows) {
        award(player, "root");

        // Each kind/wound pair is remembered across deaths.
        CompoundTag persisted = Platform.get().persistentData(player);
        CompoundTag ways = persisted.getCompoundOrEmpty(WAYS);

        ways.putBoolean(cause.kind().name() + "/" + cause.wound().name(), true);
        // Written back and saved through the platform so the new pair is still there on later
        // deaths.
        persisted.put(WAYS, ways);
        Platform.get().savePersistentData(player, persisted);

        if (ways.size() >= MANY_WAYS) award(player, "ten_ways");

        if (source.getEntity() != null && source.getEntity().getType() == EntityTypes.IRON_GOLEM) {
            award(player, "frequent_flyer");
        }

        // Arrows stuck in the player at death: five or more counts, four does not.
        if (arrows >= 5) award(player, "pincushion");

        switch (cause.kind()) {
            case VOID -> award(player, "into_the_void");
            case SUFFOCATED -> award(player, "buried_alive");
            case LIGHTNING -> award(player, "lightning_rod");
            default -> {
            }
        }

        switch (cause.wound()) {
            case BEHEAD -> award(player, "heads_will_roll");
            case ICED -> award(player, "ice_statue");
            case SHATTERED -> award(player, "every_bone");
            case DRAGON_BURN -> award(player, "dragon_food");
            case STINGS -> award(player, "stung");
            case BLAST -> {
                // Only a blast that lifted the body above 0.8 counts; exactly 0.8 does not.
                if (cause.lift() > 0.8) award(player, "sky_high");
            }
            default -> {
            }
        }
    }

    public static void onTotem(ServerPlayer player) {
        award(player, "root");
        award(player, "not_today");
    }

    private static void award(ServerPlayer player, String name) {
        AdvancementHolder holder = player.level().getServer().getAdvancements()
                .get(Identifier.fromNamespaceAndPath("mirero", name));
        if (holder != null) {
            player.getAdvancements().award(holder, "done");
        }
    }

    private DeathAdvancements() {
    }
}
