package belvemex.travelers.client.azure.common.render;

import belvemex.travelers.client.azure.common.model.AzBone;
import belvemex.travelers.client.azure.common.model.AzCube;
import belvemex.travelers.client.azure.common.util.client.RenderUtils;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Walks a baked model's bone tree, posing each bone on the pose stack (position, pivot, rotation, scale) and
 * emitting its cubes' quads as vertices into the context's consumer, then running the layers for the bone.
 */
public abstract class AzModelRenderer<K, T> {

    protected final AzLayerRenderer<K, T> layerRenderer;

    protected AzModelRenderer(AzLayerRenderer<K, T> layerRenderer) {
        this.layerRenderer = layerRenderer;
    }

    /** Draws every top-level bone and, through them, the whole tree; nothing when the pass has no render type. */
    public void render(AzRendererPipelineContext<K, T> context, boolean isReRender) {
        if (context.renderType() == null) {
            return;
        }
        for (AzBone bone : context.bakedModel().getTopLevelBones()) {
            renderRecursively(context, bone, isReRender);
        }
    }

    public void renderRecursively(AzRendererPipelineContext<K, T> context, AzBone bone, boolean isReRender) {
        PoseStack poseStack = context.poseStack();
        poseStack.pushPose();
        RenderUtils.prepMatrixForBone(poseStack, bone);
        context.setVertexConsumer(getOrRefreshRenderBuffer(isReRender, context, bone));
        renderCubesOfBone(context, bone);
        if (!isReRender) {
            this.layerRenderer.applyRenderLayersForBone(context, bone);
        }
        renderChildBones(context, bone, isReRender);
        poseStack.popPose();
    }

    /**
     * The consumer for the pass's render type, taken from the pass's buffer source each time so that a consumer
     * held from an earlier pass is never written to.
     */
    @Nullable
    protected VertexConsumer getOrRefreshRenderBuffer(boolean isReRender, AzRendererPipelineContext<K, T> context, AzBone bone) {
        return context.renderType() == null ? null : context.multiBufferSource().getBuffer(context.renderType());
    }

    public void renderChildBones(AzRendererPipelineContext<K, T> context, AzBone bone, boolean isReRender) {
        for (AzBone child : bone.getChildBones()) {
            renderRecursively(context, child, isReRender);
        }
    }

    /** Emits the bone's cubes at the current pose, each turned about its own pivot. */
    public void renderCubesOfBone(AzRendererPipelineContext<K, T> context, AzBone bone) {
        VertexConsumer consumer = context.vertexConsumer();
        if (consumer == null) {
            return;
        }
        PoseStack poseStack = context.poseStack();
        for (AzCube cube : bone.getCubes()) {
            poseStack.pushPose();
            RenderUtils.prepMatrixForCube(poseStack, cube);
            renderCube(context, consumer, cube, poseStack.last().pose());
            poseStack.popPose();
        }
    }

    protected void renderCube(AzRendererPipelineContext<K, T> context, VertexConsumer consumer, AzCube cube, Matrix4f pose) {
        int color = context.renderColor();
        int overlay = context.packedOverlay();
        int light = context.packedLight();
        Vector3f position = new Vector3f();
        Vector3f normal = new Vector3f();
        for (AzCube.Quad quad : cube.quads()) {
            pose.transformDirection(quad.normal(), normal).normalize();
            for (AzCube.Vertex vertex : quad.vertices()) {
                pose.transformPosition(vertex.position(), position);
                consumer.addVertex(position.x, position.y, position.z, color, vertex.u(), vertex.v(), overlay, light,
                        normal.x, normal.y, normal.z);
            }
        }
    }
}
