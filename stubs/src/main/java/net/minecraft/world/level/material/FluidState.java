// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;

/** A fluid with its amount (1 to 8, 8 for a source) and whether it is falling. */
public final class FluidState {
    private final Fluid type;
    private final int amount;
    private final boolean falling;

    FluidState(Fluid type, int amount, boolean falling) {
        this.type = type;
        this.amount = amount;
        this.falling = falling;
    }

    public Fluid getType() {
        return type;
    }

    public boolean isEmpty() {
        return type == Fluids.EMPTY;
    }

    public boolean is(Fluid fluid) {
        return type == fluid;
    }

    public boolean is(TagKey<Fluid> tag) {
        return type.is(tag);
    }

    public boolean isSource() {
        return !isEmpty() && type instanceof FlowingFluid f && f.getSource() == type;
    }

    public float getOwnHeight() {
        return amount / 9.0F;
    }

    /** A full cell when the same fluid lies above, otherwise its own height. */
    public float getHeight(BlockGetter level, BlockPos pos) {
        return type.isSame(level.getFluidState(pos.above()).getType()) ? 1.0F : getOwnHeight();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FluidState f && f.type == type && f.amount == amount && f.falling == falling;
    }

    @Override
    public int hashCode() {
        return (System.identityHashCode(type) * 31 + amount) * 2 + (falling ? 1 : 0);
    }

    @Override
    public String toString() {
        return isEmpty() ? "FluidState{empty}" : "FluidState{" + (isSource() ? "source" : "flowing") + ", amount=" + amount + "}";
    }
}
