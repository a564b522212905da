// Stand-in for the host (Minecraft/Forge): not the real Camera, only what the mod uses (see README).
package net.minecraft.client;

import org.joml.Quaternionf;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** First-person camera on the client player: its eye position and look angles. */
public class Camera {
    private final Minecraft minecraft;

    public Camera(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** getEntity */
    public Entity m_90592_() { return minecraft.f_91074_; }

    /** isInitialized */
    public boolean m_90593_() { return minecraft.f_91074_ != null; }

    /** getPosition: the player's eye position */
    public Vec3 m_90583_() {
        Entity e = m_90592_();
        return e == null ? Vec3.f_82478_ : e.m_20299_(1.0F);
    }

    /** getBlockPosition */
    public BlockPos m_90588_() {
        Vec3 p = m_90583_();
        return new BlockPos((int) Math.floor(p.f_82479_), (int) Math.floor(p.f_82480_), (int) Math.floor(p.f_82481_));
    }

    /** getXRot (pitch) */
    public float m_90589_() {
        Entity e = m_90592_();
        return e == null ? 0f : e.m_146909_();
    }

    /** getYRot (yaw) */
    public float m_90590_() {
        Entity e = m_90592_();
        return e == null ? 0f : e.m_146908_();
    }

    /** rotation */
    public Quaternionf m_253121_() {
        return new Quaternionf().rotationYXZ((float) Math.PI - (float) Math.toRadians(m_90590_()), -(float) Math.toRadians(m_90589_()), 0f);
    }
}
