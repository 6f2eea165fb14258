package belvemex.travelers.client.azure.common.render.layer;

import belvemex.travelers.client.azure.common.model.AzBone;
import belvemex.travelers.client.azure.common.render.AzRendererPipelineContext;

/**
 * An extra draw on top of a model: called once before the model, once after it, and for every bone at that
 * bone's pose.
 */
public interface AzRenderLayer<K, T> {

    /** Runs before any bone is drawn. */
    void preRender(AzRendererPipelineContext<K, T> context);

    /** Runs after the whole model is drawn, at the model's root pose. */
    void render(AzRendererPipelineContext<K, T> context);

    /** Runs for each bone, with the pose stack at that bone's pose. */
    void renderForBone(AzRendererPipelineContext<K, T> context, AzBone bone);
}
