package belvemex.travelers.player.spec;

/**
 * Immutable camera-juice tuning.
 */
public final class CameraSpec {
    /** How much of the mouse delta drives the head turn. */
    public final float headCoupling;
    /** Eye-bob amplitude multiplier. */
    public final float bobAmplitude;
    /** Ticks blended during a pose transition. */
    public final int transitionTicks;

    /**
     * Copies the builder's current values, so later builder calls leave specs already built
     * unchanged.
     */
    private CameraSpec(final Builder b) {
        this.headCoupling = b.headCoupling;
        this.bobAmplitude = b.bobAmplitude;
        this.transitionTicks = b.transitionTicks;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builder defaults are head coupling 0.6, bob 1.0 and 6 transition ticks. The setters check no
     * ranges, so any value reaches the spec as given.
     */
    public static final class Builder {
        private float headCoupling = 0.6F;
        private float bobAmplitude = 1.0F;
        private int transitionTicks = 6;

        public Builder headCoupling(final float v) { this.headCoupling = v; return this; }

        public Builder bobAmplitude(final float v) { this.bobAmplitude = v; return this; }

        public Builder transitionTicks(final int v) { this.transitionTicks = v; return this; }

        public CameraSpec build() {
            return new CameraSpec(this);
        }
    }
}
