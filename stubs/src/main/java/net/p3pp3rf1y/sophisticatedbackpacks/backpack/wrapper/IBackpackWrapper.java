// Stand-in for the host (Minecraft/Forge): not the real IBackpackWrapper, only what the mod uses (see README).
package net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper;

public interface IBackpackWrapper {

}
