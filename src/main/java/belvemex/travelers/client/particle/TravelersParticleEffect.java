package belvemex.travelers.client.particle;

import java.util.List;

import net.minecraft.resources.Identifier;

/** Immutable effect made of one or more emitters played as a group. */
public record TravelersParticleEffect(Identifier id, List<TravelersEmitter> emitters) {
    public TravelersParticleEffect {
        if (id == null) throw new IllegalArgumentException("effect id");
        // The list is copied so callers cannot change the emitters later. A null list or a null
        // element throws.
        emitters = List.copyOf(emitters);
        if (emitters.isEmpty()) throw new IllegalArgumentException("An effect needs at least one emitter");
    }

    /** Convenience factory for a programmatic effect. */
    public static TravelersParticleEffect of(Identifier id, TravelersEmitter... emitters) {
        return new TravelersParticleEffect(id, List.of(emitters));
    }
}
