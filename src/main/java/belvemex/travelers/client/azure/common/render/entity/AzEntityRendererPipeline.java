package belvemex.travelers.client.azure.common.render.entity;

import belvemex.travelers.client.azure.common.model.AzBakedModel;
import belvemex.travelers.client.azure.common.render.AzBufferSource;
import belvemex.travelers.client.azure.common.render.AzLayerRenderer;
import belvemex.travelers.client.azure.common.render.AzModelRenderer;
import belvemex.travelers.client.azure.common.render.AzRendererPipeline;
import belvemex.travelers.client.azure.common.render.AzRendererPipelineContext;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import net.minecraft.world.entity.Entity;

import org.joml.Matrix4f;

/**
 * The pipeline of an entity renderer. It keeps the pose the entity is drawn at ({@link #entityRenderTranslations})
 * and the pose the model's bones start from ({@link #modelRenderTranslations}, set by the model renderer), so bone
 * matrices can be taken relative to either.
 */
public class AzEntityRendererPipeline<T extends Entity> extends AzRendererPipeline<UUID, T> {

    private final AzEntityRenderer<T> renderer;
    protected final Matrix4f entityRenderTranslations = new Matrix4f();
    protected final Matrix4f modelRenderTranslations = new Matrix4f();

    public AzEntityRendererPipeline(AzEntityRendererConfig<T> config, AzEntityRenderer<T> renderer) {
        super(config);
        this.renderer = renderer;
    }

    public AzEntityRenderer<T> getRenderer() {
        return this.renderer;
    }

    @Override
    protected AzModelRenderer<UUID, T> createModelRenderer(AzLayerRenderer<UUID, T> layerRenderer) {
        return new AzEntityModelRenderer<>(this, layerRenderer);
    }

    @Override
    public void render(PoseStack poseStack, AzBakedModel model, T entity, AzBufferSource bufferSource, float partialTick, int packedLight) {
        this.context.setCurrentEntity(entity);
        super.render(poseStack, model, entity, bufferSource, partialTick, packedLight);
    }

    @Override
    protected void preRender(AzRendererPipelineContext<UUID, T> context, boolean isReRender) {
        this.entityRenderTranslations.set(context.poseStack().last().pose());
        scaleModelForRender(context, 1, 1, isReRender);
    }

    /** Scales the model by the width scale on X and Z and the height scale on Y. */
    protected void scaleModelForRender(AzRendererPipelineContext<UUID, T> context, float widthScale, float heightScale, boolean isReRender) {
        if (!isReRender) {
            context.poseStack().scale(widthScale, heightScale, widthScale);
        }
    }
}
