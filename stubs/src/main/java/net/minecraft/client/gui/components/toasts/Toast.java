// Stand-in for the host (Minecraft/Forge): not the real Toast, only what the mod uses (see README).
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;

public interface Toast {
    enum Visibility { SHOW, HIDE }

    /** render: returns whether the toast stays */
    Visibility m_7172_(GuiGraphics guiGraphics, ToastComponent toastComponent, long timeSinceLastVisible);

    /** width */
    default int m_7828_() { return 160; }

    /** height */
    default int m_94899_() { return 32; }
}
