// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A node of a model: its cubes, its pose relative to its parent and its child parts. */
public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1.0F;
    public float yScale = 1.0F;
    public float zScale = 1.0F;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public PartPose storePose() {
        return new PartPose(x, y, z, xRot, yRot, zRot, xScale, yScale, zScale);
    }

    public void setInitialPose(PartPose pose) {
        this.initialPose = pose;
    }

    public void resetPose() {
        loadPose(initialPose);
    }

    public void loadPose(PartPose pose) {
        x = pose.x();
        y = pose.y();
        z = pose.z();
        xRot = pose.xRot();
        yRot = pose.yRot();
        zRot = pose.zRot();
        xScale = pose.xScale();
        yScale = pose.yScale();
        zScale = pose.zScale();
    }

    public void copyFrom(ModelPart other) {
        loadPose(other.storePose());
    }

    /** Applies this part's offset, rotation (Z, then Y, then X) and scale. */
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) {
            poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
        if (xScale != 1.0F || yScale != 1.0F || zScale != 1.0F) {
            poseStack.scale(xScale, yScale, zScale);
        }
    }

    /** Writes the cubes of this part and its visible children, four vertices per face. */
    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        if (!visible || (cubes.isEmpty() && children.isEmpty())) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        for (Cube cube : cubes) {
            cube.compile(poseStack.last(), buffer, packedLight, packedOverlay, color);
        }
        for (ModelPart child : children.values()) {
            child.render(poseStack, buffer, packedLight, packedOverlay, color);
        }
        poseStack.popPose();
    }

    /** A box with box-mapped texture coordinates, in 1/16 block units. */
    public static final class Cube {
        private final float[][] corners = new float[8][];
        private final float[][] faceUv = new float[6][];
        private static final int[][] FACES = {
                {5, 4, 0, 1}, {2, 3, 7, 6}, {0, 1, 3, 2}, {4, 0, 2, 6}, {5, 4, 6, 7}, {1, 5, 7, 3}};
        private static final float[][] NORMALS = {
                {0, -1, 0}, {0, 1, 0}, {-1, 0, 0}, {0, 0, -1}, {1, 0, 0}, {0, 0, 1}};

        /**
         * Every cube is inflated by one amount on all three axes and built with all six faces,
         * whereas the game's cube takes a separate grow amount for each axis and a set of visible
         * faces.
         */
        public Cube(int texU, int texV, float originX, float originY, float originZ, float width, float height, float depth,
                    float inflate, boolean mirror, float texWidth, float texHeight) {
            float x0 = originX - inflate, y0 = originY - inflate, z0 = originZ - inflate;
            float x1 = originX + width + inflate, y1 = originY + height + inflate, z1 = originZ + depth + inflate;
            // With mirror set, only the x bounds of the corners swap; each face keeps its vertex
            // order and normal. The game's cube also reverses each mirrored face's vertices and
            // flips the x of its normal.
            if (mirror) {
                float t = x0;
                x0 = x1;
                x1 = t;
            }
            for (int i = 0; i < 8; i++) {
                corners[i] = new float[]{(i & 4) == 0 ? x0 : x1, (i & 2) == 0 ? y0 : y1, (i & 1) == 0 ? z0 : z1};
            }
            float u = texU, v = texV, w = width, h = height, d = depth;
            float[][] uv = {
                    {u + d + w, v, u + d + w + w, v + d},
                    {u + d, v, u + d + w, v + d},
                    {u, v + d, u + d, v + d + h},
                    {u + d, v + d, u + d + w, v + d + h},
                    {u + d + w, v + d, u + d + w + d, v + d + h},
                    {u + d + w + d, v + d, u + d + w + d + w, v + d + h}};
            for (int f = 0; f < 6; f++) {
                faceUv[f] = new float[]{uv[f][0] / texWidth, uv[f][1] / texHeight, uv[f][2] / texWidth, uv[f][3] / texHeight};
            }
        }

        public void compile(PoseStack.Pose pose, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
            Vector3f normal = new Vector3f();
            for (int f = 0; f < 6; f++) {
                pose.transformNormal(NORMALS[f][0], NORMALS[f][1], NORMALS[f][2], normal);
                float[] uv = faceUv[f];
                float[][] faceUvs = {{uv[2], uv[1]}, {uv[0], uv[1]}, {uv[0], uv[3]}, {uv[2], uv[3]}};
                for (int i = 0; i < 4; i++) {
                    float[] c = corners[FACES[f][i]];
                    Vector3f pos = pose.pose().transformPosition(c[0] / 16.0F, c[1] / 16.0F, c[2] / 16.0F, new Vector3f());
                    buffer.addVertex(pos.x(), pos.y(), pos.z(), color, faceUvs[i][0], faceUvs[i][1], packedOverlay, packedLight,
                            normal.x(), normal.y(), normal.z());
                }
            }
        }
    }
}
