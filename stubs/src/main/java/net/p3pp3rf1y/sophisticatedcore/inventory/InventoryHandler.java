// Stand-in for the host (Minecraft/Forge): not the real InventoryHandler, only what the mod uses (see README).
package net.p3pp3rf1y.sophisticatedcore.inventory;

public class InventoryHandler {

}
