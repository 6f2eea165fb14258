// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.CollisionGetter;
import net.minecraft.world.level.block.state.BlockState;

/** The level a search reads and the mob it is for. */
public class PathfindingContext {
    private final CollisionGetter level;
    private final BlockPos mobPosition;

    public PathfindingContext(CollisionGetter level, Mob mob) {
        this.level = level;
        this.mobPosition = mob.blockPosition();
    }

    public CollisionGetter level() {
        return level;
    }

    public BlockState getBlockState(BlockPos pos) {
        return level.getBlockState(pos);
    }
}
