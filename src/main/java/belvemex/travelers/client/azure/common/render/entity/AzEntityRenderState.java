package belvemex.travelers.client.azure.common.render.entity;

import belvemex.travelers.client.azure.common.render.AzBufferSource;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

import org.jetbrains.annotations.Nullable;

/**
 * The render state of an {@link AzEntityRenderer}: the model geometry recorded at extraction, submitted later.
 */
public class AzEntityRenderState extends EntityRenderState {

    /** The posed model, relative to the entity's position; null when there was nothing to draw. */
    @Nullable
    public AzBufferSource geometry;
}
