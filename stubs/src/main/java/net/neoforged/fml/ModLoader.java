// Plain stand-in of FML's mod loading for running the mod here.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.main.LoaderEvents;
import net.minecraft.client.main.Main;
import net.minecraft.client.main.ScreenActions;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Constructs every @Mod class found in a mod file with META-INF/neoforge.mods.toml, giving the
 * constructor what it asks for (its mod bus, container, dist), registers the @EventBusSubscriber
 * classes of this dist on the game bus, then posts payload registration on each mod bus.
 */
public final class ModLoader {
  public static final List<ModContainer> MODS = new ArrayList<>();

  public static void load(Path gameDir) throws Exception {
    FMLPaths.gameDir = gameDir;
    LoaderEvents.loader = "neoforge";
    IEventBus game = NeoForge.EVENT_BUS;
    String metadata = "META-INF/neoforge.mods.toml";
    for (Class<?> type : stubs.ModFiles.annotated(metadata, Mod.class)) {
      ModContainer container = new ModContainer(type.getAnnotation(Mod.class).value(), BusBuilder.builder().build());
      System.out.println("[neoforge] constructing mod " + container.modId + ": " + type.getName());
      Map<Class<?>, Object> given = Map.of(IEventBus.class, container.modBus, ModContainer.class, container, Dist.class, Dist.CLIENT);
      Constructor<?> constructor = type.getDeclaredConstructors()[0];
      Object[] args = new Object[constructor.getParameterCount()];
      // A constructor parameter of any other type gets null in this stub, whereas NeoForge fails
      // construction on an unsupported argument.
      for (int i = 0; i < args.length; i++) args[i] = given.get(constructor.getParameterTypes()[i]);
      constructor.newInstance(args);
      MODS.add(container);
      IConfigScreenFactory factory = (IConfigScreenFactory) container.extensions.get(IConfigScreenFactory.class);
      // The opener is stored under the single key neoforge, so with several mods the last factory
      // wins; NeoForge keeps one Config button per mod.
      if (factory != null) ScreenActions.CONFIG_OPENERS.put("neoforge", a -> Main.mc.gui.setScreen(factory.createScreen(container, Main.mc.gui.screen())));
    }
    for (Class<?> type : stubs.ModFiles.annotated(metadata, EventBusSubscriber.class)) {
      if (!List.of(type.getAnnotation(EventBusSubscriber.class).value()).contains(Dist.CLIENT)) continue;
      System.out.println("[neoforge] event bus subscriber " + type.getName());
      game.register(type);
    }
    for (ModContainer mod : MODS) mod.modBus.post(new RegisterPayloadHandlersEvent());
  }

  /**
   * Negotiates the registered payloads with the game's in-process connections (none when the
   * server lacks the mod) and delivers sends: written with the codec, read back on the other side
   * and handled on that side's main thread; the other player's connection keeps what it receives.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static void connect() {
    Set<CustomPacketPayload.Type<?>> types = PayloadRegistrar.REGISTERED.keySet();
    LoaderEvents.negotiate();
    if (Main.serverHasMod) for (ServerPlayer player : Main.server.getPlayerList().getPlayers()) player.connection.channels.addAll(types);
    ClientPacketDistributor.sender = payload -> {
      PayloadRegistrar.Registration r = registration(payload, Main.mc.getConnection().hasChannel(payload.type()), false);
      CustomPacketPayload read = Main.across(r.codec(), payload);
      Main.server.execute(() -> r.handler().handle(read, () -> Main.me));
    };
    PacketDistributor.sender = (player, payload) -> {
      PayloadRegistrar.Registration r = registration(payload, player.connection.hasChannel(payload.type()), true);
      CustomPacketPayload read = Main.across(r.codec(), payload);
      if (player == Main.me) Main.mc.execute(() -> r.handler().handle(read, () -> Main.mc.player));
      else Main.otherReceived.add(read);
    };
    LoaderEvents.loadPlayerData();
  }

  private static PayloadRegistrar.Registration<?> registration(CustomPacketPayload payload, boolean negotiated, boolean toClient) {
    PayloadRegistrar.Registration<?> r = PayloadRegistrar.REGISTERED.get(payload.type());
    if (!negotiated || r == null || !(toClient ? r.toClient() : r.toServer()))
      throw new UnsupportedOperationException(payload.type().id() + " may not be sent to the " + (toClient ? "client" : "server"));
    return r;
  }

  private ModLoader() {}
}
