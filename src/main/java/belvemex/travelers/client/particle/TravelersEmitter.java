/*
 * Holds the settings one emitter runs with: texture, burst count, continuous rate and duration,
 * particle cap, initial lifetime, scale and ARGB color, sprite-sheet layout, and the modules
 * applied to each particle. The nested builder clamps each numeric setter input to a usable range.
 * The constructor copies the builder's values and turns the module list into a new array, so later
 * builder calls do not change an emitter already built. Fields are package-private and are read
 * directly by the engine.
 */
package belvemex.travelers.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

/** Immutable emitter definition: sprite, emission timing, and ordered module list. */
public final class TravelersEmitter {
    final Identifier texture;
    final int burst;
    final int duration;
    final int maxParticles;
    final int color;
    final int spriteColumns;
    final int spriteRows;
    final int spriteFrames;
    final float rate;
    final float lifetime;
    final float scale;
    final float spriteFps;
    final boolean spriteLoop;
    final boolean randomStartFrame;
    final TravelersParticleModule[] modules;

    private TravelersEmitter(Builder builder) {
        texture = builder.texture;
        burst = builder.burst;
        duration = builder.duration;
        maxParticles = builder.maxParticles;
        color = builder.color;
        rate = builder.rate;
        lifetime = builder.lifetime;
        scale = builder.scale;
        spriteColumns = builder.spriteColumns;
        spriteRows = builder.spriteRows;
        spriteFrames = builder.spriteFrames;
        spriteFps = builder.spriteFps;
        spriteLoop = builder.spriteLoop;
        randomStartFrame = builder.randomStartFrame;
        modules = builder.modules.toArray(TravelersParticleModule[]::new);
    }

    public static Builder builder(Identifier texture) { return new Builder(texture); }

    public static final class Builder {
        private final Identifier texture;
        private int burst = 1; private int duration = 1; private int maxParticles = 1024;
        /**
         * rate defaults to 0, so an emitter built without continuous() emits only its burst;
         * duration 1 lets it finish after one tick once its particles are gone.
         */
        private int color = 0xFFFFFFFF; private float rate;
        private float lifetime = 20; private float scale = 0.1F;
        private int spriteColumns = 1; private int spriteRows = 1; private int spriteFrames = 1;
        private float spriteFps = 20; private boolean spriteLoop = true; private boolean randomStartFrame;
        private final List<TravelersParticleModule> modules = new ArrayList<>();
        private Builder(Identifier texture) { if (texture == null) throw new IllegalArgumentException("texture"); this.texture = texture; }
        public Builder burst(int value) { burst = Math.max(0, value); return this; }
        /**
         * Rate may be fractional: 0.25 per tick adds up to one particle every fourth tick in the
         * engine.
         */
        public Builder continuous(float particlesPerTick, int ticks) { rate = Math.max(0, particlesPerTick); duration = Math.max(1, ticks); return this; }
        public Builder lifetime(float value) { lifetime = Math.max(1, value); return this; }
        public Builder scale(float value) { scale = Math.max(0, value); return this; }
        public Builder color(int argb) { color = argb; return this; }
        public Builder maxParticles(int value) { maxParticles = Math.max(1, value); return this; }
        public Builder spriteSheet(int columns, int rows, int frames, float fps, boolean loop, boolean randomStart) {
            spriteColumns = Math.max(1, columns); spriteRows = Math.max(1, rows);
            // Frames are capped by the grid size: a 4x2 sheet given 10 frames keeps 8, and 0
            // frames becomes 1.
            spriteFrames = Math.max(1, Math.min(frames, spriteColumns * spriteRows));
            spriteFps = Math.max(0, fps); spriteLoop = loop; randomStartFrame = randomStart; return this;
        }
        /**
         * Null modules are ignored; insertion order is the order modules run for each particle.
         */
        public Builder module(TravelersParticleModule module) { if (module != null) modules.add(module); return this; }
        public TravelersEmitter build() { return new TravelersEmitter(this); }
    }
}
