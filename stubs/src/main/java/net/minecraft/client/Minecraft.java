// Plain stand-in of Minecraft's client main class for running the mod here.
package net.minecraft.client;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.VanillaPackResources;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * The client's shared state. The world, player, renderers and resources are set by whoever runs
 * the game; until then they are null.
 */
public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui;
    public final ToastManager toastManager = new ToastManager();
    public final WorldOpenFlows worldOpenFlows = new WorldOpenFlows();
    public ClientLevel level;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public HitResult hitResult;
    public GameRenderer gameRenderer;
    public net.minecraft.client.renderer.LevelRenderer levelRenderer = new net.minecraft.client.renderer.LevelRenderer();
    public MinecraftServer singleplayerServer;
    public ResourceManager resourceManager;
    public VanillaPackResources vanillaPackResources;
    public PackRepository resourcePackRepository;
    public TextureManager textureManager;
    public EntityRenderDispatcher entityRenderDispatcher;
    public SoundManager soundManager;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile boolean running = true;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        this.gui = new Gui(this);
        instance = this;
    }

    /** The running client; one for the working directory is made on first use. */
    public static Minecraft getInstance() { return instance != null ? instance : new Minecraft(new File(".")); }

    public ClientPacketListener getConnection() { return player == null ? null : player.connection; }
    public MinecraftServer getSingleplayerServer() { return singleplayerServer; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public VanillaPackResources getVanillaPackResources() { return vanillaPackResources; }
    public PackRepository getResourcePackRepository() { return resourcePackRepository; }
    public TextureManager getTextureManager() { return textureManager; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public SoundManager getSoundManager() { return soundManager; }
    public WorldOpenFlows createWorldOpenFlows() { return worldOpenFlows; }

    /** A single-player game is paused while a pausing screen is open. */
    public boolean isPaused() {
        return singleplayerServer != null && gui.screen() != null && gui.screen().isPauseScreen();
    }

    /** Queues the task for the client thread. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the queued tasks, in order; the game loop calls this once a frame. */
    public void runAllTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    /** The attack key: attacks the entity under the crosshair through the game mode and swings the arm. */
    public boolean startAttack() {
        if (net.minecraft.client.main.LoaderEvents.keyMapping(true, InteractionHand.MAIN_HAND)) return false;
        if (hitResult == null || player == null) return false;
        if (hitResult instanceof EntityHitResult hit) gameMode.attack(player, hit.getEntity());
        player.swing(InteractionHand.MAIN_HAND);
        return hitResult instanceof EntityHitResult;
    }

    /** The use key: interacts with the entity under the crosshair with the first hand, which swings. */
    public void startUseItem() {
        if (net.minecraft.client.main.LoaderEvents.keyMapping(false, InteractionHand.MAIN_HAND)) return;
        if (hitResult instanceof EntityHitResult hit && player != null) {
            // Only the main hand is tried here, unlike Minecraft, which also tries the off hand
            // when the main hand's use does not succeed.
            gameMode.interact(player, hit.getEntity(), hit, InteractionHand.MAIN_HAND);
            player.swing(InteractionHand.MAIN_HAND);
        }
    }

    /** Leaves the world: the loaders' logging-out events fire. */
    public void disconnect() { net.minecraft.client.main.LoaderEvents.loggingOut(); }

    public void stop() { running = false; }
    public boolean isRunning() { return running; }
}
