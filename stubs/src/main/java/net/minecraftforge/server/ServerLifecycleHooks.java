// Stand-in for the host (Minecraft/Forge): not the real ServerLifecycleHooks, only what the mod uses (see README).
package net.minecraftforge.server;

public class ServerLifecycleHooks {

}
