// Stand-in for the host (Minecraft/Forge): not the real MinecraftForge, only what the mod uses (see README).
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game (FORGE) bus. */
    public static final IEventBus EVENT_BUS = new EventBus();
}
