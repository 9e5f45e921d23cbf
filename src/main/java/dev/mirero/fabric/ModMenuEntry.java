package dev.mirero.fabric;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.mirero.client.ConfigScreen;

/**
 * Opens the shared {@link ConfigScreen} from the Mod Menu "Configure" button.
 */
public final class ModMenuEntry implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The constructor reference fits the factory's single parent-screen argument.
        return ConfigScreen::new;
    }
}
