// Plain stand-in of the Forge and NeoForge client event firing for running the mod here: the game's
// points call these to post the chosen loader's events; also the launcher's disconnect action and
// the players' persistent data kept in the world's save.
package net.minecraft.client.main;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeLayeredDraw;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.SimpleChannel;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class LoaderEvents {
    /** "forge" or "neoforge" once that loader has loaded; null leaves every point to vanilla and Fabric. */
    public static String loader;

    private static boolean forge() { return "forge".equals(loader); }

    private static boolean neo() { return "neoforge".equals(loader); }

    public static void clientTick(boolean pre) {
        if (forge() && pre) TickEvent.ClientTickEvent.Pre.BUS.post(new TickEvent.ClientTickEvent.Pre());
        if (forge() && !pre) TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
        if (neo()) NeoForge.EVENT_BUS.post(pre ? new ClientTickEvent.Pre() : new ClientTickEvent.Post());
    }

    /** Whether a listener cancelled the first-person hand. */
    public static boolean renderHand() {
        if (forge()) return RenderHandEvent.BUS.post(new RenderHandEvent());
        return neo() && NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.RenderHandEvent()).isCanceled();
    }

    /** Whether the named HUD layer is drawn: Forge asks the layer's conditions, NeoForge posts the layer's pre event. */
    public static boolean layerShown(Identifier layer) {
        if (forge()) return ModLoader.gui == null || ModLoader.gui.isShown(ForgeLayeredDraw.stackOf(layer), layer);
        return !neo() || !NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(layer)).isCanceled();
    }

    /** After the vanilla layers: Forge draws the layers mods added, NeoForge posts the GUI's post event. */
    public static void guiPost(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        if (forge() && ModLoader.gui != null) ModLoader.gui.render(graphics, delta);
        if (neo()) NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, delta));
    }

    /** The screen to open instead of next, or null when a listener cancelled the opening. */
    public static Screen screenOpening(Screen current, Screen next) {
        if (forge()) {
            ScreenEvent.Opening e = new ScreenEvent.Opening(current, next);
            return ScreenEvent.Opening.BUS.post(e) ? null : e.getNewScreen();
        }
        return neo() ? NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.ScreenEvent.Opening(current, next)).getNewScreen() : next;
    }

    /** Before (pre) or after a screen renders; true when a listener cancelled the screen's own render. */
    public static boolean screenRender(Screen screen, GuiGraphicsExtractor graphics, boolean pre) {
        if (forge() && pre) return ScreenEvent.Render.Pre.BUS.post(new ScreenEvent.Render.Pre(screen, graphics));
        if (forge()) ScreenEvent.Render.Post.BUS.post(new ScreenEvent.Render.Post(screen, graphics));
        if (neo()) NeoForge.EVENT_BUS.post(pre ? new net.neoforged.neoforge.client.event.ScreenEvent.Render.Pre(screen, graphics)
                : new net.neoforged.neoforge.client.event.ScreenEvent.Render.Post(screen, graphics));
        return false;
    }

    /** The attack or use key: true when a listener took it (the vanilla action is skipped; the arm swings if asked). */
    public static boolean keyMapping(boolean attack, InteractionHand hand) {
        boolean cancelled = false, swing = false;
        if (forge()) {
            var e = attack ? new InputEvent.InteractionKeyMappingTriggered.Attack(hand) : new InputEvent.InteractionKeyMappingTriggered.UseItem(hand);
            cancelled = e instanceof InputEvent.InteractionKeyMappingTriggered.Attack a
                    ? InputEvent.InteractionKeyMappingTriggered.Attack.BUS.post(a)
                    : InputEvent.InteractionKeyMappingTriggered.UseItem.BUS.post((InputEvent.InteractionKeyMappingTriggered.UseItem) e);
            swing = e.shouldSwingHand();
        }
        if (neo()) {
            var e = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.InputEvent.InteractionKeyMappingTriggered(attack, hand));
            cancelled = e.isCanceled();
            swing = e.shouldSwingHand();
        }
        if (cancelled && swing && Main.mc.player != null) Main.mc.player.swing(hand);
        return cancelled;
    }

    /** The client leaves the world: every loader's logging-out event. */
    public static void loggingOut() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(Main.mc.getConnection(), Main.mc);
        if (forge()) ClientPlayerNetworkEvent.LoggingOut.BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
    }

    /** The client's connection learns the mod's channels (none when the server lacks the mod). */
    public static void negotiate() {
        if (!Main.serverHasMod) return;
        if (forge()) SimpleChannel.CHANNELS.forEach(c -> c.remotes.add(Main.mc.getConnection().getConnection()));
        if (neo()) Main.mc.getConnection().channels.addAll(PayloadRegistrar.REGISTERED.keySet());
    }

    /** The players' persistent data files in the world's save. */
    private static Path playerFile(ServerPlayer player) {
        return Main.level.getDataStorage().dir.resolveSibling("playerdata").resolve(player.getStringUUID() + ".json");
    }

    /** Reads each player's persistent data back from the world's save. */
    public static void loadPlayerData() {
        try {
            for (ServerPlayer player : Main.server.getPlayerList().getPlayers()) {
                Path file = playerFile(player);
                if (Files.exists(file)) player.getPersistentData().merge(CompoundTag.CODEC.decodeJson(JsonParser.parseString(Files.readString(file))).result().orElseThrow());
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    static void savePlayerData() throws Exception {
        for (ServerPlayer player : Main.server.getPlayerList().getPlayers()) {
            if (player.getPersistentData().size() == 0) continue;
            Files.createDirectories(playerFile(player).getParent());
            Files.writeString(playerFile(player), CompoundTag.CODEC.encodeJson(player.getPersistentData()).toString());
        }
    }

    static void register() {
        // save and reload (the world's data) keep the players' persistent data too.
        Main.Action save = Main.ACTIONS.get("save"), reload = Main.ACTIONS.get("reload");
        if (save != null) Main.ACTIONS.put("save", args -> { save.run(args); savePlayerData(); });
        if (reload != null) Main.ACTIONS.put("reload", args -> { reload.run(args); savePlayerData(); loadPlayerData(); });
        Main.ACTIONS.put("disconnect", args -> {
            Main.mc.disconnect();
            System.out.println("left the world");
            Main.mc.stop();
        });
    }

    private LoaderEvents() {}
}
