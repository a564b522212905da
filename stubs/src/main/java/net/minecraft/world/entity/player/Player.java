// Stand-in for the host (Minecraft/Forge): not the real Player, only what the mod uses (see README).
package net.minecraft.world.entity.player;

public abstract class Player extends LivingEntity {

}
