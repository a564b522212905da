// Stand-in for the host (Minecraft/Forge): not the real FakePlayer, only what the mod uses (see README).
package net.minecraftforge.common.util;

public class FakePlayer extends net.minecraft.server.level.ServerPlayer {

}
