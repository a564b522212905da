// Stand-in for the host (Minecraft/Forge): not the real NativeImage, only what the mod uses (see README).
package com.mojang.blaze3d.platform;

public class NativeImage {

}
