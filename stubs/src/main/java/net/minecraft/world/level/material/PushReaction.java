// Stand-in for the host (Minecraft/Forge): not the real PushReaction, only what the mod uses (see README).
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL, DESTROY, BLOCK, IGNORE, PUSH_ONLY
}
