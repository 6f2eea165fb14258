/*
 * Maps life progress to a value with stateless lambdas that any number of particles can share.
 */
package belvemex.travelers.client.particle;

/** Normalized life curve sampled from {@code 0} (spawn) to {@code 1} (expiry). */
@FunctionalInterface
public interface TravelersCurve {
    TravelersCurve CONSTANT_ONE = progress -> 1.0F;
    TravelersCurve LINEAR_FADE = progress -> 1.0F - progress;

    float sample(float progress);

    static TravelersCurve constant(float value) {
        return progress -> value;
    }

    static TravelersCurve linear(float fromValue, float toValue) {
        // Example: linear(2, 0) at progress 0.25 yields 2 - 2 * 0.25 = 1.5.
        return progress -> fromValue + (toValue - fromValue) * progress;
    }
}
