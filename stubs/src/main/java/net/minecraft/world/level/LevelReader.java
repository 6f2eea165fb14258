// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

public interface LevelReader extends CollisionGetter {
    int getSeaLevel();

    Holder<Biome> getBiome(BlockPos pos);

    default boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    /** No light is simulated: every cell is equally good. */
    default float getPathfindingCostFromLightLevels(BlockPos pos) {
        return 0.0F;
    }
}
