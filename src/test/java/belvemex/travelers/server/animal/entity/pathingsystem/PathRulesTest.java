/*
 * Checks single rules of the path system rather than whole journeys: the binary heap's order,
 * doors, node costs that must not compound, the cell a swimmer starts in, stuck counters, dropping
 * a cancelled search, and a flyer already at its goal. Most tests lay terrain in a PathingWorld;
 * two drive node evaluators by hand through prepare, getStart and getNeighbors over a
 * PathNavigationRegion.
 */
package belvemex.travelers.server.animal.entity.pathingsystem;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import belvemex.travelers.TestMod;
import belvemex.travelers.server.animal.entity.pathingsystem.navigation.TravelersFlyingNavigation;
import belvemex.travelers.server.animal.entity.pathingsystem.navigation.TravelersGroundNavigation;
import belvemex.travelers.server.animal.entity.pathingsystem.navigation.TravelersPathNavigation;
import belvemex.travelers.server.animal.entity.pathingsystem.node.TravelersFlyNodeEvaluator;
import belvemex.travelers.server.animal.entity.pathingsystem.node.TravelersSwimNodeEvaluator;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersBinaryHeap;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersNode;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;

import org.junit.jupiter.api.Test;

class PathRulesTest {

    @Test
    void heapPopsTheCheapestNodeFirst() {
        TravelersBinaryHeap heap = new TravelersBinaryHeap();
        TravelersNode[] nodes = new TravelersNode[200];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = new TravelersNode(i, 64, 0);
            // (i * 37) % 101 spreads costs over 0 to 100, with 200 nodes sharing 101 values; for
            // example i = 3 gives 111 % 101 = 10.
            nodes[i].f = (i * 37) % 101;
            heap.insert(nodes[i]);
        }
        // Node 150 moves from 5550 % 101 = 96 down to -1, and node 0 from 0 up to 500, so both
        // must travel through the heap in opposite directions.
        heap.changeCost(nodes[150], -1);
        heap.changeCost(nodes[0], 500);
        float[] popped = new float[nodes.length];
        for (int i = 0; i < popped.length; i++) {
            TravelersNode node = heap.pop();
            // Each popped node reports heapIdx -1, marking it as no longer in the heap.
            assertEquals(-1, node.heapIdx);
            popped[i] = node.f;
        }
        float[] sorted = popped.clone();
        Arrays.sort(sorted);
        assertArrayEquals(sorted, popped);
        assertTrue(heap.isEmpty() && popped[0] == -1 && popped[199] == 500);
    }

    /** Whether a walker finds the way through a wall whose only gap holds an oak door. */
    private static boolean throughDoor(boolean open, boolean canOpenDoors) throws InterruptedException {
        PathingWorld world = new PathingWorld();
        world.fill(-4, 63, -6, 12, 63, 6, Blocks.STONE);
        world.fill(4, 64, -6, 4, 65, 6, Blocks.STONE);
        // The gap at z = 3 is cut to air above and a west-facing oak door at foot height, open or
        // shut as asked.
        world.level.setBlockAndUpdate(new BlockPos(4, 65, 3), Blocks.AIR.defaultBlockState());
        world.level.setBlockAndUpdate(new BlockPos(4, 64, 3),
                Blocks.OAK_DOOR.defaultBlockState().setValue(DoorBlock.FACING, Direction.WEST).setValue(DoorBlock.OPEN, open));
        TestMod.Walker walker = world.spawn(TestMod.walkerType(), 0.5, 64, 0.5);
        ((TravelersGroundNavigation) walker.getNavigationController()).setCanOpenDoors(canOpenDoors);
        world.tickUntil(walker::onGround, 20);
        // isReached tells a full path from one that stops short of the target behind the wall.
        return world.findPath(walker, 8.5, 64, 0.5).isReached();
    }

    @Test
    void closedDoorBlocksOnlyAnimalsThatCannotOpenIt() throws InterruptedException {
        assertFalse(throughDoor(false, false), "closed door");
        assertTrue(throughDoor(false, true), "closed door, animal opens doors");
        assertTrue(throughDoor(true, false), "open door");
    }

    @Test
    void cellCostDoesNotGrowWithEachNeighbourReachingIt() {
        PathingWorld world = new PathingWorld();
        world.fill(-4, 63, -4, 4, 63, 4, Blocks.STONE);
        TestMod.Flyer flyer = world.spawn(TestMod.type(TestMod.FLYER), 0.5, 64, 0.5);
        TravelersFlyNodeEvaluator evaluator = new TravelersFlyNodeEvaluator();
        // The region spans 8 blocks around the start, enough for both nodes checked.
        evaluator.prepare(new PathNavigationRegion(world.level, new BlockPos(-8, 56, -8), new BlockPos(8, 72, 8)), flyer);
        TravelersNode[] out = new TravelersNode[32];
        TravelersNode start = evaluator.getStart();
        int count = evaluator.getNeighbors(out, start);
        // (1,64,0), low over the ground, is reached from the start and again from (1,64,1).
        TravelersNode east = find(out, count, 1, 64, 0), northEast = find(out, count, 1, 64, 1);
        // The cost of the east cell is read after the start lists it and again after the
        // north-east cell lists it; the two must match.
        float cost = east.costMalus;
        evaluator.getNeighbors(out, northEast);
        assertEquals(cost, east.costMalus);

        // For a swimmer that may breach, the dry cell over the water is reached from below and again from beside.
        world.fill(10, 60, -2, 16, 62, 2, Blocks.WATER);
        TestMod.Swimmer swimmer = world.spawn(TestMod.type(TestMod.SWIMMER), 12.5, 62, 0.5);
        TravelersSwimNodeEvaluator swim = new TravelersSwimNodeEvaluator(true);
        swim.prepare(new PathNavigationRegion(world.level, new BlockPos(6, 56, -8), new BlockPos(20, 72, 8)), swimmer);
        count = swim.getNeighbors(out, swim.getStart());
        TravelersNode dry = find(out, count, 12, 63, 0), water = find(out, count, 13, 62, 0);
        cost = dry.costMalus;
        // The dry cell (13, 63, 0) is found from the water cell beside the start; listing its
        // neighbours reaches (12, 63, 0) a second time.
        TravelersNode dryBeside = find(out, swim.getNeighbors(out, water), 13, 63, 0);
        swim.getNeighbors(out, dryBeside);
        assertEquals(cost, dry.costMalus);
    }

    @Test
    void swimmerJustAboveTheWaterStartsInItsOwnColumn() {
        PathingWorld world = new PathingWorld();
        // Water fills x -4 to -1 and a stone bank sits at x = 0; the swimmer's box, 0.6 wide
        // around x = -0.5, runs from -0.8 to -0.2 and lies wholly in column -1.
        world.fill(-4, 60, -2, -1, 62, 2, Blocks.WATER);
        world.fill(0, 60, -2, 0, 62, 2, Blocks.STONE);
        // Centred at x = -0.5, over the water; the bank's column beside it holds none.
        TestMod.Swimmer swimmer = world.spawn(TestMod.type(TestMod.SWIMMER), -0.5, 62.7, 0.5);
        TravelersSwimNodeEvaluator evaluator = new TravelersSwimNodeEvaluator(false);
        evaluator.prepare(new PathNavigationRegion(world.level, new BlockPos(-8, 56, -8), new BlockPos(8, 72, 8)), swimmer);
        TravelersNode start = evaluator.getStart();
        assertEquals("-1 62 0", start.x + " " + start.y + " " + start.z);
    }

    /**
     * Throws if no listed node has those coordinates, so a missing neighbour fails the test at the
     * lookup.
     */
    private static TravelersNode find(TravelersNode[] nodes, int count, int x, int y, int z) {
        return Arrays.stream(nodes, 0, count).filter(n -> n.x == x && n.y == y && n.z == z).findFirst().orElseThrow();
    }

    /** A flyer whose navigation counts the path recomputations it asks for. */
    static final class CountingFlyer extends TestMod.Flyer {
        int recomputes;

        CountingFlyer(EntityType<? extends PathfinderMob> type, Level level) {
            super(type, level);
        }

        @Override
        protected TravelersPathNavigation createNavigationController(Level level) {
            return new TravelersFlyingNavigation(this, level) {
                @Override
                public void recomputePath(boolean force) {
                    // Counts every call, including those the navigation makes on its own, and
                    // calls super so the navigation behaves unchanged.
                    recomputes++;
                    super.recomputePath(force);
                }
            };
        }
    }

    /** Animals the test roots to the spot (movement speed 0). */
    static final EntityType<TestMod.Walker> ROOTED = PathingWorld.register("rooted", TestMod.Walker::new, 0.6, null);
    /**
     * Registered once when the class loads, with no task provider; the tests set movement speed 0
     * themselves.
     */
    static final EntityType<CountingFlyer> ROOTED_FLYER = PathingWorld.register("rooted_flyer", CountingFlyer::new, 0.6, null);

    @Test
    void stuckCountsStartAgainAfterTheyActAndAStoppedSearchIsDropped() throws InterruptedException {
        PathingWorld world = new PathingWorld();
        world.fill(-4, 63, -4, 8, 63, 4, Blocks.STONE);
        // A walker that cannot move stops after 200 ticks on its node; its next path gets the 200 ticks again.
        TestMod.Walker walker = world.spawn(ROOTED, 0.5, 64, 0.5);
        walker.getAnimal().getAnimalAttributes().getEntityAttributeProperties().setMovementSpeed(0);
        world.tickUntil(walker::onGround, 20);
        TravelersPathNavigation walking = walker.getNavigationController();
        assertNotNull(world.findPath(walker, 4.5, 64, 0.5));
        // A walker at speed 0 loses its path within 250 ticks; the next path must still be there 5
        // ticks later, so the stuck count restarts.
        assertTrue(world.tickUntil(() -> walking.getPath() == null, 250));
        assertNotNull(world.findPath(walker, 4.5, 64, 0.5), "the new path was stopped at once");
        // The condition never holds, so this just plays 5 ticks.
        world.tickUntil(() -> false, 5);
        assertNotNull(walking.getPath());

        // Stopped while its search runs: the search's result is dropped.
        walking.stop();
        CompletableFuture<TravelersPath> search = walking.moveTo(4.5, 64, 0.5);
        // The second stop comes while the search from moveTo runs; once it finishes, no path may
        // be taken up.
        walking.stop();
        world.tickUntil(search::isDone, 100);
        assertNull(walking.getPath());

        // A flyer that cannot move asks for a new path after 50 calls on its node, then counts 50 again.
        CountingFlyer flyer = world.spawn(ROOTED_FLYER, 0.5, 66, 0.5);
        flyer.getAnimal().getAnimalAttributes().getEntityAttributeProperties().setMovementSpeed(0);
        assertNotNull(world.findPath(flyer, 4.5, 66, 0.5));
        // 120 ticks allow two counts of 50, at 50 and 100, and not a third, so exactly 2
        // recomputations are expected.
        world.tickUntil(() -> false, 120);
        assertEquals(2, flyer.recomputes);
    }

    @Test
    void flyerAlreadyAtItsGoalFinishesTheMove() throws InterruptedException {
        PathingWorld world = new PathingWorld();
        TestMod.Flyer flyer = world.spawn(TestMod.type(TestMod.FLYER), 8.5, 70, 0.5);
        world.findPath(flyer, 8.5, 70, 0.5);
        // The target is the spawn point itself, so the move must end within 100 ticks without any
        // travel.
        assertTrue(world.tickUntil(flyer.getNavigationController()::isDone, 100), "still flying to where it is");
    }
}
