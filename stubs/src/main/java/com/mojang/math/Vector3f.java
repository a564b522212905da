// Stand-in for the host (Minecraft/Forge): not the real Vector3f, only what the mod uses (see README).
package com.mojang.math;

public class Vector3f extends org.joml.Vector3f {

}
