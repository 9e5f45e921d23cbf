// Plain stand-in of the hollowdweller mod's registrations for running the mod here: its corpse and
// seat entity types and the limb-loss and bleeding effects the compat code looks up by id.
package dev.hollowdweller;

import dev.hollowdweller.entity.CorpseEntity;
import dev.hollowdweller.entity.VictimSeatEntity;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;

public final class HollowDweller {
    public static final EntityType<CorpseEntity> CORPSE = new EntityType<>(id("corpse"), CorpseEntity::new, 1.8f, 0.5f, 0.25f);
    public static final EntityType<VictimSeatEntity> SEAT = new EntityType<>(id("seat"), VictimSeatEntity::new, 0.3f, 0.3f, 0.15f);
    public static final Holder<MobEffect> LEFT_ARM_LOST = effect("left_arm_lost", 0x5A0000);
    public static final Holder<MobEffect> RIGHT_ARM_LOST = effect("right_arm_lost", 0x5A0001);
    public static final Holder<MobEffect> LEFT_LEG_LOST = effect("left_leg_lost", 0x5A0002);
    public static final Holder<MobEffect> RIGHT_LEG_LOST = effect("right_leg_lost", 0x5A0003);
    public static final Holder<MobEffect> BLEEDING = effect("bleeding", 0x8A0000);

    /** Loads the class, which registers everything above. */
    public static void register() {}

    private static Identifier id(String path) { return Identifier.fromNamespaceAndPath("hollowdweller", path); }

    private static Holder<MobEffect> effect(String path, int color) {
        Registry.register(BuiltInRegistries.MOB_EFFECT, id(path), new MobEffect(false, color));
        return BuiltInRegistries.MOB_EFFECT.get(id(path)).orElseThrow();
    }

    private HollowDweller() {}
}
