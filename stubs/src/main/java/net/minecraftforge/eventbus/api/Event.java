// Stand-in for the host (Minecraft/Forge): not the real Event, only what the mod uses (see README).
package net.minecraftforge.eventbus.api;

/** Base of every event. Cancelable events override isCancelable() to return true. */
public abstract class Event {
    private boolean canceled;

    public boolean isCancelable() {
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable())
            throw new UnsupportedOperationException("Event " + getClass().getName() + " is not cancelable");
        canceled = cancel;
    }
}
