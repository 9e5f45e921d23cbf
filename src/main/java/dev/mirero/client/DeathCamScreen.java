package dev.mirero.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;

import org.lwjgl.sdl.SDLScancode;

/**
 * Holds back the death screen while the death camera plays. The screen is
 * released once the body has lain still for a while after landing, after a
 * void death has played out, when the camera time is up, or on a skip key.
 */
final class DeathCamScreen extends Screen {

    private final DeathScreen deathScreen;
    /**
     * -1 until the body is first seen landed.
     */
    private int landedAt = -1;
    private int waitedForBody;

    DeathCamScreen(DeathScreen deathScreen) {
        super(deathScreen.getTitle());
        this.deathScreen = deathScreen;
    }

    @Override
    protected void init() {
        // The cursor stays hidden while this screen is up and is restored when it is removed.
        DeathCamera.hideCursor(true);
    }

    @Override
    public void removed() {
        DeathCamera.hideCursor(false);
    }

    @Override
    public void tick() {
        Ragdoll body = DeathCamera.localBody();
        if (body == null) {
            // Give the body a moment to show up.
            if (++waitedForBody > 20) DeathCamera.releaseScreen(deathScreen, "no body");
            return;
        }
        // Recorded once. A disintegrated body counts as landed.
        if (landedAt < 0 && (body.hasLanded() || body.effects.disintegrated())) landedAt = body.age;

        boolean lookedLongEnough = landedAt >= 0 && body.age - landedAt >= ClientConfig.landedDelayTicks();
        // 90 ticks at 20 per second.
        boolean voidPlayedOut = body.cause.kind() == DeathCause.Kind.VOID && body.age >= 90; // 4.5 s
        if (lookedLongEnough || voidPlayedOut || body.age >= ClientConfig.deathCameraTicks()) {
            DeathCamera.releaseScreen(deathScreen, "body age " + body.age + ", landed at " + landedAt);
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape or the jump key skips the death camera.
        if (event.key() == SDLScancode.SDL_SCANCODE_ESCAPE || minecraft.options.keyJump.matches(event)) {
            DeathCamera.releaseScreen(deathScreen, "skipped");
            return true;
        }
        return false;
    }

    // Draws nothing, leaving the world in view.
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {}

    @Override
    public boolean shouldCloseOnEsc() {
        // Esc does not close the screen, so it only leaves through a release.
        return false;
    }

    @Override
    public boolean isPauseScreen() {
        // Not pausing keeps the world ticking, so the body's age advances and the release checks
        // can fire.
        return false;
    }
}
