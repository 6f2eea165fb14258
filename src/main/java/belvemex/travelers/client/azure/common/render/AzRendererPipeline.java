package belvemex.travelers.client.azure.common.render;

import belvemex.travelers.client.azure.common.model.AzBakedModel;

import com.mojang.blaze3d.vertex.PoseStack;

/**
 * Drives one render pass through its stages: the context is filled, {@link #preRender} sets up the pose, the
 * layers prepare, the model renderer walks the bones and emits their cubes, then the layers draw at the root
 * pose.
 */
public abstract class AzRendererPipeline<K, T> {

    protected final AzRendererConfig<K, T> config;
    protected final AzRendererPipelineContext<K, T> context;
    protected final AzLayerRenderer<K, T> layerRenderer;
    protected final AzModelRenderer<K, T> modelRenderer;

    protected AzRendererPipeline(AzRendererConfig<K, T> config) {
        this.config = config;
        this.context = config.createPipelineContext(this);
        this.layerRenderer = new AzLayerRenderer<>(config.renderLayers());
        this.modelRenderer = createModelRenderer(this.layerRenderer);
    }

    protected abstract AzModelRenderer<K, T> createModelRenderer(AzLayerRenderer<K, T> layerRenderer);

    /** Sets up the pose stack for the model, inside the pass's pushed pose. */
    protected abstract void preRender(AzRendererPipelineContext<K, T> context, boolean isReRender);

    public AzRendererConfig<K, T> config() {
        return this.config;
    }

    /** Draws the animatable's posed model into {@code bufferSource}, relative to the top of {@code poseStack}. */
    public void render(PoseStack poseStack, AzBakedModel model, T animatable, AzBufferSource bufferSource, float partialTick,
                       int packedLight) {
        this.context.populate(animatable, model, bufferSource, packedLight, partialTick, poseStack, null, null);
        poseStack.pushPose();
        preRender(this.context, false);
        this.layerRenderer.preApplyRenderLayers(this.context);
        this.modelRenderer.render(this.context, false);
        this.layerRenderer.applyRenderLayers(this.context);
        poseStack.popPose();
    }
}
