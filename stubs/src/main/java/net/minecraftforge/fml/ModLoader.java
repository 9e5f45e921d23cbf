// Plain stand-in of Forge's mod loading (FML) for running the mod here.
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.client.main.LoaderEvents;
import net.minecraft.client.main.Main;
import net.minecraft.client.main.ScreenActions;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.gui.overlay.ForgeLayeredDraw;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

/** Constructs every @Mod class found in a mod file with META-INF/mods.toml, then builds the HUD's layers. */
public final class ModLoader {
  /** The HUD's layers as the mods left them. */
  public static ForgeLayeredDraw gui;

  public static void load(Path gameDir) throws Exception {
    FMLPaths.gameDir = gameDir;
    FMLEnvironment.dist = Dist.CLIENT;
    LoaderEvents.loader = "forge";
    for (Class<?> type : stubs.ModFiles.annotated("META-INF/mods.toml", Mod.class)) {
      FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(type.getAnnotation(Mod.class).value());
      System.out.println("[forge] constructing mod " + context.modId + ": " + type.getName());
      try {
        type.getDeclaredConstructor(FMLJavaModLoadingContext.class).newInstance(context);
      } catch (NoSuchMethodException e) {
        type.getDeclaredConstructor().newInstance();
      }
      // The mods list's Config button: the mod's settings screen over the current one.
      var factory = (ConfigScreenHandler.ConfigScreenFactory) context.extensions.getOrDefault(ConfigScreenHandler.ConfigScreenFactory.class, () -> null).get();
      // The opener is stored under the single key forge, so with several mods the last factory
      // constructed wins; Forge keeps one Config button per mod.
      if (factory != null) ScreenActions.CONFIG_OPENERS.put("forge", args -> Main.mc.gui.setScreen(factory.screenFunction().apply(Main.mc, Main.mc.gui.screen())));
    }
    gui = new ForgeLayeredDraw();
    AddGuiOverlayLayersEvent.BUS.post(new AddGuiOverlayLayersEvent(gui));
  }

  /**
   * Joins the channels to the game's in-process connections: a message is written with its
   * codec, read back on the other side and handed to its handler on that side's main thread; the
   * other player's connection keeps what it receives. A server without the mod has no channel.
   */
  @SuppressWarnings("unchecked")
  public static void connect() {
    LoaderEvents.negotiate();
    SimpleChannel.sender = (channel, message, target) -> {
      var m = (SimpleChannel.Message<Object>) channel.messages.get(message.getClass());
      if (!channel.isRemotePresent(Main.mc.getConnection().getConnection())) return;
      if (target.distributor() == PacketDistributor.SERVER) {
        if (m.direction() == NetworkDirection.PLAY_TO_CLIENT) throw new IllegalStateException(message.getClass().getSimpleName() + " only goes to clients");
        Object read = Main.across(m.codec(), message);
        Main.server.execute(() -> m.handler().accept(read, new CustomPayloadEvent.Context(Main.me)));
        return;
      }
      Entity entity = (Entity) target.arg();
      Set<ServerPlayer> to = new LinkedHashSet<>(Main.level.getChunkSource().chunkMap.getPlayers(entity.chunkPosition(), false));
      if (entity instanceof ServerPlayer self) to.add(self);
      for (ServerPlayer player : to) {
        Object read = Main.across(m.codec(), message);
        if (player == Main.me) Main.mc.execute(() -> m.handler().accept(read, new CustomPayloadEvent.Context(null)));
        else Main.otherReceived.add(read);
      }
    };
    LoaderEvents.loadPlayerData();
  }

  private ModLoader() {}
}
