// Stand-in for the host (Minecraft/Forge): not the real PartPose, only what the mod uses (see README).
package net.minecraft.client.model.geom;

/** Offset and rotation of a model part. */
public class PartPose {
    /** ZERO */
    public static final PartPose f_171404_ = new PartPose(0f, 0f, 0f, 0f, 0f, 0f);

    public final float x, y, z, xRot, yRot, zRot;

    private PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.xRot = xRot;
        this.yRot = yRot;
        this.zRot = zRot;
    }

    /** offset */
    public static PartPose m_171419_(float x, float y, float z) { return new PartPose(x, y, z, 0f, 0f, 0f); }

    /** offsetAndRotation */
    public static PartPose m_171423_(float x, float y, float z, float xRot, float yRot, float zRot) {
        return new PartPose(x, y, z, xRot, yRot, zRot);
    }
}
