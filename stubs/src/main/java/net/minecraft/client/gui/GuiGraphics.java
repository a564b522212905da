// Stand-in for the host (Minecraft/Forge): not the real GuiGraphics, only what the mod uses (see README).
package net.minecraft.client.gui;

public class GuiGraphics {

}
