// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;

/** A kind of fluid (empty, a source or a flowing variant). */
public class Fluid {
    private final Holder.Reference<Fluid> builtInRegistryHolder = new Holder.Reference<>(null, this);
    private final FluidState defaultState;

    protected Fluid() {
        this.defaultState = new FluidState(this, 0, false);
    }

    public FluidState defaultFluidState() {
        return defaultState;
    }

    public boolean is(TagKey<Fluid> tag) {
        return builtInRegistryHolder.is(tag);
    }

    public boolean isSame(Fluid other) {
        return other == this;
    }

    public Holder.Reference<Fluid> builtInRegistryHolder() {
        return builtInRegistryHolder;
    }
}
