// Stand-in for the host (Minecraft/Forge): not the real HumanoidArm, only what the mod uses (see README).
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
