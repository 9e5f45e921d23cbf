// Plain stand-in of Minecraft's damage type keys for running the mod here.
package net.minecraft.world.damagesource;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class DamageTypes {
    private static final List<ResourceKey<DamageType>> ALL = new ArrayList<>();

    public static final ResourceKey<DamageType> CACTUS = key("cactus");
    public static final ResourceKey<DamageType> DRAGON_BREATH = key("dragon_breath");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> FALLING_ANVIL = key("falling_anvil");
    public static final ResourceKey<DamageType> FALLING_BLOCK = key("falling_block");
    public static final ResourceKey<DamageType> FALLING_STALACTITE = key("falling_stalactite");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("fell_out_of_world");
    public static final ResourceKey<DamageType> FIREBALL = key("fireball");
    public static final ResourceKey<DamageType> FIREWORKS = key("fireworks");
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> HOT_FLOOR = key("hot_floor");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic");
    public static final ResourceKey<DamageType> IN_WALL = key("in_wall");
    public static final ResourceKey<DamageType> LAVA = key("lava");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> MOB_PROJECTILE = key("mob_projectile");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> SONIC_BOOM = key("sonic_boom");
    public static final ResourceKey<DamageType> STALAGMITE = key("stalagmite");
    public static final ResourceKey<DamageType> STARVE = key("starve");
    public static final ResourceKey<DamageType> STING = key("sting");
    public static final ResourceKey<DamageType> SWEET_BERRY_BUSH = key("sweet_berry_bush");
    public static final ResourceKey<DamageType> TRIDENT = key("trident");
    public static final ResourceKey<DamageType> UNATTRIBUTED_FIREBALL = key("unattributed_fireball");
    public static final ResourceKey<DamageType> WITHER = key("wither");
    public static final ResourceKey<DamageType> WITHER_SKULL = key("wither_skull");

    private static ResourceKey<DamageType> key(String name) {
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
        ALL.add(key);
        return key;
    }

    /** Vanilla types the mod reaches only through tags; the game's data registers them as well. */
    private static final List<String> DATA = List.of("arrow", "drown", "explosion", "freeze", "in_fire", "lightning_bolt");

    /** Puts every type above (and in DATA) that is missing into {@code registry}, each named by its path. */
    public static void bootstrap(Registry<DamageType> registry) {
        List<Identifier> ids = new ArrayList<>();
        for (ResourceKey<DamageType> key : ALL) ids.add(key.identifier());
        for (String path : DATA) ids.add(Identifier.withDefaultNamespace(path));
        for (Identifier id : ids) {
            // Each msgId here is just the path, which the game does not always use: in the game,
            // in_wall has msgId inWall and player_attack has player. So the death.attack key that
            // ServerPlayer.die builds can differ from the game's. The game's types also carry
            // exhaustion, scaling and effects, which this DamageType lacks.
            if (registry.get(id).isEmpty()) Registry.register(registry, id, new DamageType(id.getPath()));
        }
    }

    private DamageTypes() {}
}
