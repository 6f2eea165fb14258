/*
 * Holds an entity renderer's settings, assembled through a mutable Builder in which only the two
 * location functions are required and every other field starts at a default. build() passes the
 * builder's current values to the base config constructor, which copies the layer list. Layers
 * added to the same builder afterwards therefore do not reach configs already built. The shadow
 * radius is kept here for the renderer's constructor to read.
 */
package belvemex.travelers.client.azure.common.render.entity;

import belvemex.travelers.client.azure.common.animation.AzAnimator;
import belvemex.travelers.client.azure.common.render.AzRendererConfig;
import belvemex.travelers.client.azure.common.render.AzRendererPipeline;
import belvemex.travelers.client.azure.common.render.AzRendererPipelineContext;
import belvemex.travelers.client.azure.common.render.layer.AzRenderLayer;
import belvemex.travelers.client.render.animal.azure.TravelersEntityAzContext;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * The settings of an entity renderer, made with {@link #builder}. Unless set otherwise: a cutout of the texture,
 * full alpha, no layers, no animator, the entity pipeline context and no shadow.
 */
public class AzEntityRendererConfig<T extends Entity> extends AzRendererConfig<UUID, T> {

    /**
     * Read once in the renderer's constructor. A builder that never calls setShadowRadius leaves
     * it at 0.
     */
    private final float shadowRadius;

    private AzEntityRendererConfig(Builder<T> builder) {
        super(builder.modelLocationProvider, builder.textureLocationProvider, builder.renderTypeProvider, builder.alphaFunction,
                builder.renderLayers, builder.animatorProvider, builder.pipelineContextFactory);
        this.shadowRadius = builder.shadowRadius;
    }

    public static <T extends Entity> Builder<T> builder(Function<T, Identifier> modelLocationProvider,
                                                        Function<T, Identifier> textureLocationProvider) {
        return new Builder<>(modelLocationProvider, textureLocationProvider);
    }

    public float shadowRadius() {
        return this.shadowRadius;
    }

    public static class Builder<T extends Entity> {

        private final Function<T, Identifier> modelLocationProvider;
        private final Function<T, Identifier> textureLocationProvider;
        /**
         * Stays null unless setRenderType is called, and then the base config falls back to a
         * cutout of the texture.
         */
        @Nullable
        private Function<T, RenderType> renderTypeProvider;
        /**
         * Defaults to 1 for every entity. A custom function must not return null, because the base
         * config unboxes its result to a float.
         */
        private Function<T, Float> alphaFunction = animatable -> 1f;
        private final List<AzRenderLayer<UUID, T>> renderLayers = new ArrayList<>();
        /**
         * When null, createAnimator returns null and the renderer draws the model without
         * animating it.
         */
        @Nullable
        private Supplier<AzAnimator<UUID, T>> animatorProvider;
        /**
         * The default makes an anonymous subclass of the project's entity context, and the
         * pipeline's constructor calls it once per pipeline.
         */
        private Function<AzRendererPipeline<UUID, T>, AzRendererPipelineContext<UUID, T>> pipelineContextFactory =
                pipeline -> new TravelersEntityAzContext<T>(pipeline) {};
        private float shadowRadius;

        protected Builder(Function<T, Identifier> modelLocationProvider, Function<T, Identifier> textureLocationProvider) {
            this.modelLocationProvider = modelLocationProvider;
            this.textureLocationProvider = textureLocationProvider;
        }

        /** Makes one animator per entity, the first time the entity is drawn. */
        public Builder<T> setAnimatorProvider(Supplier<AzAnimator<UUID, T>> animatorProvider) {
            this.animatorProvider = animatorProvider;
            return this;
        }

        public Builder<T> setAlpha(Function<T, Float> alphaFunction) {
            this.alphaFunction = alphaFunction;
            return this;
        }

        public Builder<T> setRenderType(Function<T, RenderType> renderTypeProvider) {
            this.renderTypeProvider = renderTypeProvider;
            return this;
        }

        public Builder<T> setPipelineContext(Function<AzRendererPipeline<UUID, T>, AzRendererPipelineContext<UUID, T>> pipelineContextFactory) {
            this.pipelineContextFactory = pipelineContextFactory;
            return this;
        }

        /** Adds a layer; layers run in the order they are added. */
        public Builder<T> addRenderLayer(AzRenderLayer<UUID, T> renderLayer) {
            this.renderLayers.add(renderLayer);
            return this;
        }

        public Builder<T> setShadowRadius(float shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        /**
         * Each call makes a separate config from the builder's current values, so one builder can
         * yield several configs that differ by the calls made between builds.
         */
        public AzEntityRendererConfig<T> build() {
            return new AzEntityRendererConfig<>(this);
        }
    }
}
