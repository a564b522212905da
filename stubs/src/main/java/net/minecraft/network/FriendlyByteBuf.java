// Stand-in for the host (Minecraft/Forge): not the real FriendlyByteBuf, only what the mod uses (see README).
package net.minecraft.network;

public class FriendlyByteBuf {

}
