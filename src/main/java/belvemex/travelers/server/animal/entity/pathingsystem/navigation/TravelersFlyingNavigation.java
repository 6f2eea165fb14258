/*
 * Flying navigation with its own server-side tick loop. It applies any delayed recomputation, then
 * either follows the path or, when canUpdatePath refuses, advances on waypoint distance alone. It
 * optionally sends debug path data, then steers the move controller toward the next node and stops
 * once the path is done and within reach. followThePath runs two stuck checks: the base
 * doStuckDetection, and checkStuckOnNode, which counts calls spent on one node in curNodeIndex and
 * nodeStuckTime. Both checks recompute the path.
 */
package belvemex.travelers.server.animal.entity.pathingsystem.navigation;

import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.entity.pathingsystem.TravelersPath;
import belvemex.travelers.server.animal.entity.pathingsystem.TravelersPathFinder;
import belvemex.travelers.server.animal.entity.pathingsystem.node.TravelersFlyNodeEvaluator;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public class TravelersFlyingNavigation extends TravelersPathNavigation {
    private final SmartAnimalBase base;
    /**
     * Starts at -1 so the first real node index always counts as a change and resets the counter.
     */
    private int curNodeIndex = -1;
    private int nodeStuckTime = 0;

    public TravelersFlyingNavigation(SmartAnimalBase mob, Level level) {
        super(mob, level);
        this.base = mob;
    }

    @Override
    protected boolean canUpdatePath() {
        // The && binds first, so this is (canFloat and in water) or not riding, and any mob that
        // isn't a passenger qualifies.
        return this.canFloat() && this.mob.isInWater() || !this.mob.isPassenger();
    }

    @Override
    protected Vec3 getTempMobPos() {
        return this.mob.position();
    }

    @Override
    public void tick() {
        // Client-side levels never plan or steer.
        if (!(level instanceof ServerLevel))
            return;

        tick++;
        // Runs before following, so this tick already uses the replacement path.
        if (hasDelayedRecomputation) {
            this.recomputePath();
        }

        if (this.isInProgress() && !isLookingForPath) {
            if (this.canUpdatePath()) {
                this.followThePath();
            } else if (this.path != null && !this.path.isDone()) {
                Vec3 currentPos = this.getTempMobPos();
                Vec3 nextPos = this.path.getNextEntityPos(this.mob);
                if (nextPos.distanceToSqr(currentPos) <= this.maxDistanceToWaypoint) {
                    this.path.advance();
                }
            }

            if (TravelersLib.isDebugging()) {
                sendPathFinding(this.level, this.mob, path, maxDistanceToWaypoint);
            }

            // Checked again because followThePath may just have stopped or replaced the path.
            if (this.isInProgress() && !isLookingForPath) {
                if (path == null)
                    return;

                Vec3 target = path.getNextEntityPos(this.mob);
                if (this.mob.position().closerThan(target, this.maxDistanceToWaypoint)) {
                    // Within reach of the target, the mob only stops if that was the final node,
                    // and otherwise waits for a later tick to advance.
                    if (path.isDone()) {
                        this.stop();
                    }
                } else if (this.mob.getMoveController() != null) {
                    // Steers at speed factor 1.0 toward the next node's entity position.
                    this.mob.getMoveController().setWantedPosition(target.x, target.y, target.z, 1.0D);
                }
            }
        }
    }

    @Override
    protected void followThePath() {
        if (path == null)
            return;

        Vec3 mobPos = getTempMobPos();
        if (shouldTargetNextNodeInDirection(path, base, mobPos)) {
            path.advance();
        } else {
            // The stuck count only grows on calls where no node was reached.
            this.checkStuckOnNode();
        }

        doStuckDetection(mobPos);
        if (this.isStuck()) {
            this.recomputePath();
        }

        // Stops as soon as the last node is consumed, whether it was reached by advancing or after
        // a recompute.
        if (path != null && path.isDone()) {
            this.stop();
        }
    }

    private void checkStuckOnNode() {
        if (path == null)
            return;

        // The node just reached is next index minus 1. On a fresh path the next index is 0, giving
        // -1, so nothing is counted yet.
        int nodeIndex = path.getNextNodeIndex() - 1;
        if (nodeIndex >= 0 && nodeIndex < path.getNodeCount()) {
            if (curNodeIndex == nodeIndex) {
                nodeStuckTime++;

                // After more than 50 calls without leaving the same node, the path is recomputed,
                // and the count starts again.
                if (nodeStuckTime > 50) {
                    nodeStuckTime = 0;
                    recomputePath();
                }
            } else {
                nodeStuckTime = 0;
                // Moving to a new node restarts the count for that node.
                curNodeIndex = nodeIndex;
            }
        }
    }

    public boolean shouldTargetNextNodeInDirection(TravelersPath path, SmartAnimalBase mob, Vec3 vec) {
        if (path == null)
            return false;
        int nextNodeIndex = path.getNextNodeIndex();
        if (nextNodeIndex >= path.getNodeCount()) {
            return false;
        } else {
            Vec3 nodeCenter = Vec3.atBottomCenterOf(path.getNodePos(nextNodeIndex));
            Vec3 pos = mob.position();

            // The reach radius is min(0.5, width * 2), measured from the node's bottom center. A
            // mob 0.2 wide gets 0.4, and one 0.6 wide gets 0.5.
            return nodeCenter.closerThan(pos, Math.min(0.5, mob.getBbWidth() * 2.0F));
        }
    }

    @Override
    protected @NotNull TravelersPathFinder createPathFinder() {
        nodeEvaluator = new TravelersFlyNodeEvaluator();
        return new TravelersPathFinder(this.nodeEvaluator);
    }
}
