// Plain stand-in of Minecraft's entity type constants for running the mod here.
package net.minecraft.world.entity;

import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.illager.Vindicator;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.resources.Identifier;

/**
 * Holds the type constants that Minecraft keeps on EntityType itself, and only the types listed
 * here.
 */
public final class EntityTypes {
    public static final EntityType<ArmorStand> ARMOR_STAND = make("armor_stand", ArmorStand::new, 0.5f, 1.975f, 1.679f);
    public static final EntityType<Player> PLAYER = make("player", (type, level) -> {
        // Throws, where Minecraft's player type has no factory and its create gives null.
        throw new UnsupportedOperationException("players join through the server");
    }, 0.6f, 1.8f, 1.62f);
    /**
     * Most types build a plain Mob, with none of Minecraft's own class or behaviour for that
     * creature.
     */
    public static final EntityType<Mob> AXOLOTL = make("axolotl", Mob::new, 0.75f, 0.42f, 0.357f);
    public static final EntityType<Mob> CAT = make("cat", Mob::new, 0.6f, 0.7f, 0.595f);
    public static final EntityType<Mob> CAVE_SPIDER = make("cave_spider", Mob::new, 0.7f, 0.5f, 0.425f);
    public static final EntityType<Creeper> CREEPER = make("creeper", Creeper::new, 0.6f, 1.7f, 1.445f);
    public static final EntityType<Zombie> DROWNED = make("drowned", Zombie::new, 0.6f, 1.95f, 1.657f);
    public static final EntityType<Mob> ELDER_GUARDIAN = make("elder_guardian", Mob::new, 2.0f, 2.0f, 1.7f);
    public static final EntityType<Mob> ENDERMITE = make("endermite", Mob::new, 0.4f, 0.3f, 0.255f);
    public static final EntityType<Mob> ENDER_DRAGON = make("ender_dragon", Mob::new, 16f, 8f, 6.8f);
    public static final EntityType<Marker> EVOKER_FANGS = make("evoker_fangs", Marker::new, 0.5f, 0.8f, 0.68f);
    public static final EntityType<Mob> FOX = make("fox", Mob::new, 0.6f, 0.7f, 0.595f);
    public static final EntityType<Mob> GIANT = make("giant", Mob::new, 3.6f, 12f, 10.2f);
    public static final EntityType<Mob> GOAT = make("goat", Mob::new, 0.9f, 1.3f, 1.105f);
    public static final EntityType<Mob> GUARDIAN = make("guardian", Mob::new, 0.85f, 0.85f, 0.722f);
    public static final EntityType<Mob> HOGLIN = make("hoglin", Mob::new, 1.4f, 1.4f, 1.19f);
    public static final EntityType<Zombie> HUSK = make("husk", Zombie::new, 0.6f, 1.95f, 1.657f);
    public static final EntityType<Mob> IRON_GOLEM = make("iron_golem", Mob::new, 1.4f, 2.7f, 2.295f);
    public static final EntityType<Mob> OCELOT = make("ocelot", Mob::new, 0.6f, 0.7f, 0.595f);
    public static final EntityType<Mob> PANDA = make("panda", Mob::new, 1.3f, 1.25f, 1.062f);
    public static final EntityType<Mob> PHANTOM = make("phantom", Mob::new, 0.9f, 0.5f, 0.425f);
    public static final EntityType<Mob> PIGLIN_BRUTE = make("piglin_brute", Mob::new, 0.6f, 1.95f, 1.657f);
    public static final EntityType<Mob> POLAR_BEAR = make("polar_bear", Mob::new, 1.4f, 1.4f, 1.19f);
    public static final EntityType<Mob> PUFFERFISH = make("pufferfish", Mob::new, 0.7f, 0.7f, 0.595f);
    public static final EntityType<Mob> RAVAGER = make("ravager", Mob::new, 1.95f, 2.2f, 1.87f);
    public static final EntityType<Mob> SILVERFISH = make("silverfish", Mob::new, 0.4f, 0.3f, 0.255f);
    public static final EntityType<Mob> SKELETON = make("skeleton", Mob::new, 0.6f, 1.99f, 1.692f);
    public static final EntityType<Mob> SPIDER = make("spider", Mob::new, 1.4f, 0.9f, 0.765f);
    public static final EntityType<Mob> STRAY = make("stray", Mob::new, 0.6f, 1.99f, 1.692f);
    public static final EntityType<ThrownTrident> TRIDENT = make("trident", ThrownTrident::new, 0.5f, 0.5f, 0.425f);
    public static final EntityType<Vindicator> VINDICATOR = make("vindicator", Vindicator::new, 0.6f, 1.95f, 1.657f);
    public static final EntityType<Mob> WARDEN = make("warden", Mob::new, 0.9f, 2.9f, 2.465f);
    public static final EntityType<Mob> WITHER = make("wither", Mob::new, 0.9f, 3.5f, 2.975f);
    public static final EntityType<Mob> WITHER_SKELETON = make("wither_skeleton", Mob::new, 0.7f, 2.4f, 2.04f);
    public static final EntityType<Mob> WOLF = make("wolf", Mob::new, 0.6f, 0.85f, 0.722f);
    public static final EntityType<Mob> ZOGLIN = make("zoglin", Mob::new, 1.4f, 1.4f, 1.19f);
    public static final EntityType<Zombie> ZOMBIE = make("zombie", Zombie::new, 0.6f, 1.95f, 1.657f);
    public static final EntityType<Zombie> ZOMBIE_VILLAGER = make("zombie_villager", Zombie::new, 0.6f, 1.95f, 1.657f);
    public static final EntityType<Zombie> ZOMBIFIED_PIGLIN = make("zombified_piglin", Zombie::new, 0.6f, 1.95f, 1.657f);

    /** An entity with no behaviour of its own, for types the mod only compares against. */
    public static final class Marker extends Entity {
        Marker(EntityType<Marker> type, net.minecraft.world.level.Level level) { super(type, level); }
    }

    private static <T extends Entity> EntityType<T> make(String name, EntityType.EntityFactory<T> factory, float w, float h, float eye) {
        return new EntityType<>(Identifier.withDefaultNamespace(name), factory, w, h, eye);
    }

    private EntityTypes() {}
}
