// Stand-in for the host (Minecraft/Forge): not the real FMLClientSetupEvent, only what the mod uses (see README).
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod bus after the mod is constructed and registered. */
public class FMLClientSetupEvent extends Event {
    /** Runs the work now (this host loads on one thread). */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
