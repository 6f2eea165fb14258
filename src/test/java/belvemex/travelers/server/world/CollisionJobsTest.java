package belvemex.travelers.server.world;

import belvemex.travelers.TestMod;
import belvemex.travelers.TestGame;
import belvemex.travelers.server.animal.entity.pathingsystem.PathingWorld;
import belvemex.travelers.server.animal.entity.pathingsystem.TravelersPath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * J26: registered hulls stop and carry entities (Entity mixins), block path nodes and take melee hits,
 * and follow the level's tick and unload; then the box sweep rules.
 */
class CollisionJobsTest {
    static {
        TestGame.start();
    }

    private static final EntityType<Crate> CRATE = type("crate", Crate::new);
    private static final EntityType<Cable> CABLE = type("cable", Cable::new);
    private static final EntityType<Deck> DECK = type("deck", Deck::new);
    private static final EntityType<Rider> RIDER = type("rider", Rider::new);

    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel level = new ServerLevel(server, Level.OVERWORLD);

    private static <T extends Entity> EntityType<T> type(String name, EntityType.EntityFactory<T> factory) {
        return EntityType.Builder.of(factory, MobCategory.MISC).sized(0.6F, 1.8F)
                .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("collisiontest", name)));
    }

    private <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.create(level);
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    @AfterEach
    void clear() {
        TravelersCollisionHandler.clearLevel(level);
    }

    @Test
    void entityMovingIntoOrientedBoxStopsAtItsFace() {
        // A wall turned 45 degrees: its near face is the plane x + z = 4 - 0.25 * sqrt(2).
        Entity owner = spawn(CRATE, 10, 64, 10);
        TravelersCollisionHandler.registerSegments(level, owner, List.of(
                new TravelersCollisionHandler.Segment(new Vec3(0, 64, 4), new Vec3(4, 64, 0), 0.25, 1.0)));
        Entity mover = spawn(CRATE, 0, 64, 0);

        mover.move(MoverType.SELF, new Vec3(2, 0, 2));

        // The box corner (x + 0.3, z + 0.3) rests on the face; the box's loose bounds would stop it sooner.
        double expected = (4 - 0.25 * Math.sqrt(2) - 0.6) / 2;
        assertEquals(expected, mover.getX(), 1e-3);
        assertEquals(expected, mover.getZ(), 1e-3);
        assertTrue(mover.horizontalCollision);
        assertFalse(TravelersCollisionHandler.hasCollision(level, mover.getBoundingBox()));
        // Moving away from the face is not held back.
        double x = mover.getX();
        mover.move(MoverType.SELF, new Vec3(-1, 0, 0));
        assertEquals(x - 1, mover.getX(), 1e-9);
    }

    @Test
    void boxMovingUnderEntityCarriesIt() {
        Deck deck = spawn(DECK, 0, 64, 0);
        Rider rider = spawn(RIDER, 0.5, 64.3, 0.5);

        for (int i = 0; i < 6; i++) server.tickServer();
        assertTrue(rider.onGround());
        assertEquals(64.0, rider.getY(), 0.01);
        double offset = rider.getX() - deck.getX();

        for (int i = 0; i < 20; i++) server.tickServer();
        assertEquals(offset, rider.getX() - deck.getX(), 1e-6);
        assertEquals(0.5, rider.getZ(), 1e-9);
        assertEquals(64.0, rider.getY(), 0.01);
    }

    @Test
    void pathsGoThroughTheGapBetweenHulls() throws InterruptedException {
        PathingWorld world = new PathingWorld();
        world.fill(-4, 63, -6, 12, 63, 6, Blocks.STONE);
        Entity owner = world.spawn(CRATE, 4.5, 64, 0);
        TravelersCollisionHandler.register(world.level, owner, List.of(new AABB(4, 64, -6, 5, 66, 3), new AABB(4, 64, 4, 5, 66, 7)));
        TestMod.Walker walker = world.spawn(TestMod.walkerType(), 0.5, 64, 0.5);
        world.tickUntil(walker::onGround, 20);

        TravelersPath path = world.findPath(walker, 8.5, 64, 0.5);
        assertNotNull(path);
        assertTrue(path.isReached() && path.getNodes().stream().filter(n -> n.x == 4).allMatch(n -> n.z == 3), () -> "path " + path.getNodes());
        TravelersCollisionHandler.clearLevel(world.level);
    }

    @Test
    void meleeSwingHitsTheCableItsRayCrossesNotOneWhoseBoundsItCrosses() {
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "Swinger"));
        new ServerGamePacketListenerImpl(server, player, message -> {});
        player.snapTo(0, 64, 0, -90, 0);
        level.addFreshEntity(player);
        double eye = player.getEyeY();
        // The swing ray runs from the eyes 3 blocks along +x; the first cable passes beside it.
        Cable beside = spawn(CABLE, 3, 64, -1);
        TravelersCollisionHandler.registerSegments(level, beside, List.of(
                new TravelersCollisionHandler.Segment(new Vec3(2, eye, -2), new Vec3(4, eye, 0.5), 0.1, 0.1)));
        Cable across = spawn(CABLE, 1.5, 64, 0);
        TravelersCollisionHandler.registerSegments(level, across, List.of(
                new TravelersCollisionHandler.Segment(new Vec3(1, eye, -1), new Vec3(2, eye, 1), 0.1, 0.1)));

        // The swing's packet is read on the network thread, then handled on the server's next tick.
        TestGame.start().attack(player, -1);
        server.tickServer();
        assertEquals(0, beside.hits);
        assertEquals(1, across.hits);
    }

    @Test
    void levelTickDropsRemovedOwnersKeepsOnlyTheLatestUnloadedHullAndUnloadClears() {
        AABB spot = new AABB(0, 64, 0, 1, 65, 1);
        Crate killed = spawn(CRATE, 0, 64, 0);
        TravelersCollisionHandler.register(level, killed, List.of(spot));
        killed.remove(Entity.RemovalReason.KILLED);
        server.tickServer();
        assertFalse(TravelersCollisionHandler.hasCollision(level, spot));
        // The game's client level ticks too, and drops them the same way.
        TravelersCollisionHandler.register(TestGame.start().clientLevel(), killed, List.of(spot));
        TestGame.start().tick(1);
        assertFalse(TravelersCollisionHandler.hasCollision(TestGame.start().clientLevel(), spot));

        // Unloaded, back elsewhere, unloaded again: the hull stays while away, only the latest one.
        Crate ship = spawn(CRATE, 0, 64, 0);
        TravelersCollisionHandler.update(level, ship, List.of(spot));
        ship.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        server.tickServer();
        assertTrue(TravelersCollisionHandler.hasCollision(level, spot));
        Crate back = spawn(CRATE, 5, 64, 0);
        back.setUUID(ship.getUUID());
        AABB moved = spot.move(5, 0, 0);
        TravelersCollisionHandler.update(level, back, List.of(moved));
        back.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        server.tickServer();
        assertTrue(TravelersCollisionHandler.hasCollision(level, moved));
        TravelersCollisionHandler.removePersistent(level, ship.getUUID());
        assertFalse(TravelersCollisionHandler.hasCollision(level, moved));
        assertFalse(TravelersCollisionHandler.hasCollision(level, spot));

        // Unloading the level drops everything in it.
        TravelersCollisionHandler.register(level, spawn(CRATE, 0, 64, 0), List.of(spot));
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        assertFalse(TravelersCollisionHandler.hasCollision(level, spot));
    }

    @Test
    void sweepGivesFirstContactAndOnlyStopsMotionIntoAFace() {
        OrientedBox box = OrientedBox.fromSegment(new Vec3(0, 0, 4), new Vec3(4, 0, 0), 0.25, 1.0);
        AABB mover = new AABB(-0.3, -0.5, -0.3, 0.3, 0.5, 0.3);
        double s = Math.sqrt(0.5);

        OrientedBox.Sweep hit = box.sweep(mover, 4, 0, 4);
        assertNotNull(hit);
        assertEquals((4 - 0.25 * Math.sqrt(2) - 0.6) / 2 / 4, hit.time(), 1e-9);
        assertEquals(-s, hit.nx(), 1e-9);
        assertEquals(0, hit.ny(), 1e-9);
        assertEquals(-s, hit.nz(), 1e-9);

        // Too short, or away from it: no contact.
        assertNull(box.sweep(mover, 1, 0, 1));
        assertNull(box.sweep(mover, -3, 0, -3));
        // A path that enters the loose bounds but not the turned box itself misses.
        AABB corner = mover.move(4.2, 0, 4.2);
        assertTrue(box.bounds().intersects(corner.expandTowards(-0.5, 0, 0)));
        assertNull(box.sweep(corner, -0.5, 0, 0));

        // Starting inside: moving out is free, moving deeper stops at once against the shallow face.
        AABB inside = mover.move(1.9, 0, 1.9);
        assertNull(box.sweep(inside, -1, 0, -1));
        OrientedBox.Sweep deeper = box.sweep(inside, 0.1, 0, 0.1);
        assertNotNull(deeper);
        assertEquals(0.0, deeper.time());
        assertEquals(-s, deeper.nx(), 1e-9);
        // Clamped along one axis: stopped at the face from outside, not held once inside.
        assertEquals(4 - 0.25 * Math.sqrt(2) - 0.6, box.clampAxis(Direction.Axis.X, mover, 4), 1e-6);
        assertEquals(-1, box.clampAxis(Direction.Axis.X, inside, -1), 1e-9);

        // Landing on a flat top gives an up normal at the right time.
        OrientedBox floor = OrientedBox.fromBounds(new AABB(-2, -1, -2, 2, 0, 2));
        OrientedBox.Sweep landing = floor.sweep(mover.move(0, 1, 0), 0, -2, 0);
        assertNotNull(landing);
        assertEquals(0.25, landing.time(), 1e-9);
        assertEquals(1.0, landing.ny(), 1e-9);
    }

    static class Crate extends Entity {
        Crate(EntityType<? extends Entity> type, Level level) {
            super(type, level);
        }
    }

    static class Cable extends Entity {
        int hits;

        Cable(EntityType<? extends Entity> type, Level level) {
            super(type, level);
        }

        @Override
        public boolean hurt(DamageSource source, float amount) {
            hits++;
            return true;
        }
    }

    /** A moving platform: each tick it moves along x and updates its hull, the way an owner does. */
    static class Deck extends Entity {
        Deck(EntityType<? extends Entity> type, Level level) {
            super(type, level);
        }

        @Override
        public void tick() {
            super.tick();
            setPos(getX() + 0.1, getY(), getZ());
            TravelersCollisionHandler.register(level(), this,
                    List.of(new AABB(getX() - 2, getY() - 1, getZ() - 2, getX() + 2, getY(), getZ() + 2)));
        }
    }

    static class Rider extends LivingEntity {
        Rider(EntityType<? extends LivingEntity> type, Level level) {
            super(type, level);
        }
    }
}
