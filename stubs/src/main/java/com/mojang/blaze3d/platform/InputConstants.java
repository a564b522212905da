// Stand-in for the host (Minecraft/Forge): not the real InputConstants, only what the mod uses (see README).
package com.mojang.blaze3d.platform;

public class InputConstants {

}
