/*
 * Plans and follows paths for a mob without blocking the game thread. A path request snapshots a
 * cube of the world around the mob on the calling thread and runs the search on a shared thread
 * pool. The result comes back on the server thread, where moveTo installs it as the current path.
 * tick() then walks the nodes, steers the move control and periodically checks for stuck or
 * timed-out progress, and through finalTarget it chains journeys longer than the pathfinding range
 * into successive searches. The isLookingForPath flag, pathRequestId and this instance's monitor
 * coordinate worker completions with main-thread calls.
 */
package belvemex.travelers.server.animal.entity.pathingsystem.navigation;

import belvemex.travelers.TravelersDebug;
import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.entity.pathingsystem.TravelersPath;
import belvemex.travelers.server.animal.entity.pathingsystem.TravelersPathFinder;
import belvemex.travelers.server.animal.entity.pathingsystem.control.TravelersMoveControl;
import belvemex.travelers.server.animal.entity.pathingsystem.node.TravelersNodeEvaluator;
import belvemex.travelers.server.animal.entity.pathingsystem.node.TravelersWalkNodeEvaluator;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersNode;
import belvemex.travelers.server.packet.obj.TravelersPathFindingDebug;
import belvemex.travelers.server.util.helper.TravelersPacketDistributor;

import com.google.common.collect.ImmutableSet;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public abstract class TravelersPathNavigation {
    protected final SmartAnimalBase mob;
    protected final Level level;
    private final TravelersPathFinder pathFinder;
    @Nullable
    protected TravelersPath path;
    @Getter
    protected boolean isLookingForPath;
    @Getter
    protected boolean isFrozen;
    /**
     * Incremented only in tick(); drives the every-20 and every-40 schedules and the stuck-check
     * interval.
     */
    protected int tick;
    /**
     * Tick count and mob position of the last stuck sample; moveTo resets both so a fresh path is
     * not judged against an old position.
     */
    protected int lastStuckCheck;
    protected Vec3 lastStuckCheckPos = Vec3.ZERO;
    /**
     * Timeout state: the next node being timed, game ticks accumulated while it stays the next
     * node, the game time of the previous check, and the tick limit computed when that node was
     * first seen.
     */
    protected Vec3i timeoutCachedNode = Vec3i.ZERO;
    protected long timeoutTimer;
    protected long lastTimeoutCheck;
    protected double timeoutLimit;
    /**
     * Compared against a squared distance in tick(), so 1 means the mob must be within 1 block of
     * the next node to advance.
     */
    protected float maxDistanceToWaypoint = 1f;
    /**
     * Set when a recompute was refused or throttled; tick() retries it every 20 ticks.
     */
    protected boolean hasDelayedRecomputation;
    protected long timeLastRecompute;
    @Getter
    protected TravelersNodeEvaluator nodeEvaluator;
    /**
     * Read once from the animal's attributes; it sizes the search region and decides whether a
     * destination needs waypoint legs.
     */
    private final double pathfindingRange;
    @Nullable
    @Getter
    private BlockPos finalTarget;
    @Setter
    private float maxVisitedNodesMultiplier = 1f;
    @Getter
    private boolean isStuck;
    
    // Track the current path request to discard stale results
    private long pathRequestId = 0;

    // Shared pool for path searches; when the queue is full the oldest pending search is dropped
    private static final ExecutorService PATH_EXECUTOR = new ThreadPoolExecutor(
            2,
            Math.max(2, Runtime.getRuntime().availableProcessors() / 2),
            30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(128),
            new ThreadPoolExecutor.DiscardOldestPolicy()
    );

    /**
     * 16 is 4 blocks squared: a node farther than that is never chosen as a starting node.
     */
    private static final double NODE_SKIP_MAX_DIST_SQ = 16.0D;
    /**
     * Only the first 12 nodes of a new path are considered as starting nodes.
     */
    private static final int NODE_SKIP_SEARCH_WINDOW = 12;

    /**
     * The path finder comes from the subclass factory, and the range is fixed for the lifetime of
     * this navigation.
     */
    public TravelersPathNavigation(SmartAnimalBase mob, Level level) {
        this.mob = mob;
        this.level = level;
        this.pathfindingRange = mob.getAnimal().getAnimalAttributes().getEntityAttributeProperties().getPathfindingRange();
        this.pathFinder = this.createPathFinder();
    }

    /**
     * Frozen blocks new searches in createPath and makes isDone() false, so the navigation reports
     * itself as in progress while frozen.
     */
    public void setFrozen(boolean frozen) {
        synchronized (this) {
            this.isFrozen = frozen;
        }
    }

    protected abstract TravelersPathFinder createPathFinder();

    /**
     * Throttled variant: at most one recompute per 20 game ticks.
     */
    public void recomputePath() {
        this.recomputePath(false);
    }

    /**
     * Within 20 game ticks of the last recompute (unless forced) the request is only flagged as
     * delayed; e.g. last at 100, a call at 115 defers, one at 121 proceeds. A non-forced call
     * closer than 3 blocks (9 squared) to the target does nothing and leaves the delayed flag as
     * it was.
     */
    public void recomputePath(boolean force) {
        long gameTime = this.level.getGameTime();
        if (gameTime - this.timeLastRecompute > 20L || force) {
            if (this.path != null && this.path.getTarget() != null) {
                Vec3 mobPos = this.getTempMobPos();
                Vec3 targetPos = Vec3.atCenterOf(this.path.getTarget());
                double distSqr = mobPos.distanceToSqr(targetPos);
                
                // Close to the target there is no need to recompute unless forced
                if (force || distSqr >= 9.0D) {
                    // A null future means the search was refused (busy, frozen, wrong level), so
                    // the recompute is deferred instead.
                    CompletableFuture<TravelersPath> newPath = this.createPath(this.path.getTarget(), 1.0D);
                    if (newPath != null) {
                        newPath.thenAcceptAsync(path -> {
                            if (path != null) {
                                this.moveTo(path);
                            }
                        }, this::runOnMainThread);
                        // The timestamp is taken when the search is submitted, not when its result
                        // arrives.
                        this.timeLastRecompute = gameTime;
                        this.hasDelayedRecomputation = false;
                    } else {
                        this.hasDelayedRecomputation = true;
                    }
                }
            }
        } else {
            this.hasDelayedRecomputation = true;
        }
    }

    /**
     * Continuations scheduled here run inline on the client; on the server they are queued on the
     * server thread, and without a server the task is not run at all.
     */
    private void runOnMainThread(Runnable task) {
        if (this.level.isClientSide()) {
            task.run();
        } else {
            if (this.level.getServer() != null) {
                this.level.getServer().execute(task);
            }
        }
    }

    /**
     * Convenience overloads: a single block or position set with the default region margin of 8
     * blocks, no upward start offset.
     */
    @Nullable
    public CompletableFuture<TravelersPath> createPath(double x, double y, double z, int accuracy) {
        return this.createPath(ImmutableSet.of(BlockPos.containing(x, y, z)), 8, false, accuracy);
    }

    @Nullable
    public CompletableFuture<TravelersPath> createPath(Stream<BlockPos> positions, int accuracy) {
        return this.createPath(positions.collect(Collectors.toSet()), 8, false, accuracy);
    }

    @Nullable
    public CompletableFuture<TravelersPath> createPath(Set<BlockPos> positions, int accuracy) {
        return this.createPath(positions, 8, false, accuracy);
    }

    @Nullable
    public CompletableFuture<TravelersPath> createPath(BlockPos pos, double accuracy) {
        return this.createPath(ImmutableSet.of(pos), 8, false, accuracy);
    }

    @Nullable
    public CompletableFuture<TravelersPath> createPath(BlockPos pos, int regionOffset, int accuracy) {
        return this.createPath(ImmutableSet.of(pos), regionOffset, false, accuracy);
    }

    /**
     * Entity targets use a wider 16-block margin and start the search from the block above the
     * mob.
     */
    @Nullable
    public CompletableFuture<TravelersPath> createPath(Entity entity, int accuracy) {
        return this.createPath(ImmutableSet.of(entity.blockPosition()), 16, true, accuracy);
    }

    /**
     * Returns null without searching when the level is not a ServerLevel, a search is already
     * running, the navigation is frozen, there are no targets, or the mob is below the world's
     * minimum Y. Callers treat null as "no search started".
     */
    @Nullable
    protected CompletableFuture<TravelersPath> createPath(Set<BlockPos> targets, int regionOffset, boolean offsetUpward, double accuracy) {
        long thisRequest;
        // lock to safely check state on the main thread
        synchronized (this) {
            if (!(this.level instanceof ServerLevel)) {
                return null;
            } else if (this.isLookingForPath) {
                return null;
            } else if (this.isFrozen) {
                return null;
            } else if (targets.isEmpty()) {
                return null;
            } else if (this.mob.getY() < this.level.getMinY()) {
                return null;
            }
            // Claiming the flag and a new id inside the same lock ensures only one search is
            // started at a time and gives this search an id to check its result against later.
            this.isLookingForPath = true;
            this.pathRequestId++;
            thisRequest = this.pathRequestId;
        }

        float range = (float) this.pathfindingRange;
        BlockPos blockpos = offsetUpward ? this.mob.blockPosition().above() : this.mob.blockPosition();
        // Cast truncates; e.g. range 32.0 with margin 8 gives radius 40, an 81-block cube centred
        // on the start block.
        int searchBoxRadius = (int)(range + regionOffset);
        net.minecraft.world.level.PathNavigationRegion region;
        try {
            // The region is built here on the calling thread; the worker only reads this region,
            // not the live level.
            region = new net.minecraft.world.level.PathNavigationRegion(this.level, blockpos.offset(-searchBoxRadius, -searchBoxRadius, -searchBoxRadius), blockpos.offset(searchBoxRadius, searchBoxRadius, searchBoxRadius));
        } catch (Exception e) {
            // Without clearing the flag every later request would be refused.
            synchronized (this) { this.isLookingForPath = false; }
            return null;
        }

        long requestId = thisRequest;

        // If the search overruns 5 seconds, or its task is discarded by the full pool queue and
        // never runs, orTimeout completes the future exceptionally; the handler still clears the
        // flag and returns a null result, so exceptions reach callers as null paths.
        return CompletableFuture.supplyAsync(() -> {
            // Accuracy is truncated to int here, so 1.0 becomes 1.
            return this.pathFinder.findPath(region, this.mob, targets, range, (int)accuracy, this.maxVisitedNodesMultiplier);
        }, PATH_EXECUTOR)
        .orTimeout(5, TimeUnit.SECONDS)
        .handleAsync((result, ex) -> {
            // Runs on the main server/client thread
            synchronized (this) {
                this.isLookingForPath = false;
                // A newer request or a stop() has bumped the id since this search began, so its
                // result is discarded.
                if (requestId != this.pathRequestId) {
                    return null;
                }
                return result;
            }
        }, this::runOnMainThread);
    }

    /**
     * Starts a search and, once it yields a non-null path on the main thread, installs it; returns
     * null when no search was started.
     */
    public CompletableFuture<TravelersPath> moveTo(double x, double y, double z) {
        CompletableFuture<TravelersPath> future = this.createPath(x, y, z, 1);
        if (future != null) {
            future.thenAcceptAsync(path -> {
                if (path != null) {
                    this.moveTo(path);
                }
            }, this::runOnMainThread);
        }
        return future;
    }

    /**
     * Same as the three-argument form but with a caller-chosen accuracy.
     */
    public CompletableFuture<TravelersPath> moveTo(double x, double y, double z, int accuracy) {
        CompletableFuture<TravelersPath> future = this.createPath(x, y, z, accuracy);
        if (future != null) {
            future.thenAcceptAsync(path -> {
                if (path != null) {
                    this.moveTo(path);
                }
            }, this::runOnMainThread);
        }
        return future;
    }

    /**
     * Targets the entity's block with the entity margin and upward start.
     */
    public CompletableFuture<TravelersPath> moveTo(Entity entity) {
        CompletableFuture<TravelersPath> future = this.createPath(entity, 1);
        if (future != null) {
            future.thenAcceptAsync(path -> {
                if (path != null) {
                    this.moveTo(path);
                }
            }, this::runOnMainThread);
        }
        return future;
    }

    /**
     * A null path clears the current path but keeps finalTarget. A path that is not sameAs the
     * current one replaces it and starts at closestNodeIndex; an equivalent path keeps the
     * existing one and its progress.
     */
    public void moveTo(@Nullable TravelersPath path) {
        synchronized (this) {
            if (path == null) {
                this.path = null;
                return;
            }

            if (!path.sameAs(this.path)) {
                if (path.getNodeCount() > 0) {
                    path.setNextNodeIndex(closestNodeIndex(path));
                }

                this.path = path;
            }

            // Resets the stuck baseline so time spent before this path does not count against it.
            if (this.isInProgress() && this.path != null && this.path.getNodeCount() > 0) {
                Vec3 mobPos = this.getTempMobPos();
                this.lastStuckCheck = this.tick;
                this.lastStuckCheckPos = mobPos;
            }
        }
    }

    // Furthest node among the first few that is close and visible, so the mob does not walk back
    private int closestNodeIndex(TravelersPath newPath) {
        // Scans indexes 0 to min(nodeCount, 12) - 1 and keeps the last one within 4 blocks and
        // visible, even if earlier ones failed; e.g. nodes 0-5 qualify and 6 is too far, giving 5.
        // If none qualify the result is 0.
        Vec3 mobPos = this.getTempMobPos();
        int searchEnd = Math.min(newPath.getNodeCount(), NODE_SKIP_SEARCH_WINDOW);
        int bestIndex = 0;

        for (int k = 0; k < searchEnd; k++) {
            TravelersNode node = newPath.getNode(k);
            // Node positions are taken at the block centre horizontally and at the node's own Y.
            Vec3 nodePos = new Vec3((double) node.x + 0.5F, node.y, (double) node.z + 0.5F);
            if (!(nodePos.distanceToSqr(mobPos) > NODE_SKIP_MAX_DIST_SQ) && this.hasLineOfSight(mobPos, nodePos)) {
                bestIndex = k;
            }
        }

        return bestIndex;
    }

    /**
     * Ray-casts against block collision shapes, ignoring fluids; a MISS means nothing solid lies
     * between the two points.
     */
    private boolean hasLineOfSight(Vec3 from, Vec3 to) {
        return this.level.clip(new ClipContext(
                from,
                to,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                this.mob
        )).getType() == HitResult.Type.MISS;
    }

    /**
     * A node whose block is a cauldron is raised one block; if the following node is not higher,
     * it is lifted to the same height. E.g. a cauldron node at y 64 followed by a node at y 64
     * becomes two nodes at y 65.
     */
    protected void trimPath() {
        if (this.path == null) {
            return;
        }

        for (int i = 0; i < this.path.getNodeCount(); i++) {
            TravelersNode node = this.path.getNode(i);
            TravelersNode nextNode = i + 1 < this.path.getNodeCount() ? this.path.getNode(i + 1) : null;
            BlockState blockstate = this.level.getBlockState(new BlockPos(node.x, node.y, node.z));
            if (blockstate.is(BlockTags.CAULDRONS)) {
                this.path.replaceNode(i, node.cloneAndMove(node.x, node.y + 1, node.z));
                if (nextNode != null && node.y >= nextNode.y) {
                    this.path.replaceNode(i + 1, node.cloneAndMove(nextNode.x, node.y + 1, nextNode.z));
                }
            }
        }
    }

    @Nullable
    public TravelersPath getPath() {
        return this.path;
    }

    /**
     * Runs only on a ServerLevel. While a search is pending it only counts ticks, so no following,
     * steering or stuck checks happen then.
     */
    public void tick() {
        if (!(this.level instanceof ServerLevel)) return;

        synchronized (this) {
            this.tick++;
            if (this.isLookingForPath) return;

            if (this.hasDelayedRecomputation) {
                if (this.tick % 20 == 0) this.recomputePath();
            }

            // When idle with a pending finalTarget, the next leg is requested here.
            if (!this.isInProgress()) {
                if (!this.isLookingForPath && this.finalTarget != null) {
                    this.advanceWaypoint();
                }
                return;
            }

            // Subclasses that can update follow via followThePath(); otherwise the node is
            // advanced only once the mob is within maxDistanceToWaypoint of it.
            if (this.canUpdatePath()) {
                this.followThePath();
            } else if (this.path != null && !this.path.isDone()) {
                Vec3 mobPos = this.getTempMobPos();
                Vec3 nextPos = this.path.getNextEntityPos(this.mob);
                if (nextPos.distanceToSqr(mobPos) <= this.maxDistanceToWaypoint) {
                    this.path.advance();
                }
            }

            if (this.isInProgress() && this.path != null && mob.getMoveController() != null) {
                Vec3 nextPos = this.path.getNextEntityPos(this.mob);
                // The move control receives the next node's X and Z with a ground-adjusted Y and a
                // speed modifier of 1.
                mob.getMoveController().setWantedPosition(nextPos.x, this.getGroundY(nextPos), nextPos.z, 1);
            }

            // Although run every 40 ticks, the stuck sample inside needs more than 100 ticks since
            // the last one, so it is taken between 101 and 140 ticks apart.
            if (this.tick % 40 == 0) {
                doStuckDetection(this.getTempMobPos());
            }

            if (TravelersLib.isDebugging()) {
                sendPathFinding(this.level, this.mob, this.path, this.maxDistanceToWaypoint);
            }
        }
    }

    /**
     * Sends path debug data to players tracking the mob, only on the server, with debugging
     * enabled, a non-null path, and the animal's lower-cased mod id in the enabled set.
     */
    void sendPathFinding(Level level, SmartAnimalBase mob, TravelersPath path, float maxDistanceToWaypoint) {
        if (!TravelersLib.isDebugging() || path == null) return;
        if (level.isClientSide()) return;
        if (TravelersDebug.ENABLED_DEBUGS.contains(mob.getAnimal().getAnimalAttributes().getModId().toLowerCase(Locale.ROOT))) {
            TravelersPacketDistributor.sendToPlayersTrackingEntity(mob, new TravelersPathFindingDebug(mob.getId(), path, maxDistanceToWaypoint, finalTarget));
        }
    }

    /**
     * Keeps the given Y when the block below is air; otherwise asks the walk evaluator for the
     * floor level at that block.
     */
    protected double getGroundY(Vec3 vec) {
        BlockPos blockpos = BlockPos.containing(vec);
        BlockState blockstate = this.level.getBlockState(blockpos.below());
        return blockstate.isAir() ? vec.y : TravelersWalkNodeEvaluator.getFloorLevel(this.level, blockpos);
    }

    /**
     * Subclasses whose canUpdatePath() can return true must provide the following logic, or tick()
     * throws.
     */
    protected void followThePath() {
        throw new UnsupportedOperationException("Override required");
    }

    /**
     * Stuck test: speeds of 1 or more are used as is, lower ones squared, then times 25; e.g.
     * speed 0.3 gives 0.09 × 25 = 2.25 blocks, and moving less than that since the last sample
     * marks the mob stuck. The flag is only recorded here.
     */
    protected void doStuckDetection(Vec3 pos) {
        if (this.tick - this.lastStuckCheck > 100) {
            float speed = this.mob.getSpeed() >= 1.0F ? this.mob.getSpeed() : this.mob.getSpeed() * this.mob.getSpeed();
            float minDistance = speed * 25.0F;
            this.isStuck = pos.distanceToSqr(this.lastStuckCheckPos) < minDistance * minDistance;
            this.lastStuckCheck = this.tick;
            this.lastStuckCheckPos = pos;
        }

        // Timeout test: game time accumulates while the next node stays the same. A new node
        // resets the timer and sets the limit to distance / speed × 20; e.g. 6 blocks at speed 0.3
        // gives 400, and the path is dropped once more than 1200 ticks pass on that node.
        if (this.path != null && !this.path.isDone()) {
            Vec3i nextNodePos = this.path.getNextNodePos();
            long gameTime = this.level.getGameTime();
            if (nextNodePos.equals(this.timeoutCachedNode)) {
                this.timeoutTimer += gameTime - this.lastTimeoutCheck;
            } else {
                this.timeoutCachedNode = nextNodePos;
                this.timeoutTimer = 0L;
                double distance = pos.distanceTo(Vec3.atBottomCenterOf(nextNodePos));
                // A non-positive speed gives a limit of 0, which disables the timeout.
                this.timeoutLimit = this.mob.getSpeed() > 0.0F ? distance / this.mob.getSpeed() * 20 : 0.0D;
            }

            if (this.timeoutLimit > 0.0D && this.timeoutTimer > this.timeoutLimit * 3.0D) {
                this.timeoutPath();
            }

            this.lastTimeoutCheck = gameTime;
        }
    }

    /**
     * Clears the timeout and stuck state, then stops, which also drops any finalTarget.
     */
    private void timeoutPath() {
        resetStuckTimeout();
        this.stop();
    }

    private void resetStuckTimeout() {
        this.timeoutCachedNode = Vec3i.ZERO;
        this.timeoutTimer = 0L;
        this.timeoutLimit = 0.0D;
        this.isStuck = false;
    }

    public CompletableFuture<TravelersPath> moveToWaypoint(double x, double y, double z) {
        return this.moveToWaypoint(BlockPos.containing(x, y, z));
    }

    public CompletableFuture<TravelersPath> moveToWaypoint(Entity entity) {
        return this.moveToWaypoint(entity.blockPosition());
    }

    /**
     * Destinations within pathfindingRange (compared squared) are reached with a single search;
     * farther ones are kept as finalTarget even if this search is refused, so tick() keeps
     * requesting toward them whenever navigation is idle.
     */
    public CompletableFuture<TravelersPath> moveToWaypoint(BlockPos destination) {
        synchronized (this) {
            if (this.mob.blockPosition().distSqr(destination) <= this.pathfindingRange * this.pathfindingRange) {
                this.finalTarget = null;
            } else {
                this.finalTarget = destination;
            }
        }
        CompletableFuture<TravelersPath> future = this.createPath(destination, 1.0D);
        if (future != null) {
            future.thenAcceptAsync(path -> {
                if (path != null) {
                    this.moveTo(path);
                }
            }, this::runOnMainThread);
        }
        return future;
    }

    /**
     * Called from tick() under the lock when idle. Once the mob is within range, the target is
     * cleared, making this the last request toward it.
     */
    private void advanceWaypoint() {
        BlockPos dest = this.finalTarget;
        if (dest == null) return;

        if (this.mob.blockPosition().distSqr(dest) <= this.pathfindingRange * this.pathfindingRange) {
            this.finalTarget = null;
        }

        CompletableFuture<TravelersPath> future = this.createPath(dest, 1.0D);
        if (future != null) {
            future.thenAcceptAsync(path -> {
                if (path != null) {
                    this.moveTo(path);
                }
            }, this::runOnMainThread);
        }
    }

    /**
     * A pending search or a frozen state counts as not done even with no path.
     */
    public boolean isDone() {
        return (this.path == null || this.path.isDone()) && !this.isLookingForPath && !this.isFrozen;
    }

    public boolean isInProgress() {
        return !this.isDone();
    }

    /**
     * Also notifies the node evaluator, drops the waypoint target and puts the move control into
     * WAIT.
     */
    public void stop() {
        synchronized (this) {
            this.nodeEvaluator.done();
            this.path = null;
            this.finalTarget = null;
            if (mob.getMoveController() != null) {
                mob.getMoveController().setOperation(TravelersMoveControl.Operation.WAIT);
            }
            // Clearing the flag lets a new search start right away. A search that is still running
            // is outdated, so its result is dropped.
            this.isLookingForPath = false;
            this.pathRequestId++;
        }
    }

    protected abstract Vec3 getTempMobPos();

    protected abstract boolean canUpdatePath();

    /**
     * A position is stable when the block beneath it renders as a solid block.
     */
    public boolean isStableDestination(BlockPos pos) {
        BlockPos blockpos = pos.below();
        return this.level.getBlockState(blockpos).isSolidRender();
    }

    public void setCanFloat(boolean canFloat) {
        this.nodeEvaluator.setCanFloat(canFloat);
    }

    public boolean canFloat() {
        return this.nodeEvaluator.isCanFloat();
    }

    /**
     * Runs the check on the path pool; the synchronized method waits for this instance's lock, so
     * it may block behind tick().
     */
    public CompletableFuture<Boolean> shouldRecomputePathAsync(BlockPos pos) {
        return CompletableFuture.supplyAsync(() -> shouldRecomputePath(pos), PATH_EXECUTOR);
    }

    /**
     * Returns false while a recompute is deferred or there is no unfinished path. Otherwise it
     * tests each remaining node from the next index: the mob's bounding box is shifted so its
     * floored position lands on the node, and any overlap with the unit box at pos returns true.
     * E.g. a mob at x 10.7 and a node at x 14 shifts the box by 4.
     */
    public synchronized boolean shouldRecomputePath(BlockPos pos) {
        if (this.hasDelayedRecomputation) {
            return false;
        } else if (this.path != null && !this.path.isDone() && this.path.getNodeCount() > 0) {
            AABB targetAreaAABB = new AABB(pos);

            for(int i = this.path.getNextNodeIndex(); i < this.path.getNodeCount(); ++i) {
                TravelersNode node = this.path.getNode(i);
                if (node != null) {
                    AABB mobNodeAABB = this.mob.getBoundingBox().move(
                        node.x - Mth.floor(this.mob.getX()),
                        node.y - Mth.floor(this.mob.getY()),
                        node.z - Mth.floor(this.mob.getZ())
                    );
                    if (mobNodeAABB.intersects(targetAreaAABB)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }
}
