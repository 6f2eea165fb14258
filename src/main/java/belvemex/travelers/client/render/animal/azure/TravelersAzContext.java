/*
 * Holds the per-draw state of one render pass for an animated model: the animatable, baked model,
 * buffer source, light, overlay, colour, pose stack, render type and vertex consumer. populate
 * fills it at the start of a pass; overlay and colour come from the subclass hooks
 * getPackedOverlay and getRenderColor. When no render type is passed, one is derived from the
 * pipeline config's texture and render type. A vertex consumer is then fetched from the buffer
 * source unless the caller supplied one or no render type could be chosen. The getters and setters
 * let model and layer renderers read and adjust this state while drawing.
 */
package belvemex.travelers.client.render.animal.azure;

import belvemex.travelers.client.azure.common.model.AzBakedModel;
import belvemex.travelers.client.azure.common.render.AzBufferSource;
import belvemex.travelers.client.azure.common.render.AzRendererConfig;
import belvemex.travelers.client.azure.common.render.AzRendererPipeline;
import belvemex.travelers.client.azure.common.render.AzRendererPipelineContext;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unchecked")
public abstract class TravelersAzContext<K, T> extends AzRendererPipelineContext<K, T> {
	/**
	 * Stored in this class's own field and returned by rendererPipeline(), which is also where
	 * populate reads the config from.
	 */
	private final AzRendererPipeline<K, T> rendererPipeline;

	private AzBakedModel bakedModel;
	private AzBufferSource multiBufferSource;
	private int packedLight;
	private int packedOverlay;
	private float partialTick;
	private PoseStack poseStack;
	private int renderColor;
	@Nullable
	private RenderType renderType;
	private VertexConsumer vertexConsumer;

	protected TravelersAzContext(AzRendererPipeline<K, T> rendererPipeline) {
		// The parent receives null; everything in this class goes through the rendererPipeline
		// field instead.
		super(null);
		this.rendererPipeline = rendererPipeline;
	}

	@Override
	public void populate(T animatable, AzBakedModel bakedModel, AzBufferSource multiBufferSource, int packedLight, float partialTick, PoseStack poseStack, RenderType renderType, VertexConsumer vertexConsumer) {
		this.animatable = animatable;
		this.bakedModel = bakedModel;
		this.multiBufferSource = multiBufferSource;
		this.packedLight = packedLight;
		// The overlay u coordinate is fixed at 0, so only the v part depends on the animatable's
		// state in the subclass.
		this.packedOverlay = getPackedOverlay(animatable, 0, partialTick);
		this.partialTick = partialTick;
		this.poseStack = poseStack;

		// A null consumer is fetched below for this pass's render type and buffer source, so none
		// carries over from an earlier populate.
		this.vertexConsumer = vertexConsumer;

		// Computed after light is stored, as the packed ARGB int of the subclass colour, e.g.
		// white with alpha 0.5.
		this.renderColor = getRenderColor(animatable, partialTick, packedLight).argbInt();

		// With no type given, the subclass picks one from the config's texture, render type and
		// alpha; that pick may be null, which leaves the consumer unfetched below.
		if (renderType == null) {
			AzRendererConfig<K, T> cfg = rendererPipeline.config();
			Identifier texture = cfg.textureLocation(this.currentEntity, animatable);
			this.renderType = getDefaultRenderType(animatable, texture, multiBufferSource, partialTick, cfg.getRenderType(this.currentEntity, animatable), cfg.alpha(animatable));
		}
		else {
			// Switching render types drops the consumer, and one for the new type is fetched
			// below.
			if (this.renderType != renderType) {
				this.vertexConsumer = null;
			}

			this.renderType = renderType;
		}

		// A buffer is fetched only when no consumer was given and a render type is known.
		if (this.vertexConsumer == null && this.renderType != null) {
			// If the type is still null here, the consumer stays whatever was passed in, possibly
			// null.
			this.vertexConsumer = multiBufferSource.getBuffer(this.renderType);
		}
	}

	@Override
	public AzRendererPipeline<K, T> rendererPipeline() {
		return rendererPipeline;
	}

	@Override
	public T animatable() {
		return animatable;
	}

	@Override
	public void setCurrentEntity(Entity currentEntity) {
		this.currentEntity = currentEntity;
	}

	@Override
	public @Nullable Entity currentEntity() {
		return currentEntity;
	}

	@Override
	public AzBakedModel bakedModel() {
		return bakedModel;
	}

	@Override
	public AzBufferSource multiBufferSource() {
		return multiBufferSource;
	}

	@Override
	public int packedLight() {
		return packedLight;
	}

	@Override
	public void setPackedLight(int packedLight) {
		this.packedLight = packedLight;
	}

	@Override
	public int packedOverlay() {
		return packedOverlay;
	}

	@Override
	public void setPackedOverlay(int packedOverlay) {
		this.packedOverlay = packedOverlay;
	}

	@Override
	public float partialTick() {
		return partialTick;
	}

	@Override
	public PoseStack poseStack() {
		return poseStack;
	}

	@Override
	public int renderColor() {
		return renderColor;
	}

	@Override
	public void setRenderColor(int renderColor) {
		this.renderColor = renderColor;
	}

	@Override
	public @Nullable RenderType renderType() {
		return renderType;
	}

	/**
	 * Only stores the type; the vertex consumer is left as it is, and only populate swaps it.
	 */
	@Override
	public void setRenderType(@Nullable RenderType renderType) {
		this.renderType = renderType;
	}

	@Override
	public VertexConsumer vertexConsumer() {
		return vertexConsumer;
	}

	@Override
	public void setVertexConsumer(VertexConsumer vertexConsumer) {
		this.vertexConsumer = vertexConsumer;
	}

	/**
	 * Returns the parent's textureOverride field, which nothing in this class sets.
	 */
	@Override
	public Identifier getTextureOverride() {
		return this.textureOverride;
	}
}
