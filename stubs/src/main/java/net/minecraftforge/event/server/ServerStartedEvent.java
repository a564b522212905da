// Stand-in for the host (Minecraft/Forge): not the real ServerStartedEvent, only what the mod uses (see README).
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartedEvent extends ServerLifecycleEvent {
    public ServerStartedEvent(MinecraftServer server) {
        super(server);
    }
}
