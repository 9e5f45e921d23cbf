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
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.world.level.levelgen.WorldOptions;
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
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.PlayerAdvancements;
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
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * Unlike the game's own Main, which parses its launch options into a game config and hands control
 * to the client's render loop, this class runs everything on one thread itself. It builds the
 * client by hand, ticks the client and the server in turn from tick, and moves server state to the
 * client by copying fields rather than through packets.
 */
public final class Main {
    /** An action read from standard input: its words after the first. */
    public interface Action { void run(String[] args) throws Exception; }

    /** The actions by their first word; later parts of the game add theirs. */
    public static final Map<String, Action> ACTIONS = new LinkedHashMap<>();
    /** Lines that later parts of the game add to what status prints. */
    public static final java.util.List<Runnable> STATUS = new java.util.ArrayList<>();
    /** What later parts of the game copy from a server entity to its client copy on each sync. */
    public static final java.util.List<java.util.function.BiConsumer<Entity, Entity>> SYNC = new java.util.ArrayList<>();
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
        File gameDir = new File("target/run");
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--loader" -> loaderName = args[++i];
                case "--gameDir" -> gameDir = new File(args[++i]);
                case "--server-without-mod" -> serverHasMod = false;
                default -> { }
            }
        }
        if (System.getProperty("mirero.showcase") != null) {
            showcase(loaderName, gameDir);
            return;
        }
        start(loaderName, gameDir);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // The game runs until its window closes, but this loop also ends when standard input runs
        // out, so input with no quit line still ends the run and prints game closed.
        for (String line; mc.isRunning() && (line = in.readLine()) != null; ) act(line);
        System.out.println("game closed");
    }

    /** Starts the client, loads the mod through the loader and joins the flat world. */
    public static void start(String loaderName, File gameDir) throws Exception {
        startClient(loaderName, gameDir);
        openWorld(new WorldOpenFlows.FreshLevel("world", null, new WorldOptions(0, false, false), null, null));
    }

    /** Starts the client and loads the mod through the loader: the game before any world. */
    public static void startClient(String loaderName, File gameDir) throws Exception {
        loader = loaderName;
        Files.createDirectories(gameDir.toPath());
        // The game builds its Minecraft from a GameConfig of parsed launch options. Here only the
        // game directory is passed, and the resource manager, texture manager, renderers and sound
        // manager are set by hand on the following lines.
        mc = new Minecraft(gameDir);
        registries = new RegistryAccess();
        DamageTypes.bootstrap(registries.lookupOrThrow(Registries.DAMAGE_TYPE));
        CompatActions.damageTypes(registries.lookupOrThrow(Registries.DAMAGE_TYPE));
        Enchantments.bootstrap(registries.lookupOrThrow(Registries.ENCHANTMENT));
        mc.resourceManager = new ResourceManager();
        mc.resourceManager.packs.add(CLASS_PATH);
        mc.resourcePackRepository = new PackRepository();
        mc.vanillaPackResources = new net.minecraft.server.packs.VanillaPackResources();
        mc.textureManager = new TextureManager();
        mc.gameRenderer = new GameRenderer(new Camera(), new RenderTarget(854, 480));
        mc.entityRenderDispatcher = new EntityRenderDispatcher();
        mc.soundManager = new net.minecraft.client.sounds.SoundManager();
        Component.LANG = language();

        Path config = gameDir.toPath().resolve("config");
        java.util.Set<Path> before = files(config);
        switch (loader) {
            case "fabric" -> FabricLoaderImpl.load(gameDir.toPath(), true);
            case "forge" -> net.minecraftforge.fml.ModLoader.load(gameDir.toPath());
            case "neoforge" -> net.neoforged.fml.ModLoader.load(gameDir.toPath());
            default -> throw new IllegalArgumentException("unknown loader " + loader);
        }
        for (Path file : files(config)) if (!before.contains(file)) System.out.println("file written: " + file);
    }

    private static RegistryAccess registries;

    /**
     * The showcase's start (-Dmirero.showcase=DIR): the title screen, then game ticks without input
     * until the game is stopped; a world asked for on the title screen is opened at once.
     */
    private static void showcase(String loaderName, File gameDir) throws Exception {
        startClient(loaderName, gameDir);
        mc.gui.setScreen(new net.minecraft.client.gui.screens.TitleScreen());
        while (mc.isRunning()) {
            tick();
            if (!mc.worldOpenFlows.requested.isEmpty()) openWorld(mc.worldOpenFlows.requested.remove(0));
        }
        System.out.println("game closed");
    }

    /**
     * Opens a flat world under saves/NAME on an integrated server and joins it: the local player
     * `me`, and `other` unless the world was asked for with settings (a single-player world).
     */
    public static void openWorld(WorldOpenFlows.FreshLevel world) throws Exception {
        // The game opens a single-player world on an IntegratedServer, a subclass of the abstract
        // MinecraftServer that runs on its own thread. Here the server is made directly and lives
        // on the caller's thread, so every server call below takes effect at once.
        server = new MinecraftServer(registries);
        mc.singleplayerServer = server;
        level = new ServerLevel(server, Level.OVERWORLD, world.options().seed());
        if (world.dimensions() != null) for (var key : world.dimensions().apply(registries).dimensions()) {
            if (!server.levels.containsKey(key)) new ServerLevel(server, key, world.options().seed());
        }
        Path save = mc.gameDirectory.toPath().resolve("saves").resolve(world.name());
        Files.createDirectories(save);
        level.getDataStorage().dir = save.resolve("data");
        if (serverHasMod) loadAdvancements();
        // The server's packets are handled on the client's thread at its next tick, in order.
        server.getPlayerList().systemChat = message -> {
            mc.execute(() -> mc.gui.chat.addMessage(message));
            otherReceived.add(message);
        };
        PlayerAdvancements.SEND = (player, changed) -> {
            java.util.Set<AdvancementHolder> toasts = new java.util.HashSet<>(changed.keySet());
            toasts.removeIf(a -> !server.getAdvancements().toasts.getOrDefault(a, false));
            if (player == me) mc.execute(() -> mc.getConnection().getAdvancements().update(changed, toasts));
        };
        ClientLevel clientLevel = new ClientLevel(Level.OVERWORLD, registries, 0);
        // A world made on the title screen gets a wider floor with stone under the grass.
        int size = world.settings() == null ? 24 : 96, depth = world.settings() == null ? 1 : 4;
        // The game generates terrain on the server and sends whole chunks to the client. Here each
        // floor block is set by hand in both the server level and the client level.
        for (int x = -size; x <= size; x++) {
            for (int z = -size; z <= size; z++) {
                for (int y = FLOOR - depth; y < FLOOR; y++) {
                    var state = (y == FLOOR - 1 ? Blocks.GRASS_BLOCK : Blocks.STONE).defaultBlockState();
                    level.setBlock(new BlockPos(x, y, z), state, 3);
                    clientLevel.setBlock(new BlockPos(x, y, z), state, 3);
                }
            }
        }
        level.blocksToSend.clear();
        mc.level = clientLevel;
        if (mc.gui.screen() != null) mc.gui.setScreen(null);
        me = join("me", 0, 0);
        other = world.settings() == null ? join("other", 3, 0) : null;
        if (world.settings() != null) {
            me.setGameMode(world.settings().gameType());
            server.setDifficulty(world.settings().difficultySettings().difficulty(), true);
            server.difficultyLocked = world.settings().difficultySettings().locked();
        }
        AbstractClientPlayer.Skin skin = new AbstractClientPlayer.Skin(
                new AbstractClientPlayer.SkinTexture(Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png")),
                PlayerModelType.WIDE);
        mc.player = copy(me, new LocalPlayer(clientLevel, me.getGameProfile(), skin, new ClientPacketListener(new Connection())));
        otherOnClient = other == null ? null : copy(other, new RemotePlayer(clientLevel, other.getGameProfile(), skin));
        mc.gameMode = new MultiPlayerGameMode();
        switch (loader) {
            case "fabric" -> FabricLoaderImpl.connect();
            case "forge" -> net.minecraftforge.fml.ModLoader.connect();
            default -> net.neoforged.fml.ModLoader.connect();
        }
        tick();
        System.out.println(other != null ? "joined the world with " + loader + ": players me and other"
                : "joined the world " + world.name() + " with " + loader + ": player me");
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
    static <T extends Entity> T copy(Entity from, T to) {
        to.setId(from.getId());
        to.setUUID(from.getUUID());
        to.snapTo(from.getX(), from.getY(), from.getZ(), from.getYRot(), from.getXRot());
        to.setOnGround(from.onGround());
        mc.level.addFreshEntity(to);
        return to;
    }

    /** What the other player's connection received: payloads and chat, in order. */
    public static final java.util.List<Object> otherReceived = new java.util.ArrayList<>();

    /** The payload as the other side reads it: written with its codec into a buffer and read back. */
    @SuppressWarnings("unchecked")
    public static <T> T across(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, T payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(server.registryAccess());
        ((StreamCodec<RegistryFriendlyByteBuf, T>) codec).encode(buf, payload);
        T read = ((StreamCodec<RegistryFriendlyByteBuf, T>) codec).decode(buf);
        if (buf.readableBytes() != 0) throw new IllegalStateException(buf.readableBytes() + " bytes left over after " + read);
        return read;
    }

    /** Loads the advancements of every data pack on the class path, as the server does. */
    private static void loadAdvancements() throws Exception {
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path root = Path.of(entry);
            if (Files.isDirectory(root.resolve("data"))) {
                try (Stream<Path> s = Files.walk(root.resolve("data"))) {
                    for (Path file : (Iterable<Path>) s::iterator) {
                        java.util.regex.Matcher m = ADVANCEMENT.matcher(root.relativize(file).toString().replace(File.separatorChar, '/'));
                        if (m.matches()) addAdvancement(m, Files.newInputStream(file));
                    }
                }
            } else if (entry.endsWith(".jar") && Files.isRegularFile(root)) {
                try (java.util.jar.JarFile jar = new java.util.jar.JarFile(root.toFile())) {
                    for (java.util.jar.JarEntry e : java.util.Collections.list(jar.entries())) {
                        java.util.regex.Matcher m = ADVANCEMENT.matcher(e.getName());
                        if (m.matches()) addAdvancement(m, jar.getInputStream(e));
                    }
                }
            }
        }
    }

    /** An advancement file in a data pack: its namespace and path. */
    private static final java.util.regex.Pattern ADVANCEMENT = java.util.regex.Pattern.compile("data/([^/]+)/advancement/(.+)\\.json");

    private static void addAdvancement(java.util.regex.Matcher m, InputStream in) throws Exception {
        try (in) {
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            AdvancementHolder holder = new AdvancementHolder(Identifier.fromNamespaceAndPath(m.group(1), m.group(2)));
            server.getAdvancements().add(holder, java.util.List.copyOf(json.getAsJsonObject("criteria").keySet()));
            JsonObject display = json.getAsJsonObject("display");
            if (display != null) {
                server.getAdvancements().titles.put(holder, Component.translatable(display.getAsJsonObject("title").get("translate").getAsString()));
                server.getAdvancements().announced.put(holder, !display.has("announce_to_chat") || display.get("announce_to_chat").getAsBoolean());
                server.getAdvancements().toasts.put(holder, !display.has("show_toast") || display.get("show_toast").getAsBoolean());
            }
        }
    }

    /** Runs lines of input, one after the other. */
    public static void act(String... lines) throws Exception {
        for (String line : lines) act(line);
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
        ScreenActions.register();
        ACTIONS.put("tick", args -> {
            int n = args.length > 0 ? Integer.parseInt(args[0]) : 1;
            for (int i = 0; i < n && mc.isRunning(); i++) tick();
        });
        ACTIONS.put("status", args -> status());
        ACTIONS.put("quit", args -> mc.stop());
        DeathActions.register();
        RenderActions.register();
        SoundActions.register();
        ChatActions.register();
        TouchActions.register();
        CameraActions.register();
        CompatActions.register();
        WorldActions.register();
        LoaderEvents.register();
    }

    /** One game tick: the client tick, a frame, then the server tick. */
    public static void tick() {
        if (mc.level == null) {
            titleTick();
            return;
        }
        WorldActions.tick();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(mc);
        LoaderEvents.clientTick(true);
        mc.runAllTasks();
        mc.gui.chat.tick();
        if (mc.gui.screen() != null) mc.gui.screen().tick();
        for (Entity entity : mc.level.entitiesForRendering()) if (!entity.isRemoved()) entity.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
        LoaderEvents.clientTick(false);
        if (mc.player.respawnRequested) {
            mc.player.respawnRequested = false;
            server.execute(me::respawn);
        }
        TouchActions.sendPosition();
        // The game draws frames apart from ticks, with a partial tick that moves between 0 and 1.
        // Here exactly one frame is drawn per tick, always at partial tick 1, after the client
        // tick and before the server tick.
        frame(1.0F);
        // The game's integrated server ticks on its own thread at its own pace. Here it ticks once
        // per client tick on this thread, so changes the server makes in a tick reach the client
        // only through the sync call that follows.
        server.tickServer();
        for (Entity entity : level.getEntities(null, EVERYWHERE, e -> true)) if (!entity.isRemoved()) entity.tick();
        sync();
        TouchActions.sendExplosions();
    }

    /** A client tick with no world (the title screen): tasks, the screen and the tick events. */
    private static void titleTick() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(mc);
        LoaderEvents.clientTick(true);
        mc.runAllTasks();
        if (mc.gui.screen() != null) mc.gui.screen().tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
        LoaderEvents.clientTick(false);
    }

    private static final net.minecraft.world.phys.AABB EVERYWHERE =
            new net.minecraft.world.phys.AABB(-3.0E7, -2048, -3.0E7, 3.0E7, 2048, 3.0E7);

    /**
     * The server's entities as the clients see them, sent as the game's tracking does: new ones
     * get a copy, state is copied, hits arrive as damage events, a used totem plays its activation
     * and the local player's death opens the death screen.
     */
    private static void sync() {
        // The game's entity tracking sends packets that the client decodes. Here changed blocks
        // and entity state are copied straight from the server objects into the client ones, and
        // only payloads passed to across go through a codec.
        for (BlockPos pos : level.blocksToSend) mc.level.setBlock(pos, level.getBlockState(pos), 3);
        level.blocksToSend.clear();
        // The server's living entities (getEntities leaves out removed ones).
        java.util.List<Entity> entities = level.getEntities(null, EVERYWHERE, e -> true);
        for (Entity entity : entities) {
            if (onClient(entity) == null && !(entity instanceof ServerPlayer)) {
                copy(entity, entity.getType().create(mc.level, net.minecraft.world.entity.EntitySpawnReason.COMMAND));
            }
        }
        // Entities the server removed (a dead mob after its death animation) leave the client too.
        for (Entity copy : mc.level.entitiesForRendering()) {
            Entity source = level.getEntity(copy.getId());
            if (source != null && source.isRemoved()) copy.discard();
        }
        for (Entity entity : entities) {
            Entity copy = onClient(entity);
            if (copy == null) continue;
            copy.setPos(entity.getX(), entity.getY(), entity.getZ());
            copy.setYRot(entity.getYRot());
            copy.setXRot(entity.getXRot());
            copy.setDeltaMovement(entity.getDeltaMovement());
            copy.setOnGround(entity.onGround());
            copy.setRemainingFireTicks(entity.getRemainingFireTicks());
            copy.fallDistance = entity.fallDistance;
            copy.isInPowderSnow = entity.isInPowderSnow;
            copy.wasInPowderSnow = entity.wasInPowderSnow;
            for (java.util.function.BiConsumer<Entity, Entity> s : SYNC) s.accept(entity, copy);
            if (entity instanceof LivingEntity living && copy instanceof LivingEntity livingCopy) {
                for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
                    livingCopy.setItemSlot(slot, living.getItemBySlot(slot).copy());
                }
                livingCopy.setArrowCount(living.getArrowCount());
                for (DamageSource hit : living.hurtThisTick) {
                    livingCopy.handleDamageEvent(new DamageSource(hit.typeHolder(), onClient(hit.getDirectEntity()),
                            onClient(hit.getEntity()), hit.getDirectEntity() == null ? hit.getSourcePosition() : null));
                }
                living.hurtThisTick.clear();
                boolean dying = !livingCopy.isDeadOrDying() && living.isDeadOrDying();
                boolean revived = livingCopy.isDeadOrDying() && !living.isDeadOrDying();
                livingCopy.setHealth(living.getHealth());
                if (living.totemUsed) {
                    living.totemUsed = false;
                    if (copy instanceof LocalPlayer local) local.displayItemActivation(new ItemStack(Items.TOTEM_OF_UNDYING));
                }
                if (dying && copy == mc.player) {
                    // The game opens the death screen with the death message the server sends.
                    // Here it always uses the generic death text with the player's name, whatever
                    // caused the death, and never as a hardcore death screen.
                    mc.gui.setScreen(new DeathScreen(Component.translatable("death.attack.generic", mc.player.getName()), false));
                }
                if (revived) livingCopy.deathTime = 0;
                if (revived && copy == mc.player && mc.gui.screen() instanceof DeathScreen) mc.gui.setScreen(null);
            }
        }
    }

    /** The client's copy of a server entity, or null. */
    public static Entity onClient(Entity entity) {
        return entity == null ? null : mc.level.getEntity(entity.getId());
    }

    /** One frame: the camera, the hand, the HUD and the open screen. */
    public static void frame(float partialTick) {
        DeltaTracker delta = runsNormally -> partialTick;
        Camera camera = mc.gameRenderer.mainCamera();
        camera.setup(mc.level, mc.player, !mc.options.getCameraType().isFirstPerson(),
                mc.options.getCameraType().isMirrored(), partialTick);
        mc.levelRenderer.renderLevel(camera, partialTick);
        int hands = mc.gameRenderer.handFrames;
        mc.gameRenderer.renderItemInHand(partialTick);
        handDrawn = mc.gameRenderer.handFrames > hands;
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(mc.gui.width, mc.gui.height);
        int huds = mc.gui.hud.framesDrawn;
        mc.gui.hud.extractRenderState(graphics, delta);
        hudDrawn = mc.gui.hud.framesDrawn > huds;
        mc.toastManager.update();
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
        STATUS.forEach(Runnable::run);
    }

    /** The mod's resources (and anything else on the class path) as the bottom resource pack. */
    private static final PackResources CLASS_PATH = (type, id) -> {
        URL url = ClassLoader.getSystemResource(type.getDirectory() + "/" + id.getNamespace() + "/" + id.getPath());
        return url == null ? null : url::openStream;
    };

    /** Translations from every en_us.json on the class path; an unknown key stays as it is. */
    private static java.util.function.Function<String, String> language() throws Exception {
        Map<String, String> table = new HashMap<>();
        for (String ns : new String[] {"minecraft", "mirero"}) for (URL url : java.util.Collections.list(ClassLoader.getSystemClassLoader().getResources("assets/" + ns + "/lang/en_us.json"))) {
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
