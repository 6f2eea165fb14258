package belvemex.travelers.client.azure.common.util.client;

import belvemex.travelers.client.azure.common.model.AzBone;
import belvemex.travelers.client.azure.common.model.AzCube;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Pose-stack and matrix steps for drawing geo models. Bone and cube pivots and positions are in model units
 * (1/16 block) and rotations in radians, as the baked model holds them.
 */
public final class RenderUtils {

    private RenderUtils() {
    }

    /** The client's game time in ticks plus the partial tick; 0 plus the partial tick with no level loaded. */
    public static double getCurrentTick() {
        Minecraft minecraft = Minecraft.getInstance();
        double partialTick = minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(true);
        return minecraft.level == null ? partialTick : minecraft.level.getGameTime() + partialTick;
    }

    /** Moves to the bone's full pose: position offset, then rotation and scale about its pivot. */
    public static void prepMatrixForBone(PoseStack poseStack, AzBone bone) {
        translateMatrixToBone(poseStack, bone);
        translateToPivotPoint(poseStack, bone);
        rotate(poseStack, bone.getRotX(), bone.getRotY(), bone.getRotZ());
        scaleMatrixForBone(poseStack, bone);
        translateAwayFromPivotPoint(poseStack, bone);
    }

    /** Moves by the bone's animated position offset. */
    public static void translateMatrixToBone(PoseStack poseStack, AzBone bone) {
        poseStack.translate(bone.getPosX() / 16f, bone.getPosY() / 16f, bone.getPosZ() / 16f);
    }

    public static void translateToPivotPoint(PoseStack poseStack, AzBone bone) {
        poseStack.translate(bone.getPivotX() / 16f, bone.getPivotY() / 16f, bone.getPivotZ() / 16f);
    }

    public static void translateAwayFromPivotPoint(PoseStack poseStack, AzBone bone) {
        poseStack.translate(-bone.getPivotX() / 16f, -bone.getPivotY() / 16f, -bone.getPivotZ() / 16f);
    }

    public static void scaleMatrixForBone(PoseStack poseStack, AzBone bone) {
        poseStack.scale(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ());
    }

    /** Turns the pose about the cube's own pivot by the cube's rotation. */
    public static void prepMatrixForCube(PoseStack poseStack, AzCube cube) {
        Vector3f pivot = cube.pivot();
        Vector3f rotation = cube.rotation();
        if (rotation.x == 0 && rotation.y == 0 && rotation.z == 0) {
            return;
        }
        poseStack.translate(pivot.x / 16f, pivot.y / 16f, pivot.z / 16f);
        rotate(poseStack, rotation.x, rotation.y, rotation.z);
        poseStack.translate(-pivot.x / 16f, -pivot.y / 16f, -pivot.z / 16f);
    }

    /** {@code other}'s inverse times {@code base}: {@code base} seen from {@code other}'s space. */
    public static Matrix4f invertAndMultiplyMatrices(Matrix4f base, Matrix4f other) {
        return new Matrix4f(other).invert().mul(base);
    }

    /** Adds {@code translation} to the matrix's translation, in place, and returns the same matrix. */
    public static Matrix4f translateMatrix(Matrix4f matrix, Vector3f translation) {
        return matrix.translateLocal(translation);
    }

    /** Turns by the rotation, Z first, then Y, then X. */
    private static void rotate(PoseStack poseStack, float x, float y, float z) {
        poseStack.mulPose(new Quaternionf().rotationZYX(z, y, x));
    }
}
