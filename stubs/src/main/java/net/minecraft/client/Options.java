// Stand-in for the host (Minecraft/Forge): not the real Options, only what the mod uses (see README).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** Game options: the key mappings the mod reads. */
public class Options {
    /** keyUse (right mouse button) */
    public final KeyMapping f_92095_ = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
}
