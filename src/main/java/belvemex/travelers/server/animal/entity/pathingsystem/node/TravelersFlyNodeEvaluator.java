package belvemex.travelers.server.animal.entity.pathingsystem.node;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersNode;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersPathType;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersPathfindingContext;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersTarget;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Evaluator for flyers. Moves in 3D with six straight steps plus diagonals, and can start anywhere
 * in the bounding box.
 */
public class TravelersFlyNodeEvaluator extends TravelersWalkNodeEvaluator {
    private static final double AABB_EPSILON = 0.05;

    @Override
    public void prepare(@NotNull PathNavigationRegion level, @NotNull SmartAnimalBase mob) {
        super.prepare(level, mob);

        // The sides and top are inset by AABB_EPSILON while the bottom stays at 0. With width 1
        // and height 2, x and z span -0.45 to 0.45 and y spans 0 to 1.95. Sizes are whole blocks
        // from prepare's ceil.
        this.pathfindingBox = new AABB(
                -entityWidth / 2D + AABB_EPSILON,
                0,
                -entityWidth / 2D + AABB_EPSILON,
                entityWidth / 2D - AABB_EPSILON,
                entityHeight - AABB_EPSILON,
                entityWidth / 2D - AABB_EPSILON
        );
    }

    @Override
    public TravelersWalkNodeEvaluator copy() {
        TravelersFlyNodeEvaluator copy = new TravelersFlyNodeEvaluator();
        applyDefaultProperties(copy);
        return copy;
    }

    @Override
    public void done() {
        super.done();
    }

// --------------------------------------------------------------------------
// Start node
// --------------------------------------------------------------------------

    @Override
    @NotNull
    public TravelersNode getStart()
    {
        // Scans x, then y, then z, so the lowest corner cell is tried first.
        AABB box = mob.getBoundingBox();
        int minX = Mth.floor(box.minX);
        int maxX = Mth.floor(box.maxX);
        int minY = Mth.floor(box.minY);
        int maxY = Mth.floor(box.maxY);
        int minZ = Mth.floor(box.minZ);
        int maxZ = Mth.floor(box.maxZ);

        //First position in the bounding box the mob fits at with a usable malus
        for (int x = minX; x <= maxX; x++)
        {
            for (int y = minY; y <= maxY; y++)
            {
                for (int z = minZ; z <= maxZ; z++)
                {
                    if (!canFitAt(x, y, z)) continue;
                    TravelersPathType type = this.getPathType(x, y, z);
                    float malus = mob.getPathfindingMalus(type);
                    // A negative malus means impassable.
                    if (!(malus < 0.0f))
                    {
                        TravelersNode node = getNode(x, y, z);
                        node.type = type;
                        node.costMalus = malus;
                        return node;
                    }
                }
            }
        }

        // Used when no cell in the box fit. It is forced to OPEN at zero cost whatever the block
        // really is.
        BlockPos pos = mob.blockPosition();
        TravelersNode fallback = getNode(pos.getX(), pos.getY(), pos.getZ());
        fallback.type = TravelersPathType.OPEN;
        fallback.costMalus = 0.0f;
        return fallback;
    }

// --------------------------------------------------------------------------
// Target
// --------------------------------------------------------------------------

    @Override
    @NotNull
    public TravelersTarget getTarget(double x, double y, double z)
    {
        //Fly targets use the floored position without a vertical offset
        return getTargetNodeAt(x, y, z);
    }

// --------------------------------------------------------------------------
// Neighbors
// --------------------------------------------------------------------------

    @Override
    public int getNeighbors(TravelersNode @NotNull [] out, TravelersNode node) {
        // At most 6 straight, 8 vertical diagonal and 4 horizontal diagonal entries, so out must
        // hold 18.
        int i = 0;

        //Build candidate nodes, null if not passable
        TravelersNode n = resolveNeighbor(node.x, node.y, node.z + 1); //+Z
        TravelersNode s = resolveNeighbor(node.x, node.y, node.z - 1); //-Z
        TravelersNode e = resolveNeighbor(node.x + 1, node.y, node.z); //+X
        TravelersNode w = resolveNeighbor(node.x - 1, node.y, node.z); //-X
        TravelersNode u = resolveNeighbor(node.x, node.y + 1, node.z); //UP
        TravelersNode d = resolveNeighbor(node.x, node.y - 1, node.z); //DOWN

        //Add open cardinal neighbors
        if (isOpen(n)) out[i++] = n;
        if (isOpen(s)) out[i++] = s;
        if (isOpen(e)) out[i++] = e;
        if (isOpen(w)) out[i++] = w;
        if (isOpen(u)) out[i++] = u;
        if (isOpen(d)) out[i++] = d;

        //vertical diagonals - requires both cardinal components open
        //UP+N
        i = tryDiagonal(out, i, node, u, n, node.x, node.y + 1, node.z + 1);
        //UP+S
        i = tryDiagonal(out, i, node, u, s, node.x, node.y + 1, node.z - 1);
        //UP+E
        i = tryDiagonal(out, i, node, u, e, node.x + 1, node.y + 1, node.z);
        //UP+W
        i = tryDiagonal(out, i, node, u, w, node.x - 1, node.y + 1, node.z);
        //DOWN+N
        i = tryDiagonal(out, i, node, d, n, node.x, node.y - 1, node.z + 1);
        //DOWN+S
        i = tryDiagonal(out, i, node, d, s, node.x, node.y - 1, node.z - 1);
        //DOWN+E
        i = tryDiagonal(out, i, node, d, e, node.x + 1, node.y - 1, node.z);
        //DOWN+W
        i = tryDiagonal(out, i, node, d, w, node.x - 1, node.y - 1, node.z);

        //horizontal diagonals same Y
        //N+E
        i = tryDiagonal(out, i, node, n, e, node.x + 1, node.y, node.z + 1);
        //N+W
        i = tryDiagonal(out, i, node, n, w, node.x - 1, node.y, node.z + 1);
        //S+E
        i = tryDiagonal(out, i, node, s, e, node.x + 1, node.y, node.z - 1);
        //S+W
        i = tryDiagonal(out, i, node, s, w, node.x - 1, node.y, node.z - 1);

        return i;
    }

