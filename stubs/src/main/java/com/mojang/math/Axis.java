// Stand-in for the host (Minecraft/Forge): not the real Axis, only what the mod uses (see README).
package com.mojang.math;

public interface Axis {

}
