// Stand-in for the host (Minecraft/Forge): not the real RenderTarget, only what the mod uses (see README).
package com.mojang.blaze3d.pipeline;

public class RenderTarget {

}
