// Stand-in for the host (Minecraft/Forge): not the real Axis, only what the mod uses (see README).
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis giving JOML quaternions. */
@FunctionalInterface
public interface Axis {
    Axis f_252529_ = rad -> new Quaternionf().rotationX(rad);
    Axis f_252436_ = rad -> new Quaternionf().rotationY(rad);
    Axis f_252403_ = rad -> new Quaternionf().rotationZ(rad);
    Axis XP = f_252529_, YP = f_252436_, ZP = f_252403_;
    Axis XN = rad -> new Quaternionf().rotationX(-rad);
    Axis YN = rad -> new Quaternionf().rotationY(-rad);
    Axis ZN = rad -> new Quaternionf().rotationZ(-rad);

    Quaternionf m_252961_(float radians);

    default Quaternionf rotation(float radians) { return m_252961_(radians); }
    default Quaternionf m_252977_(float degrees) { return m_252961_((float) Math.toRadians(degrees)); }
    default Quaternionf rotationDegrees(float degrees) { return m_252977_(degrees); }
}
