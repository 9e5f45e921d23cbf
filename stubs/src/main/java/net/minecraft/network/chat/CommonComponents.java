// Plain stand-in of Minecraft's CommonComponents for running the mod here.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component GUI_DONE = Component.translatable("gui.done");

    private CommonComponents() {}
}
