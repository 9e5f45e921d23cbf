// Plain stand-in of Minecraft's RenderType for running the mod here.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/** How geometry is drawn: a named kind and its texture. */
public record RenderType(String name, Identifier texture) {
}
