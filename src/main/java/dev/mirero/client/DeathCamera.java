package dev.mirero.client;

import com.mojang.logging.LogUtils;

import dev.mirero.mixin.GuiAccessor;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.lwjgl.sdl.SDLMouse;

/**
 * The client-side death camera: it follows the local player's ragdoll, hides parts of
 * the HUD, darkens the screen, and holds the vanilla death screen back until the body
 * has been watched. Also drives the near-death overlay, heartbeat and sway.
 */
public final class DeathCamera {
    private static final Identifier VIGNETTE = Identifier.parse("textures/misc/vignette.png");
    /**
     * Length of the near-death effect in ticks. nearDeathDarkness drains to zero exactly at 70 (32
     * + 38).
     */
    private static final int NEAR_DEATH_TICKS = 70;

    /**
     * Angles are in degrees. Eye is the camera position, and center is the body's centre.
     */
    public record Pose(Vec3 eye, Vec3 center, float yaw, float pitch, float roll) {}

    /** The local player's current ragdoll, if it has one. */
    static Ragdoll localBody() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player == null ? null : RagdollManager.bodyOf(player);
    }

    /**
     * The local body only in first-person view with the first-person death camera
     * enabled in the config.
     */
    static Ragdoll firstPersonBody() {
        Minecraft mc = Minecraft.getInstance();
        // Null in third person or with the option off, even when a body exists. Callers read null
        // as "keep the given angles".
        return mc.options.getCameraType() == CameraType.FIRST_PERSON
                && ClientConfig.FIRST_PERSON_CAMERA.get() ? localBody() : null;
    }

    /** Whether the local player currently has a ragdoll to watch. */
    public static boolean isActive() {
        return localBody() != null;
    }

    // --- near-death effect ---
    private static int nearDeath = -1;

    /** Starts the near-death overlay, heartbeat and screen sway. */
    public static void nearDeath() {
        // Restarting at 0 replays the heartbeats and darkness from the start, even while an effect
        // is running.
        nearDeath = 0;
    }

    // --- recap hold: keep the respawn recap back until the body has been watched ---
    private static int recapLandedAt = -1;
    /**
     * Ticks spent dying with no body yet. After 20 the hold gives up.
     */
    private static int recapWaitedForBody;
    private static boolean recapAllowed;
    /**
     * The body the smoothed look belongs to. A different body restarts the smoothing from its own
     * frame.
     */
    private static Ragdoll smoothedBody;

    /** Whether the respawn recap is still being held back. */
    public static boolean holdsRespawnRecap() {
        // The hold lasts only until tickRecapHold allows the recap. With the mod off or a zero
        // camera length, nothing is held.
        return !recapAllowed && ClientConfig.ENABLED.get()
                && ClientConfig.deathCameraTicks() > 0;
    }

    /** Advances the hold and records when the body landed. */
    private static void tickRecapHold(Minecraft mc) {
        // Once allowed, the recap stays allowed until onAlive resets it.
        if (recapAllowed) return;
        LocalPlayer player = mc.player;
        // Only counts while actually dying, so a living player never advances the wait.
        if (player == null || !player.isDeadOrDying()) return;
        Ragdoll body = localBody();
        if (body == null) {
            if (++recapWaitedForBody > 20) recapAllowed = true; // body never came; don't trap them
            return;
        }
        // Landing time is recorded once. A disintegrated body counts as landed, so the hold never
        // waits on one that never touches ground.
        if (recapLandedAt < 0 && (body.hasLanded() || body.effects.disintegrated())) {
            recapLandedAt = body.age;
        }
        boolean lookedLongEnough = recapLandedAt >= 0
                && body.age - recapLandedAt >= ClientConfig.landedDelayTicks();
        boolean voidOut = body.cause.kind() == DeathCause.Kind.VOID;
        // The configured camera length is a hard cap, whether or not the body landed.
        boolean timeUp = body.age >= ClientConfig.deathCameraTicks();
        // Void deaths release after 90 ticks even without landing. Holding jump skips the hold.
        if (lookedLongEnough || (voidOut && body.age >= 90) || timeUp || mc.options.keyJump.isDown()) {
            recapAllowed = true;
        }
    }

    /** Called once per client tick. */
    public static void onClientTick() {
        // The recap hold advances every tick, even when no near-death effect runs.
        tickRecapHold(Minecraft.getInstance());
        if (nearDeath < 0) return;
        Minecraft mc = Minecraft.getInstance();
        // Two heartbeats during the near-death effect.
        if (mc.player != null) {
            // Beats at ticks 4 and 20, 16 ticks apart.
            if (nearDeath == 4 || nearDeath == 20) {
                mc.player.playSound(SoundEvents.WARDEN_HEARTBEAT, 1f, 0.75f);
            }
        }
        // The effect runs from tick 0 through 70, then -1 turns it off.
        if (++nearDeath > NEAR_DEATH_TICKS) nearDeath = -1;
    }

    /** The near-death darkness: eased in fast, held with a pulse, then drained. */
    private static float nearDeathDarkness(float partialTick) {
        if (nearDeath < 0) return 0f;
        // Includes the partial tick so the curve stays smooth between ticks.
        float t = nearDeath + partialTick;
        // Ramp from 0 to 0.93 over the first 5 ticks; e.g. t = 2.5 gives 0.465.
        if (t < 5f) return 0.93f * (t / 5f);
        if (t < 32f) {
            // Held near full darkness with a slow pulse.
            float pulse = (float) Math.max(0.0, Math.sin((t - 4f) / 16f * Math.PI * 2.0));
            return 0.93f - 0.10f * pulse;
        }
        // Linear drain from 0.93 at t = 32 to 0 at t = 70; e.g. t = 51 gives 0.465.
        return Math.max(0f, 0.93f * (1f - (t - 32f) / 38f));
    }

    /** Whether the vanilla death screen has been released. */
    static boolean screenShown() {
        return screenReleased;
    }

    // --- camera smoothing and screen deferral ---
    private static final Vector3d smoothForward = new Vector3d();
    private static final Vector3d smoothUp = new Vector3d();
    private static long lastFrame;
    private static boolean screenReleased;
    private static boolean releasing;
    private static long releasedAt;

    /** A fresh life: forget every screen release and recap hold the old death made. */
    static void onAlive() {
        recapAllowed = false;
        recapLandedAt = -1;
        recapWaitedForBody = 0;
        screenReleased = false;
        releasedAt = 0;
    }

    /**
     * The camera for this frame: the body's eye position, its centre, and look angles
     * derived from the smoothed eye frame. Null when there is no body or the frame is
     * not finite.
     */
    public static Pose pose(float partialTick) {
        Ragdoll body = localBody();
        if (body == null) return null;
        Vector3d[] eye = body.eye(partialTick);
        // eye holds position, forward and up. Any non-finite vector falls back to the vanilla
        // camera.
        if (!eye[0].isFinite() || !eye[1].isFinite() || !eye[2].isFinite()) return null;
        Vector3d f = eye[1];
        Vector3d u = eye[2];
        // Smooth the look so frame-to-frame jitter never whips the camera.
        smoothLook(body, f, u);
        float yaw;
        float pitch;
        float roll;
        double horizontal = Math.sqrt(f.x * f.x + f.z * f.z);
        // Below 0.02 of horizontal length, a heading taken from forward would swing wildly.
        if (horizontal < 0.02) {
            // Straight up/down has no level heading: take yaw from the up vector, no roll.
            pitch = f.y < 0 ? 90f : -90f;
            yaw = f.y < 0 ? yawOf(u.x, u.z) : yawOf(-u.x, -u.z);
            roll = 0f;
        } else {
            // Minecraft pitch is positive looking down, hence -f.y. The clamp keeps rounding past
            // ±1 from turning asin into NaN.
            pitch = (float) Math.toDegrees(Math.asin(Mth.clamp(-f.y, -1.0, 1.0)));
            yaw = yawOf(f.x, f.z);
            // Roll is the angle of up against the level frame around forward.
            Vector3d right = new Vector3d(f).cross(0, 1, 0).normalize();
            Vector3d levelUp = new Vector3d(right).cross(f).normalize();
            roll = (float) Math.toDegrees(Math.atan2(u.dot(right), u.dot(levelUp)));
        }
        // A non-finite angle or centre falls back to the vanilla camera.
        Vec3 center = body.center(partialTick);
        if (!Float.isFinite(yaw) || !Float.isFinite(pitch) || !Float.isFinite(roll)
                || !Double.isFinite(center.x + center.y + center.z)) return null;
        return new Pose(new Vec3(eye[0].x, eye[0].y, eye[0].z), center, yaw, pitch, roll);
    }

    /** Eases the look toward the body's eye frame, keeping up orthogonal to forward. */
    private static void smoothLook(Ragdoll body, Vector3d forward, Vector3d up) {
        long now = System.nanoTime();
        if (smoothedBody != body) {
            // A new body: start from its own frame.
            smoothedBody = body;
            smoothForward.set(forward);
            smoothUp.set(up);
        } else {
            // Frame time is capped at 0.1 s. At 60 fps dt ≈ 0.0167 and k ≈ 0.21; at the cap k ≈
            // 0.75, so a stall never jumps fully.
            double dt = Math.min(0.1, (now - lastFrame) / 1e9);
            double k = 1.0 - Math.exp(-dt * 14.0);
            smoothForward.lerp(forward, k).normalize();
            smoothUp.lerp(up, k);
            // Removes up's component along forward, so up stays perpendicular after both lerps.
            smoothUp.fma(-smoothUp.dot(smoothForward), smoothForward).normalize();
            // Writes back into the caller's vectors, which pose then reads its angles from.
            forward.set(smoothForward);
            up.set(smoothUp);
        }
        lastFrame = now;
    }

    private static float yawOf(double x, double z) {
        // In degrees; atan2(-x, z) gives 0 facing +z, matching Minecraft yaw.
        return (float) Math.toDegrees(Math.atan2(-x, z));
    }

    /**
     * The camera angles for this frame: the body's pose in first person, otherwise the
     * given angles, with the near-death sway added to roll when no first-person body
     * is shown.
     */
    public static float[] cameraAngles(boolean detached, float partialTick, float yaw, float pitch, float roll) {
        // Sway applies only when the first-person body camera is not in use.
        if (nearDeath >= 0 && firstPersonBody() == null) {
            // Sway the screen with the near-death darkness.
            float sway = nearDeathDarkness(partialTick);
            // Amplitude is 9° times darkness, about 8.4° at 0.93. The sine period is about 25
            // ticks (2π / 0.25).
            roll += sway * 9f * (float) Math.sin((nearDeath + partialTick) * 0.25);
        }
        // A detached camera keeps the given angles.
        if (!detached && firstPersonBody() != null) {
            Pose pose = pose(partialTick);
            if (pose == null) return new float[] {yaw, pitch, roll}; // no valid pose: keep the given angles
            return new float[] {pose.yaw(), pose.pitch(), pose.roll()};
        }
        return new float[] {yaw, pitch, roll};
    }

    public static boolean hidesHand() {
        return isActive();
    }

    public static boolean hidesHud() {
        return isActive() && ClientConfig.HIDE_HUD.get();
    }

    public static boolean hidesChat() {
        if (!ClientConfig.HIDE_CHAT.get()) return false;
        LocalPlayer player = Minecraft.getInstance().player;
        // Chat also hides while dying before any body exists.
        return isActive() || player != null && player.isDeadOrDying();
    }

    /** Draws the near-death overlay and, while a body is watched, the vignette and darkening. */
    public static void onRenderGui(GuiGraphicsExtractor graphics, float partialTick) {
        int w = graphics.guiWidth();
        int h = graphics.guiHeight();
        float near = nearDeathDarkness(partialTick);
        if (near > 0f) {
            // Alpha is 255 × darkness in the top byte; e.g. 0.93 gives 237.
            graphics.fill(0, 0, w, h, (int) (255f * near) << 24 | 0x0a0000);
            // Flash alpha falls from 110 at tick 0 to about 18 at tick 5.
            if (nearDeath < 6) {
                // A brief red flash at the start.
                graphics.fill(0, 0, w, h, (int) (110f * (1f - nearDeath / 6f)) << 24 | 0x700000);
            }
        }
        Ragdoll body = localBody();
        if (body == null) return;
        float time = body.age + partialTick;
        // Fade rises from 0 to 1 over the body's first 100 ticks, then smoothstep eases both ends.
        float fade = Mth.clamp(time / 100f, 0f, 1f);
        fade = fade * fade * (3f - 2f * fade); // smoothstep
        float darkness = ClientConfig.DARKNESS.get().floatValue();
        // The vignette tint grows from half to full darkness as the fade completes.
        float vignette = darkness * (0.5f + 0.5f * fade);
        int color = ARGB.colorFromFloat(1f, vignette, vignette, vignette);
        graphics.blit(RenderPipelines.VIGNETTE, VIGNETTE, 0, 0, 0f, 0f, w, h, w, h, color);
        // The second identical blit stacks on the first, deepening the vignette.
        graphics.blit(RenderPipelines.VIGNETTE, VIGNETTE, 0, 0, 0f, 0f, w, h, w, h, color);
        // 216.75 = 255 × 0.85, so at full darkness and fade the alpha is 216.
        int black = (int) (216.75f * darkness * fade);
        graphics.fill(0, 0, w, h, black << 24);
        // Flash over the body's first 14 ticks, alpha falling from 120 to 0.
        if (time < 14f) {
            int red = (int) (120f * (1f - time / 14f));
            graphics.fill(0, 0, w, h, red << 24 | 0x700000);
        }
    }

    static void hideCursor(boolean hide) {
        if (hide) {
            SDLMouse.SDL_HideCursor();
        } else {
            SDLMouse.SDL_ShowCursor();
        }
    }

    public static Screen onScreenOpening(Screen current, Screen next) {
        if (next instanceof DeathScreen deathScreen) {
            // releasing lets releaseScreen's own setScreen through. After a release, or with no
            // camera time, the vanilla screen shows.
            if (releasing || screenReleased || ClientConfig.deathCameraTicks() <= 0) return next;
            // Our own holding screen is already up: keep it.
            if (current instanceof DeathCamScreen existing) return existing;
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null) return next;
            RagdollManager.markLocalDeath();
            // Without server-sent deaths the body is built locally; no body, no death camera.
            if (!ClientNet.serverSendsDeaths() && RagdollManager.ensureBody(mc.player) == null) return next;
            // Kill switch off: vanilla screen.
            if (!ClientConfig.ENABLED.get()) return next;
            // Wraps the vanilla screen so it can be released later.
            return new DeathCamScreen(deathScreen);
        }
        return next;
    }

    /** Replaces our holding screen with the vanilla death screen. */
    static void releaseScreen(DeathScreen deathScreen, String why) {
        LogUtils.getLogger().debug("[MireRo] death screen released: {}", why);
        // Flags are set before setScreen so onScreenOpening passes the death screen through.
        screenReleased = true;
        releasedAt = System.nanoTime();
        releasing = true;
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc.gui.screen() instanceof DeathCamScreen ours) {
                // Called by hand, since the screen is detached below without going through
                // setScreen.
                ours.removed();
                // Detach our screen directly, not through setScreen.
                ((GuiAccessor) mc.gui).mirero$setScreen(null);
            }
            mc.gui.setScreen(deathScreen);
        } finally {
            // In finally so releasing clears even if setScreen throws; later death screens are
            // then judged normally.
            releasing = false;
        }
    }

    /** Fade-in progress of the released death screen, 1 when no fade is running. */
    private static float screenAlpha() {
        // 0 means no fade is pending. A finished fade resets it to 0.
        if (releasedAt == 0) return 1f;
        double seconds = ClientConfig.SCREEN_FADE_SECONDS.get();
        // Linear progress over the configured seconds. Zero or negative seconds finish at once.
        float t = seconds <= 0 ? 1f : (float) Math.min(1.0, (System.nanoTime() - releasedAt) / 1e9 / seconds);
        if (t >= 1f) releasedAt = 0; // fade complete
        return t * t * (3f - 2f * t); // smoothstep: a soft fade, not a snap
    }

    public static void onScreenRender(Screen screen, GuiGraphicsExtractor graphics) {}

    /** Darkens the released death screen while it fades in. */
    public static void onScreenRendered(Screen screen, GuiGraphicsExtractor graphics) {
        if (!(screen instanceof DeathScreen) || releasedAt == 0) return;
        float alpha = screenAlpha();
        // 229.5 = 255 × 0.90. The shade starts at alpha 229 and reaches 0 when alpha is 1.
        int dim = (int) (229.5f * (1f - alpha)); // 0.90 cap
        if (dim > 0) {
            // A new stratum so the shade covers everything drawn before it.
            graphics.nextStratum();
            graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), dim << 24);
        }
    }

    private DeathCamera() {}
}
