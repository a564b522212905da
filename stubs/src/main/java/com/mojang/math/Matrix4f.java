// Stand-in for the host (Minecraft/Forge): not the real Matrix4f, only what the mod uses (see README).
package com.mojang.math;

public class Matrix4f extends org.joml.Matrix4f {

}
