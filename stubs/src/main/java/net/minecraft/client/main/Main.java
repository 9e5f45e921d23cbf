// Plain stand-in of Minecraft's client start for running the mod here: it loads the mod through the
// chosen loader, opens a small flat world on an integrated server with the local player and one
// other player, then plays the actions read from standard input, one a line, and prints what the
// game shows.
package net.minecraft.client.main;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public final class Main {
    /** An action read from standard input: its words after the first. */
    public interface Action { void run(String[] args) throws Exception; }

    /** The actions by their first word; later parts of the game add theirs. */
    public static final Map<String, Action> ACTIONS = new LinkedHashMap<>();
    /** The floor's top is at this height: players stand on it. */
    public static final int FLOOR = 0;

    public static Minecraft mc;
    public static MinecraftServer server;
    public static ServerLevel level;
    public static ServerPlayer me, other;
    public static RemotePlayer otherOnClient;
    public static String loader;
    public static boolean serverHasMod = true;
    /** What the last frame showed. */
    public static boolean hudDrawn, handDrawn;
    public static GuiGraphicsExtractor lastGui;

    public static void main(String[] args) throws Exception {
        String loaderName = "fabric";
        File gameDir = new File("run");
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--loader" -> loaderName = args[++i];
                case "--gameDir" -> gameDir = new File(args[++i]);
                case "--server-without-mod" -> serverHasMod = false;
                default -> { }
            }
        }
        start(loaderName, gameDir);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; mc.isRunning() && (line = in.readLine()) != null; ) act(line);
        System.out.println("game closed");
    }

    /** Starts the client, loads the mod through the loader and joins the flat world. */
    public static void start(String loaderName, File gameDir) throws Exception {
        loader = loaderName;
        Files.createDirectories(gameDir.toPath());
        mc = new Minecraft(gameDir);
        RegistryAccess registries = new RegistryAccess();
        DamageTypes.bootstrap(registries.lookupOrThrow(Registries.DAMAGE_TYPE));
        Enchantments.bootstrap(registries.lookupOrThrow(Registries.ENCHANTMENT));
        mc.resourceManager = new ResourceManager();
        mc.resourceManager.packs.add(CLASS_PATH);
        mc.resourcePackRepository = new PackRepository();
        mc.textureManager = new TextureManager();
        mc.gameRenderer = new GameRenderer(new Camera(), new RenderTarget(854, 480));
        mc.entityRenderDispatcher = new EntityRenderDispatcher();
        Component.LANG = language();

        Path config = gameDir.toPath().resolve("config");
        java.util.Set<Path> before = files(config);
        switch (loader) {
            case "fabric" -> FabricLoaderImpl.load(gameDir.toPath(), true);
            default -> throw new IllegalArgumentException("unknown loader " + loader);
        }
        for (Path file : files(config)) if (!before.contains(file)) System.out.println("file written: " + file);

        server = new MinecraftServer(registries);
        mc.singleplayerServer = server;
        level = new ServerLevel(server, Level.OVERWORLD, 0);
        server.levels.put(Level.OVERWORLD, level);
        ClientLevel clientLevel = new ClientLevel(Level.OVERWORLD, registries, 0);
        for (int x = -24; x <= 24; x++) {
            for (int z = -24; z <= 24; z++) {
                BlockPos pos = new BlockPos(x, FLOOR - 1, z);
                level.setBlock(pos, Blocks.GRASS_BLOCK.defaultBlockState(), 3);
                clientLevel.setBlock(pos, Blocks.GRASS_BLOCK.defaultBlockState(), 3);
            }
        }
        mc.level = clientLevel;
        me = join("me", 0, 0);
        other = join("other", 3, 0);
        AbstractClientPlayer.Skin skin = new AbstractClientPlayer.Skin(
                new AbstractClientPlayer.SkinTexture(Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png")),
                PlayerModelType.WIDE);
        mc.player = copy(me, new LocalPlayer(clientLevel, me.getGameProfile(), skin, new ClientPacketListener(new Connection())));
        otherOnClient = copy(other, new RemotePlayer(clientLevel, other.getGameProfile(), skin));
        mc.gameMode = new MultiPlayerGameMode();
        System.out.println("joined the world with " + loader + ": players me and other");
    }

    private static ServerPlayer join(String name, double x, double z) {
        ServerPlayer player = new ServerPlayer(server, level,
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        player.setUUID(player.getGameProfile().id());
        player.snapTo(x, FLOOR, z, 0, 0);
        player.setOnGround(true);
        level.addFreshEntity(player);
        server.getPlayerList().getPlayers().add(player);
        return player;
    }

    /** The client's copy of a server entity: same id, UUID and place. */
    private static <T extends Entity> T copy(Entity from, T to) {
        to.setId(from.getId());
        to.setUUID(from.getUUID());
        to.snapTo(from.getX(), from.getY(), from.getZ(), from.getYRot(), from.getXRot());
        to.setOnGround(from.onGround());
        mc.level.addFreshEntity(to);
        return to;
    }

    /** Runs one line of input. */
    public static void act(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty() || words[0].startsWith("#")) return;
        Action action = ACTIONS.get(words[0].toLowerCase(Locale.ROOT));
        if (action == null) {
            System.out.println("unknown action: " + words[0] + " (known: " + String.join(", ", ACTIONS.keySet()) + ")");
            return;
        }
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        action.run(args);
    }

    static {
        ACTIONS.put("tick", args -> {
            int n = args.length > 0 ? Integer.parseInt(args[0]) : 1;
            for (int i = 0; i < n && mc.isRunning(); i++) tick();
        });
        ACTIONS.put("status", args -> status());
        ACTIONS.put("quit", args -> mc.stop());
    }

    /** One game tick: the client tick, a frame, then the server tick. */
    public static void tick() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(mc);
        mc.runAllTasks();
        if (mc.gui.screen() != null) mc.gui.screen().tick();
        for (Entity entity : mc.level.entitiesForRendering()) if (!entity.isRemoved()) entity.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
        frame(1.0F);
        server.tickServer();
        for (Entity entity : level.getEntities(null, EVERYWHERE, e -> true)) if (!entity.isRemoved()) entity.tick();
        sync();
    }

    private static final net.minecraft.world.phys.AABB EVERYWHERE =
            new net.minecraft.world.phys.AABB(-3.0E7, -2048, -3.0E7, 3.0E7, 2048, 3.0E7);

    /** The server's entity state, sent to the client's copies as the game's tracking does. */
    private static void sync() {
        for (Entity entity : level.getEntities(null, EVERYWHERE, e -> true)) {
            Entity copy = mc.level.getEntity(entity.getId());
            if (copy == null) continue;
            copy.setPos(entity.getX(), entity.getY(), entity.getZ());
            copy.setYRot(entity.getYRot());
            copy.setXRot(entity.getXRot());
            copy.setDeltaMovement(entity.getDeltaMovement());
            copy.setOnGround(entity.onGround());
            copy.fallDistance = entity.fallDistance;
            if (entity instanceof LivingEntity living && copy instanceof LivingEntity livingCopy) {
                livingCopy.setHealth(living.getHealth());
            }
        }
    }

    /** One frame: the camera, the hand, the HUD and the open screen. */
    public static void frame(float partialTick) {
        DeltaTracker delta = runsNormally -> partialTick;
        Camera camera = mc.gameRenderer.mainCamera();
        camera.setup(mc.level, mc.player, !mc.options.getCameraType().isFirstPerson(),
                mc.options.getCameraType().isMirrored(), partialTick);
        int hands = mc.gameRenderer.handFrames;
        mc.gameRenderer.renderItemInHand(partialTick);
        handDrawn = mc.gameRenderer.handFrames > hands;
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(mc.gui.width, mc.gui.height);
        int huds = mc.gui.hud.framesDrawn;
        mc.gui.hud.extractRenderState(graphics, delta);
        hudDrawn = mc.gui.hud.framesDrawn > huds;
        if (mc.gui.screen() != null) mc.gui.screen().extractRenderStateWithTooltipAndSubtitles(graphics, 0, 0, partialTick);
        lastGui = graphics;
    }

    /** Prints what the game shows. */
    public static void status() {
        System.out.println("screen: " + (mc.gui.screen() == null ? "none" : mc.gui.screen().getClass().getSimpleName()));
        System.out.println("hud drawn: " + hudDrawn + ", hand drawn: " + handDrawn);
        for (AbstractClientPlayer player : mc.level.players()) {
            System.out.printf(Locale.ROOT, "player %s at %.2f %.2f %.2f, health %.1f%n", player.getGameProfile().name(),
                    player.getX(), player.getY(), player.getZ(), player.getHealth());
        }
    }

    /** The mod's resources (and anything else on the class path) as the bottom resource pack. */
    private static final PackResources CLASS_PATH = (type, id) -> {
        URL url = ClassLoader.getSystemResource(type.getDirectory() + "/" + id.getNamespace() + "/" + id.getPath());
        return url == null ? null : url::openStream;
    };

    /** Translations from every en_us.json on the class path; an unknown key stays as it is. */
    private static java.util.function.Function<String, String> language() throws Exception {
        Map<String, String> table = new HashMap<>();
        for (URL url : java.util.Collections.list(ClassLoader.getSystemClassLoader().getResources("assets/mirero/lang/en_us.json"))) {
            try (InputStream in = url.openStream()) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                json.entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
            }
        }
        return key -> table.getOrDefault(key, key);
    }

    private static java.util.Set<Path> files(Path dir) throws Exception {
        if (!Files.isDirectory(dir)) return java.util.Set.of();
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(Files::isRegularFile).collect(java.util.stream.Collectors.toSet());
        }
    }

    private Main() {}
}
