// Plain stand-in of Minecraft's AdvancementNode for running the mod here.
package net.minecraft.advancements;

public record AdvancementNode(AdvancementHolder holder) {}
