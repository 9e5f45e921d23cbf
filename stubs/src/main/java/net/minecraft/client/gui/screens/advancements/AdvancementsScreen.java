// Plain stand-in of Minecraft's advancements screen for running the mod here.
package net.minecraft.client.gui.screens.advancements;

import net.minecraft.advancements.AdvancementNode;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.network.chat.Component;

/** Lists the ids of the advancements the client knows, one a line. */
public class AdvancementsScreen extends Screen {
    public final ClientAdvancements advancements;

    public AdvancementsScreen(ClientAdvancements advancements) {
        super(Component.empty());
        this.advancements = advancements;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int y = 10;
        for (AdvancementNode node : advancements.tree().nodes()) {
            graphics.text(font, Component.literal(node.holder().id().getNamespace() + ":" + node.holder().id().getPath()), 10, y, 0xFFFFFFFF);
            y += font.lineHeight + 2;
        }
    }
}
