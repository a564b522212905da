// Stand-in for the host (Minecraft/Forge): not the real CapabilityBackpackWrapper, only what the mod uses (see README).
package net.p3pp3rf1y.sophisticatedbackpacks.api;

public class CapabilityBackpackWrapper {

}
