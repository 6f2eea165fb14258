/*
 * Runs whole path jobs in a PathingWorld: each test lays terrain with fill, spawns an animal type
 * from TestMod, asks findPath for a path, checks its nodes against the terrain, and then ticks on
 * until the animal really gets near the target. The ground-bound animals are ticked until they are
 * on the ground before the search is asked for. The last test draws random land targets instead
 * and checks where they may land.
 */
package belvemex.travelers.server.animal.entity.pathingsystem;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import belvemex.travelers.TestMod;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersNode;
import belvemex.travelers.server.animal.entity.pathingsystem.vanilla.TLLandRandomPos;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class NavigationJobsTest {

    /** Every node of the path within one block of the plane x = planeX lies in row z. */
    private static boolean crossesAt(TravelersPath path, int planeX, int z) {
        // With planeX = 4 this looks at nodes with x from 3 to 5; a path with no nodes there
        // passes, so callers also check isReached.
        return path.getNodes().stream().filter(n -> Math.abs(n.x - planeX) <= 1).allMatch(n -> n.z == z);
    }

    @Test
    void groundAnimalWalksThroughTheGapInAWall() throws InterruptedException {
        PathingWorld world = new PathingWorld();
        // Stone floor at y = 63; the wall at x = 4 is two blocks high (64 to 65) across z -6 to 6,
        // with the only gap at z = 3.
        world.fill(-4, 63, -6, 12, 63, 6, Blocks.STONE);
        world.fill(4, 64, -6, 4, 65, 6, Blocks.STONE);
        world.fill(4, 64, 3, 4, 65, 3, Blocks.AIR);
        TestMod.Walker walker = world.spawn(TestMod.walkerType(), 0.5, 64, 0.5);
        world.tickUntil(walker::onGround, 20);

        TravelersPath path = world.findPath(walker, 8.5, 64, 0.5);
        assertNotNull(path);
        assertTrue(path.isReached() && crossesAt(path, 4, 3), () -> "path " + path.getNodes());
        // Up to 300 ticks for the walker to get within 1 block (squared distance below 1).
        assertTrue(world.tickUntil(() -> walker.distanceToSqr(8.5, 64, 0.5) < 1.0, 300),
                () -> "walker stopped at " + walker.position());
    }

    @Test
    void flyingAnimalFliesOverAWall() throws InterruptedException {
        PathingWorld world = new PathingWorld();
        world.fill(-4, 63, -12, 12, 63, 12, Blocks.STONE);
        // The wall is three high (64 to 66) and spans z -12 to 12, so a flyer must pass over it; y
        // of at least 67 is the first cell above its top.
        world.fill(4, 64, -12, 4, 66, 12, Blocks.STONE);
        TestMod.Flyer flyer = world.spawn(TestMod.type(TestMod.FLYER), 0.5, 64, 0.5);

        TravelersPath path = world.findPath(flyer, 8.5, 64, 0.5);
        assertNotNull(path);
        assertTrue(path.isReached() && path.getNodes().stream().filter(n -> n.x == 4).allMatch(n -> n.y >= 67),
                () -> "path " + path.getNodes());
        // The navigation must report done and the flyer end within 2 blocks (squared 4) of the
        // target.
        assertTrue(world.tickUntil(flyer.getNavigationController()::isDone, 600) && flyer.distanceToSqr(8.5, 64, 0.5) < 4.0,
                () -> "flyer stopped at " + flyer.position());
    }

    @Test
    void aquaticAnimalSwimsAroundAPillar() throws InterruptedException {
        PathingWorld world = new PathingWorld();
        // Stone bed at y = 59, water from 60 to 63, and a full-height stone pillar at x = 4, z -1
        // to 1, whose cells no node may use.
        world.fill(-3, 59, -5, 22, 59, 5, Blocks.STONE);
        world.fill(-3, 60, -5, 22, 63, 5, Blocks.WATER);
        world.fill(4, 60, -1, 4, 63, 1, Blocks.STONE);
        TestMod.Swimmer swimmer = world.spawn(TestMod.type(TestMod.SWIMMER), 0.5, 61, 0.5);

        TravelersPath path = world.findPath(swimmer, 18.5, 61, 0.5);
        assertNotNull(path);
        assertTrue(path.isReached() && path.getNodes().stream().noneMatch(n -> n.x == 4 && Math.abs(n.z) <= 1),
                () -> "path " + path.getNodes());
        assertTrue(world.tickUntil(() -> swimmer.distanceToSqr(18.5, 61, 0.5) < 4.0, 900),
                () -> "swimmer stopped at " + swimmer.position());
    }

    @Test
    void amphibiousAnimalGoesFromLandIntoWater() throws InterruptedException {
        PathingWorld world = new PathingWorld();
        // Stone fills x -4 to 12 up to y = 63; water then replaces x 4 to 12, leaving land west of
        // x = 4 and a pool east of it.
        world.fill(-4, 59, -4, 12, 63, 4, Blocks.STONE);
        world.fill(4, 60, -4, 12, 63, 4, Blocks.WATER);
        TestMod.Amphibian amphibian = world.spawn(TestMod.type(TestMod.AMPHIBIAN), 0.5, 64, 0.5);
        world.tickUntil(amphibian::onGround, 20);

        TravelersPath path = world.findPath(amphibian, 8.5, 61, 0.5);
        assertNotNull(path);
        TravelersNode end = path.getEndNode();
        assertTrue(path.isReached() && world.level.getFluidState(end.asBlockPos()).is(FluidTags.WATER),
                () -> "path " + path.getNodes());
        // x past 6 means the amphibian is well inside the pool, whose edge is at x = 4.
        assertTrue(world.tickUntil(() -> amphibian.isInWater() && amphibian.getX() > 6, 400),
                () -> "amphibian stopped at " + amphibian.position());
    }

    @Test
    void randomLandTargetLiesInRangeOnWalkableGroundOrIsNone() throws InterruptedException {
        PathingWorld world = new PathingWorld();
        world.fill(-10, 60, -10, 10, 63, 10, Blocks.STONE);
        TestMod.Walker walker = world.spawn(TestMod.walkerType(), 0.5, 64, 0.5);
        world.tickUntil(walker::onGround, 20);
        // Ten draws within 6 blocks of start on flat stone topped at y = 63; each must land
        // exactly at y = 64, the walkable cell on top.
        for (int i = 0; i < 10; i++) {
            Vec3 target = TLLandRandomPos.getPos(walker, 6, 0);
            assertNotNull(target);
            assertTrue(Math.abs(target.x - 0.5) <= 6 && Math.abs(target.z - 0.5) <= 6 && target.y == 64, target::toString);
        }
        // A field of magma: every cell in range costs fire damage, so nothing fits.
        world.fill(-10, 63, -10, 10, 63, 10, Blocks.MAGMA_BLOCK);
        assertNull(TLLandRandomPos.getPos(walker, 6, 0));
    }
}
