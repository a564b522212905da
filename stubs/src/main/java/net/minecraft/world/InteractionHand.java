// Stand-in for the host (Minecraft/Forge): not the real InteractionHand, only what the mod uses (see README).
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
