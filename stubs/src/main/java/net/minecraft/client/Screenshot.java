// Plain stand-in of Minecraft's screenshot taker for running the mod here.
package net.minecraft.client;

import java.util.function.Consumer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

/** Nothing is rasterized here, so a screenshot is a blank placeholder image of the target's size. */
public class Screenshot {
    public static void takeScreenshot(RenderTarget target, Consumer<NativeImage> callback) {
        callback.accept(new NativeImage(target.width, target.height, false));
    }
}
