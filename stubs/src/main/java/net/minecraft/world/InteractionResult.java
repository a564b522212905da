// Stand-in for the host (Minecraft/Forge): not the real InteractionResult, only what the mod uses (see README).
package net.minecraft.world;

public enum InteractionResult {
    ;
}
