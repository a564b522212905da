// Stand-in for the host (Minecraft/Forge): not the real LevelRenderer, only what the mod uses (see README).
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.culling.Frustum;

public class LevelRenderer {
    private final Frustum frustum = new Frustum();

    /** getFrustum (Forge): everything is visible */
    public Frustum getFrustum() { return frustum; }
}
