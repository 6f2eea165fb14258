/*
 * Fans each pipeline stage out to every render layer in list order. The pipeline calls the
 * pre-render stage before the model and the render stage after it, and the model renderer calls
 * the per-bone stage at each bone's pose.
 */
package belvemex.travelers.client.azure.common.render;

import belvemex.travelers.client.azure.common.model.AzBone;
import belvemex.travelers.client.azure.common.render.layer.AzRenderLayer;

import java.util.List;

/**
 * Runs a renderer's layers, in the order they were added, at each stage of the pipeline.
 */
public class AzLayerRenderer<K, T> {

    /**
     * Held as given, not copied. The pipeline passes the config's unmodifiable copy, and an empty
     * list makes every stage do nothing.
     */
    private final List<AzRenderLayer<K, T>> renderLayers;

    public AzLayerRenderer(List<AzRenderLayer<K, T>> renderLayers) {
        this.renderLayers = renderLayers;
    }

    public void preApplyRenderLayers(AzRendererPipelineContext<K, T> context) {
        for (AzRenderLayer<K, T> layer : this.renderLayers) {
            layer.preRender(context);
        }
    }

    public void applyRenderLayers(AzRendererPipelineContext<K, T> context) {
        for (AzRenderLayer<K, T> layer : this.renderLayers) {
            layer.render(context);
        }
    }

    /**
     * The model renderer calls this after a bone's cubes and before its children, and skips it on
     * re-renders.
     */
    public void applyRenderLayersForBone(AzRendererPipelineContext<K, T> context, AzBone bone) {
        for (AzRenderLayer<K, T> layer : this.renderLayers) {
            layer.renderForBone(context, bone);
        }
    }
}
