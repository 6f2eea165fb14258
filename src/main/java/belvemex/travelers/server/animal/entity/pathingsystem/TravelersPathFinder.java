/*
 * Searches for a route from the mob's start node to the nearest of several target blocks, using a
 * best-first, A*-style search over nodes supplied by a TravelersNodeEvaluator. findPath prepares a
 * copy of the evaluator on the region and mob and creates a target for each position. It then runs
 * the search within a visited-node budget and a range, and passes the winning node list to the
 * evaluator for smoothing before calling done. When no target is reached within the limits, it
 * returns the path to the best node recorded for a target, with reached=false.
 */
package belvemex.travelers.server.animal.entity.pathingsystem;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.entity.pathingsystem.node.TravelersNodeEvaluator;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersBinaryHeap;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersNode;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.PathNavigationRegion;

import org.jetbrains.annotations.Nullable;

public class TravelersPathFinder {
    /**
     * A reusable per-thread buffer of 64 slots that getNeighbors fills, so searches running on
     * different threads do not write into the same array.
     */
    private static final ThreadLocal<TravelersNode[]> THREAD_NEIGHBORS = ThreadLocal.withInitial(() -> new TravelersNode[64]);
    private static final int BASE_MAX_VISITED_NODES = 300;
    private final TravelersNodeEvaluator nodeEvaluator;

    public TravelersPathFinder(TravelersNodeEvaluator nodeEvaluator) {
        this.nodeEvaluator = nodeEvaluator;
    }

    @Nullable
    public CompletableFuture<TravelersPath> findPathAsync(PathNavigationRegion region, SmartAnimalBase mob, Set<BlockPos> targetPositions, float maxRange, int accuracy, float maxVisitedNodesMultiplier) {
        return CompletableFuture.supplyAsync(() -> this.findPath(region, mob, targetPositions, maxRange, accuracy, maxVisitedNodesMultiplier));
    }

    @Nullable
    public TravelersPath findPath(PathNavigationRegion region, SmartAnimalBase mob, Set<BlockPos> targetPositions, float maxRange, int accuracy, float maxVisitedNodesMultiplier) {
        // Each search prepares and finishes its own copy() of the evaluator rather than the
        // instance field.
        TravelersNodeEvaluator evaluator = this.nodeEvaluator.copy();
        TravelersBinaryHeap openSet = new TravelersBinaryHeap();
        List<TravelersTarget> targets = new ArrayList<>(targetPositions.size());
        Set<TravelersTarget> reached = new HashSet<>(targetPositions.size());
        evaluator.prepare(region, mob);
        TravelersNode start = evaluator.getStart();
        if (start == null) {
            evaluator.done();
            return null;
        }
        for (BlockPos pos : targetPositions) {
            TravelersTarget target = evaluator.getTarget(pos.getX(), pos.getY(), pos.getZ());
            target.setTargetPos(pos);
            targets.add(target);
        }
        // The node budget scales with the multiplier, which is kept at least 0.5. Example: 1.0
        // gives 300, 0.2 gives 150, 2.0 gives 600.
        int maxVisitedNodes = Math.max(100, (int) (BASE_MAX_VISITED_NODES * Math.max(0.5f, maxVisitedNodesMultiplier)));
        TravelersPath path = this.findPathInternal(evaluator, openSet, reached, targets, start, maxRange, accuracy, maxVisitedNodes);
        if (path != null) {
            evaluator.smoothPath(path.getNodes());
        }
        evaluator.done();
        return path;
    }

