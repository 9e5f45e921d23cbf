// Plain stand-in of Fabric Loader's mod discovery for running the mod here.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.main.Main;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Reads every fabric.mod.json on the class path and runs the mods' entrypoints. */
public final class FabricLoaderImpl {
  private static final List<JsonObject> MODS = new ArrayList<>();

  /** Finds the mods, then runs all "main" entrypoints, then (on a client) all "client" ones. */
  public static void load(Path gameDir, boolean client) throws Exception {
    FabricLoader.getInstance().gameDir = gameDir;
    for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
      try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
        JsonObject mod = JsonParser.parseReader(in).getAsJsonObject();
        MODS.add(mod);
        // Only mods with a fabric.mod.json on the class path count as loaded here, unlike Fabric
        // Loader, which also reports built-in mods such as minecraft and java.
        FabricLoader.getInstance().loadedMods.add(mod.get("id").getAsString());
        System.out.println("[fabric] found mod " + mod.get("id").getAsString());
      }
    }
    for (ModInitializer init : entrypoints("main", ModInitializer.class)) init.onInitialize();
    if (client) for (ClientModInitializer init : entrypoints("client", ClientModInitializer.class)) init.onInitializeClient();
  }

  /** New instances of the classes the mods name for an entrypoint, in discovery order. */
  public static <T> List<T> entrypoints(String key, Class<T> type) throws Exception {
    List<T> out = new ArrayList<>();
    for (JsonObject mod : MODS) {
      JsonObject points = mod.getAsJsonObject("entrypoints");
      if (points == null || !points.has(key)) continue;
      for (JsonElement name : points.getAsJsonArray(key)) {
        System.out.println("[fabric] " + key + " entrypoint " + name.getAsString());
        // Each entry must be a plain class-name string whose class has a no-argument constructor,
        // unlike Fabric Loader, which also takes objects with an adapter and value, and field or
        // method references.
        out.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
      }
    }
    return out;
  }

  /**
   * Joins Fabric API's networking to the game's in-process connections: a payload is written
   * with the codec registered for its direction, read back on the other side, and handed to the
   * receiver there. The other player's connection keeps what it receives. A server without the
   * mod takes and sends none of its payloads.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static void connect() {
    ClientPlayNetworking.serverAccepts = type -> Main.serverHasMod && ServerPlayNetworking.RECEIVERS.containsKey(type);
    ClientPlayNetworking.sender = payload -> {
      if (!ClientPlayNetworking.canSend(payload.type())) throw new IllegalStateException("server does not take " + payload.type());
      CustomPacketPayload read = Main.across(PayloadTypeRegistry.serverboundPlay().codecs.get(payload.type()), payload);
      ((ServerPlayNetworking.PlayPayloadHandler) ServerPlayNetworking.RECEIVERS.get(payload.type()))
          .receive(read, new ServerPlayNetworking.Context(Main.server, Main.me));
    };
    ServerPlayNetworking.clientAccepts = (player, type) -> Main.serverHasMod && ClientPlayNetworking.RECEIVERS.containsKey(type);
    ServerPlayNetworking.sender = (player, payload) -> {
      if (!ServerPlayNetworking.canSend(player, payload.type())) throw new IllegalStateException("client does not take " + payload.type());
      CustomPacketPayload read = Main.across(PayloadTypeRegistry.clientboundPlay().codecs.get(payload.type()), payload);
      if (player == Main.me) {
        ((ClientPlayNetworking.PlayPayloadHandler) ClientPlayNetworking.RECEIVERS.get(payload.type()))
            .receive(read, new ClientPlayNetworking.Context(Main.mc));
      } else {
        Main.otherReceived.add(read);
      }
    };
  }

  private FabricLoaderImpl() {}
}
