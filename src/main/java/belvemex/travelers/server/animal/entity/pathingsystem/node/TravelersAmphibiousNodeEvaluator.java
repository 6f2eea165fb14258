/*
 * Extends the walking evaluator so an animal can path through water as well as over land. prepare
 * makes open water free and raises the cost of walkable land and of water beside solid blocks,
 * saving the mob's previous costs for those two types so done can put them back; prepare and done
 * therefore need to be paired. A mob already in water starts from a water cell near the middle of
 * its box. Neighbor generation adds straight up and down swim moves from water nodes and can
 * charge extra for water far below sea level.
 */
package belvemex.travelers.server.animal.entity.pathingsystem.node;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersNode;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersPathType;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersPathfindingContext;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersTarget;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TravelersAmphibiousNodeEvaluator extends TravelersWalkNodeEvaluator {
    /**
     * When true, getNeighbors adds 1.0 to the cost malus of each water neighbor lying more than 10
     * blocks below sea level.
     */
    private final boolean prefersShallowSwimming;
    /**
     * Mob costs captured in prepare and written back in done.
     */
    private float oldWalkableCost;
    private float oldWaterBorderCost;
    /**
     * Scratch position reused for every block probe in getWaterStart, so no new position is
     * allocated per lookup.
     */
    private final BlockPos.MutableBlockPos tmp = new BlockPos.MutableBlockPos();
    private final BlockPos.MutableBlockPos neighbourPos = new BlockPos.MutableBlockPos();

    public TravelersAmphibiousNodeEvaluator(boolean prefersShallowSwimming) {
        this.prefersShallowSwimming = prefersShallowSwimming;
    }

    @Override
    public TravelersWalkNodeEvaluator copy() {
        // The copy keeps the shallow-swimming flag and, through applyDefaultProperties, the mob
        // and capability flags; the saved costs are not copied because prepare sets them.
        TravelersAmphibiousNodeEvaluator evaluator = new TravelersAmphibiousNodeEvaluator(prefersShallowSwimming);
        this.applyDefaultProperties(evaluator);
        return evaluator;
    }

    @Override
    public void prepare(@NotNull PathNavigationRegion level,@NotNull SmartAnimalBase mob) {
        super.prepare(level, mob);

        mob.setPathfindingMalus(TravelersPathType.WATER, 0.0f);

        //Save the mob's costs, then make land and water borders costlier than open water
        this.oldWalkableCost = mob.getPathfindingMalus(TravelersPathType.WALKABLE);
        this.oldWaterBorderCost = mob.getPathfindingMalus(TravelersPathType.WATER_BORDER);
        // With walkable at 6 and water at 0, each land step costs 6 more than an open-water step,
        // and a step beside a solid block costs 4 more.
        mob.setPathfindingMalus(TravelersPathType.WALKABLE, 6.0f);
        mob.setPathfindingMalus(TravelersPathType.WATER_BORDER, 4.0f);
    }

// --------------------------------------------------------------------------
// Cleanup
// --------------------------------------------------------------------------

    @Override
    public void done() {
        // The restore must come before super.done, which sets mob to null; the null check also
        // covers done running without a prior prepare.
        if (this.mob != null) {
            this.mob.setPathfindingMalus(TravelersPathType.WALKABLE, this.oldWalkableCost);
            this.mob.setPathfindingMalus(TravelersPathType.WATER_BORDER, this.oldWaterBorderCost);
        }
        super.done();
    }

// --------------------------------------------------------------------------
// Start node
// --------------------------------------------------------------------------

    @Override
    @NotNull
    public TravelersNode getStart() {
        // Out of water, the walking start search is used unchanged.
        if (this.mob.isInWater()) {
            return this.getWaterStart();
        }
        return super.getStart();
    }

    @NotNull
    private TravelersNode getWaterStart() {
        AABB box = this.mob.getBoundingBox();
        double cx = (box.minX + box.maxX) * 0.5;
        double cz = (box.minZ + box.maxZ) * 0.5;
        // y starts at the floor of the box's vertical middle.
        int y = Mth.floor((box.minY + box.maxY) * 0.5);

        //Find water at or near the center column
        tmp.set(Mth.floor(cx), y, Mth.floor(cz));
        // If that cell is not water, probes alternate below then above at growing distance, up to
        // 6 blocks each way. Example: middle y 64 not water, water at 62 and 65: dy 1 checks 63
        // (no) then 65 (yes), so y becomes 65. With no water found, y stays at the middle.
        if (!this.context.getBlockState(tmp).getFluidState().is(Fluids.WATER)) {
            for (int dy = 1; dy <= 6; dy++) {
                if (this.context.getBlockState(tmp.set(Mth.floor(cx), y - dy, Mth.floor(cz))).getFluidState().is(Fluids.WATER)) {
                    y = y - dy;
                    break;
                }
                if (this.context.getBlockState(tmp.set(Mth.floor(cx), y + dy, Mth.floor(cz))).getFluidState().is(Fluids.WATER)) {
                    y = y + dy;
                    break;
                }
            }
        }

        //Return first valid water node within AABB footprint
        int minX = Mth.floor(box.minX);
        int maxX = Mth.floor(box.maxX);
        int minZ = Mth.floor(box.minZ);
        int maxZ = Mth.floor(box.maxZ);
        // Scans the footprint at the chosen y with x outer and z inner, so the lowest x, then
        // lowest z, that is not BLOCKED and fits wins.
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                TravelersNode n = this.getNode(tmp.set(x, y, z));
                if (n != null && n.type != TravelersPathType.BLOCKED && this.canFitAt(x, y, z)) {
                    return n;
                }
            }
        }

        //Fallback current position
        tmp.set(Mth.floor(cx), y, Mth.floor(cz));
        // Reached when no footprint cell qualifies; returns the middle-column node without
        // checking its type or fit.
        return this.getNode(tmp);
    }

