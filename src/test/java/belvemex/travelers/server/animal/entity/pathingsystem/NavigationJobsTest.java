package belvemex.travelers.server.animal.entity.pathingsystem;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class NavigationJobsTest {

    /** Every node of the path within one block of the plane x = planeX lies in row z. */
    private static boolean crossesAt(TravelersPath path, int planeX, int z) {
        return path.getNodes().stream().filter(n -> Math.abs(n.x - planeX) <= 1).allMatch(n -> n.z == z);
    }

    @Test
    void groundAnimalWalksThroughTheGapInAWall() throws InterruptedException {
        PathingWorld world = new PathingWorld();
        world.fill(-4, 63, -6, 12, 63, 6, Blocks.STONE);
        world.fill(4, 64, -6, 4, 65, 6, Blocks.STONE);
        world.fill(4, 64, 3, 4, 65, 3, Blocks.AIR);
        PathingWorld.Walker walker = world.spawn(PathingWorld.WALKER, 0.5, 64, 0.5);
        world.tickUntil(walker::onGround, 20);

        TravelersPath path = world.findPath(walker, 8.5, 64, 0.5);
        assertNotNull(path);
        assertTrue(path.isReached() && crossesAt(path, 4, 3), () -> "path " + path.getNodes());
        assertTrue(world.tickUntil(() -> walker.distanceToSqr(8.5, 64, 0.5) < 1.0, 300),
                () -> "walker stopped at " + walker.position());
    }
}
