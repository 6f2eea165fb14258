/*
 * Holds stamina tuning in the same builder pattern as the other specs: Builder keeps the defaults,
 * chained setters override them, and build copies them into final fields.
 */
package belvemex.travelers.player.spec;

/**
 * Immutable stamina tuning.
 */
public final class StaminaSpec {
    public final double max;
    public final double regenPerTick;
    public final int regenDelayTicks;
    public final boolean showHud;

    private StaminaSpec(final Builder b) {
        this.max = b.max;
        this.regenPerTick = b.regenPerTick;
        this.regenDelayTicks = b.regenDelayTicks;
        this.showHud = b.showHud;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Defaults are a max of 100, 0.5 regained per tick and a 30-tick delay. If regeneration
         * adds a fixed amount each tick, refilling from empty takes 100 / 0.5 = 200 ticks after
         * the delay.
         */
        private double max = 100D;
        private double regenPerTick = 0.5D;
        private int regenDelayTicks = 30;
        private boolean showHud = true;

        public Builder max(final double v) { this.max = v; return this; }

        public Builder regenPerTick(final double v) { this.regenPerTick = v; return this; }

        public Builder regenDelayTicks(final int v) { this.regenDelayTicks = v; return this; }

        public Builder showHud(final boolean v) { this.showHud = v; return this; }

        public StaminaSpec build() {
            return new StaminaSpec(this);
        }
    }
}
