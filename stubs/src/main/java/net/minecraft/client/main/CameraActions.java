// Plain stand-in of a player's view keys for running the mod here: `camera first|third` switches the
// view as F5 does, `key escape|jump` presses a key, and status prints the camera and the overlays of
// the last frame.
package net.minecraft.client.main;

import java.util.Locale;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;

import org.joml.Vector3f;
import org.lwjgl.sdl.SDLScancode;

final class CameraActions {
    static void register() {
        Main.ACTIONS.put("camera", args -> {
            CameraType type = switch (args.length == 1 ? args[0] : "") {
                case "first" -> CameraType.FIRST_PERSON;
                case "third" -> CameraType.THIRD_PERSON_BACK;
                default -> throw new IllegalArgumentException("usage: camera first|third");
            };
            Main.mc.options.setCameraType(type);
            Main.frame(1.0F);
            camera();
        });
        Main.ACTIONS.put("key", args -> key(args.length == 1 ? args[0] : ""));
        Main.STATUS.add(CameraActions::status);
    }

    /** An open screen gets the key event; with none open, jump is held for one tick as in play. */
    static void key(String name) {
        KeyMapping jump = Main.mc.options.keyJump;
        int key = switch (name) {
            case "escape" -> SDLScancode.SDL_SCANCODE_ESCAPE;
            case "jump" -> SDLScancode.SDL_SCANCODE_SPACE;
            default -> throw new IllegalArgumentException("usage: key escape|jump");
        };
        if (Main.mc.gui.screen() != null) {
            String on = Main.mc.gui.screen().getClass().getSimpleName();
            boolean used = Main.mc.gui.screen().keyPressed(new KeyEvent(key, 0, 0));
            System.out.println(name + " pressed on " + on + ": " + (used ? "taken" : "ignored"));
        } else if (name.equals("jump")) {
            jump.setDown(true);
            Main.tick();
            jump.setDown(false);
        }
        System.out.println("screen: " + (Main.mc.gui.screen() == null ? "none" : Main.mc.gui.screen().getClass().getSimpleName()));
    }

    /** Where the camera is and how it is turned; roll is up's angle against level, about forward. */
    private static void camera() {
        Camera c = Main.mc.gameRenderer.mainCamera();
        Vector3f f = new Vector3f(c.forwardVector());
        Vector3f right = new Vector3f(f).cross(0, 1, 0);
        float roll = right.lengthSquared() < 1.0E-6F ? 0 : (float) Math.toDegrees(Math.atan2(
                new Vector3f(c.upVector()).dot(right.normalize()), new Vector3f(c.upVector()).dot(new Vector3f(right).cross(f).normalize())));
        System.out.printf(Locale.ROOT, "camera %s%s at %.2f %.2f %.2f, yaw %.1f, pitch %.1f, roll %.1f%n",
                Main.mc.options.getCameraType().isFirstPerson() ? "first person" : "third person",
                c.isDetached() ? " (detached)" : "", c.position().x, c.position().y, c.position().z, c.yRot(), c.xRot(), roll);
    }

    /** The camera, then the fills and blits of the last frame that cover the whole GUI. */
    private static void status() {
        camera();
        GuiGraphicsExtractor g = Main.lastGui;
        if (g == null) return;
        for (GuiGraphicsExtractor.Draw d : g.draws) {
            if (d.kind().equals("text") || d.x0() > 0 || d.y0() > 0 || d.x1() < g.guiWidth() || d.y1() < g.guiHeight()) continue;
            System.out.printf(Locale.ROOT, "overlay %s%s, colour %08X, layer %d%n", d.kind(),
                    d.detail() == null ? "" : " " + d.detail(), d.color(), d.stratum());
        }
    }

    private CameraActions() {}
}
