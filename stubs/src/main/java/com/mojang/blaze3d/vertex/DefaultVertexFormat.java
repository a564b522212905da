// Stand-in for the host (Minecraft/Forge): not the real DefaultVertexFormat, only what the mod uses (see README).
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {

}
