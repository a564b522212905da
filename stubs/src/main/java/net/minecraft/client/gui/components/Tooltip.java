// Stand-in for the host (Minecraft/Forge): not the real Tooltip, only what the mod uses (see README).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A widget's tooltip text. */
public class Tooltip {
    public final Component message;
    public final Component narration;

    private Tooltip(Component message, Component narration) {
        this.message = message;
        this.narration = narration;
    }

    /** create */
    public static Tooltip m_257550_(Component message) {
        return new Tooltip(message, message);
    }

    /** create with narration */
    public static Tooltip m_257563_(Component message, Component narration) {
        return new Tooltip(message, narration);
    }

    public Component getMessage() { return message; }
}
