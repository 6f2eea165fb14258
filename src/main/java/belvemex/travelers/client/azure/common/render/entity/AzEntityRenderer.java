/*
 * Draws an entity with a baked geo model in two phases. Extraction first finds the entity's model
 * and attaches an animator to the entity on first use, then animates the model. It then runs the
 * pipeline into a fresh buffer source against a new pose stack and stores that geometry in the
 * render state. Submission replays the stored geometry onto the submitted pose stack before the
 * base renderer's own submission.
 */
package belvemex.travelers.client.azure.common.render.entity;

import belvemex.travelers.client.azure.common.animation.AzAnimator;
import belvemex.travelers.client.azure.common.animation.AzAnimatorAccessor;
import belvemex.travelers.client.azure.common.cache.AzureLibCache;
import belvemex.travelers.client.azure.common.model.AzBakedModel;
import belvemex.travelers.client.azure.common.render.AzBufferSource;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Draws an entity with a baked geo model. Extraction animates the entity's model (its animator made on first
 * use from the config) and records the posed model into the render state; submission replays it.
 */
public class AzEntityRenderer<T extends Entity> extends EntityRenderer<T, AzEntityRenderState> {

    private final AzEntityRendererConfig<T> config;
    private final AzEntityRendererPipeline<T> pipeline;
    /**
     * Set during each extraction before the pipeline runs, so code reached from the pipeline can
     * read the offset of the entity being extracted. It is shared by every entity this renderer
     * draws, so it holds only the latest extraction's value.
     */
    private Vec3 currentRenderOffset = Vec3.ZERO;

    protected AzEntityRenderer(AzEntityRendererConfig<T> config, EntityRendererProvider.Context context) {
        super(context);
        this.config = config;
        this.shadowRadius = config.shadowRadius();
        this.pipeline = createPipeline(config);
    }

    public AzEntityRendererPipeline<T> createPipeline(AzEntityRendererConfig<T> config) {
        return new AzEntityRendererPipeline<>(config, this);
    }

    @Override
    public AzEntityRenderState createRenderState() {
        return new AzEntityRenderState();
    }

    @Override
    public void extractRenderState(T entity, AzEntityRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Cleared first, so a missing model leaves the geometry null rather than holding a value
        // from before.
        state.geometry = null;
        AzBakedModel model = AzureLibCache.getBakedModels().get(this.config.modelLocation(entity));
        if (model == null) {
            return;
        }
        AzAnimator<UUID, T> animator = provideAnimator(entity);
        if (animator != null) {
            animator.animate(entity, model);
        }
        this.currentRenderOffset = getRenderOffset(state);
        AzBufferSource geometry = new AzBufferSource();
        // A new pose stack keeps the recorded geometry relative to the entity, and submit later
        // puts the caller's pose stack on top.
        this.pipeline.render(new PoseStack(), model, entity, geometry, partialTick, state.lightCoords);
        state.geometry = geometry;
    }

    @Override
    public void submit(AzEntityRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        if (state.geometry != null) {
            state.geometry.submitAll(collector, poseStack);
        }
        super.submit(state, poseStack, collector, camera);
    }

    /** The render offset of the entity being extracted. */
    public Vec3 currentRenderOffset() {
        return this.currentRenderOffset;
    }

    /** The entity's animator, made from the config the first time the entity is drawn. */
    @Nullable
    private AzAnimator<UUID, T> provideAnimator(T entity) {
        AzAnimatorAccessor<UUID, T> accessor = AzAnimatorAccessor.cast(entity);
        // The animator is stored on the entity, so each entity gets its own. If the config has no
        // animator provider, this stays null on every call and the model is drawn unanimated.
        AzAnimator<UUID, T> animator = accessor.getAnimatorOrNull();
        if (animator == null) {
            animator = this.config.createAnimator();
            if (animator != null) {
                accessor.setAnimator(animator);
            }
        }
        return animator;
    }
}
