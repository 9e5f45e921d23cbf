// Plain stand-in of Minecraft's DataFixTypes for running the mod here.
package net.minecraft.util.datafix;

public enum DataFixTypes { SAVED_DATA_COMMAND_STORAGE }
