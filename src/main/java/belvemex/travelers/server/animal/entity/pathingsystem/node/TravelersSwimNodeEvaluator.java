/*
 * Builds swim paths for a SmartAnimalBase. Each search calls prepare, which sizes a footprint box
 * from the mob and empties two per-search caches. Then getStart picks a water cell at or near the
 * mob, and getNeighbors expands a node into its six face neighbours plus up to four horizontal
 * diagonals. Every candidate goes through resolveNeighbor, which accepts only WATER cells, or
 * BREACH cells when breaching is allowed, that have a non-negative malus and a footprint free of
 * colliding shapes. Path types come from a collision-handler override first and then from block
 * and fluid state. Both path types and footprint checks are memoised by packed block position
 * until done clears them.
 */
package belvemex.travelers.server.animal.entity.pathingsystem.node;

import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersNode;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersPathType;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersPathfindingContext;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersTarget;
import belvemex.travelers.server.world.TravelersCollisionHandler;

import it.unimi.dsi.fastutil.longs.Long2ByteMap;
import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TravelersSwimNodeEvaluator extends TravelersNodeEvaluator {
    /**
     * When true, BREACH cells are accepted as neighbours; otherwise only WATER cells are.
     */
    private final boolean allowBreaching;
    private final Long2ObjectMap<TravelersPathType> pathTypeCache = new Long2ObjectOpenHashMap<>();
    /**
     * Walkability per packed position: 1 means passable and -1 blocked, while the map's default
     * return of 0 means not yet computed.
     */
    private final Long2ByteMap walkabilityCache = new Long2ByteOpenHashMap();

    private static final double AABB_EPSILON = 0.0;

    /**
     * Mob-sized box with its bottom centre at the origin, rebuilt in prepare; checkWalkable moves
     * it onto each candidate cell.
     */
    private AABB pathfindingBox;

    /**
     * Scratch positions reused between calls; a value set in one is only valid until the next set.
     */
    private final BlockPos.MutableBlockPos tempA = new BlockPos.MutableBlockPos();
    private final BlockPos.MutableBlockPos tempB = new BlockPos.MutableBlockPos();

    public TravelersSwimNodeEvaluator(boolean allowBreaching) {
        this.allowBreaching = allowBreaching;
    }

    @Override
    public TravelersNodeEvaluator copy() {
        // The copy shares only the breaching flag; its caches are new and start empty.
        TravelersSwimNodeEvaluator copy = new TravelersSwimNodeEvaluator(allowBreaching);
        applyDefaultProperties(copy);
        return copy;
    }

    @Override
    public void prepare(@NotNull PathNavigationRegion level, @NotNull SmartAnimalBase mob) {
        super.prepare(level, mob);
        // Cached types and walkability depend on the level snapshot and the mob's size, so entries
        // from an earlier search must not carry over into this one.
        pathTypeCache.clear();
        walkabilityCache.clear();
        final double w = mob.getBbWidth();
        final double h = mob.getBbHeight();
        // For a mob 0.6 wide and 1.8 tall, this spans x and z from -0.3 to 0.3 and y from 0 to
        // 1.8.
        this.pathfindingBox = new AABB(-w / 2 + AABB_EPSILON, 0.0, -w / 2 + AABB_EPSILON, w / 2 - AABB_EPSILON, h - AABB_EPSILON, w / 2 - AABB_EPSILON);
    }

    @Override
    public void done() {
        this.pathTypeCache.clear();
        this.walkabilityCache.clear();
        super.done();
    }

    @Override
    @NotNull
    public TravelersNode getStart() {
        AABB box = mob.getBoundingBox();
        double cx = (box.minX + box.maxX) * 0.5, cz = (box.minZ + box.maxZ) * 0.5;
        // The start height is the floored vertical centre of the hitbox, not its feet.
        int y = Mth.floor((box.minY + box.maxY) * 0.5);

        tempA.set(Mth.floor(cx), y, Mth.floor(cz));
        // If that cell holds no water, look up to six blocks away, checking below before above at
        // each distance. For example, water two below and three above gives y - 2. If no water is
        // found, y stays unchanged.
        if (!context.getBlockState(tempA).getFluidState().is(Fluids.WATER)) {
            for (int dy = 1; dy <= 6; ++dy) {
                if (context.getBlockState(tempA.set(Mth.floor(cx), y - dy, Mth.floor(cz))).getFluidState().is(Fluids.WATER)) {
                    y -= dy;
                    break;
                } else if (context.getBlockState(tempA.set(Mth.floor(cx), y + dy, Mth.floor(cz))).getFluidState().is(Fluids.WATER)) {
                    y += dy;
                    break;
                }
            }
        }

        int minX = Mth.floor(box.minX), maxX = Mth.floor(box.maxX);
        int minZ = Mth.floor(box.minZ), maxZ = Mth.floor(box.maxZ);
        // Scan every column under the hitbox at the chosen height; a box from x 3.2 to 4.8 covers
        // columns 3 and 4. The first cell that is not BLOCKED and whose footprint is clear becomes
        // the start.
        for (int x = minX; x <= maxX; ++x)
            for (int z = minZ; z <= maxZ; ++z) {
                TravelersNode node = getNode(tempA.set(x, y, z));
                if (node != null && node.type != TravelersPathType.BLOCKED && isWalkable(x, y, z))
                    return node;
            }

        // If no clear cell is found, fall back to the centre column even if it is blocked, so a
        // start node is still returned.
        tempA.set(Mth.floor(cx), y, Mth.floor(cz));
        return getNode(tempA);
    }

    @Override
    @NotNull
    public TravelersTarget getTarget(double x, double y, double z) {
        return getTargetNodeAt(x, y, z);
    }

    @Override
    public int getNeighbors(TravelersNode @NotNull [] out, @NotNull TravelersNode current) {
        int count = 0;
        // Remembers each face neighbour, or null when it was rejected, for the diagonal test
        // below.
        final Map<Direction, TravelersNode> cardinals = new EnumMap<>(Direction.class);

        for (Direction dir : Direction.values()) {
            // Six directions: the four horizontal ones plus up and down, so the path can change
            // depth one block at a time.
            TravelersNode n = resolveNeighbor(current.x + dir.getStepX(), current.y + dir.getStepY(), current.z + dir.getStepZ());
            cardinals.put(dir, n);
            // Closed nodes are left out of the output but are still recorded for the diagonal
            // test.
            if (isNodeValid(n)) out[count++] = n;
        }
        // A diagonal is tried only when both flanking face neighbours were accepted, so the path
        // cannot cut a corner past a rejected cell. North paired with its clockwise east gives
        // north-east, and the four pairs cover all four diagonals, always at the current y.
        for (Direction dir1 : Direction.Plane.HORIZONTAL) {
            Direction dir2 = dir1.getClockWise();
            if (cardinals.get(dir1) != null && cardinals.get(dir1).costMalus >= 0
                    && cardinals.get(dir2) != null && cardinals.get(dir2).costMalus >= 0) {
                TravelersNode diag = resolveNeighbor(current.x + dir1.getStepX() + dir2.getStepX(), current.y,
                        current.z + dir1.getStepZ() + dir2.getStepZ());
                if (isNodeValid(diag)) out[count++] = diag;
            }
        }
        // Up to ten nodes can be written, so out needs at least that many slots.
        return count;
    }

    @Nullable
    private TravelersNode resolveNeighbor(int x, int y, int z) {
        TravelersPathType type = getCachedPathType(x, y, z);
        // BLOCKED cells are rejected here, and so are BREACH cells unless breaching is allowed.
        if (type != TravelersPathType.WATER && !(allowBreaching && type == TravelersPathType.BREACH)) return null;

        float malus = mob.getPathfindingMalus(type);
        // A negative malus means the mob refuses this path type.
        if (malus < 0.0f) return null;

        // The type alone is not enough: the whole mob-sized box placed on this cell must be free
        // of colliding shapes.
        if (!isWalkable(x, y, z)) return null;

        TravelersNode node = getNode(x, y, z);
        node.type = type;
        // Keeps the highest malus this node has been given. A cell with no fluid costs 8 more, so
        // paths prefer to stay in water.
        node.costMalus = Math.max(node.costMalus, context.level().getFluidState(tempA.set(x, y, z)).isEmpty() ? malus + 8.0f : malus);

        return node;
    }

    private boolean isWalkable(int x, int y, int z) {
        long key = BlockPos.asLong(x, y, z);
        // Unknown keys read as 0, so only a stored 1 or -1 skips the full check.
        byte cached = walkabilityCache.get(key);
        if (cached != 0) return cached > 0;
        boolean result = checkWalkable(x, y, z);
        walkabilityCache.put(key, result ? (byte) 1 : (byte) -1);
        return result;
    }

    private boolean checkWalkable(int x, int y, int z) {
        // For cell (10, 64, 10) and the 0.6-wide box, this gives x and z from 10.2 to 10.8 and y
        // from 64 upward.
        AABB worldBox = pathfindingBox.move(x + 0.5, y, z + 0.5);
        // Every block overlapping the box, including blocks that only touch its edge, must pass; a
        // single failing block makes the cell unwalkable.
        return BlockPos.betweenClosedStream(worldBox).allMatch((bp) -> {
            BlockState state = context.level().getBlockState(bp);
            if (state.isAir()) return true; // Can path through air
            if ((!state.getFluidState().isEmpty()) && state.getCollisionShape(context.level(), bp).isEmpty())
                return true; // Can path through fluids
            VoxelShape shape = state.getCollisionShape(context.level(), bp);
            if (shape.isEmpty()) return true; // Always path through stuff that has no collision
            // Solid parts are tested against the box itself, so a partial shape blocks only where
            // it overlaps. AABB.intersects is strict, so a full block that merely touches the box
            // edge does not block.
            return shape.move(bp.getX(), bp.getY(), bp.getZ()).toAabbs().stream().noneMatch(worldBox::intersects);
        });
    }

    private TravelersPathType getCachedPathType(int x, int y, int z) {
        // Keyed by packed position, so each cell's type is computed at most once per search.
        long key = BlockPos.asLong(x, y, z);
        TravelersPathType cached = pathTypeCache.get(key);
        if (cached != null) return cached;
        TravelersPathType computed = getPathType(context, x, y, z);
        pathTypeCache.put(key, computed);
        return computed;
    }

    @Override
    @NotNull
    public TravelersPathType getPathType(@NotNull TravelersPathfindingContext context, int x, int y, int z) {
        // An override from the collision handler takes precedence over block state.
        TravelersPathType override = getOverride(context, x, y, z);
        if (override != null) return override;
        return this.getPathTypeOfMob(context, x, y, z, this.mob);
    }

    @SuppressWarnings("DataFlowIssue")
    public TravelersPathType getOverride(@NotNull TravelersPathfindingContext context, int x, int y, int z) {
        Level resolvedLevel;
        // The collision handler needs a full Level, so a navigation region is mapped back to one;
        // any other getter yields no override.
        if (context.level() instanceof Level l) resolvedLevel = l;
        else if (context.level() instanceof PathNavigationRegion region) resolvedLevel = TravelersLib.get().handler().resolvePathNav(region);
        else return null;

        // The tested box is at least one block wide. A mob 0.6 wide gives halfW 0.5 and a box that
        // exactly fills the cell, while a mob 3 wide gives halfW 1.5, spanning x - 1 to x + 2.
        double halfW = Math.max(0.5, entityWidth / 2.0);
        AABB cell = new AABB(x + 0.5 - halfW, y, z + 0.5 - halfW, x + 0.5 + halfW, y + entityHeight, z + 0.5 + halfW);

        // A collision inside that box, or pending entity data at the cell, makes the cell BLOCKED.
        if (TravelersCollisionHandler.hasCollision(resolvedLevel, cell)) return TravelersPathType.BLOCKED;
        if (TravelersCollisionHandler.isEntityDataPending(resolvedLevel, new BlockPos(x, y, z))) return TravelersPathType.BLOCKED;
        return null;
    }

    @Override
    @NotNull
    public TravelersPathType getPathTypeOfMob(@NotNull TravelersPathfindingContext context, int x, int y, int z, @NotNull SmartAnimalBase mob) {
        BlockPos.MutableBlockPos tempPos = tempA.set(x, y, z);
        BlockState state = context.getBlockState(tempPos);
        FluidState fluid = state.getFluidState();
        // A cell without fluid that land pathing accepts, such as air, is treated as BREACH.
        if (fluid.isEmpty() && TravelersLib.get().handler().isPathfindable(state, PathComputationType.LAND, context.level(), context.mutablePos))
            return TravelersPathType.BREACH;
        // Otherwise a cell accepted by water pathing is WATER, and anything else, including solid
        // blocks, falls back to BREACH. This is why resolveNeighbor also needs isWalkable to
        // reject solids.
        return TravelersLib.get().handler().isPathfindable(state, PathComputationType.WATER, context.level(), context.mutablePos) ? TravelersPathType.WATER : TravelersPathType.BREACH;
    }

    protected boolean isNodeValid(@Nullable TravelersNode node) {
        // Null covers every rejected neighbour, and closed nodes are already settled by the
        // search.
        return node != null && !node.closed;
    }
}
