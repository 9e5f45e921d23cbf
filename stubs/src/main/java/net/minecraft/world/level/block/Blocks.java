// Plain stand-in of Minecraft's Blocks for running the mod here.
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.material.Fluid;

public final class Blocks {
    public static final Block AIR = new Block("minecraft:air", false, Fluid.EMPTY, 0);
    public static final Block STONE = solid("minecraft:stone");
    public static final Block SMOOTH_STONE = solid("minecraft:smooth_stone");
    public static final Block POLISHED_ANDESITE = solid("minecraft:polished_andesite");
    public static final Block GRASS_BLOCK = solid("minecraft:grass_block");
    public static final Block DARK_OAK_PLANKS = solid("minecraft:dark_oak_planks");
    public static final Block SAND = solid("minecraft:sand");
    public static final Block SANDSTONE = solid("minecraft:sandstone");
    public static final Block BONE_BLOCK = solid("minecraft:bone_block");
    public static final Block REDSTONE_BLOCK = solid("minecraft:redstone_block");
    public static final Block MAGMA_BLOCK = new Block("minecraft:magma_block", true, Fluid.EMPTY, 3);
    public static final Block WATER = new LiquidBlock("minecraft:water", Fluid.WATER, 0);
    public static final Block LAVA = new LiquidBlock("minecraft:lava", Fluid.LAVA, 15);
    public static final Block FIRE = new Block("minecraft:fire", false, Fluid.EMPTY, 15, BlockTags.FIRE);
    public static final Block SOUL_FIRE = new Block("minecraft:soul_fire", false, Fluid.EMPTY, 10, BlockTags.FIRE);
    public static final Block CAMPFIRE = new CampfireBlock("minecraft:campfire", BlockTags.CAMPFIRES);
    /**
     * CampfireBlock always passes light 15, so a lit soul campfire gives 15 here, where
     * Minecraft's gives 10.
     */
    public static final Block SOUL_CAMPFIRE = new CampfireBlock("minecraft:soul_campfire", BlockTags.CAMPFIRES);
    public static final Block POWDER_SNOW = new Block("minecraft:powder_snow", false, Fluid.EMPTY, 0);
    public static final Block NETHERRACK = solid("minecraft:netherrack");
    public static final Block END_STONE = solid("minecraft:end_stone");

    private static Block solid(String id) { return new Block(id, true, Fluid.EMPTY, 0); }

    private Blocks() {}
}
