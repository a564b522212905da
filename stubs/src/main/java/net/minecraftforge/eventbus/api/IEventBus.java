// Stand-in for the host (Minecraft/Forge): not the real IEventBus, only what the mod uses (see README).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    void register(Object target);

    /** Listener for every event of the given type (and its subclasses). */
    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    /** Runs the listeners of the event's type; returns whether the event ended up canceled. */
    boolean post(Event event);
}
