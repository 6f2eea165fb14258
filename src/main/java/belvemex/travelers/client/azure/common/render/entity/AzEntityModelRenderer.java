package belvemex.travelers.client.azure.common.render.entity;

import belvemex.travelers.client.azure.common.render.AzLayerRenderer;
import belvemex.travelers.client.azure.common.render.AzModelRenderer;
import belvemex.travelers.client.azure.common.render.AzRendererPipelineContext;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;

/**
 * Draws an entity's model: turns it to the entity's (body) yaw, tips a dying living entity onto its side, notes
 * the model's root pose in the pipeline, then walks the bones.
 */
public class AzEntityModelRenderer<T extends Entity> extends AzModelRenderer<UUID, T> {

    private final AzEntityRendererPipeline<T> entityRendererPipeline;

    public AzEntityModelRenderer(AzEntityRendererPipeline<T> entityRendererPipeline, AzLayerRenderer<UUID, T> layerRenderer) {
        super(layerRenderer);
        this.entityRendererPipeline = entityRendererPipeline;
    }

    @Override
    public void render(AzRendererPipelineContext<UUID, T> context, boolean isReRender) {
        PoseStack poseStack = context.poseStack();
        T entity = context.animatable();
        float partialTick = context.partialTick();
        poseStack.pushPose();

        float yaw = entity instanceof LivingEntity living ? Mth.rotLerp(partialTick, living.yBodyRotO, living.yBodyRot)
                : entity.getYRot();
        poseStack.mulPose(new Quaternionf().rotationY((float) Math.toRadians(180f - yaw)));
        if (entity instanceof LivingEntity living && living.deathTime > 0) {
            // Falls over on its side during the first second of dying.
            float fall = Math.min(1f, (living.deathTime + partialTick - 1f) / 20f);
            poseStack.mulPose(new Quaternionf().rotationZ((float) Math.toRadians(fall * 90f)));
        }

        this.entityRendererPipeline.modelRenderTranslations.set(poseStack.last().pose());
        super.render(context, isReRender);
        poseStack.popPose();
    }
}
