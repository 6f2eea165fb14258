// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Quaternionfc;
import org.joml.Vector3f;

/** A stack of model matrices with their normal matrices. */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void pushPose() {
        poses.addLast(last().copy());
    }

    public void popPose() {
        if (poses.size() == 1) throw new IllegalStateException("popPose on an empty pose stack");
        poses.removeLast();
    }

    public Pose last() {
        return poses.getLast();
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        last().pose.translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        Pose pose = last();
        pose.pose.scale(x, y, z);
        if (x == y && y == z) {
            // A uniform scale changes no normal direction, except a mirror.
            if (x < 0) pose.normal.scale(-1);
        } else {
            pose.normal.scale(inverse(x), inverse(y), inverse(z));
        }
    }

    /** 1/v, or 1 for a zero scale (whose vertices all collapse anyway). */
    private static float inverse(float v) {
        return v == 0.0F ? 1.0F : 1.0F / v;
    }

    public void mulPose(Quaternionfc rotation) {
        Pose pose = last();
        pose.pose.rotate(rotation);
        pose.normal.rotate(rotation);
    }

    public void mulPose(Matrix4fc matrix) {
        Pose pose = last();
        pose.pose.mul(matrix);
        pose.normal.mul(matrix.normal(new Matrix3f()));
    }

    /** One entry of the stack: the position matrix and the matching normal matrix. */
    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() {
            return pose;
        }

        public Matrix3f normal() {
            return normal;
        }

        public Pose copy() {
            return new Pose(new Matrix4f(pose), new Matrix3f(normal));
        }

        public Vector3f transformNormal(float x, float y, float z, Vector3f dest) {
            return normal.transform(x, y, z, dest).normalize();
        }
    }
}
