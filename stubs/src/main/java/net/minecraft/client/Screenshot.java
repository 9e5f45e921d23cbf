// Plain stand-in of Minecraft's screenshot taker for running the mod here.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

/** Queues screenshot requests; the render loop reads the target's pixels and hands each image over. */
public class Screenshot {
    public record Request(RenderTarget target, Consumer<NativeImage> callback) {}

    public static final List<Request> PENDING = new ArrayList<>();

    public static void takeScreenshot(RenderTarget target, Consumer<NativeImage> callback) {
        PENDING.add(new Request(target, callback));
    }
}
