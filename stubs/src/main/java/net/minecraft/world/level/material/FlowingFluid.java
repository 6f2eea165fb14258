// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level.material;

import org.jetbrains.annotations.Nullable;

/** A fluid with a source and a flowing form; both share their tags. */
public class FlowingFluid extends Fluid {
    @Nullable
    private final FlowingFluid source;
    private FlowingFluid flowing;

    /** @param source null for the source form itself */
    FlowingFluid(@Nullable FlowingFluid source) {
        this.source = source;
        if (source != null) source.flowing = this;
    }

    @Override
    public FluidState defaultFluidState() {
        return new FluidState(this, 8, false);
    }

    public Fluid getSource() {
        return source == null ? this : source;
    }

    public Fluid getFlowing() {
        return source == null ? flowing : this;
    }

    public FluidState getSource(boolean falling) {
        return new FluidState(getSource(), 8, falling);
    }

    public FluidState getFlowing(int amount, boolean falling) {
        return new FluidState(getFlowing(), amount, falling);
    }

    @Override
    public boolean isSame(Fluid other) {
        return other == getSource() || other == getFlowing();
    }
}
