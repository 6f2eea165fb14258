package belvemex.travelers.server.animal.entity.pathingsystem;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import belvemex.travelers.TestMod;
import belvemex.travelers.server.animal.entity.pathingsystem.navigation.TravelersGroundNavigation;
import belvemex.travelers.server.animal.entity.pathingsystem.node.TravelersFlyNodeEvaluator;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersBinaryHeap;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersNode;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
            nodes[i].f = (i * 37) % 101;
            heap.insert(nodes[i]);
        }
        heap.changeCost(nodes[150], -1);
        heap.changeCost(nodes[0], 500);
        float[] popped = new float[nodes.length];
        for (int i = 0; i < popped.length; i++) {
            TravelersNode node = heap.pop();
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
        world.level.setBlockAndUpdate(new BlockPos(4, 65, 3), Blocks.AIR.defaultBlockState());
        world.level.setBlockAndUpdate(new BlockPos(4, 64, 3),
                Blocks.OAK_DOOR.defaultBlockState().setValue(DoorBlock.FACING, Direction.WEST).setValue(DoorBlock.OPEN, open));
        TestMod.Walker walker = world.spawn(TestMod.walkerType(), 0.5, 64, 0.5);
        ((TravelersGroundNavigation) walker.getNavigationController()).setCanOpenDoors(canOpenDoors);
        world.tickUntil(walker::onGround, 20);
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
        evaluator.prepare(new PathNavigationRegion(world.level, new BlockPos(-8, 56, -8), new BlockPos(8, 72, 8)), flyer);
        TravelersNode[] out = new TravelersNode[32];
        TravelersNode start = evaluator.getStart();
        int count = evaluator.getNeighbors(out, start);
        // (1,64,0), low over the ground, is reached from the start and again from (1,64,1).
        TravelersNode east = find(out, count, 1, 64, 0), northEast = find(out, count, 1, 64, 1);
        float cost = east.costMalus;
        evaluator.getNeighbors(out, northEast);
        assertEquals(cost, east.costMalus);
    }

    private static TravelersNode find(TravelersNode[] nodes, int count, int x, int y, int z) {
        return Arrays.stream(nodes, 0, count).filter(n -> n.x == x && n.y == y && n.z == z).findFirst().orElseThrow();
    }

    @Test
    void flyerAlreadyAtItsGoalFinishesTheMove() throws InterruptedException {
        PathingWorld world = new PathingWorld();
        TestMod.Flyer flyer = world.spawn(TestMod.type(TestMod.FLYER), 8.5, 70, 0.5);
        world.findPath(flyer, 8.5, 70, 0.5);
        assertTrue(world.tickUntil(flyer.getNavigationController()::isDone, 100), "still flying to where it is");
    }
}
