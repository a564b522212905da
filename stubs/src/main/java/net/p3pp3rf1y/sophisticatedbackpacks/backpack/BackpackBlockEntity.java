// Stand-in for the host (Minecraft/Forge): not the real BackpackBlockEntity, only what the mod uses (see README).
package net.p3pp3rf1y.sophisticatedbackpacks.backpack;

public class BackpackBlockEntity {

}
