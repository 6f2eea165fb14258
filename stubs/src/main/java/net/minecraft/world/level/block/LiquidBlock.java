// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.pathfinder.PathComputationType;

/** A fluid in block form: LEVEL 0 is a source, 1 to 7 flowing (amount 8 - level), 8 and up falling. */
public class LiquidBlock extends Block {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL;
    protected final FlowingFluid fluid;

    public LiquidBlock(FlowingFluid fluid, Properties properties) {
        super(properties);
        this.fluid = fluid;
        registerDefaultState(stateDefinition.any().setValue(LEVEL, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LEVEL);
    }

    /**
     * No collision shape is overridden, so this liquid collides as its Properties say; in the game
     * a liquid is empty except a source surface for entities that can stand on it.
     */
    @Override
    protected FluidState getFluidState(BlockState state) {
        int level = state.getValue(LEVEL);
        if (level == 0) return fluid.getSource(false);
        return level >= 8 ? fluid.getFlowing(8, true) : fluid.getFlowing(8 - level, false);
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        return !fluid.is(FluidTags.LAVA);
    }
}
