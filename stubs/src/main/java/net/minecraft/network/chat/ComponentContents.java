// Plain stand-in of Minecraft's ComponentContents for running the mod here.
package net.minecraft.network.chat;

public interface ComponentContents {
    /** This part's own text. */
    String text();

    record Literal(String text) implements ComponentContents {}
}
