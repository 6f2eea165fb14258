// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level.material;

import java.util.List;

import net.minecraft.tags.FluidTags;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid();
    public static final FlowingFluid WATER = new FlowingFluid(null);
    public static final FlowingFluid FLOWING_WATER = new FlowingFluid(WATER);
    public static final FlowingFluid LAVA = new FlowingFluid(null);
    public static final FlowingFluid FLOWING_LAVA = new FlowingFluid(LAVA);

    static {
        // Tags are fixed here at class load; the game binds them from data packs.
        WATER.builtInRegistryHolder().bindTags(List.of(FluidTags.WATER));
        FLOWING_WATER.builtInRegistryHolder().bindTags(List.of(FluidTags.WATER));
        LAVA.builtInRegistryHolder().bindTags(List.of(FluidTags.LAVA));
        FLOWING_LAVA.builtInRegistryHolder().bindTags(List.of(FluidTags.LAVA));
    }

    private Fluids() {
    }
}
