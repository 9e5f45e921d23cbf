// Plain stand-in of Minecraft's BlockTags for running the mod here.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> FIRE = TagKey.of(Registries.BLOCK, "fire", "fire", "soul_fire");
    public static final TagKey<Block> CAMPFIRES = TagKey.of(Registries.BLOCK, "campfires", "campfire", "soul_campfire");

    private BlockTags() {}
}
