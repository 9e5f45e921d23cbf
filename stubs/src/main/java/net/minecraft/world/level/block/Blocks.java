// Plain stand-in of Minecraft's Blocks for running the mod here.
package net.minecraft.world.level.block;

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
    public static final Block WATER = new Block("minecraft:water", false, Fluid.WATER, 0);
    public static final Block LAVA = new Block("minecraft:lava", false, Fluid.LAVA, 15);

    private static Block solid(String id) { return new Block(id, true, Fluid.EMPTY, 0); }

    private Blocks() {}
}
