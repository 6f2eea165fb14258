/*
 * Hooks an emitter calls for each particle: spawn when the particle is added, update before
 * velocity is applied each tick, and postUpdate after; all three do nothing by default.
 */
package belvemex.travelers.client.particle;

import java.util.Random;

/** Stage executed by an emitter for each particle. */
public interface TravelersParticleModule {
    default void spawn(TravelersParticleBuffer particles, int index, Random random, TravelersEmitterContext context) {}
    default void update(TravelersParticleBuffer particles, int index, float progress, TravelersEmitterContext context) {}
    default void postUpdate(TravelersParticleBuffer particles, int index, float progress, TravelersEmitterContext context) {}
}
