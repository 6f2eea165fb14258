/*
 * Entity render pipeline for the travelers' animals that plugs in TravelersAzureModelRenderer and
 * scales models by each animal's own render scale. It also exposes the pipeline's entity and model
 * render translation matrices. The model renderer uses them to work out the model-, local- and
 * world-space matrices of bones that track them.
 */
package belvemex.travelers.client.render.animal.azure;

import belvemex.travelers.client.azure.common.render.AzLayerRenderer;
import belvemex.travelers.client.azure.common.render.AzModelRenderer;
import belvemex.travelers.client.azure.common.render.AzRendererPipelineContext;
import belvemex.travelers.client.azure.common.render.entity.AzEntityRenderer;
import belvemex.travelers.client.azure.common.render.entity.AzEntityRendererConfig;
import belvemex.travelers.client.azure.common.render.entity.AzEntityRendererPipeline;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import org.joml.Matrix4f;

public class TravelersAzureAnimalPipeline extends AzEntityRendererPipeline<SmartAnimalBase> {

	public TravelersAzureAnimalPipeline(AzEntityRendererConfig<SmartAnimalBase> config, AzEntityRenderer<SmartAnimalBase> entityRenderer) {
		super(config, entityRenderer);
	}

	/**
	 * Used by the model renderer as the reference when deriving a bone's local and world matrices.
	 */
	public Matrix4f getRenderTranslations() {
		return this.entityRenderTranslations;
	}

	/**
	 * Used by the model renderer as the reference when deriving a bone's model-space matrix.
	 */
	public Matrix4f getModelRenderTranslations() { return this.modelRenderTranslations; }

	@Override
	protected AzModelRenderer<UUID, SmartAnimalBase> createModelRenderer(AzLayerRenderer<UUID, SmartAnimalBase> layerRenderer) {
		return new TravelersAzureModelRenderer(this, layerRenderer);
	}

	/**
	 * Applies the animal's render scale uniformly on all three axes and ignores widthScale and
	 * heightScale; a scale of 0.5 halves the model. A re-render pass adds no extra scale.
	 */
	@Override
	protected void scaleModelForRender(AzRendererPipelineContext<UUID, SmartAnimalBase> context, float widthScale, float heightScale, boolean isReRender) {
		if (!isReRender) {
			PoseStack poseStack = context.poseStack();
			float scale = context.animatable().getRenderScale();

			poseStack.scale(scale, scale, scale);
		}
	}
}
