package belvemex.travelers.server.animal.entity.pathingsystem;

import belvemex.travelers.TestGame;
import belvemex.travelers.server.animal.TravelersAnimal;
import belvemex.travelers.server.animal.TravelersAnimalRegistry;
import belvemex.travelers.server.animal.TravelersTaskProvider;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.entity.pathingsystem.control.TravelersAmphibiousMoveControl;
import belvemex.travelers.server.animal.entity.pathingsystem.control.TravelersFlyingMoveControl;
import belvemex.travelers.server.animal.entity.pathingsystem.control.TravelersMoveControl;
import belvemex.travelers.server.animal.entity.pathingsystem.control.TravelersSmoothSwimMoveControl;
import belvemex.travelers.server.animal.entity.pathingsystem.navigation.TravelersAmphibiousNavigation;
import belvemex.travelers.server.animal.entity.pathingsystem.navigation.TravelersAquaticNavigation;
import belvemex.travelers.server.animal.entity.pathingsystem.navigation.TravelersFlyingNavigation;
import belvemex.travelers.server.animal.entity.pathingsystem.navigation.TravelersGroundNavigation;
import belvemex.travelers.server.animal.entity.pathingsystem.navigation.TravelersPathNavigation;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersPathType;
import belvemex.travelers.server.animal.obj.TravelersAnimalAttributes;

import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * A server with one level, played on the test thread, and the animals a dependent mod would
 * register: one per kind of navigation.
 */
public final class PathingWorld {
    static {
        TestGame.start();
    }

    public static final EntityType<Walker> WALKER = register("walker", Walker::new, 0.6, null);
    public static final EntityType<Flyer> FLYER = register("flyer", Flyer::new, 0.6, null);
    public static final EntityType<Swimmer> SWIMMER = register("swimmer", Swimmer::new, 0.6, null);
    public static final EntityType<Amphibian> AMPHIBIAN = register("amphibian", Amphibian::new, 0.6, null);

    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = new ServerLevel(server, Level.OVERWORLD);

    @SuppressWarnings("unchecked")
    public static <T extends SmartAnimalBase> EntityType<T> register(String name, EntityType.EntityFactory<T> factory,
                                                                     double height, TravelersTaskProvider<T> tasks) {
        TravelersAnimal<T> animal = new TravelersAnimal<>(new TravelersAnimalAttributes<T>(name, "pathtest")
                .setEntityAttributeProperties(p -> p.setEntityFactory(factory).setDimensions(0.6, height).setMovementSpeed(0.25)));
        animal.setTaskProvider(tasks);
        return (EntityType<T>) TravelersAnimalRegistry.register(animal).getEntityType().get();
    }

    public void fill(int x1, int y1, int z1, int x2, int y2, int z2, Block block) {
        BlockPos.betweenClosedStream(x1, y1, z1, x2, y2, z2).forEach(pos -> level.setBlockAndUpdate(pos, block.defaultBlockState()));
    }

    public <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.create(level);
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    /** Ticks the server until the condition holds (true) or maxTicks pass (false). */
    public boolean tickUntil(BooleanSupplier done, int maxTicks) throws InterruptedException {
        for (int i = 0; i < maxTicks; i++) {
            if (done.getAsBoolean()) return true;
            server.tickServer();
            // Path searches run on worker threads; give them time between ticks.
            Thread.sleep(1);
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

    public static class Walker extends SmartAnimalBase {
        public Walker(EntityType<? extends PathfinderMob> type, Level level) {
            super(type, level);
            setMoveController(new TravelersMoveControl(this, getAnimal()));
        }

        @Override
        protected boolean canRunInWater() {
            return false;
        }

        @Override
        protected TravelersPathNavigation createNavigationController(Level level) {
            return new TravelersGroundNavigation(this, level);
        }
    }

    public static class Flyer extends SmartAnimalBase {
        public Flyer(EntityType<? extends PathfinderMob> type, Level level) {
            super(type, level);
            setNoGravity(true);
            setMoveController(new TravelersFlyingMoveControl(this, getAnimal(), false));
        }

        @Override
        protected boolean canRunInWater() {
            return false;
        }

        @Override
        protected TravelersPathNavigation createNavigationController(Level level) {
            return new TravelersFlyingNavigation(this, level);
        }
    }

    public static class Swimmer extends SmartAnimalBase {
        public Swimmer(EntityType<? extends PathfinderMob> type, Level level) {
            super(type, level);
            setMoveController(new TravelersSmoothSwimMoveControl(this, 10, 10, 1.0F, 0.1F, true));
            // Water is this animal's element, as for the game's fish.
            setPathfindingMalus(TravelersPathType.WATER, 0.0F);
        }

        @Override
        protected boolean canRunInWater() {
            return true;
        }

        @Override
        protected TravelersPathNavigation createNavigationController(Level level) {
            return new TravelersAquaticNavigation(this, level, false);
        }
    }

    public static class Amphibian extends SmartAnimalBase {
        public Amphibian(EntityType<? extends PathfinderMob> type, Level level) {
            super(type, level);
            setMoveController(new TravelersAmphibiousMoveControl(this, 10, 10, 1.0F, 1.0F));
        }

        @Override
        public boolean isAmphibian() {
            return true;
        }

        @Override
        protected boolean canRunInWater() {
            return true;
        }

        @Override
        protected TravelersPathNavigation createNavigationController(Level level) {
            return new TravelersAmphibiousNavigation(this, level, false);
        }
    }
}
