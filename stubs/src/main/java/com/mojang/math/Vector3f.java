// Stand-in for the host (Minecraft/Forge): not the real Vector3f, only what the mod uses (see README).
package com.mojang.math;

/** The older vector type, as a JOML vector with the old x()/y()/z() names. */
public class Vector3f extends org.joml.Vector3f {
    public Vector3f() { super(); }
    public Vector3f(float x, float y, float z) { super(x, y, z); }

    public float m_122239_() { return x; }
    public float m_122260_() { return y; }
    public float m_122269_() { return z; }
}
