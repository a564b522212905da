// Stand-in for the host (Minecraft/Forge): not the real Screenshot, only what the mod uses (see README).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

public class Screenshot {
    /** takeScreenshot: a blank image of the target's size (nothing is rendered) */
    public static NativeImage m_92279_(RenderTarget target) {
        return new NativeImage(target.f_83915_, target.f_83916_, false);
    }
}
