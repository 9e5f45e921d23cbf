// Plain stand-in of Mod Menu's Configure button for running the mod here.
package com.terraformersmc.modmenu;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ModMenu {
    /** Asks the mods' "modmenu" entrypoints for a settings screen and opens the first one over the current screen. */
    public static Screen openConfigScreen(Minecraft minecraft) throws Exception {
        for (ModMenuApi api : FabricLoaderImpl.entrypoints("modmenu", ModMenuApi.class)) {
            ConfigScreenFactory<?> factory = api.getModConfigScreenFactory();
            Screen screen = factory == null ? null : factory.create(minecraft.gui.screen());
            if (screen != null) {
                minecraft.gui.setScreen(screen);
                return screen;
            }
        }
        return null;
    }

    private ModMenu() {}
}
