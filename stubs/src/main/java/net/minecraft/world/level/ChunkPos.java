// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;

/** The column of 16x16 blocks a position lies in. */
public final class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public static ChunkPos containing(BlockPos pos) {
        return new ChunkPos(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ()));
    }

    /** Both coordinates in one long: x in the low half, z in the high half. */
    public static long pack(int x, int z) {
        return (x & 0xFFFFFFFFL) | (z & 0xFFFFFFFFL) << 32;
    }

    public long pack() {
        return pack(x, z);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkPos c && c.x == x && c.z == z;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(pack());
    }

    @Override
    public String toString() {
        return "[" + x + ", " + z + "]";
    }
}