    @Nullable
    private TravelersPath findPathInternal(TravelersNodeEvaluator evaluator, TravelersBinaryHeap openSet, Set<TravelersTarget> reached, List<TravelersTarget> targets, TravelersNode start, float maxRange, int accuracy, int maxVisited) {
        TravelersNode[] neighbors = THREAD_NEIGHBORS.get();
        // The start node's h is unweighted, while neighbours below get 1.5 times the distance.
        start.g = 0.0f;
        start.walkedDistance = 0.0f;
        start.h = this.getBestH(targets, start);
        start.f = start.h;
        start.cameFrom = null;
        start.closed = false;
        openSet.insert(start);
        int visited = 0;
        // visited++ is compared before it increments, so at most maxVisited nodes are popped.
        while (!openSet.isEmpty() && visited++ < maxVisited) {
            TravelersNode current = openSet.pop();
            current.closed = true;
            for (TravelersTarget target : targets) {
                // A node counts as reaching a target when its distanceManhattan to that target is
                // within accuracy. Every target is checked, so one node can reach several.
                if (target.isReached() || !(current.distanceManhattan(target) <= accuracy)) continue;
                target.setReached(true);
                reached.add(target);
            }
            // The search ends at the first popped node that reaches any target, not after all
            // targets are reached.
            if (!reached.isEmpty()) break;
            float distFromStart = current.distanceTo(start);
            // Nodes whose straight-line distanceTo the start is at least maxRange are closed but
            // not expanded.
            if (distFromStart >= maxRange) continue;
            int neighborCount = evaluator.getNeighbors(neighbors, current);
            for (int i = 0; i < neighborCount; ++i) {
                TravelersNode neighbor = neighbors[i];
                if (neighbor.closed) continue;
                float distToNeighbor = current.distanceTo(neighbor);
                float tentativeG = current.g + distToNeighbor + neighbor.costMalus;
                // Skips steps whose summed walking distance would reach maxRange. It also skips
                // open nodes whose cost would not drop by more than 1e-6, so float noise does not
                // cause heap updates.
                if (current.walkedDistance + distToNeighbor >= maxRange || (neighbor.inOpenSet() && tentativeG >= neighbor.g - 1.0E-6f))
                    continue;
                neighbor.walkedDistance = current.walkedDistance + distToNeighbor;
                neighbor.cameFrom = current;
                neighbor.g = tentativeG;
                // Weighting h by 1.5 makes the search favour nodes near a target over strictly
                // cheapest routes. Example: g 4 and distance 2 give f = 4 + 3 = 7.
                neighbor.h = this.getBestH(targets, neighbor) * 1.5f;
                neighbor.f = neighbor.g + neighbor.h;
                if (neighbor.inOpenSet()) {
                    // The neighbour is already queued, so it is moved in the heap to its new cost
                    // instead of being inserted a second time.
                    openSet.changeCost(neighbor, neighbor.f);
                    continue;
                }
                openSet.insert(neighbor);
            }
        }
        return reached.isEmpty() ? this.getClosestUnreachedPath(targets) : this.getBestReachedPath(reached);
    }

    /**
     * Returns the straight-line distance to the nearest target. As a side effect it passes each
     * target this node and its own distance through updateBest, and getBestNode later supplies the
     * end node from which each candidate path is rebuilt.
     */
    private float getBestH(List<TravelersTarget> targets, TravelersNode node) {
        float bestDistSq = Float.MAX_VALUE;
        for (TravelersTarget target : targets) {
            float dx = node.x - target.x;
            float dy = (float) node.y - (float) target.y;
            float dz = node.z - target.z;
            float distSq = dx * dx + dy * dy + dz * dz;
            if (distSq < bestDistSq) {
                bestDistSq = distSq;
            }
            float dist = (float) Math.sqrt(distSq);
            target.updateBest(dist, node);
        }
        return (float) Math.sqrt(bestDistSq);
    }

    @Nullable
    private TravelersPath getClosestUnreachedPath(List<TravelersTarget> targets) {
        TravelersPath bestPath = null;
        int bestSteps = Integer.MAX_VALUE;
        double bestDistToTarget = Double.MAX_VALUE;
        for (TravelersTarget target : targets) {
            TravelersNode bestNode = target.getBestNode();
            if (bestNode == null) continue;
            TravelersPath path = this.reconstructPath(bestNode, target.getTargetPos(), false);
            if (path == null) continue;
            double distToTarget = path.getDistToTarget();
            int nodeCount = path.getNodeCount();
            // Keeps the path whose end is nearest its target, and breaks exact ties by fewer
            // nodes. Example: two ends, each 3 away, with 10 and 8 nodes pick the 8-node path.
            if (!(distToTarget < bestDistToTarget) && (distToTarget != bestDistToTarget || nodeCount >= bestSteps))
                continue;
            bestDistToTarget = distToTarget;
            bestSteps = nodeCount;
            bestPath = path;
        }
        return bestPath;
    }

    @Nullable
    private TravelersPath getBestReachedPath(Set<TravelersTarget> reached) {
        TravelersPath bestPath = null;
        int bestSteps = Integer.MAX_VALUE;
        for (TravelersTarget target : reached) {
            TravelersNode bestNode = target.getBestNode();
            if (bestNode == null) continue;
            TravelersPath path = this.reconstructPath(bestNode, target.getTargetPos(), true);
            if (path == null) continue;
            int steps = path.getNodeCount();
            // Among reached targets, the shortest node count wins. On equal counts, the first one
            // met in the set's iteration order stays.
            if (steps >= bestSteps) continue;
            bestSteps = steps;
            bestPath = path;
        }
        return bestPath;
    }

    @Nullable
    private TravelersPath reconstructPath(TravelersNode endNode, BlockPos targetPos, boolean reached) {
        if (endNode == null) {
            return null;
        }
        ArrayList<TravelersNode> nodes = new ArrayList<>();
        TravelersNode node = endNode;
        // Follows cameFrom back to the start, whose cameFrom was cleared when the search began,
        // then reverses the list so that index 0 is the start.
        while (node != null) {
            nodes.add(node);
            node = node.cameFrom;
        }
        Collections.reverse(nodes);
        return new TravelersPath(nodes, targetPos, reached);
    }
}
