package belvemex.travelers.server.animal.entity.pathingsystem;

import belvemex.travelers.TestGame;
import belvemex.travelers.server.animal.TravelersAnimal;
import belvemex.travelers.server.animal.TravelersAnimalRegistry;
import belvemex.travelers.server.animal.TravelersTaskProvider;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.entity.pathingsystem.navigation.TravelersPathNavigation;
import belvemex.travelers.server.animal.obj.TravelersAnimalAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.host.GameHost;

/**
 * The game's server level made ready for one test: the blocks an earlier world filled are air again
 * and the animals it spawned are gone. Ticks wait for running path searches, so a test's ticks do
 * not depend on how fast the worker threads are.
 */
public final class PathingWorld {
    private static final AABB EVERYWHERE = new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7);
    private static final List<int[]> FILLED = new ArrayList<>();

    public final GameHost host = TestGame.start();
    public final ServerLevel level = host.serverLevel();

    public PathingWorld() {
        awaitSearches();
        level.getServer().runAllTasks();
        for (Entity entity : level.getEntities(null, EVERYWHERE, e -> !(e instanceof Player))) {
            entity.remove(Entity.RemovalReason.DISCARDED);
            level.removeEntity(entity);
        }
        for (int[] b : FILLED) {
            BlockPos.betweenClosedStream(b[0], b[1], b[2], b[3], b[4], b[5]).forEach(pos -> level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState()));
        }
        FILLED.clear();
    }

    /** Registers an animal of the "pathtest" mod with the task provider (for tests that need their own tasks). */
    @SuppressWarnings("unchecked")
    public static <T extends SmartAnimalBase> EntityType<T> register(String name, EntityType.EntityFactory<T> factory,
                                                                     double height, TravelersTaskProvider<T> tasks) {
        TestGame.start();
        TravelersAnimal<T> animal = new TravelersAnimal<>(new TravelersAnimalAttributes<T>(name, "pathtest")
                .setEntityAttributeProperties(p -> p.setEntityFactory(factory).setDimensions(0.6, height).setMovementSpeed(0.25)));
        animal.setTaskProvider(tasks);
        return (EntityType<T>) TravelersAnimalRegistry.register(animal).getEntityType().get();
    }

    public void fill(int x1, int y1, int z1, int x2, int y2, int z2, Block block) {
        FILLED.add(new int[] {x1, y1, z1, x2, y2, z2});
        BlockPos.betweenClosedStream(x1, y1, z1, x2, y2, z2).forEach(pos -> level.setBlockAndUpdate(pos, block.defaultBlockState()));
    }

    public <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.create(level);
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    /** Plays game ticks until the condition holds (true) or maxTicks pass (false). */
    public boolean tickUntil(BooleanSupplier done, int maxTicks) throws InterruptedException {
        for (int i = 0; i < maxTicks; i++) {
            if (done.getAsBoolean()) return true;
            awaitSearches();
            host.tick(1);
        }
        return done.getAsBoolean();
    }

    /** Asks the navigation for a path to the position and ticks until it arrives. */
    public TravelersPath findPath(SmartAnimalBase mob, double x, double y, double z) throws InterruptedException {
        TravelersPathNavigation nav = mob.getNavigationController();
        nav.moveTo(x, y, z);
        tickUntil(() -> nav.getPath() != null || !nav.isLookingForPath(), 200);
        return nav.getPath();
    }

    /**
     * Waits until no animal's path search is still on a worker thread: each has handed its result to
     * the server (run with the next tick's tasks) or timed out, which the navigation caps at 5 s.
     */
    private void awaitSearches() {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (level.getServer().getPendingTasksCount() == 0 && System.nanoTime() < deadline
                && !level.getEntities(null, EVERYWHERE, e -> e instanceof SmartAnimalBase a && a.getNavigationController().isLookingForPath()).isEmpty()) {
            LockSupport.parkNanos(1_000_000L);
        }
    }
}
