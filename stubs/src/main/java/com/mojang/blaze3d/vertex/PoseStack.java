// Stand-in for the host (Minecraft/Forge): not the real PoseStack, only what the mod uses (see README).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Quaternionf;

/** A real matrix stack (JOML): positions computed through it are right. */
public class PoseStack {
    public static final class Pose {
        final com.mojang.math.Matrix4f pose;
        final Matrix3f normal;

        Pose(com.mojang.math.Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** pose() as an org.joml matrix. */
        public org.joml.Matrix4f m_252922_() { return pose; }

        /** pose() under its older name (com.mojang.math type, a JOML subclass). */
        public com.mojang.math.Matrix4f m_85861_() { return pose; }

        /** normal() */
        public Matrix3f m_252943_() { return normal; }
    }

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.add(new Pose(new com.mojang.math.Matrix4f(), new Matrix3f()));
    }

    /** pushPose */
    public void m_85836_() {
        Pose top = stack.getLast();
        com.mojang.math.Matrix4f m = new com.mojang.math.Matrix4f();
        m.set(top.pose);
        stack.addLast(new Pose(m, new Matrix3f(top.normal)));
    }

    /** popPose */
    public void m_85849_() {
        if (stack.size() > 1) stack.removeLast();
    }

    /** last */
    public Pose m_85850_() { return stack.getLast(); }

    /** clear: true when only the base pose is left */
    public boolean m_85851_() { return stack.size() == 1; }

    /** translate(double, double, double) */
    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    /** translate(float, float, float) */
    public void m_252880_(float x, float y, float z) {
        stack.getLast().pose.translate(x, y, z);
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        Pose p = stack.getLast();
        p.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0) p.normal.scale(-1f);
        } else {
            p.normal.scale(1f / x, 1f / y, 1f / z);
        }
    }

    /** mulPose */
    public void m_252781_(Quaternionf q) {
        Pose p = stack.getLast();
        p.pose.rotate(q);
        p.normal.rotate(q);
    }

    /** mulPoseMatrix */
    public void m_252931_(org.joml.Matrix4f m) {
        stack.getLast().pose.mul(m);
    }

    /** setIdentity */
    public void m_166856_() {
        Pose p = stack.getLast();
        p.pose.identity();
        p.normal.identity();
    }
}
