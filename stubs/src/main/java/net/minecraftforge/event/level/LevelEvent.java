// Stand-in for the host (Minecraft/Forge): not the real LevelEvent, only what the mod uses (see README).
package net.minecraftforge.event.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.eventbus.api.Event;

/** Events about a level (here always the server's level). */
public class LevelEvent extends Event {
    private final ServerLevel level;

    public LevelEvent(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    /** The level is being saved. */
    public static class Save extends LevelEvent {
        public Save(ServerLevel level) {
            super(level);
        }
    }
}