    //Tries to add a diagonal node if both cardinal components are open and a line-of-sight
    //ray finds no collision between node and diagonal
    private int tryDiagonal(TravelersNode[] out, int i, TravelersNode origin,
                            TravelersNode componentA, TravelersNode componentB,
                            int x, int y, int z)
    {
        //Both components must be open (not null and not closed)
        if (!isOpen(componentA) || !isOpen(componentB)) return i;
        //Diagonal itself must be open
        TravelersNode diagonal = resolveNeighbor(x, y, z);
        if (!isOpen(diagonal)) return i;
        //Ray cast from origin center to diagonal center to confirm no wall
        //Prevents corner-cutting through solid blocks (eg. vaulting through a wall corner)
        if (!canReach(origin, diagonal)) return i;
        out[i++] = diagonal;
        return i;
    }

    //Returns the neighbor node at the given position, registered in the node map,
    //or null without registering if the position is impassable or the mob can't fit.
    //Walkable positions get an extra malus.
    @Nullable
    private TravelersNode resolveNeighbor(int x, int y, int z)
    {
        // Registers the node in the map even if the caller later rejects it as closed.
        TravelersPathType type = this.getPathType(x, y, z);
        float malus = mob.getPathfindingMalus(type);
        if (malus < 0.0f) return null;
        if (!canFitAt(x, y, z)) return null;
        TravelersNode neighbor = getNode(x, y, z);
        neighbor.type = type;
        // Keeps the higher of the stored and current malus, so resolving a node never lowers its
        // cost; a walkable cell costs one more.
        neighbor.costMalus = Math.max(neighbor.costMalus, type == TravelersPathType.WALKABLE ? malus + 1.0f : malus);
        return neighbor;
    }

    //Ray cast between node centers. Returns true only if no collider block is hit;
    //fluids are ignored. Prevents passing through solid walls
    private boolean canReach(TravelersNode from, TravelersNode to)
    {
        // Rays run between block centres, 0.5 in on all three axes.
        Vec3 fromVec = new Vec3(from.x + 0.5, from.y + 0.5, from.z + 0.5);
        Vec3 toVec = new Vec3(to.x + 0.5, to.y + 0.5, to.z + 0.5);
        // COLLIDER tests block collision shapes, and Fluid.NONE lets the ray pass through water
        // and lava.
        ClipContext ctx = new ClipContext(fromVec, toVec, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob);
        return context.level().clip(ctx).getType() == HitResult.Type.MISS;
    }

// --------------------------------------------------------------------------
// Path type
// --------------------------------------------------------------------------

    @Override
    @NotNull
    public TravelersPathType getPathType(@NotNull TravelersPathfindingContext context, int x, int y, int z) {
        TravelersPathType type = context.getPathTypeFromState(x, y, z);
        // The floor check is skipped on the lowest usable layer, where y - 1 would be below the
        // world.
        if (type == TravelersPathType.OPEN && y >= context.level().getMinY() + 1)
        {
            //Check floor below for dangerous blocks that should influence this position
            TravelersPathType below = context.getPathTypeFromState(x, y - 1, z);
            // An open cell takes on hazards from the block under it, and lava below counts as
            // fire. Above walkable, open or water it stays OPEN, and above anything else it
            // becomes WALKABLE.
            type = switch (below)
            {
                case DAMAGE_FIRE, LAVA -> TravelersPathType.DAMAGE_FIRE;
                case DAMAGE_OTHER -> TravelersPathType.DAMAGE_OTHER;
                case FENCE -> TravelersPathType.FENCE;
                default -> switch (below)
                {
                    case WALKABLE, OPEN, WATER -> type;
                    default -> TravelersPathType.WALKABLE;
                };
            };
        }
        // The neighbour check may replace the type of open and walkable cells.
        if (type == TravelersPathType.WALKABLE || type == TravelersPathType.OPEN)
        {
            type = this.checkNeighbourBlocks(context, x, y, z, type);
        }
        return type;
    }

    /**
     * Closed nodes count as not open.
     */
    private boolean isOpen(@Nullable TravelersNode node) {
        return node != null && !node.closed;
    }
}
