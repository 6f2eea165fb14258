package belvemex.travelers.player.spec;

import org.jetbrains.annotations.Nullable;

/**
 * Immutable player-model config for one body: which models to render
 * (standard vs slim variant), which animation file, an optional texture override,
 * and a couple of render toggles.
 *
 * <p>{@code .model(id)} points {@code model} (standard) AND {@code slimModel} at the
 * same asset. For a separate slim variant, also call {@code .slimModel(...)}.
 */
public final class PlayerModelSpec {
    public final String model;
    public final String slimModel;
    public final String animations;
    @Nullable
    public final String texture;
    public final boolean renderArmor;
    public final boolean renderFirstPersonArms;

    private PlayerModelSpec(final Builder b) {
        this.model = b.model;
        this.slimModel = b.slimModel;
        this.animations = b.animations;
        this.texture = b.texture;
        this.renderArmor = b.renderArmor;
        this.renderFirstPersonArms = b.renderFirstPersonArms;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Unlike model(id), these defaults give the standard and slim variants different files.
         * Values are namespaced ids in "namespace:path" form.
         */
        private String model = "travelers:travelers/models/player/default_player.geo.json";
        private String slimModel = "travelers:travelers/models/player/default_player_slim.geo.json";
        private String animations = "travelers:travelers/animations/player/default_player.animation.json";
        /**
         * Null means no texture override.
         */
        @Nullable
        private String texture = null;
        private boolean renderArmor = true;
        /**
         * Defaults render armor but not the first-person arms.
         */
        private boolean renderFirstPersonArms = false;

        /** Sets both the standard and slim model to the same asset. */
        public Builder model(final String id) {
            // This also overwrites slimModel. Call slimModel(...) after model(...), because
            // calling it before loses the slim variant.
            this.model = id;
            this.slimModel = id;
            return this;
        }

        public Builder slimModel(final String id) {
            this.slimModel = id;
            return this;
        }

        public Builder animations(final String id) {
            this.animations = id;
            return this;
        }

        public Builder texture(final String id) {
            this.texture = id;
            return this;
        }

        public Builder renderArmor(final boolean v) {
            this.renderArmor = v;
            return this;
        }

        public Builder renderFirstPersonArms(final boolean v) {
            this.renderFirstPersonArms = v;
            return this;
        }

        public PlayerModelSpec build() {
            return new PlayerModelSpec(this);
        }
    }
}
