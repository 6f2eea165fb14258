package belvemex.travelers.client.azure.common.render;

import belvemex.travelers.client.azure.common.model.AzBakedModel;
import belvemex.travelers.client.azure.core.object.Color;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * The mutable state of one render pass, handed from stage to stage of a pipeline: the animatable, its model,
 * the buffers, light, overlay, colour, render type and the consumer vertices go to. {@link #populate} fills it
 * at the start of each pass; subclasses hold the state and decide render type, colour and overlay.
 */
public abstract class AzRendererPipelineContext<K, T> {

    private final AzRendererPipeline<K, T> rendererPipeline;
    protected T animatable;
    @Nullable
    protected Entity currentEntity;
    @Nullable
    protected Identifier textureOverride;

    protected AzRendererPipelineContext(AzRendererPipeline<K, T> rendererPipeline) {
        this.rendererPipeline = rendererPipeline;
    }

    /**
     * Starts a pass. A null render type means the default one for the animatable, a null consumer means one
     * fetched from {@code multiBufferSource} for the render type.
     */
    public abstract void populate(T animatable, AzBakedModel bakedModel, AzBufferSource multiBufferSource, int packedLight,
                                  float partialTick, PoseStack poseStack, @Nullable RenderType renderType,
                                  @Nullable VertexConsumer vertexConsumer);

    public AzRendererPipeline<K, T> rendererPipeline() {
        return this.rendererPipeline;
    }

    public T animatable() {
        return this.animatable;
    }

    public void setCurrentEntity(@Nullable Entity currentEntity) {
        this.currentEntity = currentEntity;
    }

    @Nullable
    public Entity currentEntity() {
        return this.currentEntity;
    }

    public Identifier getTextureOverride() {
        return this.textureOverride;
    }

    public abstract AzBakedModel bakedModel();

    public abstract AzBufferSource multiBufferSource();

    public abstract int packedLight();

    public abstract void setPackedLight(int packedLight);

    public abstract int packedOverlay();

    public abstract void setPackedOverlay(int packedOverlay);

    public abstract float partialTick();

    public abstract PoseStack poseStack();

    /** The ARGB colour vertices are tinted with. */
    public abstract int renderColor();

    public abstract void setRenderColor(int renderColor);

    /** The render type of this pass, or null when nothing is to be drawn. */
    @Nullable
    public abstract RenderType renderType();

    public abstract void setRenderType(@Nullable RenderType renderType);

    public abstract VertexConsumer vertexConsumer();

    public abstract void setVertexConsumer(VertexConsumer vertexConsumer);

    /**
     * The render type for the animatable's state, given the configured one; null when nothing is to be drawn.
     */
    @Nullable
    public abstract RenderType getDefaultRenderType(T animatable, Identifier texture, @Nullable AzBufferSource bufferSource,
                                                    float partialTick, RenderType defaultRenderType, float alpha);

    protected abstract Color getRenderColor(T animatable, float partialTick, int packedLight);

    public abstract int getPackedOverlay(T animatable, float u, float partialTick);
}
