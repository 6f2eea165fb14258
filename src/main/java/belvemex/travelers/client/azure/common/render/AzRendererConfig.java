package belvemex.travelers.client.azure.common.render;

import belvemex.travelers.client.azure.common.animation.AzAnimator;
import belvemex.travelers.client.azure.common.render.layer.AzRenderLayer;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * The fixed settings of one renderer: where its model and texture come from, its render type and alpha, its
 * layers, how an animatable's animator is made and which pipeline context the pipeline uses.
 */
public class AzRendererConfig<K, T> {

    private final Function<T, Identifier> modelLocationProvider;
    private final Function<T, Identifier> textureLocationProvider;
    @Nullable
    private final Function<T, RenderType> renderTypeProvider;
    private final Function<T, Float> alphaFunction;
    private final List<AzRenderLayer<K, T>> renderLayers;
    @Nullable
    private final Supplier<AzAnimator<K, T>> animatorProvider;
    private final Function<AzRendererPipeline<K, T>, AzRendererPipelineContext<K, T>> pipelineContextFactory;

    protected AzRendererConfig(Function<T, Identifier> modelLocationProvider, Function<T, Identifier> textureLocationProvider,
                               @Nullable Function<T, RenderType> renderTypeProvider, Function<T, Float> alphaFunction,
                               List<AzRenderLayer<K, T>> renderLayers, @Nullable Supplier<AzAnimator<K, T>> animatorProvider,
                               Function<AzRendererPipeline<K, T>, AzRendererPipelineContext<K, T>> pipelineContextFactory) {
        this.modelLocationProvider = modelLocationProvider;
        this.textureLocationProvider = textureLocationProvider;
        this.renderTypeProvider = renderTypeProvider;
        this.alphaFunction = alphaFunction;
        this.renderLayers = List.copyOf(renderLayers);
        this.animatorProvider = animatorProvider;
        this.pipelineContextFactory = pipelineContextFactory;
    }

    public Identifier modelLocation(T animatable) {
        return this.modelLocationProvider.apply(animatable);
    }

    /** The texture for the animatable; {@code entity} is the entity being drawn, if any. */
    public Identifier textureLocation(@Nullable Entity entity, T animatable) {
        return this.textureLocationProvider.apply(animatable);
    }

    /** The configured render type, or a cutout of the texture when none was set. */
    public RenderType getRenderType(@Nullable Entity entity, T animatable) {
        return this.renderTypeProvider != null ? this.renderTypeProvider.apply(animatable)
                : RenderTypes.entityCutout(textureLocation(entity, animatable));
    }

    public float alpha(T animatable) {
        return this.alphaFunction.apply(animatable);
    }

    public List<AzRenderLayer<K, T>> renderLayers() {
        return this.renderLayers;
    }

    /** A new animator for one animatable, or null when the renderer draws without animation. */
    @Nullable
    public AzAnimator<K, T> createAnimator() {
        return this.animatorProvider == null ? null : this.animatorProvider.get();
    }

    public AzRendererPipelineContext<K, T> createPipelineContext(AzRendererPipeline<K, T> pipeline) {
        return this.pipelineContextFactory.apply(pipeline);
    }
}
