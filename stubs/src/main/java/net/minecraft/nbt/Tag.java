// Plain stand-in of Minecraft's NBT Tag for running the mod here.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
