// Stand-in for the host (Minecraft/Forge): not the real GuiGraphics, only what the mod uses (see README).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Drawing is a no-op; the pose stack is real and the gui size is known. Text passed to the draw
 * and tooltip calls is kept in {@link #texts} (the launcher or a test may read and clear it).
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final int guiWidth;
    private final int guiHeight;
    public final List<String> texts = new ArrayList<>();

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public GuiGraphics(Minecraft minecraft) {
        this(minecraft.m_91268_().m_85445_(), minecraft.m_91268_().m_85446_());
    }

    /** pose */
    public PoseStack m_280168_() { return pose; }

    /** guiWidth */
    public int m_280182_() { return guiWidth; }

    /** guiHeight */
    public int m_280206_() { return guiHeight; }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { }

    /** blit(texture, x, y, u, v, width, height) */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) { }

    /** blit(texture, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight) */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) { }

    /** renderItem */
    public void m_280203_(ItemStack stack, int x, int y) { }

    /** drawString(font, Component, x, y, color, shadow) */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    /** drawString with a float position (Forge): returns the x after the text */
    public int drawString(Font font, String text, float x, float y, int color, boolean shadow) {
        if (text != null) texts.add(text);
        return (int) x + (text == null ? 0 : font.m_92895_(text));
    }

    /** renderTooltip(font, Component, x, y) */
    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
        texts.add(text.getString());
    }

    /** renderTooltip(font, lines, image, x, y) */
    public void m_280677_(Font font, List<Component> lines, Optional<?> image, int mouseX, int mouseY) {
        for (Component c : lines) texts.add(c.getString());
    }

    /** enableScissor */
    public void m_280588_(int x1, int y1, int x2, int y2) { }

    /** disableScissor */
    public void m_280618_() { }
}
