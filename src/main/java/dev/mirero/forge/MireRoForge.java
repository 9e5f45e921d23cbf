/*
 * Forge's mod constructor, run once when the mod loads. It sets up the shared mod with the Forge
 * platform and registers the network channel on both sides. Only on a client does it start the
 * client part, hook the Forge client events and give the mods list a config screen factory.
 */
package dev.mirero.forge;

import dev.mirero.MireRo;
import dev.mirero.client.ConfigScreen;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

/** Forge entrypoint: installs the platform and the channel, and on the client the events and config screen. */
@Mod(MireRo.MOD_ID)
public final class MireRoForge {
  public MireRoForge(FMLJavaModLoadingContext context) {
    // init receives the platform first, before the channel and the client parts are registered.
    MireRo.init(new ForgePlatform());
    ForgeNetwork.register();
    // A dedicated server skips everything inside this branch.
    if (FMLEnvironment.dist == Dist.CLIENT) {
      MireRo.initClient();
      ForgeClientEvents.register();
      // The mods list's Config button opens the shared settings screen over the list.
      context.registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
          () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> new ConfigScreen(parent)));
    }
  }
}
