// Stand-in for the host (Minecraft/Forge): not the real FakePlayerFactory, only what the mod uses (see README).
package net.minecraftforge.common.util;

public class FakePlayerFactory {

}
