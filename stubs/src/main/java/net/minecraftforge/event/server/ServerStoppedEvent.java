// Stand-in for the host (Minecraft/Forge): not the real ServerStoppedEvent, only what the mod uses (see README).
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppedEvent extends ServerLifecycleEvent {
    public ServerStoppedEvent(MinecraftServer server) {
        super(server);
    }
}
