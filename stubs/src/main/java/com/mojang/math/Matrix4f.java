// Stand-in for the host (Minecraft/Forge): not the real Matrix4f, only what the mod uses (see README).
package com.mojang.math;

import org.joml.Matrix4fc;

/** The older matrix type, as a JOML matrix. */
public class Matrix4f extends org.joml.Matrix4f {
    public Matrix4f() { super(); }
    public Matrix4f(Matrix4fc m) { super(m); }
}
