/*
 * Direct-mapped cache of block path types: each packed position hashes to one of 1024 slots, and a
 * slot holds the last position computed there along with its type. A hit needs both a matching
 * position and a non-null type. Otherwise the type is computed from block state and overwrites the
 * slot, evicting whatever position shared it.
 */
package belvemex.travelers.server.animal.entity.pathingsystem.node.obj;

import it.unimi.dsi.fastutil.HashCommon;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

public class TravelersPathTypeCache {
    private static final int SIZE = 1024;

    private final long[] positions = new long[SIZE];

    private final TravelersPathType[] pathTypes = new TravelersPathType[SIZE];

    private static int index(long pos) {
        // The 1023 mask keeps the low ten bits of the mixed hash, one slot index per SIZE entry.
        return (int) HashCommon.mix(pos) & 1023;
    }

    public TravelersPathType getOrCompute(BlockGetter level, BlockPos pos) {
        long packedPos = pos.asLong();
        int idx = index(packedPos);
        if (positions[idx] == packedPos) {
            TravelersPathType cached = pathTypes[idx];
            if (cached != null) return cached;
        }
        TravelersPathType pt = TravelersPathfindingContext.getPathTypeFromState(level, pos);
        positions[idx] = packedPos;
        pathTypes[idx] = pt;
        return pt;
    }

    public void invalidate(BlockPos pos) {
        long packedPos = pos.asLong();
        int idx = index(packedPos);
        // Clears the slot only if it still holds this position; if another position has taken the
        // slot, nothing for this one is cached.
        if (positions[idx] == packedPos) pathTypes[idx] = null;
    }
}
