// Stand-in for the host (Minecraft/Forge): not the real EditBox, only what the mod uses (see README).
package net.minecraft.client.gui.components;

public class EditBox extends AbstractWidget {

}
