// Stand-in for the host (Minecraft/Forge): not the real Frustum, only what the mod uses (see README).
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

/** Nothing is culled. */
public class Frustum {
    /** isVisible */
    public boolean m_113029_(AABB box) { return true; }
}
