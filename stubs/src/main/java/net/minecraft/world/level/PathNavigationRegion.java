// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A read view of the chunks between two positions of a level (air outside them), as path
 * searches use. {@code level} is public here, as the access transformer makes it.
 */
public class PathNavigationRegion implements CollisionGetter {
    public final Level level;
    protected final int centerX;
    protected final int centerZ;
    private final int maxChunkX;
    private final int maxChunkZ;

    public PathNavigationRegion(Level level, BlockPos start, BlockPos end) {
        this.level = level;
        this.centerX = SectionPos.blockToSectionCoord(start.getX());
        this.centerZ = SectionPos.blockToSectionCoord(start.getZ());
        this.maxChunkX = SectionPos.blockToSectionCoord(end.getX());
        this.maxChunkZ = SectionPos.blockToSectionCoord(end.getZ());
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        int cx = SectionPos.blockToSectionCoord(pos.getX()), cz = SectionPos.blockToSectionCoord(pos.getZ());
        if (cx < centerX || cx > maxChunkX || cz < centerZ || cz > maxChunkZ) return Blocks.AIR.defaultBlockState();
        return level.getBlockState(pos);
    }

    @Override
    public int getMinY() {
        return level.getMinY();
    }

    @Override
    public int getHeight() {
        return level.getHeight();
    }
}