// --------------------------------------------------------------------------
// Target
// --------------------------------------------------------------------------

    @Override
    @NotNull
    public TravelersTarget getTarget(double x, double y, double z) {
        // Half a block is added before flooring, so y rounds to the nearest block: 63.7 becomes
        // 64.2 and lands in block 64.
        return this.getTargetNodeAt(x, y + 0.5, z);
    }

// --------------------------------------------------------------------------
// Neighbors
// --------------------------------------------------------------------------

    @Override
    public int getNeighbors(TravelersNode @NotNull [] out, TravelersNode node) {
        // Vertical swim neighbors are appended after the walking ones, so out needs room for up to
        // two more entries.
        int count = super.getNeighbors(out, node);
        TravelersPathType at = this.getPathType(node.x, node.y, node.z);
        this.getPathType(node.x, node.y + 1, node.z);

        if (at != TravelersPathType.WATER) return count; //Only water nodes get vertical swim neighbors

        //Swim up
        TravelersNode aboveNode = this.tryWaterNeighbor(node, node.x, node.y + 1, node.z);
        if (aboveNode != null) {
            out[count++] = aboveNode;
        }

        //Dive deeper below
        if (at != TravelersPathType.TRAPDOOR) {
            TravelersNode belowNode = this.tryWaterNeighbor(node, node.x, node.y - 1, node.z);
            if (belowNode != null) {
                out[count++] = belowNode;
            }
        }

        //Penalize water nodes deep below sea level
        if (this.prefersShallowSwimming) {
            // The loop covers every neighbor in out, including those from the walking evaluator.
            // Example: sea level 63 gives a cutoff of 53; a water node at y 52 gets +1, one at y
            // 53 does not.
            int sea = this.mob.level().getSeaLevel();
            for (int i = 0; i < count; i++) {
                TravelersNode n = out[i];
                if (n != null && n.type == TravelersPathType.WATER && n.y < sea - 10) {
                    n.costMalus += 1.0f;
                }
            }
        }

        return count;
    }

    @Nullable
    private TravelersNode tryWaterNeighbor(TravelersNode from, int x, int y, int z) {
        // Only plain WATER qualifies; water next to a blocked cell is typed WATER_BORDER by
        // getPathType below and so is never a vertical swim neighbor.
        TravelersPathType type = this.getPathType(x, y, z);
        if (type != TravelersPathType.WATER) return null;
        // A negative malus means the mob may not enter this type at all.
        float malus = this.mob.getPathfindingMalus(type);
        if (malus < 0.0f) return null;
        if (!this.canFitAt(x, y, z)) return null;
        TravelersNode n = this.getNode(x, y, z);
        // Overwrites whatever type and malus the cached node held before.
        n.type = type;
        n.costMalus = malus;
        // Closed nodes were already finished by the search and are not offered again.
        if (n.closed || n.costMalus < 0.0f) return null;
        return n;
    }

// --------------------------------------------------------------------------
// Path type
// --------------------------------------------------------------------------

    @Override
    @NotNull
    public TravelersPathType getPathType(@NotNull TravelersPathfindingContext context, int x, int y, int z) {
        //Check override first
        TravelersPathType override = this.getOverride(context, x, y, z);
        if (override != null) return override;

        TravelersPathType at = context.getPathTypeFromState(x, y, z);

        if (at == TravelersPathType.WATER) {
            //Only count as water_border if adjacent to a blocked position. Open air above water does not trigger this
            for (Direction dir : Direction.values()) {
                neighbourPos.set(x, y, z).move(dir);
                TravelersPathType adjacent = context.getPathTypeFromState(neighbourPos.getX(), neighbourPos.getY(), neighbourPos.getZ());
                if (adjacent == TravelersPathType.BLOCKED) {
                    return TravelersPathType.WATER_BORDER;
                }
            }
            return TravelersPathType.WATER;
        }

        // Non-water types keep the walking evaluator's rules.
        return super.getPathType(context, x, y, z);
    }
}
