/*
 * Holds movement-tech tuning that is fixed once built. Builder starts every field at a default,
 * each setter overwrites one field and returns the builder for chaining, and build copies every
 * value into the final fields of a new MovementSpec. Four booleans switch the techniques on or
 * off; the remaining fields are thresholds, tick counts, strengths and per-use or per-tick costs.
 * The values are primitives copied in the constructor, so changing a builder after build never
 * alters a spec already made.
 */
package belvemex.travelers.player.spec;

/**
 * Immutable movement-tech tuning. Every value has a default; override only what differs.
 */
public final class MovementSpec {
    /**
     * Technique toggles; all four default to true in Builder, so a spec has to opt out of a move
     * rather than opt in.
     */
    public final boolean slide;
    public final boolean wallJump;
    public final boolean wallSlide;
    public final boolean vault;

    /**
     * Slide tuning, defaulting to a 0.1 minimum speed, a 14-tick duration and a 1.35 boost.
     */
    public final double slideMinSpeed;
    public final int slideDurationTicks;
    public final double slideBoost;

    /**
     * Defaults to 0.15.
     */
    public final double wallSlideMaxFall;

    /**
     * Defaults to 0.55.
     */
    public final double wallJumpStrength;

    /**
     * Counted in ticks; defaults to 8.
     */
    public final int vaultUpTicks;

    /** Stamina cost per use. */
    public final double slideCost;
    /**
     * Per-use costs for the other moves; the defaults are 15 for a wall jump and 12 for a vault,
     * against 10 for a slide.
     */
    public final double wallJumpCost;
    public final double vaultCost;
    /** Per-tick stamina drain while sprinting (0 = no drain). */
    public final double sprintCostPerTick;

    /**
     * The only way to build an instance is through Builder.build. A new setting therefore needs a
     * field here, a default and setter in Builder, and a copy line in this constructor, or it
     * silently keeps the zero value.
     */
    private MovementSpec(final Builder b) {
        this.slide = b.slide;
        this.wallJump = b.wallJump;
        this.wallSlide = b.wallSlide;
        this.vault = b.vault;
        this.slideMinSpeed = b.slideMinSpeed;
        this.slideDurationTicks = b.slideDurationTicks;
        this.slideBoost = b.slideBoost;
        this.wallSlideMaxFall = b.wallSlideMaxFall;
        this.wallJumpStrength = b.wallJumpStrength;
        this.vaultUpTicks = b.vaultUpTicks;
        this.slideCost = b.slideCost;
        this.wallJumpCost = b.wallJumpCost;
        this.vaultCost = b.vaultCost;
        this.sprintCostPerTick = b.sprintCostPerTick;
    }

    /**
     * Each call returns a fresh builder holding the defaults, so specs built from separate
     * builders never share overrides.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean slide = true;
        private boolean wallJump = true;
        private boolean wallSlide = true;
        private boolean vault = true;

        private double slideMinSpeed = 0.1D;
        private int slideDurationTicks = 14;
        private double slideBoost = 1.35D;

        private double wallSlideMaxFall = 0.15D;

        private double wallJumpStrength = 0.55D;

        private int vaultUpTicks = 8;

        private double slideCost = 10D;
        private double wallJumpCost = 15D;
        private double vaultCost = 12D;
        /**
         * The only cost that defaults to zero, so sprinting is free unless a spec sets it.
         */
        private double sprintCostPerTick = 0D;

        public Builder slide(final boolean enabled) {
            this.slide = enabled;
            return this;
        }

        public Builder wallJump(final boolean enabled) {
            this.wallJump = enabled;
            return this;
        }

        public Builder wallSlide(final boolean enabled) {
            this.wallSlide = enabled;
            return this;
        }

        public Builder vault(final boolean enabled) {
            this.vault = enabled;
            return this;
        }

        public Builder slideMinSpeed(final double v) {
            this.slideMinSpeed = v;
            return this;
        }

        public Builder slideDurationTicks(final int v) {
            this.slideDurationTicks = v;
            return this;
        }

        public Builder slideBoost(final double v) {
            this.slideBoost = v;
            return this;
        }

        public Builder wallSlideMaxFall(final double v) {
            this.wallSlideMaxFall = v;
            return this;
        }

        public Builder wallJumpStrength(final double v) {
            this.wallJumpStrength = v;
            return this;
        }

        public Builder vaultUpTicks(final int v) {
            this.vaultUpTicks = v;
            return this;
        }

        public Builder slideCost(final double v) {
            this.slideCost = v;
            return this;
        }

        public Builder wallJumpCost(final double v) {
            this.wallJumpCost = v;
            return this;
        }

        public Builder vaultCost(final double v) {
            this.vaultCost = v;
            return this;
        }

        public Builder sprintCostPerTick(final double v) {
            this.sprintCostPerTick = v;
            return this;
        }

        /**
         * Snapshots the builder's current values; the same builder can be called again to produce
         * further independent specs.
         */
        public MovementSpec build() {
            return new MovementSpec(this);
        }
    }
}
