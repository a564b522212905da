// Stand-in for the host (Minecraft/Forge): not the real ToastComponent, only what the mod uses (see README).
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/** Keeps the shown toasts; render (once per frame) asks each one whether it stays and drops hidden ones. */
public class ToastComponent {
    private final Minecraft minecraft;
    /** The toasts being shown, in order. */
    public final List<Toast> toasts = new ArrayList<>();
    private final List<Long> shownAt = new ArrayList<>();

    public ToastComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** addToast */
    public synchronized void m_94922_(Toast toast) {
        toasts.add(toast);
        shownAt.add(System.currentTimeMillis());
    }

    /** getMinecraft */
    public Minecraft m_94929_() { return minecraft; }

    /** render */
    public synchronized void m_94920_(GuiGraphics guiGraphics) {
        long now = System.currentTimeMillis();
        for (int i = 0; i < toasts.size(); i++) {
            Toast t = toasts.get(i);
            guiGraphics.m_280168_().m_85836_();
            Toast.Visibility v = t.m_7172_(guiGraphics, this, now - shownAt.get(i));
            guiGraphics.m_280168_().m_85849_();
            if (v == Toast.Visibility.HIDE) {
                toasts.remove(i);
                shownAt.remove(i);
                i--;
            }
        }
    }

    /** clear */
    public synchronized void m_94919_() {
        toasts.clear();
        shownAt.clear();
    }
}
