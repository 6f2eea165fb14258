/*
 * Plans ground movement for a SmartAnimalBase by turning block collision shapes into path nodes.
 * prepare sizes an inset box from the mob. getStart and getTarget snap the two ends of a search to
 * floor heights. getNeighbors expands a node through resolveNeighbor (flat, step, jump, drop or
 * water) and the fit checks, and smoothPath later removes nodes joined by a clear straight line.
 * Path types, walkability and smoothing results are memoised per block position in three caches
 * that live until done() or markDirty, and the two scratch positions are reset by many helpers, so
 * coordinates must be read out of them before calling another helper.
 */
package belvemex.travelers.server.animal.entity.pathingsystem.node;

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

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TravelersWalkNodeEvaluator extends TravelersNodeEvaluator {
    /**
     * Largest floor rise treated as a plain step. Higher rises count as jumps in resolveNeighbor
     * and need head clearance, and checkWalkable rejects a floor more than this above the node y
     * unless it is climbable.
     */
    protected static final double STEP_HEIGHT = 0.6;
    /**
     * Inset applied to box faces so that a box exactly one block wide does not reach into the
     * neighbouring block columns or the block above.
     */
    protected static final double AABB_EPSILON = 1e-6;
    /**
     * Largest index distance smoothPath tries to skip ahead in one shortcut.
     */
    protected static final int SMOOTH_LOOKAHEAD = 12;
    /**
     * Spacing in blocks between samples along a shortcut line.
     */
    protected static final double SMOOTH_SAMPLE_STEP = 0.25;
    /**
     * Keyed by BlockPos.asLong; only a null lookup means not yet computed.
     */
    protected final Long2ObjectMap<TravelersPathType> pathTypeCache = new Long2ObjectOpenHashMap<>();
    /**
     * Tri-state caches: 1 is true, -1 is false, and 0, the fastutil default return value for a
     * missing key, means not yet computed.
     */
    protected final Long2ByteMap walkabilityCache = new Long2ByteOpenHashMap();
    protected final Long2ByteMap smoothCache = new Long2ByteOpenHashMap();
    /**
     * Scratch positions reused across calls; tempA is the usual probe origin, and tempB is used
     * inside getMaxFloorY and isClimbableAt.
     */
    protected final BlockPos.MutableBlockPos tempA = new BlockPos.MutableBlockPos();
    protected final BlockPos.MutableBlockPos tempB = new BlockPos.MutableBlockPos();
    /**
     * When set, ladders, vines, scaffolding and cells next to them count as passable in the fit
     * and clearance checks, and checkWalkable accepts floors outside the step range there.
     */
    @Setter @Getter
    protected boolean canClimb = false;
    /**
     * Inside isClimbableAt it replaces the ladder test: any cell with an empty collision shape
     * then counts as climbable. Callers still require canClimb.
     */
    @Setter @Getter
    protected boolean canClimbAnyBlock = false;
    /**
     * Mob-sized box with its base at y = 0, centred on x = z = 0, moved to each candidate position
     * by canFitAt.
     */
    protected AABB pathfindingBox;
    protected double entityWidth, entityHeight, entityDepth;

    /**
     * Sizes are read from the mob once per search, and depth reuses the width, so the footprint is
     * square. Example: width 0.9 and height 1.4 give x and z from -0.449999 to 0.449999 and y from
     * 0 to 1.399999.
     */
    @Override

    public void prepare(@NotNull PathNavigationRegion level, @NotNull SmartAnimalBase mob) {
        super.prepare(level, mob);
        entityWidth = mob.getBbWidth();
        entityHeight = mob.getBbHeight();
        entityDepth = mob.getBbWidth();
        pathfindingBox = new AABB(
            -entityWidth / 2.0 + AABB_EPSILON, 0,                     -entityDepth / 2.0 + AABB_EPSILON,
            entityWidth  / 2.0 - AABB_EPSILON,  entityHeight - AABB_EPSILON, entityDepth  / 2.0 - AABB_EPSILON);
    }

    /**
     * Caches are cleared before the base cleanup so that nothing computed for this search carries
     * into the next prepare.
     */
    @Override
    public void done() {
        pathTypeCache.clear();
        walkabilityCache.clear();
        smoothCache.clear();
        super.done();
    }


    /**
     * Greedy string pulling: from each kept node it tries the farthest candidate first and keeps
     * the first one at the same node y with a clear line, else the immediate successor. Example
     * with 20 nodes: from index 0 it tests 12 down to 2; if 9 passes, the scan restarts at 9 and
     * tests 19 down to 11. The first and last nodes are always kept, and the list is replaced in
     * place only when at least one node was dropped.
     */
    @Override
    public void smoothPath(List<TravelersNode> nodes) {
        if (nodes.size() < 3) return;
        List<TravelersNode> smoothed = new ArrayList<>(nodes.size());
        smoothed.add(nodes.get(0));
        for (int i = 0; i < nodes.size() - 1; ) {
            int next = i + 1;
            int maxJ = Math.min(i + SMOOTH_LOOKAHEAD, nodes.size() - 1);
            for (int j = maxJ; j > i + 1; j--) {
                // Only level shortcuts are tried, because hasWalkableLine samples every point at
                // the start node's y.
                if (nodes.get(j).y != nodes.get(i).y) continue;
                if (hasWalkableLine(nodes.get(i), nodes.get(j))) { next = j; break; }
            }
            smoothed.add(nodes.get(next));
            i = next;
        }
        if (smoothed.size() < nodes.size()) {
            nodes.clear();
            nodes.addAll(smoothed);
        }
    }

    /**
     * Samples the line between the two cell centres every SMOOTH_SAMPLE_STEP and tests the four
     * corners of a square of half width halfW around each sample. Example: from (0, 64, 0) to (3,
     * 64, 4) the distance is 5, so steps = 20 and 21 samples with four corner cells each are
     * checked, many of them answered by the cache.
     */
    protected boolean hasWalkableLine(TravelersNode a, TravelersNode b) {
        int y = a.y;
        double ax = a.x + 0.5, az = a.z + 0.5;
        double dx = (b.x + 0.5) - ax, dz = (b.z + 0.5) - az;
        double dist = Math.sqrt(dx * dx + dz * dz);
        int steps = Math.max(1, (int) Math.ceil(dist / SMOOTH_SAMPLE_STEP));
        // A minimum half width of 0.3 keeps narrow mobs from cutting too close past corners.
        double halfW = Math.max(0.3, entityWidth / 2.0);
        for (int s = 0; s <= steps; s++) {
            double t = (double) s / steps;
            double px = ax + dx * t, pz = az + dz * t;
            for (int c = 0; c < 4; c++) {
                int cx = Mth.floor(px + (((c & 1) == 0) ? -halfW : halfW));
                int cz = Mth.floor(pz + (((c & 2) == 0) ? -halfW : halfW));
                if (!isSmoothTraversable(cx, y, cz)) return false;
            }
        }
        return true;
    }


    /**
     * Uses the same 1 / -1 / 0 encoding as isWalkable; results hold only for the current search.
     */
    protected boolean isSmoothTraversable(int x, int y, int z) {
        long key = BlockPos.asLong(x, y, z);
        byte cached = smoothCache.get(key);
        if (cached != 0) return cached > 0;
        boolean result = computeSmoothTraversable(x, y, z);
        smoothCache.put(key, result ? (byte) 1 : (byte) -1);
        return result;
    }

    /**
     * A cell passes when a floor is found, it lies within STEP_HEIGHT of y, checkWalkable accepts
     * the cell, and the mob does not forbid its path type with a negative malus.
     */
    private boolean computeSmoothTraversable(int x, int y, int z) {
        double standY = getMaxFloorY(tempA.set(x, y, z));
        if (standY == Double.NEGATIVE_INFINITY)                      return false;
        if (Math.abs(standY - y) > STEP_HEIGHT)                     return false;
        if (!isWalkable(x, y, z))                                   return false;
        return mob.getPathfindingMalus(getPathType(x, y, z)) >= 0.0F;
    }


    /**
     * Returns a new evaluator with empty caches and no prepared size; the climb flags are copied
     * here on top of whatever applyDefaultProperties transfers.
     */
    @Override
    public TravelersWalkNodeEvaluator copy() {
        TravelersWalkNodeEvaluator copy = new TravelersWalkNodeEvaluator();
        applyDefaultProperties(copy);
        copy.canClimb = this.canClimb;
        copy.canClimbAnyBlock = this.canClimbAnyBlock;
        return copy;
    }

    // ==== getStart ====

    @Override
    @NotNull
    public TravelersNode getStart() {
        // Tests every block column under the mob's bounding box and picks the one nearest the
        // mob's centre by squared horizontal distance. Columns whose path type the mob accepts
        // win. Otherwise the nearest rejected column is used anyway, relabelled WALKABLE with zero
        // malus so the search can leave it. With no usable column at all, the mob's own block
        // position is used. A distance tie keeps the column visited first, lower x before lower z.
        int baseY = mob.blockPosition().getY();
        AABB box = mob.getBoundingBox();
        int minX = Mth.floor(box.minX), maxX = Mth.floor(box.maxX);
        int minZ = Mth.floor(box.minZ), maxZ = Mth.floor(box.maxZ);

        int bestX = 0, bestY = 0, bestZ = 0; TravelersPathType bestType = null; double bestDist = Double.MAX_VALUE;
        int fbX = 0, fbY = 0, fbZ = 0; boolean hasFallback = false; double fbDist = Double.MAX_VALUE;

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                double standY = findStartFloor(x, baseY, z);
                if (standY == Double.NEGATIVE_INFINITY) continue;
                if (!canFitAt(x, standY, z))            continue;
                // Example: a floor top of 64.5 on a slab gives node y 65.
                int nodeY = nodeYFor(standY);
                double dx = x + 0.5 - mob.getX(), dz = z + 0.5 - mob.getZ();
                double dist = dx * dx + dz * dz;
                TravelersPathType type = startNodeType(x, nodeY, z);
                if (mob.getPathfindingMalus(type) >= 0.0F) {
                    if (dist < bestDist) { bestDist = dist; bestX = x; bestY = nodeY; bestZ = z; bestType = type; }
                } else {
                    if (dist < fbDist) { fbDist = dist; fbX = x; fbY = nodeY; fbZ = z; hasFallback = true; }
                }
            }
        }

        if (bestType != null) {
            var node = getNode(bestX, bestY, bestZ);
            node.type = bestType;
            node.costMalus = mob.getPathfindingMalus(bestType);
            return node;
        }
        if (hasFallback) {
            var node = getNode(fbX, fbY, fbZ);
            node.type = TravelersPathType.WALKABLE;
            node.costMalus = 0.0F;
            return node;
        }

        var node = getNode(mob.blockPosition().getX(), baseY, mob.blockPosition().getZ());
        node.type = TravelersPathType.WALKABLE;
        node.costMalus = 0.0F;
        return node;
    }

    /**
     * Searches downward level by level from fromY and returns the first floor height found; each
     * getMaxFloorY probe also looks two levels lower. Example: height 1.8 with search depth 4
     * probes five levels.
     */
    private double findStartFloor(int x, int fromY, int z) {
        int maxDown = Math.max((int) Math.ceil(entityHeight), getStartFloorSearchDown());
        for (int offset = 0; offset <= maxDown; offset++) {
            double standY = getMaxFloorY(tempA.set(x, fromY - offset, z));
            if (standY != Double.NEGATIVE_INFINITY) return standY;
        }
        return Double.NEGATIVE_INFINITY;
    }

    /**
     * Example: bounding box height 2.9 gives max(4, 5.8) cast to int, so 5.
     */
    protected int getStartFloorSearchDown() {
        return (int) Math.max(4.0F, mob.getBbHeight() * 2.0F);
    }

    /**
     * Same classification as getPathTypeStatic but without collision overrides, followed by the
     * fence and door relaxations also used in getPathTypeOfMob.
     */
    private TravelersPathType startNodeType(int x, int y, int z) {
        TravelersPathType type = context.getPathTypeFromState(x, y, z);
        // An open cell takes its meaning from the block below; the bound keeps y - 1 inside the
        // world.
        if (type == TravelersPathType.OPEN && y >= context.level().getMinY() + 1) {
            TravelersPathType below = context.getPathTypeFromState(x, y - 1, z);
            type = switch (below) {
                case OPEN, WATER, WALKABLE, LIGHT -> TravelersPathType.OPEN;
                case LAVA          -> TravelersPathType.LAVA;
                case DAMAGE_FIRE   -> TravelersPathType.DAMAGE_FIRE;
                case DAMAGE_OTHER  -> TravelersPathType.DAMAGE_OTHER;
                case STICKY_HONEY  -> TravelersPathType.STICKY_HONEY;
                case POWDER_SNOW   -> TravelersPathType.DANGER_POWDER_SNOW;
                case DAMAGE_CAUTIOUS -> TravelersPathType.DAMAGE_CAUTIOUS;
                case TRAPDOOR      -> TravelersPathType.DANGER_TRAPDOOR;
                case FENCE         -> TravelersPathType.FENCE;
                default            -> checkNeighbourBlocks(context, x, y, z, TravelersPathType.WALKABLE);
            };
        }
        if (type == TravelersPathType.FENCE && canWalkOverFences) type = TravelersPathType.WALKABLE;
        if (type == TravelersPathType.DOOR_WOOD_CLOSED && canOpenDoors) type = TravelersPathType.WALKABLE_DOOR;
        return type;
    }

    // ==== getTarget ====

    @Override
    @NotNull
    public TravelersTarget getTarget(double x, double y, double z) {
        // The probe one level up catches floor tops in [fy, fy + 2), so a target inside or just
        // below a partial block is lifted onto it. Example: y = 64.2 with a slab top at 64.5 gives
        // node y 65, and the target moves to 65. A node y of fy + 2 is ignored and the raw fy
        // kept. x and z are passed on unfloored.
        int fx = Mth.floor(x);
        int fy = Mth.floor(y);
        int fz = Mth.floor(z);
        double standY = getMaxFloorY(tempA.set(fx, fy + 1, fz));
        if (standY != Double.NEGATIVE_INFINITY) {
            int ny = nodeYFor(standY);
            if (ny == fy || ny == fy + 1) { fy = ny; }
        }
        return getTargetNodeAt(x, fy, z);
    }

    // ==== getNeighbors ====
    @Override

    public int getNeighbors(TravelersNode @NotNull [] out, TravelersNode node) {
        // Fills out with up to eight open neighbours, so out needs room for eight, and returns the
        // count written. Cardinals come first because each diagonal is allowed only when both
        // cardinals beside it resolved with a non-negative malus, which stops corner cutting. A
        // closed cardinal still lets its diagonal through, since tryDiagonal checks only the
        // cardinal's malus.
        int count = 0;

        TravelersNode cardPX = resolveNeighbor(node, node.x + 1, node.z);
        TravelersNode cardNX = resolveNeighbor(node, node.x - 1, node.z);
        TravelersNode cardPZ = resolveNeighbor(node, node.x,     node.z + 1);
        TravelersNode cardNZ = resolveNeighbor(node, node.x,     node.z - 1);

        if (cardPX != null && !cardPX.closed && cardPX.costMalus >= 0.0F) out[count++] = cardPX;
        if (cardNX != null && !cardNX.closed && cardNX.costMalus >= 0.0F) out[count++] = cardNX;
        if (cardPZ != null && !cardPZ.closed && cardPZ.costMalus >= 0.0F) out[count++] = cardPZ;
        if (cardNZ != null && !cardNZ.closed && cardNZ.costMalus >= 0.0F) out[count++] = cardNZ;

        count = tryDiagonal(out, count, node,  1,  1, cardPX, cardPZ);
        count = tryDiagonal(out, count, node,  1, -1, cardPX, cardNZ);
        count = tryDiagonal(out, count, node, -1,  1, cardNX, cardPZ);
        count = tryDiagonal(out, count, node, -1, -1, cardNX, cardNZ);
        return count;
    }

    private int tryDiagonal(TravelersNode[] out, int count, TravelersNode node,
                             int dx, int dz,
                             @Nullable TravelersNode cardX, @Nullable TravelersNode cardZ) {
        if (cardX == null || cardX.costMalus < 0.0F) return count;
        if (cardZ == null || cardZ.costMalus < 0.0F) return count;
        var neighbor = resolveNeighbor(node, node.x + dx, node.z + dz);
        if (neighbor == null || neighbor.closed || neighbor.costMalus < 0.0F) return count;
        // The whole swept box must also be free, so a mob wider than a block is not squeezed
        // between two corner blocks.
        if (!canFitDiagonal(node.x, node.y, node.z, dx, dz, neighbor.y)) return count;

        out[count++] = neighbor;
        return count;
    }

    /**
     * Builds one box spanning both cells, widened by half the mob's size on every side, from the
     * lower node height to the higher one plus the mob's height. Example: width 0.6 moving from
     * (0, 64, 0) to (1, 65, 1) covers x and z from 0.2 to 1.8 and y from 64 to 66.8. Any collision
     * TravelersCollisionHandler reports fails at once; then each block inside is checked, and
     * blocks whose top is at most one above either node y are accepted.
     */
    protected boolean canFitDiagonal(int x, int y, int z, int dx, int dz, int destY) {
        double x1 = Math.min(x, x + dx) + 0.5 - entityWidth / 2.0;
        double x2 = Math.max(x, x + dx) + 0.5 + entityWidth / 2.0;
        double z1 = Math.min(z, z + dz) + 0.5 - entityDepth / 2.0;
        double z2 = Math.max(z, z + dz) + 0.5 + entityDepth / 2.0;
        double sweepBottom = Math.min(y, destY), sweepTop = Math.max(y, destY) + entityHeight;
        var swept = new AABB(x1, sweepBottom, z1, x2, sweepTop, z2);
        if (TravelersCollisionHandler.hasCollision(mob.level(), swept)) return false;
        return BlockPos.betweenClosedStream(swept).allMatch(bp -> {
            BlockState state = context.level().getBlockState(bp);
            if (state.isAir())               return true;
            if (isPassableDoor(state))       return true;
            if (canClimb && isClimbableAt(bp.getX(), bp.getY(), bp.getZ())) return true;
            VoxelShape shape = state.getCollisionShape(context.level(), bp);
            if (shape.isEmpty()) return true;
            double blockTopY = bp.getY() + shape.max(Direction.Axis.Y);
            if (blockTopY <= y + 1.0)      return true;  // startNode-Boden, wird noch verlassen
            if (blockTopY <= destY + 1.0)  return true;  // destNode-Boden, wird betreten
            return shape.move(bp.getX(), bp.getY(), bp.getZ()).toAabbs().stream()
                         .noneMatch(swept::intersects);
        });
    }

    @Nullable
    protected TravelersNode resolveNeighbor(TravelersNode from, int tx, int tz) {
        // Probing at from.y + 1 catches floor tops in [from.y, from.y + 2); rises beyond the jump
        // height are rejected just below.
        double flatStandY = getMaxFloorY(tempA.set(tx, from.y + 1, tz));
        if (flatStandY != Double.NEGATIVE_INFINITY) {
            double delta = flatStandY - from.y;
            if (delta >= -getMobJumpHeight() && delta <= getMobJumpHeight()) {
                // A rise above STEP_HEIGHT needs free space over the source from the mob's head up
                // to its head height at the destination; a descent needs free space at the
                // destination from its floor up to the top of the mob's current body. Example:
                // from.y 64, height 1.8 and a floor at 65 check 65.8 to 66.8 over the source.
                boolean sourceHasRoom = delta <= STEP_HEIGHT || hasVerticalClearance(from.x, from.y + entityHeight, flatStandY + entityHeight, from.z, flatStandY);
                boolean destHasRoom   = delta >= 0           || hasVerticalClearance(tx, flatStandY, from.y + entityHeight, tz, from.y);
                if (sourceHasRoom && destHasRoom) {
                    int nodeY = nodeYFor(flatStandY);
                    if (isWalkable(tx, nodeY, tz)) return makeNode(tx, nodeY, tz);
                }
            }
        }
        double jumpHeight = getMobJumpHeight();
        // At rise r the probe covers tops in [from.y + r, from.y + r + 2). Rises of STEP_HEIGHT or
        // less are skipped, and the loop stops at the first floor higher than the jump height.
        for (int rise = 1; rise <= Math.ceil(jumpHeight) + 1; rise++) {
            double upStandY = getMaxFloorY(tempA.set(tx, from.y + rise + 1, tz));
            if (upStandY == Double.NEGATIVE_INFINITY || (upStandY - from.y) <= STEP_HEIGHT) continue;
            if (upStandY - from.y > jumpHeight) break;
            if (hasVerticalClearance(from.x, from.y + entityHeight, upStandY + entityHeight, from.z, upStandY)) {
                int nodeY = nodeYFor(upStandY);
                if (isWalkable(tx, nodeY, tz)) return makeNode(tx, nodeY, tz);
            }
        }
        // Only the first floor found below is considered: if it lacks clearance or is not
        // walkable, the loop breaks instead of looking deeper. Example: bounding box height 1.5
        // gives max(4, 3) = 4 levels.
        int maxFall = (int) Math.max(4.0F, mob.getBbHeight() * 2.0F);
        for (int fall = 1; fall <= maxFall; fall++) {
            double fallStandY = getMaxFloorY(tempA.set(tx, from.y - fall + 1, tz));
            if (fallStandY == Double.NEGATIVE_INFINITY) continue;
            if (fallStandY >= from.y) continue;
            if (hasVerticalClearance(tx, fallStandY, from.y + entityHeight, tz, from.y)) {
                int nodeY = nodeYFor(fallStandY);
                if (isWalkable(tx, nodeY, tz)) return makeNode(tx, nodeY, tz);
            }
            break;
        }
        // With no floor at all, the column is still usable at the same height when it is water or
        // water border that the mob accepts.
        TravelersPathType type = getPathType(tx, from.y, tz);
        if ((type == TravelersPathType.WATER || type == TravelersPathType.WATER_BORDER)
                && mob.getPathfindingMalus(type) >= 0.0F && isWalkable(tx, from.y, tz)) {
            return makeNode(tx, from.y, tz);
        }
        return null;
    }

    // ==== Walkability ====

    protected boolean isWalkable(int x, int y, int z) {
        long key = BlockPos.asLong(x, y, z);
        byte cached = walkabilityCache.get(key);
        if (cached != 0) return cached > 0;
        boolean result = checkWalkable(x, y, z);
        walkabilityCache.put(key, result ? (byte) 1 : (byte) -1);
        return result;
    }

    /**
     * A cell is walkable when its floor lies at most STEP_HEIGHT above y, or climbing is allowed
     * there, and the mob's box fits standing on that floor. Example: y = 64 with a floor at 64.5
     * gives delta 0.5 and passes; a floor at 64.75 fails unless climbable.
     */
    protected boolean checkWalkable(int x, int y, int z) {
        double standY = getMaxFloorY(tempA.set(x, y, z));
        if (standY == Double.NEGATIVE_INFINITY) {
            TravelersPathType type = getPathType(x, y, z);

            // A cell without a floor passes only as accepted water, standing at the node's own y.
            if (mob.getPathfindingMalus(type) < 0.0F)                                  return false;
            if (type != TravelersPathType.WATER && type != TravelersPathType.WATER_BORDER) return false;
            standY = y; // floorLevel == y → delta = 0, passes
        }
        double delta = standY - y;
        if (delta > STEP_HEIGHT || delta < -Math.max(4.0F, mob.getBbHeight())) {
            if (!canClimb || !isClimbableAt(x, y, z)) return false;
            // climbable at this level - fall through
        }

        return canFitAt(x, standY, z);
    }

    /**
     * Moves the inset mob box onto standY at the column centre and requires every block it touches
     * to be passable or to miss the box. Passable means air, a door isPassableDoor accepts, a
     * climbable cell when climbing is on, or an empty collision shape.
     */
    protected boolean canFitAt(int centerX, double standY, int centerZ) {
        var worldBox = pathfindingBox.move(centerX + 0.5, standY, centerZ + 0.5);
        return BlockPos.betweenClosedStream(worldBox).allMatch(bp -> {
            BlockState state = context.level().getBlockState(bp);
            if (state.isAir())           return true;
            if (isPassableDoor(state))   return true;
            if (canClimb && isClimbableAt(bp.getX(), bp.getY(), bp.getZ())) return true;
            var shape = state.getCollisionShape(context.level(), bp);
            if (shape.isEmpty())         return true;

            boolean isCenterColumn = (bp.getX() == centerX && bp.getZ() == centerZ);
            // outside the center column, blocks whose top is at most one block above the stand height are ignored
            if (!isCenterColumn) {
                double blockTopY = bp.getY() + shape.max(Direction.Axis.Y);
                if (blockTopY <= standY + 1) return true;
            }
            return shape.move(bp.getX(), bp.getY(), bp.getZ()).toAabbs()
                         .stream().noneMatch(worldBox::intersects);
        });
    }

    /**
     * A door passes when already open, or when doors may be opened and its type can be opened by
     * hand; any other block returns false.
     */
    protected boolean isPassableDoor(BlockState state) {
        return state.getBlock() instanceof DoorBlock door
                && (state.getValue(DoorBlock.OPEN)
                    || (canOpenDoors && door.type().canOpenByHand()));
    }

    /**
     * Resets tempA and tempB, so callers holding coordinates in them must have read them first.
     * Without canClimbAnyBlock, the cell counts when it or one of its four horizontal neighbours
     * is a ladder, vine or scaffolding.
     */
    protected boolean isClimbableAt(int x, int y, int z) {
        tempA.set(x, y, z);
        BlockState s = context.level().getBlockState(tempA);
        if (canClimbAnyBlock) {
            return s.getCollisionShape(context.level(), tempA).isEmpty();
        }
        if (!canClimb) return false;

        if (s.getBlock() instanceof LadderBlock) return true;
        if (s.getBlock() instanceof VineBlock) return true;
        if (s.is(Blocks.SCAFFOLDING))  return true;

        for (Direction dir : Direction.Plane.HORIZONTAL) {
            tempB.set(x, y, z).move(dir);
            BlockState side = context.level().getBlockState(tempB);

            if (side.getBlock() instanceof LadderBlock)  return true;
            if (side.getBlock() instanceof VineBlock)  return true;
            if (side.is(Blocks.SCAFFOLDING))  return true;
        }

        return false;
    }

    /**
     * Checks every block in the columns under the mob's footprint centred at x, z for a collision
     * shape overlapping the open range from yBottom to yTop; an empty or inverted range passes at
     * once. Blocks whose top is at or below ignoreBelow are skipped as the floor being stood on.
     * Example: yBottom 65.8 and yTop 66.8 scan block levels 65 and 66.
     */
    protected boolean hasVerticalClearance(int x, double yBottom, double yTop, int z, double ignoreBelow) {
        if (yBottom >= yTop) return true;
        double halfW = entityWidth  / 2.0 - AABB_EPSILON;
        double halfD = entityDepth  / 2.0 - AABB_EPSILON;
        int minX = Mth.floor(x + 0.5 - halfW), maxX = Mth.floor(x + 0.5 + halfW);
        int minZ = Mth.floor(z + 0.5 - halfD), maxZ = Mth.floor(z + 0.5 + halfD);
        // The epsilon keeps a range ending exactly on a block boundary from also scanning the
        // block above it.
        int byStart = (int) Math.floor(yBottom), byEnd = (int) Math.floor(yTop - AABB_EPSILON);

        for (int bx = minX; bx <= maxX; bx++) {
            for (int bz = minZ; bz <= maxZ; bz++) {
                for (int by = byStart; by <= byEnd; by++) {
                    tempA.set(bx, by, bz);
                    BlockState state = context.level().getBlockState(tempA);
                    if (state.isAir())                                          continue;
                    VoxelShape shape = state.getCollisionShape(context.level(), tempA);
                    if (shape.isEmpty())                                        continue;
                    if (isPassableDoor(state))                                  continue;
                    if (canClimb && isClimbableAt(bx, by, bz))                 continue;
                    double blockBot = by + shape.min(Direction.Axis.Y);
                    double blockTop = by + shape.max(Direction.Axis.Y);
                    if (blockTop <= ignoreBelow)                               continue;
                    if (blockTop > yBottom && blockBot < yTop) return false;
                }
            }
        }
        return true;
    }

    // ==== Floor ====

    /** Liest den Block bei {@code origin} sowie bis zu 2 Ebenen tiefer (dx = dz = 0).
     *  Erkennt damit auch Blöcke, die von unten in die Ebene hineinragen.
     *  Von allen Oberkanten im Bereich [y - 1, y + 1) gewinnt die höchste. */
    protected double getMaxFloorY(BlockPos.MutableBlockPos origin) {
        // Example: origin y 65 with a full block at 64 and nothing at 65 gives 65.0; a bottom slab
        // at 65 gives 65.5; a fence at 63, whose shape is 1.5 high, reaches 64.5 and is found by
        // the dy = -2 probe.
        int x = origin.getX(), y = origin.getY(), z = origin.getZ();
        double best = Double.NEGATIVE_INFINITY;
        for (int dy = 0; dy >= -2; dy--) {
            tempB.set(x, y + dy, z);
            BlockState state = context.level().getBlockState(tempB);
            if (state.isAir() || isPassableDoor(state)) continue;
            VoxelShape shape = state.getCollisionShape(context.level(), tempB);
            if (shape.isEmpty()) continue;
            double top = (y + dy) + shape.max(Direction.Axis.Y);
            if (top >= y - 1.0 && top < y + 1.0 && top > best) best = top;
        }
        return best;
    }

    /**
     * Rounds a floor height to the nearest node level, halves going up: 64.0 stays 64, 64.4375
     * gives 64, and a slab top of 64.5 gives 65.
     */
    protected static int nodeYFor(double standY) {
        return Mth.floor(standY + 0.5);
    }

    /**
     * Stamps the node from getNode with the cached path type and the mob's malus for it; a
     * negative malus is kept so callers can reject the node.
     */
    protected TravelersNode makeNode(int x, int y, int z) {
        var node = getNode(x, y, z);
        node.type = getPathType(x, y, z);
        node.costMalus = mob.getPathfindingMalus(node.type);
        return node;
    }

    // ==== Path Type ====

    protected TravelersPathType getPathType(int x, int y, int z) {
        // Collision overrides win and are cached too; otherwise the mob-specific type is computed
        // once per position for this search.
        long key = BlockPos.asLong(x, y, z);
        TravelersPathType cached = pathTypeCache.get(key);
        if (cached != null) return cached;

        TravelersPathType override = getOverride(context, x, y, z);
        if (override != null) { pathTypeCache.put(key, override); return override; }

        TravelersPathType computed = getPathTypeOfMob(context, x, y, z, mob);
        pathTypeCache.put(key, computed);
        return computed;
    }

    @Override
    public TravelersPathType getPathTypeOfMob(TravelersPathfindingContext context, int x, int y, int z, SmartAnimalBase mob) {
        TravelersPathType override = getOverride(context, x, y, z);
        if (override != null) return override;
        TravelersPathType type = getPathTypeStatic(context, tempA.set(x, y, z));
        if (type == TravelersPathType.FENCE && canWalkOverFences)  return TravelersPathType.WALKABLE;
        if (type == TravelersPathType.DOOR_WOOD_CLOSED && canOpenDoors) return TravelersPathType.WALKABLE_DOOR;
        if (type == TravelersPathType.WALKABLE)                     return checkNeighbourBlocksScaled(context, x, y, z, type);
        return type;
    }

    /**
     * Scans a square of radius ceil(width / 2), at least 1, around the cell. Damage, fire, lava or
     * water at level y returns at once in scan order; blocked cells one level up or
     * override-blocked cells only set flags. A cautious block up to one cell further out then
     * wins, and after that electrified beats blocked. Example: width 3 gives radius 2, a 5 x 5
     * square, and a 7 x 7 cautious scan.
     */
    protected TravelersPathType checkNeighbourBlocksScaled(TravelersPathfindingContext context, int x, int y, int z, TravelersPathType fallback) {
        int radius = (int) Math.max(1, Math.ceil(entityWidth / 2.0));
        boolean nearBlocked = false, nearBlockedElec = false;
        for (int i = -radius; i <= radius; i++)
            for (int k = -radius; k <= radius; k++) {
                if (i == 0 && k == 0) continue;
                TravelersPathType pt = context.getPathTypeFromState(x + i, y, z + k);
                if (pt == TravelersPathType.DAMAGE_OTHER) return TravelersPathType.DANGER_OTHER;
                if (pt == TravelersPathType.DAMAGE_FIRE || pt == TravelersPathType.LAVA) return TravelersPathType.DANGER_FIRE;
                if (pt == TravelersPathType.WATER)   return TravelersPathType.WATER_BORDER;
                if (context.getPathTypeFromState(x + i, y + 1, z + k) == TravelersPathType.BLOCKED) nearBlocked = true;
                TravelersPathType ov = getOverride(context, x + i, y, z + k);
                if (ov == TravelersPathType.BLOCKED) nearBlocked = true;
                if (ov == TravelersPathType.BLOCKED_ELECTRIFIED) nearBlockedElec = true;
            }
        int cautiousRadius = radius + 1;
        for (int i = -cautiousRadius; i <= cautiousRadius; i++)
            for (int k = -cautiousRadius; k <= cautiousRadius; k++)
                if (!(i == 0 && k == 0) && context.getPathTypeFromState(x + i, y, z + k) == TravelersPathType.DAMAGE_CAUTIOUS)
                    return TravelersPathType.DAMAGE_CAUTIOUS;
        if (nearBlockedElec) return TravelersPathType.NEAR_ELECTRIFIED;
        return nearBlocked ? TravelersPathType.NEAR_BLOCKED : fallback;
    }

    /**
     * Type without the mob's fence, door and neighbour refinements: collision overrides first,
     * then the state-based classification.
     */
    @Override

    public @NotNull TravelersPathType getPathType(@NotNull TravelersPathfindingContext context, int x, int y, int z) {
        TravelersPathType override = getOverride(context, x, y, z);
        if (override != null) return override;
        return getPathTypeStatic(context, tempA.set(x, y, z));
    }

    /**
     * Tests a box at least one block wide around the cell centre, as tall as the mob, against
     * TravelersCollisionHandler; the electrified check runs first so that it is reported ahead of
     * plain collision. A position whose entity data is pending is also treated as blocked.
     */
    public TravelersPathType getOverride(@NotNull TravelersPathfindingContext context, int x, int y, int z) {
        Level resolvedLevel = this.mob.level();
        double halfW = Math.max(0.5, entityWidth / 2.0);
        AABB cell = new AABB(x + 0.5 - halfW, y, z + 0.5 - halfW, x + 0.5 + halfW, y + entityHeight, z + 0.5 + halfW);
        if (TravelersCollisionHandler.hasElectrifiedCollision(resolvedLevel, cell)) return TravelersPathType.BLOCKED_ELECTRIFIED;
        if (TravelersCollisionHandler.hasCollision(resolvedLevel, cell))            return TravelersPathType.BLOCKED;
        if (TravelersCollisionHandler.isEntityDataPending(resolvedLevel, new BlockPos(x, y, z))) return TravelersPathType.BLOCKED;
        return null;
    }

    /**
     * Usable without a prepared evaluator; it builds a new context from the mob's level on each
     * call.
     */
    public static TravelersPathType getPathTypeStatic(SmartAnimalBase mob, BlockPos pos) {
        TravelersPathType override = getOverrideStatic(mob, pos.getX(), pos.getY(), pos.getZ());
        if (override != null) return override;
        return getPathTypeStatic(new TravelersPathfindingContext(mob.level(), mob), pos.mutable());
    }

    /**
     * Static counterpart of getOverride sized from the mob's live bounding box, with only the
     * plain collision and pending-data checks.
     */
    private static TravelersPathType getOverrideStatic(SmartAnimalBase mob, int x, int y, int z) {
        Level resolvedLevel = mob.level();
        double halfW = Math.max(0.5, mob.getBbWidth() / 2.0);
        AABB cell = new AABB(x + 0.5 - halfW, y, z + 0.5 - halfW, x + 0.5 + halfW, y + mob.getBbHeight(), z + 0.5 + halfW);
        if (TravelersCollisionHandler.hasCollision(resolvedLevel, cell))                              return TravelersPathType.BLOCKED;
        if (TravelersCollisionHandler.isEntityDataPending(resolvedLevel, new BlockPos(x, y, z)))    return TravelersPathType.BLOCKED;
        return null;
    }

    /**
     * The mob is taken from the context and cast, so the context must hold a SmartAnimalBase. An
     * open cell is classified by the block beneath it, and one over any type not listed becomes
     * walkable or its neighbour-based hazard type.
     */
    public static TravelersPathType getPathTypeStatic(TravelersPathfindingContext context, BlockPos.MutableBlockPos pos) {
        TravelersPathType override = getOverrideStatic((SmartAnimalBase) context.getMob(), pos.getX(), pos.getY(), pos.getZ());
        if (override != null) return override;
        int x = pos.getX(), y = pos.getY(), z = pos.getZ();
        TravelersPathType at = context.getPathTypeFromState(x, y, z);
        if (at == TravelersPathType.OPEN && y >= context.level().getMinY() + 1) {
            TravelersPathType below = context.getPathTypeFromState(x, y - 1, z);
            return switch (below) {
                case OPEN, WATER, WALKABLE, LIGHT -> TravelersPathType.OPEN;
                case LAVA            -> TravelersPathType.LAVA;
                case DAMAGE_FIRE     -> TravelersPathType.DAMAGE_FIRE;
                case DAMAGE_OTHER    -> TravelersPathType.DAMAGE_OTHER;
                case STICKY_HONEY    -> TravelersPathType.STICKY_HONEY;
                case POWDER_SNOW     -> TravelersPathType.DANGER_POWDER_SNOW;
                case DAMAGE_CAUTIOUS -> TravelersPathType.DAMAGE_CAUTIOUS;
                case TRAPDOOR        -> TravelersPathType.DANGER_TRAPDOOR;
                case FENCE           -> TravelersPathType.FENCE;
                default              -> checkNeighbourBlocks(context, x, y, z, TravelersPathType.WALKABLE);
            };
        }
        return at;
    }

    /**
     * Looks at the eight cells around the position at the same level and returns the first hazard
     * in scan order, starting at x - 1, z - 1; otherwise the fallback is returned.
     */
    public static TravelersPathType checkNeighbourBlocks(TravelersPathfindingContext context, int x, int y, int z, TravelersPathType fallback) {
        for (int i = -1; i <= 1; i++)
            for (int k = -1; k <= 1; k++) {
                if (i == 0 && k == 0) continue;
                TravelersPathType pt = context.getPathTypeFromState(x + i, y, z + k);
                if (pt == TravelersPathType.DAMAGE_OTHER)                       return TravelersPathType.DANGER_OTHER;
                if (pt == TravelersPathType.DAMAGE_FIRE || pt == TravelersPathType.LAVA) return TravelersPathType.DANGER_FIRE;
                if (pt == TravelersPathType.WATER)                              return TravelersPathType.WATER_BORDER;
                if (pt == TravelersPathType.DAMAGE_CAUTIOUS)                    return TravelersPathType.DAMAGE_CAUTIOUS;
            }
        return fallback;
    }

    /**
     * Height of the top of the block beneath pos, or that block's bottom when it has no collision
     * shape. Example: pos y 65 over a bottom slab gives 64.5.
     */
    public static double getFloorLevel(BlockGetter level, BlockPos pos) {
        BlockPos below = pos.below();
        VoxelShape shape = level.getBlockState(below).getCollisionShape(level, below);
        return below.getY() + (shape.isEmpty() ? 0.0 : shape.max(Direction.Axis.Y));
    }


    /**
     * Vertical reach used by resolveNeighbor for jumps and drops within the flat probe; by default
     * the mob's own jump height.
     */
    protected double getMobJumpHeight() {
        return mob.jumpHeight();
    }

    @Override
    public void markDirty(BlockPos pos) {
        pathTypeCache.remove(pos.asLong());
        walkabilityCache.remove(pos.asLong());
        smoothCache.remove(pos.asLong());
    }
}
