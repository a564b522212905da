// Stand-in for the host (Minecraft/Forge): not the real Renderable, only what the mod uses (see README).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    /** render */
    void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick);
}
