// Stand-in for the host (Minecraft/Forge): not the real RenderStateShard, only what the mod uses (see README).
package net.minecraft.client.renderer;

public class RenderStateShard {

}
