/*
 * NeoForge's mod constructor. It sets up the shared mod with the NeoForge platform; on a client it
 * also starts the client part and gives the mods list a config screen factory.
 */
package dev.mirero.neoforge;

import dev.mirero.MireRo;
import dev.mirero.client.ConfigScreen;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** NeoForge entrypoint; the client events register themselves through NeoForgeClientEvents. */
@Mod(MireRo.MOD_ID)
public final class MireRoNeoForge {
    public MireRoNeoForge(IEventBus modBus, ModContainer container, Dist dist) {
        MireRo.init(new NeoForgePlatform());
        // The channel is registered later, when the mod bus fires RegisterPayloadHandlersEvent,
        // not here in the constructor.
        modBus.addListener(RegisterPayloadHandlersEvent.class, NeoForgeNetwork::register);
        // dist is supplied by the loader, and a dedicated server skips the client setup.
        if (dist == Dist.CLIENT) {
            MireRo.initClient();
            // The mods list's Config button opens the shared settings screen over the list.
            container.registerExtensionPoint(IConfigScreenFactory.class, (mod, parent) -> new ConfigScreen(parent));
        }
    }
}
