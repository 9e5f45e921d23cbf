// Plain stand-in of Minecraft's death screen for running the mod here.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    public final Component causeOfDeath;
    public final boolean hardcore;

    public DeathScreen(Component causeOfDeath, boolean hardcore) {
        // The title stays the same in hardcore here, unlike Minecraft's separate hardcore title,
        // and no respawn buttons are built.
        super(Component.literal("You Died!"));
        this.causeOfDeath = causeOfDeath;
        this.hardcore = hardcore;
    }

    @Override public boolean shouldCloseOnEsc() { return false; }
    @Override public boolean isPauseScreen() { return false; }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.centeredText(font, title, width / 2, 30, 0xFFFFFFFF);
        if (causeOfDeath != null) graphics.centeredText(font, causeOfDeath, width / 2, 85, 0xFFFFFFFF);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
