// Stand-in for the host (Minecraft/Forge): not the real SynchedEntityData, only what the mod uses (see README).
package net.minecraft.network.syncher;

public class SynchedEntityData {

}
