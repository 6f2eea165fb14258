// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelHeightAccessor {
    int getMinY();

    int getHeight();

    /** The highest buildable y. */
    default int getMaxY() {
        return getMinY() + getHeight() - 1;
    }

    default boolean isOutsideBuildHeight(int y) {
        return y < getMinY() || y > getMaxY();
    }

    default boolean isOutsideBuildHeight(BlockPos pos) {
        return isOutsideBuildHeight(pos.getY());
    }
}
