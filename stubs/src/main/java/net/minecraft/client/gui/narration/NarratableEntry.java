// Plain stand-in of Minecraft's narratable GUI element for running the mod here.
package net.minecraft.client.gui.narration;

/**
 * Empty here; Minecraft's declares narration methods.
 */
public interface NarratableEntry {}
