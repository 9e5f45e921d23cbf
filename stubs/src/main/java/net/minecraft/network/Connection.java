// Plain stand-in of Minecraft's network Connection for running the mod here: an identity for one link.
package net.minecraft.network;

public class Connection {}
