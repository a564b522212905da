// Stand-in for the host (Minecraft/Forge): not the real ServerStartingEvent, only what the mod uses (see README).
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartingEvent extends ServerLifecycleEvent {
    public ServerStartingEvent(MinecraftServer server) {
        super(server);
    }
}
