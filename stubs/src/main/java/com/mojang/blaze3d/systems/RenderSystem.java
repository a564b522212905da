// Stand-in for the host (Minecraft/Forge): not the real RenderSystem, only what the mod uses (see README).
package com.mojang.blaze3d.systems;

public class RenderSystem {

}
