/*
 * Keeps, per level, a chunk-bucketed index of collision hulls made of oriented boxes, which
 * entities register under their id and UUID or which are stored under a bare persistent UUID. Each
 * registration rebuilds the hull, puts it in the buckets of every chunk its segments touch, and
 * then samples the owner's motion so that attached riders are dragged and settled and overlapping
 * entities are pushed by the hull's horizontal delta. The query methods (nearby hulls, overlap
 * tests, powered and unpowered cable checks, and a swept clamp that slides movement along hit
 * planes) find candidates through those buckets and cull by hull, then group, then segment bounds.
 * carry() is run per entity to latch it onto a moving hull it stands on and keep it there, and
 * tick() reaps hulls whose owners were removed, demoting unloaded ones to persistent entries under
 * the owner's UUID. The registration, removal and query paths take a per-index read/write lock.
 */
package belvemex.travelers.server.world;

import belvemex.travelers.TravelersConstants;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public final class TravelersCollisionHandler {

    /**
     * One index per level. It is created lazily by data(), which only the registration paths call,
     * so queries on a level with nothing registered find no entry and return early. clearLevel,
     * clearAll and clearAllBut drop entries wholesale.
     */
    private static final ConcurrentHashMap<Level, LevelCollisionIndex> DATA_BY_LEVEL = new ConcurrentHashMap<>();

    /**
     * Segments are split into consecutive runs of this many, in input order, and each run gets a
     * union bounds so one test can skip the whole run. For example, 30 segments give groups of 12,
     * 12 and 6.
     */
    private static final int GROUP_SIZE = 12;
    /**
     * Tolerance for the query and overlap tests. It is also subtracted from max coordinates before
     * flooring to a chunk, so a box whose maxX is exactly 16.0 maps to chunk 0 only, because
     * floor(15.9999999) is 15 and 15 is in chunk 0.
     */
    private static final double QUERY_EPSILON = 1.0E-7;
    /**
     * Upper bound on sweep-and-slide iterations in clampMovement. Motion still left after the last
     * pass is not applied.
     */
    private static final int SLIDE_PASSES = 4;
    /** Keep a small gap from surfaces to avoid resting exactly on fp boundaries. */
    private static final double SLIDE_SKIN = 0.0001;
    /** Planes with an up-facing normal this steep count as ground and only cancel vertical motion. */
    private static final double GROUND_NORMAL_Y = 0.7;

    /** The owner currently being dragged; its own collision is excluded while riders resolve. */
    private static final ThreadLocal<Entity> DRAGGING_OWNER = new ThreadLocal<>();
    /** Normal of the plane hit by the most recent {@link #clampMovement} call. */
    private static final ThreadLocal<Vec3> SLIDE_NORMAL = new ThreadLocal<>();

    /** Set {@code -Dtravelers.debug.collisionIndexSizes=true} to log index sizes periodically. */
    private static final boolean DEBUG_INDEX_SIZES = Boolean.getBoolean("travelers.debug.collisionIndexSizes");

    /**
     * Static-only holder; all state lives in DATA_BY_LEVEL and its per-level indexes.
     */
    private TravelersCollisionHandler() {
    }


    /**
     * Used by the registration paths, so registering is what brings a level's index into being.
     */
    private static LevelCollisionIndex data(Level level) {
        return DATA_BY_LEVEL.computeIfAbsent(level, levelKey -> new LevelCollisionIndex());
    }

    /**
     * The same packing is used when hulls are bucketed (addTouchedChunks) and when buckets are
     * looked up (getCandidates), so the keys match.
     */
    private static long chunkKey(int x, int z) {
        return ChunkPos.pack(x, z);
    }

    /** Per-tick maintenance; call once per {@link net.minecraft.world.level.Level} tick. */
    public static void tick(Level level) {
        // Nothing has ever been registered for this level, so there is nothing to reap and no
        // index is created.
        LevelCollisionIndex index = DATA_BY_LEVEL.get(level);
        if (index == null) return;
        index.tick(level);
    }


    /** A segment from {@code start} to {@code end} with a box cross-section of the given half extents. */
    public record Segment(Vec3 start, Vec3 end, double halfWidth, double halfHeight) {
    }

    /**
     * Output order follows input order, and that order decides which segments share a group in
     * createInternal.
     */
    public static List<OrientedBox> toOrientedBoxes(List<Segment> segments) {
        List<OrientedBox> result = new ArrayList<>(segments.size());
        for (int i = 0; i < segments.size(); i++) {
            Segment s = segments.get(i);
            result.add(OrientedBox.fromSegment(s.start(), s.end(), s.halfWidth(), s.halfHeight()));
        }
        return result;
    }

    /**
     * Wraps each axis-aligned box as an OrientedBox so that every registration path ends in the
     * same oriented form.
     */
    private static List<OrientedBox> fromBounds(List<AABB> boxes) {
        List<OrientedBox> result = new ArrayList<>(boxes.size());
        for (int i = 0; i < boxes.size(); i++) result.add(OrientedBox.fromBounds(boxes.get(i)));
        return result;
    }

    /**
     * The hull is replaced first so that dragRiders, which sets riders on the owner's surface,
     * sees the new geometry. Only the first call in a game tick drags riders, because sampleMotion
     * returns null when it is called again in the same tick.
     */
    public static CollisionData update(Level level, Entity owner, List<AABB> worldSegments) {
        return updateOriented(level, owner, fromBounds(worldSegments));
    }

    /**
     * Same as update, but the segments come as start/end lines with box cross-sections.
     */
    public static CollisionData updateSegments(Level level, Entity owner, List<Segment> segments) {
        return updateOriented(level, owner, toOrientedBoxes(segments));
    }

    /**
     * Unlike registerOriented, this leaves other entries under the owner's UUID, such as a stale
     * instance or a persistent entry, in place.
     */
    public static CollisionData updateOriented(Level level, Entity owner, List<OrientedBox> worldSegments) {
        LevelCollisionIndex index = data(level);
        CollisionData result = index.update(owner, worldSegments);
        index.dragRiders(level, owner);
        return result;
    }

    /** Atomic (re)register for entity owners; see {@link LevelCollisionIndex#registerAtomic}. */
    public static CollisionData register(Level level, Entity owner, List<AABB> worldSegments) {
        // The boxes are converted to oriented form, then registered with the stale-instance and
        // persistent-entry eviction that registerAtomic does.
        return registerOriented(level, owner, fromBounds(worldSegments));
    }

    /**
     * Segment-based form of register.
     */
    public static CollisionData registerSegments(Level level, Entity owner, List<Segment> segments) {
        return registerOriented(level, owner, toOrientedBoxes(segments));
    }

    /**
     * Drags riders right after the atomic swap, as updateOriented does.
     */
    public static CollisionData registerOriented(Level level, Entity owner, List<OrientedBox> worldSegments) {
        LevelCollisionIndex index = data(level);
        CollisionData result = index.registerAtomic(owner, worldSegments);
        index.dragRiders(level, owner);
        return result;
    }

    /**
     * Convenience for entities that author their geometry in local space. The hull is
     * rotated by the owner's yaw and translated by its position before being registered,
     * so the collision index always sees world-space geometry.
     */
    public static CollisionData updateLocal(Level level, Entity owner, List<AABB> localSegments) {
        // Each local box becomes the world AABB enclosing its yaw-rotated corners, so a rotated
        // box grows. A box spanning x -1..1 and z -0.5..0.5, turned 45 degrees, covers about
        // -1.06..1.06 on both axes. Y is only translated.
        Vec3 origin = owner.position();
        float yRot = owner.getYRot();
        List<AABB> world = new ArrayList<>(localSegments.size());
        for (int i = 0; i < localSegments.size(); i++) {
            world.add(toWorld(localSegments.get(i), origin, yRot));
        }
        return update(level, owner, world);
    }

    /**
     * Feet attachment. A grounded entity standing on a moving owner's hull latches onto it;
     * an attached entity is settled vertically onto the owner's current geometry and dropped
     * once the owner stops moving, dies, or no surface remains in range.
     */
    public static void carry(Entity entity) {
        // Only the instance that simulates this entity may latch or move it, so an entity is not
        // carried twice across client and server.
        if (!isCarryAuthority(entity)) return;

        Level level = entity.level();
        LevelCollisionIndex index = DATA_BY_LEVEL.get(level);
        if (index == null) return;

        int entityId = entity.getId();
        Attachment a = index.attachment(entityId);
        // The attachment stores the owner's int id, so the hull is found through byOwnerId. data
        // is null when that owner no longer has a live hull.
        CollisionData data = a == null ? null : index.dataByOwnerId(a.ownerId);

        long time = level.getGameTime();
        // An owner that has not moved within the last two ticks carries nothing, so the rider is
        // released. It latches again through the branch below once the owner moves while the rider
        // stands on it.
        if (a != null && !index.hasRecentMotion(a.ownerId, time)) {
            index.clearAttachment(entityId);
            return;
        }

        // The owner was removed, died, or lost its hull: the attachment is dropped, and the rider
        // may latch afresh below in this same call.
        if (a != null && (data == null || data.owner() == null || !data.owner().isAlive())) {
            index.clearAttachment(entityId);
            a = null;
            data = null;
        }

        // No tracked attachment: latch onto a moving carrier only when standing on it.
        if (a == null) {
            // Only grounded entities latch, so a jumping or falling entity passing a hull is not
            // grabbed.
            if (!entity.onGround()) {
                return;
            }
            AABB box = entity.getBoundingBox();
            // The probe is the box widened by 0.15 on X and Z and stretched 0.25 down. For feet at
            // y=64.0 it reaches down to 63.75, so a deck slightly below the feet is still found.
            AABB probe = box.inflate(0.15, 0.0, 0.15).expandTowards(0.0, -0.25, 0.0);
            // Passing the entity as owner skips any hull the entity itself owns.
            List<CollisionData> nearby = index.getNearbyData(level, probe, entity);
            double bestGap = Double.MAX_VALUE;
            for (int i = 0; i < nearby.size(); i++) {
                CollisionData candidate = nearby.get(i);
                Entity owner = candidate.owner();
                if (owner == null || owner == entity || !owner.isAlive()
                        || !index.hasRecentMotion(owner.getId(), time)) {
                    continue;
                }
                // bestSurfaceY picks, over the unwidened footprint, the hull surface nearest the
                // feet. NaN means no segment offers a surface there.
                double top = bestSurfaceY(candidate, box, box.minY);
                if (Double.isNaN(top)) {
                    continue;
                }
                double gap = Math.abs(top - box.minY);
                // The closest surface within 0.15 of the feet wins. The stored offset is feet
                // minus owner Y: feet at 65.2 on an owner at Y 64.0 give a localFeetY of 1.2.
                if (gap <= 0.15 && gap < bestGap) {
                    bestGap = gap;
                    data = candidate;
                    a = new Attachment(owner.getId(), box.minY - owner.getY());
                }
            }
            if (a == null) {
                return;
            }
            // From now on dragRiders moves this entity whenever the owner's hull is updated, and
            // later carry calls skip straight to settling.
            index.setAttachment(entityId, a);
        }

        // 1) Settle onto the deck the owner's hull forms under the rider.
        settleVertical(entity, data.owner(), data, a, index, /*allowTransfer*/ true);

        // 2) Detach once the owner's hull no longer offers a surface near the rider's current footprint.
        AABB moved = entity.getBoundingBox();
        // The check after settling uses a footprint widened by 0.2. The attachment is kept while
        // the nearest surface lies from 2 below to 3 above the feet. When no surface is found
        // (NaN), or it falls outside that range, the attachment is dropped.
        double under = bestSurfaceY(data, moved.inflate(0.2, 0.0, 0.2), moved.minY);
        double gap = Double.isNaN(under) ? Double.NaN : under - moved.minY;
        if (Double.isNaN(gap) || gap < -2.0 || gap > 3.0) {
            index.clearAttachment(entityId);
        }
    }

    /** Whether this instance is the one that should simulate {@code entity} and carry it. */
    private static boolean isCarryAuthority(Entity entity) {
        // Passengers follow their vehicle, and spectators take no part in collision, so neither is
        // carried or shoved.
        if (entity.getVehicle() != null || entity.isSpectator()) {
            return false;
        }
        if (entity.level().isClientSide()) {
            // On the client only the instance that simulates locally counts, for example the local
            // player.
            return entity.isLocalInstanceAuthoritative();
        }
        // Server: players are carried by their own client.
        return !(entity instanceof Player);
    }

    /**
     * Turns the owner's last pose change into a rider move. The rider's position is put into the
     * owner's previous local frame and rebuilt in its current frame. If the owner only moved +0.5
     * on X, the target is the rider's position plus 0.5 on X, so dx is 0.5 and dz is 0.
     */
    private static void dragRider(Entity rider, Entity owner, OwnerMotion motion, CollisionData data, Attachment a, LevelCollisionIndex index) {
        // The previous pose is the latest sample minus its delta. This is correct here because
        // sampleMotion has just set both fields for this tick.
        Vec3 prevOwnerPos = motion.lastPos.subtract(motion.deltaPos);
        float prevOwnerYRot = motion.lastYRot - motion.deltaYRot;

        Vec3 local = toLocal(rider.position(), prevOwnerPos, prevOwnerYRot);
        Vec3 target = toWorld(local, motion.lastPos, motion.lastYRot);

        double dx = target.x - rider.getX();
        double dz = target.z - rider.getZ();

        // Moves under about 1e-5 blocks are skipped.
        if (dx * dx + dz * dz > 1.0E-10) {
            // Preserve the ground flag across the lateral move; the owner's own hull is ignored meanwhile.
            boolean grounded = rider.onGround();
            DRAGGING_OWNER.set(owner);
            try {
                rider.move(MoverType.SHULKER, new Vec3(dx, 0.0, dz));
            } finally {
                DRAGGING_OWNER.remove();
            }
            rider.setOnGround(grounded);
        }

        // Non-player living riders turn with the owner, and body and head yaw get the same delta
        // so the model stays aligned. Player rotation is left unchanged.
        if (Math.abs(motion.deltaYRot) > 1.0E-4 && rider instanceof LivingEntity living && !(living instanceof Player)) {
            living.setYRot(living.getYRot() + motion.deltaYRot);
            living.yBodyRot += motion.deltaYRot;
            living.setYHeadRot(living.getYHeadRot() + motion.deltaYRot);
        }

        // Handoffs are off here: a drag only repositions the rider, and switching to another hull
        // is left to carry().
        settleVertical(rider, owner, data, a, index, /*allowTransfer*/ false);
    }

    /**
     * Places the rider on the deck the owner's hull forms beneath it, hands it off to another
     * flush hull or a block top when standing on one, and keeps the attachment's feet height current.
     */
    private static void settleVertical(Entity rider, Entity owner, CollisionData data, Attachment a, LevelCollisionIndex index, boolean allowTransfer) {
        // Steps run in order, and each ends the call when it applies: flush on the deck, flush on
        // another hull, standing on a block top, and finally a snap toward the height the
        // attachment tracks.
        AABB moved = rider.getBoundingBox();
        double feet = moved.minY;
        double under = bestSurfaceY(data, moved, feet);

        // A deck within 0.5 of the feet keeps the block-top step below from detaching the rider,
        // since a deck that close is still the surface in use.
        boolean deckNearFeet = !Double.isNaN(under) && Math.abs(under - feet) <= 0.5;
        // Within 0.02 counts as standing on the deck. Only the stored offset is refreshed, and no
        // move is made.
        if (!Double.isNaN(under) && Math.abs(under - feet) <= 0.02) {
            // Already flush on the owner's deck.
            rider.setOnGround(true);
            rider.fallDistance = 0.0;
            a.localFeetY = feet - owner.getY();
            return;
        }

        // Only a grounded rider can be resting on some other hull.
        if (rider.onGround()) {
            // Standing flush on another hull: hand the attachment over to it.
            CollisionData other = flushSupportElsewhere(index, rider, owner, moved, feet);
            if (other != null) {
                rider.setOnGround(true);
                rider.fallDistance = 0.0;
                // Without transfer the rider is only marked grounded on the other hull and keeps
                // its current attachment.
                if (allowTransfer) {
                    Entity newOwner = other.owner();
                    if (newOwner != null) {
                        index.setAttachment(rider.getId(), new Attachment(newOwner.getId(), feet - newOwner.getY()));
                    } else {
                        index.clearAttachment(rider.getId());
                    }
                }
                return;
            }
        }

        // Standing flush on a block top with no deck within 0.5 means the rider stepped off the
        // hull.
        if (rider.onGround() && !deckNearFeet && seatedOnBlockTop(rider, moved)) {
            // Stepped off onto a block.
            if (allowTransfer) {
                index.clearAttachment(rider.getId());
            }
            return;
        }

        // The search is anchored on the height the rider had relative to the owner, not on the
        // current feet. After the owner climbs or drops, this picks the deck the rider was on.
        double expectedFeet = owner.getY() + a.localFeetY;
        double y = bestSurfaceY(data, moved, expectedFeet);
        if (Double.isNaN(y)) {
            return;
        }
        double dy = y - feet;
        // Within 1e-3 the rider is already in place, so it is only marked grounded and the offset
        // re-based.
        if (Math.abs(dy) <= 1.0E-3) {
            rider.setOnGround(true);
            rider.fallDistance = 0.0;
            a.localFeetY = feet - owner.getY();
            return;
        }

        // A surface far from the tracked height is a different deck; leave the rider to gravity.
        if (Math.abs(y - expectedFeet) > 0.75) {
            if (rider.onGround()) {
                // Rebasing only a grounded rider keeps a falling one from dragging its tracked
                // height down with it.
                a.localFeetY = feet - owner.getY();
            }
            return;
        }

        // A deck rising up to 3 blocks is met with setPos, which places the rider without a
        // collision check. A deck that dropped is met with move(), so blocks below can still stop
        // the descent.
        if (dy > 0.0 && dy <= 3.0) {
            // Rising slope: place the rider on the surface.
            rider.setPos(rider.getX(), y, rider.getZ());
            rider.setOnGround(true);
            rider.fallDistance = 0.0;
            a.localFeetY = y - owner.getY();
        } else if (dy < 0.0 && dy >= -1.5 && rider.onGround() && rider.getDeltaMovement().y <= 0.01) {
            // Deck dropped away beneath a grounded rider: lower it onto the surface.
            rider.move(MoverType.SHULKER, new Vec3(0.0, dy - 1.0E-2, 0.0));
            rider.fallDistance = 0.0;
            a.localFeetY = rider.getBoundingBox().minY - owner.getY();
        }
    }

    /** Whether the rider's feet rest flush on a block collision top. */
    private static boolean seatedOnBlockTop(Entity rider, AABB moved) {
        // The probe is a thin slab from 0.1 below the feet to 0.001 above, over the rider's
        // footprint. The highest collision top found in it must lie within 0.02 of the feet. If no
        // shape is found, the result is false.
        AABB probe = new AABB(moved.minX, moved.minY - 0.1, moved.minZ, moved.maxX, moved.minY + 0.001, moved.maxZ);
        double best = Double.NEGATIVE_INFINITY;
        for (VoxelShape shape : rider.level().getBlockCollisions(null, probe)) {
            double top = shape.max(Direction.Axis.Y);
            if (top > best) best = top;
        }
        return best != Double.NEGATIVE_INFINITY && Math.abs(best - moved.minY) <= 0.02;
    }

    /** A <em>different</em> registered hull whose surface is flush with the rider's feet, to hand off to. */
    @Nullable
    private static CollisionData flushSupportElsewhere(LevelCollisionIndex index, Entity rider, Entity attachedOwner, AABB moved, double feet) {
        // The probe stretches 0.25 below the box, and the rider is passed so that hulls it owns
        // are skipped.
        List<CollisionData> nearby = index.getNearbyData(rider.level(), moved.expandTowards(0.0, -0.25, 0.0), rider);
        for (int i = 0; i < nearby.size(); i++) {
            CollisionData candidate = nearby.get(i);
            // The current owner is skipped and dead owners are ignored, but ownerless persistent
            // hulls can still match. The first flush hit in candidate order is returned, not the
            // nearest one.
            if (candidate.owner() == attachedOwner) continue;
            if (candidate.owner() != null && !candidate.owner().isAlive()) continue;
            double top = bestSurfaceY(candidate, moved, feet);
            if (!Double.isNaN(top) && Math.abs(top - feet) <= 0.02) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Culls in three levels: whole-hull bounds, then group bounds, then the exact oriented-box
     * test per segment.
     */
    private static boolean intersectsSegments(CollisionData data, AABB box) {
        if (!data.bounds.intersects(box)) return false;
        for (int g = 0, gs = data.groups.size(); g < gs; g++) {
            SegmentGroup group = data.groups.get(g);
            if (!group.bounds.intersects(box)) continue;
            for (int s = 0, ss = group.segments.size(); s < ss; s++) {
                if (group.segments.get(s).obb.intersects(box)) return true;
            }
        }
        return false;
    }

    /**
     * The group cull uses X and Z only, with strict comparisons, so a group that merely touches
     * the footprint edge is skipped. Among the segments' surfaceY results it keeps the one nearest
     * feetY, not the highest: surfaces at 64 and 67 with feet at 66.5 give 67. It returns NaN when
     * no segment reports a surface.
     */
    private static double bestSurfaceY(CollisionData data, AABB footprint, double feetY) {
        double best = Double.NaN;
        for (int g = 0, gs = data.groups.size(); g < gs; g++) {
            SegmentGroup group = data.groups.get(g);
            if (group.bounds.maxX <= footprint.minX || group.bounds.minX >= footprint.maxX
                    || group.bounds.maxZ <= footprint.minZ || group.bounds.minZ >= footprint.maxZ) {
                continue;
            }
            for (int s = 0, ss = group.segments.size(); s < ss; s++) {
                double y = group.segments.get(s).obb.surfaceY(footprint.minX, footprint.minZ, footprint.maxX, footprint.maxZ);
                if (!Double.isNaN(y) && (Double.isNaN(best) || Math.abs(y - feetY) < Math.abs(best - feetY))) {
                    best = y;
                }
            }
        }
        return best;
    }

    /**
     * Zero yaw returns the same vector. A yaw turns by the negated angle in radians, and toLocal
     * passes the negated yaw, so toLocal undoes toWorld.
     */
    private static Vec3 rotateYaw(Vec3 v, float yRotDegrees) {
        return yRotDegrees == 0.0F ? v : v.yRot((float) Math.toRadians(-yRotDegrees));
    }

    private static Vec3 toWorld(Vec3 local, Vec3 origin, float yRotDegrees) {
        return rotateYaw(local, yRotDegrees).add(origin);
    }

    private static Vec3 toLocal(Vec3 world, Vec3 origin, float yRotDegrees) {
        return rotateYaw(world.subtract(origin), -yRotDegrees);
    }

    /**
     * With no yaw the box is only translated. Otherwise the four XZ corners are rotated and their
     * min and max taken, while Y is only offset.
     */
    private static AABB toWorld(AABB local, Vec3 origin, float yRotDegrees) {
        if (yRotDegrees == 0.0F) {
            return local.move(origin.x, origin.y, origin.z);
        }
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minZ = Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        for (double x : new double[]{local.minX, local.maxX}) {
            for (double z : new double[]{local.minZ, local.maxZ}) {
                Vec3 rotated = rotateYaw(new Vec3(x, 0.0, z), yRotDegrees);
                minX = Math.min(minX, rotated.x);
                maxX = Math.max(maxX, rotated.x);
                minZ = Math.min(minZ, rotated.z);
                maxZ = Math.max(maxZ, rotated.z);
            }
        }
        return new AABB(minX + origin.x, local.minY + origin.y, minZ + origin.z, maxX + origin.x, local.maxY + origin.y, maxZ + origin.z);
    }

    /**
     * Full removal of everything held under the owner's id and UUID, including a persistent copy.
     */
    public static void removeByOwner(Level level, Entity owner) {
        LevelCollisionIndex index = DATA_BY_LEVEL.get(level);
        if (index == null) return;
        index.removeByOwner(owner);
    }

    private static boolean intersectsExpanded(AABB box, AABB queryBox) {
        return intersectsExpanded(box, queryBox.minX, queryBox.minY, queryBox.minZ, queryBox.maxX, queryBox.maxY, queryBox.maxZ);
    }

    /**
     * The comparisons are strict but widened by QUERY_EPSILON, so boxes that just touch (box.minX
     * equal to the query's maxX) count as overlapping.
     */
    private static boolean intersectsExpanded(AABB box, double qMinX, double qMinY, double qMinZ, double qMaxX, double qMaxY, double qMaxZ) {
        return box.minX < qMaxX + QUERY_EPSILON
                && box.maxX > qMinX - QUERY_EPSILON
                && box.minY < qMaxY + QUERY_EPSILON
                && box.maxY > qMinY - QUERY_EPSILON
                && box.minZ < qMaxZ + QUERY_EPSILON
                && box.maxZ > qMinZ - QUERY_EPSILON;
    }

    /**
     * Returns each hull whose union bounds overlap the query, with no owner excluded. The caller
     * gets a fresh list.
     */
    public static List<CollisionData> getNearbyData(Level level, AABB queryBox) {
        LevelCollisionIndex index = DATA_BY_LEVEL.get(level);
        if (index == null) {
            return List.of();
        }

        return index.getNearbyData(level, queryBox, null);
    }

    /** Whether the entity was removed by unloading, so it may come back. */
    private static boolean isTransientRemoval(Entity entity) {
        // Unloaded entities may reload, so tick() keeps their hull as a persistent entry instead
        // of dropping it.
        Entity.RemovalReason reason = entity.getRemovalReason();
        return reason == Entity.RemovalReason.UNLOADED_TO_CHUNK
                || reason == Entity.RemovalReason.UNLOADED_WITH_PLAYER;
    }

    /** Players are not clamped on the server. */
    private static boolean excludeFromCollision(Level level, Entity entity) {
        // Server-side players are moved by their own client, and carry skips them there for the
        // same reason.
        return entity instanceof Player && !level.isClientSide();
    }

    /** The plane the most recent {@link #clampMovement} hit, or {@code null}; clears it. */
    @Nullable
    public static Vec3 consumeSlideNormal() {
        // The value is per thread and is only set when a sweep hits something, so read it right
        // after clampMovement on the same thread. Reading clears it so the same normal is not
        // reported twice.
        Vec3 n = SLIDE_NORMAL.get();
        SLIDE_NORMAL.remove();
        return n;
    }

    /**
     * Clamps {@code desired} against the nearby collision segments so the entity slides along
     * walls and decks instead of passing through them. Players are not clamped on the server
     * ({@link #excludeFromCollision}).
     */
    public static Vec3 clampMovement(Level level, Entity entity, AABB box, Vec3 desired) {
        // With no index, or for an excluded entity, the same desired instance comes back
        // untouched.
        LevelCollisionIndex index = DATA_BY_LEVEL.get(level);
        if (index == null || excludeFromCollision(level, entity)) return desired;
        return index.clampMovement(level, entity, box, desired);
    }

    public static List<AABB> getNearby(Level level, AABB queryBox) {
        LevelCollisionIndex index = DATA_BY_LEVEL.get(level);
        if (index == null) {
            return List.of();
        }

        // The result holds the segments' world AABBs, which enclose their oriented boxes and so
        // may overlap where the boxes do not.
        return index.getNearbyAabbs(level, queryBox);
    }

    /** Whether any registered segment overlaps {@code queryBox}. */
    public static boolean hasCollision(Level level, AABB queryBox) {
        return hasCollision(level, queryBox.minX, queryBox.minY, queryBox.minZ,
                queryBox.maxX, queryBox.maxY, queryBox.maxZ);
    }

    public static boolean hasCollision(Level level,
                                       double minX, double minY, double minZ,
                                       double maxX, double maxY, double maxZ) {
        LevelCollisionIndex index = DATA_BY_LEVEL.get(level);
        // With no index for the level the answer is false.
        return index != null && index.hasCollision(level, minX, minY, minZ, maxX, maxY, maxZ);
    }

    public static boolean hasCollision(Level level, AABB queryBox, boolean isFence) {
        // Fence mode looks only at hulls whose owner is an IPowerProvider that is not powered. The
        // plain check looks at every hull.
        if (!isFence) {
            return hasCollision(level, queryBox);
        }

        LevelCollisionIndex index = DATA_BY_LEVEL.get(level);
        return index != null && index.hasCollisionFence(level, queryBox);
    }

    public static boolean hasElectrifiedCollision(Level level, AABB queryBox) {
        LevelCollisionIndex index = DATA_BY_LEVEL.get(level);
        // Counts only hulls whose owner is an IPowerProvider that reports itself powered.
        return index != null && index.hasElectrifiedCollision(level, queryBox);
    }

    /** Whether the server level is not yet ticking entities at {@code pos}. */
    public static boolean isEntityDataPending(Level level, BlockPos pos) {
        // Only a ServerLevel can report pending data. On the client this is false.
        return level instanceof ServerLevel serverLevel && !serverLevel.isPositionEntityTicking(pos);
    }

    /** Registers (or replaces) ownerless collision under {@code uuid}. */
    public static void registerPersistent(Level level, UUID uuid, List<AABB> worldSegments) {
        registerPersistentOriented(level, uuid, fromBounds(worldSegments));
    }

    public static void registerPersistentSegments(Level level, UUID uuid, List<Segment> segments) {
        registerPersistentOriented(level, uuid, toOrientedBoxes(segments));
    }

    public static void registerPersistentOriented(Level level, UUID uuid, List<OrientedBox> worldSegments) {
        LevelCollisionIndex index = data(level);
        index.registerPersistent(uuid, worldSegments);
    }

    /** Removes the persistent collision registered under {@code uuid}. */
    public static void removePersistent(Level level, UUID uuid) {
        LevelCollisionIndex index = DATA_BY_LEVEL.get(level);
        if (index != null) {
            index.removePersistent(uuid);
        }
    }

    /** Drops all collision state for a level. */
    public static void clearLevel(Level level) {
        // Attachments and motion samples live in the index, so they are discarded along with the
        // hulls.
        DATA_BY_LEVEL.remove(level);
    }

    /** Whether {@code owner} currently has a hull in the index. */
    public static boolean isRegistered(Level level, Entity owner) {
        LevelCollisionIndex index = DATA_BY_LEVEL.get(level);
        return index != null && index.isRegistered(owner);
    }

    /** Drops every level's collision state. */
    public static void clearAll() {
        DATA_BY_LEVEL.clear();
    }

    /** Drops every level's state except {@code world}'s. */
    public static void clearAllBut(ClientLevel world) {
        // Keeps only the given client level's index, by identity.
        DATA_BY_LEVEL.keySet().removeIf(level -> level != world);
    }

    /**
     * Geometry of one hull: the segments in groups, their union bounds, and the keys of every
     * chunk the segment boxes touch. The index puts the entry in the byChunk bucket for each of
     * those keys. remove() empties chunkKeys, so an entry taken out of the buckets has none left.
     */
    public static final class CollisionData {
        @Nullable
        private final Entity owner;
        /** The owner's UUID, or the persistent identity when {@link #owner} is null. */
        @Nullable
        private final UUID uuid;

        /**
         * Groups hold consecutive runs of at most GROUP_SIZE segments, in registration order.
         */
        private final List<SegmentGroup> groups;
        private final AABB bounds;
        /**
         * Built per segment, so an L-shaped hull is listed only in chunks its segments touch, not
         * in every chunk its union bounds cover.
         */
        private final LongSet chunkKeys;

        private CollisionData(@Nullable Entity owner, @Nullable UUID uuid, List<SegmentGroup> groups, AABB bounds, LongSet chunkKeys) {
            this.owner = owner;
            this.uuid = uuid;
            this.groups = groups;
            this.bounds = bounds;
            this.chunkKeys = chunkKeys;
        }

        /** Same geometry under a persistent identity, without an owner. */
        private CollisionData demoted(UUID uuid) {
            // Groups and bounds are shared, while chunkKeys is copied because remove() clears the
            // original set.
            return new CollisionData(null, uuid, groups, bounds, new LongOpenHashSet(chunkKeys));
        }

        @Nullable
        public Entity owner() {
            return owner;
        }

        @Nullable
        public UUID uuid() {
            return uuid;
        }

        public AABB bounds() {
            return bounds;
        }

        /**
         * Segments come back flattened in registration order.
         */
        public List<OrientedBox> orientedSegments() {
            List<OrientedBox> result = new ArrayList<>();
            for (int g = 0, gs = groups.size(); g < gs; g++) {
                List<SegmentData> segments = groups.get(g).segments;
                for (int s = 0, ss = segments.size(); s < ss; s++) {
                    result.add(segments.get(s).obb);
                }
            }
            return result;
        }

        /** Each oriented box's world AABB. */
        public List<AABB> worldSegments() {
            List<AABB> result = new ArrayList<>();
            for (int g = 0, gs = groups.size(); g < gs; g++) {
                List<SegmentData> segments = groups.get(g).segments;
                for (int s = 0, ss = segments.size(); s < ss; s++) {
                    result.add(segments.get(s).box);
                }
            }
            return result;
        }

        private static CollisionData create(Entity owner, List<OrientedBox> worldSegments) {
            // Owned entries carry the owner's UUID, which is what byEntityUuid and the
            // persistent-duplicate checks key on.
            return createInternal(owner, owner.getUUID(), worldSegments);
        }

        static CollisionData createPersistent(UUID uuid, List<OrientedBox> worldSegments) {
            return createInternal(null, uuid, worldSegments);
        }

        private static CollisionData createInternal(@Nullable Entity owner, @Nullable UUID uuid, List<OrientedBox> worldSegments) {
            // Every registration needs at least one segment, and totalBounds below relies on that.
            if (worldSegments.isEmpty()) {
                throw new IllegalArgumentException("worldSegments cannot be empty");
            }

            List<SegmentData> flat = new ArrayList<>(worldSegments.size());
            AABB totalBounds = null;
            LongSet chunks = new LongOpenHashSet();

            for (int i = 0; i < worldSegments.size(); i++) {
                OrientedBox obb = worldSegments.get(i);
                AABB box = obb.bounds();
                flat.add(new SegmentData(obb));
                // Union of all segment AABBs, grown one box at a time.
                totalBounds = totalBounds == null ? box : totalBounds.minmax(box);
                addTouchedChunks(chunks, box);
            }

            // Ceiling division: 25 segments give (25 + 11) / 12 = 3 groups.
            List<SegmentGroup> groups = new ArrayList<>((flat.size() + GROUP_SIZE - 1) / GROUP_SIZE);
            for (int start = 0; start < flat.size(); start += GROUP_SIZE) {
                int end = Math.min(start + GROUP_SIZE, flat.size());
                AABB groupBounds = flat.get(start).box;
                for (int i = start + 1; i < end; i++) {
                    groupBounds = groupBounds.minmax(flat.get(i).box);
                }
                // The subList is copied so that each group holds its own list rather than a view
                // into flat.
                groups.add(new SegmentGroup(new ArrayList<>(flat.subList(start, end)), groupBounds));
            }

            return new CollisionData(owner, uuid, groups, totalBounds, chunks);
        }

        private static void addTouchedChunks(LongSet chunks, AABB box) {
            // Converts block coordinates to chunk coordinates. A box on X from 15.5 to 17.0
            // touches chunks 0 and 1, since floor(17.0 - 1e-7) is 16, which is chunk 1.
            int minChunkX = SectionPos.blockToSectionCoord(Mth.floor(box.minX));
            int maxChunkX = SectionPos.blockToSectionCoord(Mth.floor(box.maxX - QUERY_EPSILON));
            int minChunkZ = SectionPos.blockToSectionCoord(Mth.floor(box.minZ));
            int maxChunkZ = SectionPos.blockToSectionCoord(Mth.floor(box.maxZ - QUERY_EPSILON));

            for (int cx = minChunkX; cx <= maxChunkX; cx++) {
                for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                    chunks.add(chunkKey(cx, cz));
                }
            }
        }

    }

    /**
     * One run of segments with the union of their AABBs, used to skip the whole run with a single
     * bounds test.
     */
    private static final class SegmentGroup {
        private final List<SegmentData> segments;
        private final AABB bounds;

        private SegmentGroup(List<SegmentData> segments, AABB bounds) {
            this.segments = segments;
            this.bounds = bounds;
        }
    }

    /**
     * Keeps the oriented box with its enclosing AABB, computed once at construction so the queries
     * can reuse it.
     */
    private static final class SegmentData {
        private final OrientedBox obb;
        private final AABB box;

        private SegmentData(OrientedBox obb) {
            this.obb = obb;
            this.box = obb.bounds();
        }
    }

    /** Last sampled pose of an owner and its change since the previous sample. */
    private static final class OwnerMotion {
        long tick;
        Vec3 lastPos;
        float lastYRot;
        Vec3 deltaPos = Vec3.ZERO;
        float deltaYRot;

        OwnerMotion(Vec3 pos, float yRot, long tick) {
            this.lastPos = pos;
            this.lastYRot = yRot;
            this.tick = tick;
        }
    }

    /**
     * Links a rider to a hull owner by the owner's int entity id, not its UUID.
     */
    private static final class Attachment {
        final int ownerId;
        /** Rider feet height relative to the owner's Y, updated as the rider settles. */
        double localFeetY;

        Attachment(int ownerId, double localFeetY) {
            this.ownerId = ownerId;
            this.localFeetY = localFeetY;
        }
    }

    /**
     * Inclusive chunk bounds, computed the same way as addTouchedChunks and getNearbyData compute
     * theirs.
     */
    private static final class ChunkRange {
        private final int minChunkX;
        private final int maxChunkX;
        private final int minChunkZ;
        private final int maxChunkZ;

        private ChunkRange(int minChunkX, int maxChunkX, int minChunkZ, int maxChunkZ) {
            this.minChunkX = minChunkX;
            this.maxChunkX = maxChunkX;
            this.minChunkZ = minChunkZ;
            this.maxChunkZ = maxChunkZ;
        }

        private static ChunkRange of(AABB box) {
            int minChunkX = SectionPos.blockToSectionCoord(Mth.floor(box.minX));
            int maxChunkX = SectionPos.blockToSectionCoord(Mth.floor(box.maxX - QUERY_EPSILON));
            int minChunkZ = SectionPos.blockToSectionCoord(Mth.floor(box.minZ));
            int maxChunkZ = SectionPos.blockToSectionCoord(Mth.floor(box.maxZ - QUERY_EPSILON));
            return new ChunkRange(minChunkX, maxChunkX, minChunkZ, maxChunkZ);
        }

        /**
         * Mixes the four bounds into one long key.
         */
        private long cacheKey() {
            long h = 1469598103934665603L;
            h = (h ^ minChunkX) * 1099511628211L;
            h = (h ^ maxChunkX) * 1099511628211L;
            h = (h ^ minChunkZ) * 1099511628211L;
            h = (h ^ maxChunkZ) * 1099511628211L;
            return h;
        }
    }

    /**
     * Owned entries sit in byOwnerId and byEntityUuid, persistent ones in byUUID, and each entry
     * also sits in the byChunk bucket for every key in its chunkKeys. remove() only clears the
     * buckets, so callers also fix the maps.
     */
    private static final class LevelCollisionIndex {
        /**
         * Per-thread scratch reused by multi-chunk getCandidates to avoid allocating on each
         * query. getNearbyData copies from it into a new list, so callers never hold the scratch
         * itself.
         */
        private static final ThreadLocal<Set<CollisionData>> SCRATCH_SEEN = ThreadLocal.withInitial(() -> Collections.newSetFromMap(new IdentityHashMap<>()));
        private static final ThreadLocal<List<CollisionData>> SCRATCH_CANDIDATES = ThreadLocal.withInitial(ArrayList::new);

        /**
         * A hull spanning several chunks appears in several buckets, so multi-chunk lookups remove
         * duplicates.
         */
        private final Long2ObjectOpenHashMap<List<CollisionData>> byChunk = new Long2ObjectOpenHashMap<>();
        private final Int2ObjectOpenHashMap<CollisionData> byOwnerId = new Int2ObjectOpenHashMap<>();
        /** Live entries by owner UUID. */
        private final HashMap<UUID, CollisionData> byEntityUuid = new HashMap<>();
        /** Persistent (demoted) entries -- see {@link #registerPersistent}. */
        private final HashMap<UUID, CollisionData> byUUID = new HashMap<>();
        private final Int2ObjectOpenHashMap<OwnerMotion> motionByOwnerId = new Int2ObjectOpenHashMap<>();
        private final Int2ObjectOpenHashMap<Attachment> attachmentByEntityId = new Int2ObjectOpenHashMap<>();
        private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        private long cacheTick = Long.MIN_VALUE;

        /** Per-tick maintenance: reap removed owners and drop stale attachments. */
        void tick(Level level) {
            lock.writeLock().lock();
            try {
                // Walks the owned entries and reaps those whose owner has been removed. Persistent
                // entries are not in this map, so they are untouched.
                for (ObjectIterator<CollisionData> it = byOwnerId.values().iterator(); it.hasNext(); ) {
                    CollisionData data = it.next();
                    Entity owner = data.owner;
                    if (owner == null || !owner.isRemoved()) {
                        continue;
                    }
                    it.remove();
                    motionByOwnerId.remove(owner.getId());
                    // The two-argument remove only removes the mapping if it still points at this
                    // entry, so a newer instance registered under the same UUID is kept.
                    byEntityUuid.remove(owner.getUUID(), data);
                    if (isTransientRemoval(owner)) {
                        // Unloaded: keep the hull under the owner's UUID.
                        demoteToPersistent(data, owner.getUUID());
                    } else {
                        remove(data);
                    }
                }
                logSizes(level);
            } finally {
                lock.writeLock().unlock();
            }
            // Drops attachments whose rider is gone or whose owner no longer has an owned hull.
            // This also cleans up after removeByOwner.
            for (ObjectIterator<Int2ObjectMap.Entry<Attachment>> it = attachmentByEntityId.int2ObjectEntrySet().iterator(); it.hasNext(); ) {
                Int2ObjectMap.Entry<Attachment> entry = it.next();
                Entity rider = level.getEntity(entry.getIntKey());
                if (rider == null || rider.isRemoved() || !byOwnerId.containsKey(entry.getValue().ownerId)) {
                    it.remove();
                }
            }
        }

        // ---- rider follow + structure shove ----

        /**
         * Once per game tick per owner: samples motion, drags attached riders along, and shoves
         * other entities the moving hull runs into.
         */
        void dragRiders(Level level, Entity owner) {
            // Null on first sight and on a second call in the same game tick, so the drag and
            // shove run at most once per owner per tick.
            OwnerMotion motion = sampleMotion(owner, level.getGameTime());
            if (motion == null) {
                return;
            }
            // These are the same stillness thresholds that hasRecentMotion uses.
            if (motion.deltaPos.lengthSqr() < 1e-10 && Math.abs(motion.deltaYRot) < 1e-4) {
                return;
            }

            CollisionData data = byOwnerId.get(owner.getId());
            if (data == null) {
                return;
            }

            // Scans every attachment to find this owner's riders. Riders that are gone, or that
            // are simulated elsewhere, are skipped.
            for (var it = attachmentByEntityId.int2ObjectEntrySet().iterator(); it.hasNext(); ) {
                var entry = it.next();
                if (entry.getValue().ownerId != owner.getId()) continue;
                Entity rider = level.getEntity(entry.getIntKey());
                if (rider == null || rider.isRemoved() || !isCarryAuthority(rider)) continue;
                dragRider(rider, owner, motion, data, entry.getValue(), this);
            }

            pushObstructed(level, owner, motion, data);
        }

        /**
         * Translation only: entities the moving hull now overlaps are pushed by the hull's
         * horizontal delta. Entities resting on top of the hull are not pushed.
         */
        private void pushObstructed(Level level, Entity owner, OwnerMotion motion, CollisionData data) {
            // Only the horizontal part of the delta is applied. The hull's vertical motion is
            // handled for riders by settleVertical.
            double dx = motion.deltaPos.x;
            double dz = motion.deltaPos.z;
            if (dx * dx + dz * dz < 1e-10) {
                return;
            }
            // The broad set is every entity inside the hull's union bounds except the owner
            // itself. Spectators, no-physics entities and passengers are left out.
            List<Entity> candidates = level.getEntities(owner, data.bounds, e -> !e.isSpectator() && !e.noPhysics && e.getVehicle() == null);
            for (int i = 0, cs = candidates.size(); i < cs; i++) {
                Entity e = candidates.get(i);
                if (!isCarryAuthority(e)) continue;
                if (byOwnerId.containsKey(e.getId())) continue; // other hull owners are not shoved
                Attachment a = attachmentByEntityId.get(e.getId());
                if (a != null && a.ownerId == owner.getId()) continue; // dragRider owns these, even mid-air
                AABB box = e.getBoundingBox();
                if (!intersectsSegments(data, box)) continue;
                double y = bestSurfaceY(data, box, box.minY);
                // A surface within 0.15 of the feet means the entity stands on the hull, so it is
                // left alone.
                if (!Double.isNaN(y) && Math.abs(y - box.minY) <= 0.15) continue; // resting contact, not a shove
                // move() is used so that block collisions can still stop the shove.
                e.move(MoverType.SHULKER, new Vec3(dx, 0.0, dz));
            }
        }

        /**
         * A jump of more than 10 blocks (squared length over 100) counts as a teleport. The delta
         * is zeroed so riders are not flung: a move of (8, 0, 7) has a squared length of 113 and
         * gives zero. Yaw deltas are wrapped, so going from 350 to 10 gives +20, not -340.
         */
        private OwnerMotion sampleMotion(Entity owner, long gameTime) {
            OwnerMotion motion = motionByOwnerId.get(owner.getId());
            if (motion == null) {
                // First sight only seeds the baseline.
                motionByOwnerId.put(owner.getId(), new OwnerMotion(owner.position(), owner.getYRot(), gameTime));
                return null;
            }
            if (motion.tick == gameTime) {
                return null;
            }
            Vec3 pos = owner.position();
            float yRot = owner.getYRot();
            Vec3 delta = pos.subtract(motion.lastPos);
            if (delta.lengthSqr() > 100.0) {
                motion.deltaPos = Vec3.ZERO;
                motion.deltaYRot = 0.0F;
            } else {
                motion.deltaPos = delta;
                motion.deltaYRot = Mth.wrapDegrees(yRot - motion.lastYRot);
            }
            motion.lastPos = pos;
            motion.lastYRot = yRot;
            motion.tick = gameTime;
            return motion;
        }

        Attachment attachment(int entityId) {
            return attachmentByEntityId.get(entityId);
        }

        void setAttachment(int entityId, Attachment attachment) {
            attachmentByEntityId.put(entityId, attachment);
        }

        void clearAttachment(int entityId) {
            attachmentByEntityId.remove(entityId);
        }

        CollisionData dataByOwnerId(int ownerId) {
            return byOwnerId.get(ownerId);
        }

        /** Registers (or replaces) a persistent entry under {@code uuid}: no owner, no motion sampling, no riders. */
        void registerPersistent(UUID uuid, List<OrientedBox> worldSegments) {
            lock.writeLock().lock();
            try {
                CollisionData existing = byUUID.get(uuid);
                if (existing != null) {
                    remove(existing);
                }

                CollisionData data = CollisionData.createPersistent(uuid, worldSegments);
                byUUID.put(uuid, data);
                for (LongIterator it = data.chunkKeys.iterator(); it.hasNext(); ) {
                    long key = it.nextLong();
                    byChunk.computeIfAbsent(key, ignored -> new ArrayList<>()).add(data);
                }
            } finally {
                lock.writeLock().unlock();
            }
        }

        void removePersistent(UUID uuid) {
            lock.writeLock().lock();
            try {
                CollisionData existing = byUUID.remove(uuid);
                if (existing != null) {
                    remove(existing);
                }
            } finally {
                lock.writeLock().unlock();
            }
        }

        /** Replaces a live entry with an ownerless copy stored under {@code uuid}. */
        private void demoteToPersistent(CollisionData data, UUID uuid) {
            // The copy must be made before remove(data), because remove clears data.chunkKeys and
            // the copy needs those keys to re-bucket.
            CollisionData persistent = data.demoted(uuid);
            remove(data);
            CollisionData replaced = byUUID.put(uuid, persistent);
            // Any earlier persistent entry under this UUID is pulled out of the buckets so only
            // one stays indexed.
            if (replaced != null) remove(replaced);
            for (LongIterator it = persistent.chunkKeys.iterator(); it.hasNext(); ) {
                byChunk.computeIfAbsent(it.nextLong(), ignored -> new ArrayList<>()).add(persistent);
            }
        }

        private void logSizes(Level level) {
            // Logs once every 100 game ticks, and only when the system property is set.
            if (!DEBUG_INDEX_SIZES || level.getGameTime() % 100L != 0L) return;
            TravelersConstants.LOGGER.info("collision[{}/{}] byOwnerId={} byEntityUuid={} byUUID={} byChunk={}",
                    level.dimension(), level.isClientSide() ? "client" : "server",
                    byOwnerId.size(), byEntityUuid.size(), byUUID.size(), byChunk.size());
        }

        /**
         * The sample must be at most two ticks old: sampled at 100, it still counts at 102 but not
         * at 103.
         */
        boolean hasRecentMotion(int ownerId, long gameTime) {
            OwnerMotion m = motionByOwnerId.get(ownerId);
            if (m == null || gameTime - m.tick > 2) return false;
            // Only an owner that actually moved recently counts; a stationary one carries nothing.
            return m.deltaPos.lengthSqr() > 1e-10 || Math.abs(m.deltaYRot) > 1e-4;
        }

        boolean isRegistered(Entity owner) {
            lock.readLock().lock();
            try {
                return byOwnerId.containsKey(owner.getId());
            } finally {
                lock.readLock().unlock();
            }
        }

        /**
         * Replaces only the entry under this owner id. Stale UUID instances and persistent
         * duplicates are left to registerAtomic. The motion sample is kept, so riders keep being
         * carried across the swap.
         */
        CollisionData update(Entity owner, List<OrientedBox> worldSegments) {
            lock.writeLock().lock();
            try {
                CollisionData existing = byOwnerId.get(owner.getId());
                if (existing == null) {
                    CollisionData data = CollisionData.create(owner, worldSegments);
                    add(data);
                    return data;
                }

                // Only the old entry's bucket links are removed here, because the puts below
                // overwrite both map slots.
                remove(existing);
                CollisionData updated = CollisionData.create(owner, worldSegments);
                byOwnerId.put(owner.getId(), updated);
                byEntityUuid.put(owner.getUUID(), updated);
                for (LongIterator it = updated.chunkKeys.iterator(); it.hasNext(); ) {
                    long chunkKey = it.nextLong();
                    byChunk.computeIfAbsent(chunkKey, ignored -> new ArrayList<>()).add(updated);
                }
                return updated;
            } finally {
                lock.writeLock().unlock();
            }
        }

        /**
         * Safe to call while the write lock is already held, as in update, because the write lock
         * is reentrant.
         */
        void add(CollisionData data) {
            lock.writeLock().lock();
            try {
                byOwnerId.put(data.owner.getId(), data);
                byEntityUuid.put(data.owner.getUUID(), data);
                for (LongIterator it = data.chunkKeys.iterator(); it.hasNext(); ) {
                    long chunkKey = it.nextLong();
                    byChunk.computeIfAbsent(chunkKey, ignored -> new ArrayList<>()).add(data);
                }
            } finally {
                lock.writeLock().unlock();
            }
        }

        /**
         * Removes the entry under this id, any other live instance under the same UUID, any
         * persistent copy under that UUID, and the motion sample. Attachments pointing at this
         * owner are dropped later by tick() or carry().
         */
        void removeByOwner(Entity owner) {
            lock.writeLock().lock();
            try {
                CollisionData existing = byOwnerId.remove(owner.getId());
                if (existing != null) {
                    remove(existing);
                }
                // Another instance of the same entity registered under its UUID.
                CollisionData staleInstance = byEntityUuid.remove(owner.getUUID());
                // When the UUID entry is the same object, it was already taken out of the buckets
                // above.
                if (staleInstance != null && staleInstance != existing) {
                    unregister(staleInstance);
                }
                // Also drop any demoted entry under the UUID.
                CollisionData demoted = byUUID.remove(owner.getUUID());
                if (demoted != null) {
                    remove(demoted);
                }
                motionByOwnerId.remove(owner.getId());
            } finally {
                lock.writeLock().unlock();
            }
        }

        /**
         * Touches only the buckets. Empty buckets are deleted so byChunk does not fill with dead
         * keys, and clearing chunkKeys makes a second remove of the same entry a no-op.
         */
        private void remove(CollisionData data) {
            for (LongIterator it = data.chunkKeys.iterator(); it.hasNext(); ) {
                long chunkKey = it.nextLong();
                List<CollisionData> list = byChunk.get(chunkKey);
                if (list == null) {
                    continue;
                }

                list.remove(data);
                if (list.isEmpty()) {
                    byChunk.remove(chunkKey);
                }
            }
            data.chunkKeys.clear();
        }

        /** Full removal by identity, from every index. */
        private void unregister(CollisionData data) {
            // Owned entries leave the id, UUID and motion maps, but only where the map still
            // points at this entry. Persistent entries leave byUUID.
            if (data.owner != null) {
                byOwnerId.remove(data.owner.getId(), data);
                byEntityUuid.remove(data.owner.getUUID(), data);
                motionByOwnerId.remove(data.owner.getId());
            } else if (data.uuid != null) {
                byUUID.remove(data.uuid, data);
            }
            remove(data);
        }

        List<CollisionData> getNearbyData(Level level, AABB queryBox, Entity owner) {
            return getNearbyData(level, queryBox.minX, queryBox.minY, queryBox.minZ,
                    queryBox.maxX, queryBox.maxY, queryBox.maxZ, owner);
        }

        /** Chunk-bucket lookup for a raw box, skipping entries owned by {@code owner}. */
        List<CollisionData> getNearbyData(Level level,
                                          double qMinX, double qMinY, double qMinZ,
                                          double qMaxX, double qMaxY, double qMaxZ,
                                          Entity owner) {
            lock.readLock().lock();
            try {
                // The query is widened by QUERY_EPSILON on every side. The chunk range then takes
                // QUERY_EPSILON back off the max edges before flooring, so a box ending on a chunk
                // border does not pull in the next chunk.
                double minX = qMinX - QUERY_EPSILON;
                double maxX = qMaxX + QUERY_EPSILON;
                double minY = qMinY - QUERY_EPSILON;
                double maxY = qMaxY + QUERY_EPSILON;
                double minZ = qMinZ - QUERY_EPSILON;
                double maxZ = qMaxZ + QUERY_EPSILON;
                int minChunkX = SectionPos.blockToSectionCoord(Mth.floor(minX));
                int maxChunkX = SectionPos.blockToSectionCoord(Mth.floor(maxX - QUERY_EPSILON));
                int minChunkZ = SectionPos.blockToSectionCoord(Mth.floor(minZ));
                int maxChunkZ = SectionPos.blockToSectionCoord(Mth.floor(maxZ - QUERY_EPSILON));
                List<CollisionData> candidates = getCandidates(level, minChunkX, maxChunkX, minChunkZ, maxChunkZ);
                List<CollisionData> result = new ArrayList<>(candidates.size());
                for (int i = 0, size = candidates.size(); i < size; i++) {
                    CollisionData data = candidates.get(i);
                    // Hulls owned by the querying entity are skipped, by identity or by equals.
                    if (owner != null && data.owner != null && (data.owner == owner || data.owner.equals(owner))) {
                        continue;
                    }
                    AABB box = data.bounds;
                    // Strict overlap against the widened box.
                    if (box.maxX > minX && box.minX < maxX
                            && box.maxY > minY && box.minY < maxY
                            && box.maxZ > minZ && box.minZ < maxZ) {
                        result.add(data);
                    }
                }

                return result;
            } finally {
                lock.readLock().unlock();
            }
        }

        /**
         * Sweeps {@code box} along {@code desired} against nearby segments for up to
         * {@link #SLIDE_PASSES} passes, stopping at the earliest hit and sliding the remainder
         * along the hit plane. A ground-like normal drops the vertical remainder; any other
         * hit removes the remainder's component along the normal.
         */
        Vec3 clampMovement(Level level, Entity entity, AABB box, Vec3 desired) {
            double mx = desired.x, my = desired.y, mz = desired.z;
            // Zero motion returns the same instance without a lookup.
            if (mx == 0.0 && my == 0.0 && mz == 0.0) return desired;

            // One broad lookup covers the full first-pass sweep, and the later slide passes reuse
            // this candidate list.
            AABB swept = box.expandTowards(mx, my, mz).inflate(QUERY_EPSILON);
            List<CollisionData> nearby = getNearbyData(level, swept, entity);
            if (nearby.isEmpty()) return desired;

            Entity draggingOwner = DRAGGING_OWNER.get();
            AABB current = box;
            double totalX = 0.0, totalY = 0.0, totalZ = 0.0;
            for (int pass = 0; pass < SLIDE_PASSES && (mx != 0.0 || my != 0.0 || mz != 0.0); pass++) {
                // Earliest hit among segments whose group bounds touch the swept box.
                OrientedBox.Sweep best = null;
                for (int i = 0; i < nearby.size(); i++) {
                    CollisionData data = nearby.get(i);
                    // While a rider is being dragged, the dragging owner's own hull is ignored.
                    if (draggingOwner != null && data.owner == draggingOwner) continue;
                    for (int g = 0, gs = data.groups.size(); g < gs; g++) {
                        SegmentGroup group = data.groups.get(g);
                        // Groups are culled per pass against the current box swept by this pass's
                        // remaining motion.
                        if (!group.bounds.intersects(current.expandTowards(mx, my, mz))) continue;
                        for (int s = 0, ss = group.segments.size(); s < ss; s++) {
                            OrientedBox.Sweep hit = group.segments.get(s).obb.sweep(current, mx, my, mz);
                            // time() is used as a fraction of this pass's motion, and the smallest
                            // one marks the first contact.
                            if (hit != null && (best == null || hit.time() < best.time())) best = hit;
                        }
                    }
                }
                // Nothing is hit, so the rest of the motion is taken in full and the loop ends.
                if (best == null) {
                    totalX += mx;
                    totalY += my;
                    totalZ += mz;
                    break;
                }
                // Stops SLIDE_SKIN short of contact. With mx = 1 and a hit at time 0.5, the box
                // moves 0.4999.
                double travel = Math.max(0.0, best.time() - SLIDE_SKIN);
                totalX += mx * travel;
                totalY += my * travel;
                totalZ += mz * travel;
                current = current.move(mx * travel, my * travel, mz * travel);

                double restX = mx - mx * travel, restY = my - my * travel, restZ = mz - mz * travel;
                // On ground-like planes only the horizontal remainder is projected, so gravity
                // stops at the surface while walking follows the slope. For a flat floor with
                // normal (0, 1, 0), remDot is 0: horizontal motion is kept and vertical motion
                // becomes 0.
                if (best.ny() > GROUND_NORMAL_Y) {
                    double remDot = restX * best.nx() + restZ * best.nz();
                    mx = restX - remDot * best.nx();
                    my = -remDot * best.ny(); // ground contact: drop the vertical remainder, follow the slope
                    mz = restZ - remDot * best.nz();
                } else {
                    // Other planes drop the remainder's component along the normal. A wall with
                    // normal (1, 0, 0) and a remainder of (-0.5, 0, 0.3) leaves (0, 0, 0.3).
                    double remDot = restX * best.nx() + restY * best.ny() + restZ * best.nz();
                    mx = restX - remDot * best.nx();
                    my = restY - remDot * best.ny();
                    mz = restZ - remDot * best.nz();
                }
                // Each hit overwrites the normal, so after the loop it holds the last plane hit.
                SLIDE_NORMAL.set(new Vec3(best.nx(), best.ny(), best.nz()));
            }

            // When nothing was clamped, the caller gets its original vector back.
            if (totalX == desired.x && totalY == desired.y && totalZ == desired.z) return desired;
            return new Vec3(totalX, totalY, totalZ);
        }

        List<AABB> getNearbyAabbs(Level level, AABB queryBox) {
            AABB expanded = queryBox.inflate(QUERY_EPSILON);
            // Candidates are found with the raw query, and then segments are tested against the
            // widened box.
            List<CollisionData> nearby = getNearbyData(level, queryBox, null);
            List<AABB> result = new ArrayList<>();

            for (int i = 0, size = nearby.size(); i < size; i++) {
                CollisionData data = nearby.get(i);
                addIntersectingBoxes(data, expanded, result);
            }

            return result;
        }

        boolean hasCollision(Level level, AABB queryBox) {
            return hasCollision(level, queryBox.minX, queryBox.minY, queryBox.minZ,
                    queryBox.maxX, queryBox.maxY, queryBox.maxZ);
        }

        boolean hasCollision(Level level,
                             double qMinX, double qMinY, double qMinZ,
                             double qMaxX, double qMaxY, double qMaxZ) {
            List<CollisionData> nearby = getNearbyData(level,
                    qMinX, qMinY, qMinZ, qMaxX, qMaxY, qMaxZ, null);
            for (int i = 0, size = nearby.size(); i < size; i++) {
                CollisionData data = nearby.get(i);
                // Cheap widened checks on hull and group bounds come first. The exact oriented
                // test then uses the unwidened query box.
                if (!intersectsExpanded(data.bounds, qMinX, qMinY, qMinZ, qMaxX, qMaxY, qMaxZ)) {
                    continue;
                }

                for (int g = 0, gs = data.groups.size(); g < gs; g++) {
                    SegmentGroup group = data.groups.get(g);
                    if (!intersectsExpanded(group.bounds, qMinX, qMinY, qMinZ,
                            qMaxX, qMaxY, qMaxZ)) {
                        continue;
                    }

                    for (int s = 0, ss = group.segments.size(); s < ss; s++) {
                        if (group.segments.get(s).obb.intersects(new AABB(qMinX, qMinY, qMinZ, qMaxX, qMaxY, qMaxZ))) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }

        /**
         * Collects the AABB of each segment that strictly overlaps the widened box, culling first
         * by hull bounds and then by group bounds.
         */
        private void addIntersectingBoxes(CollisionData data, AABB expanded, List<AABB> result) {
            if (!data.bounds.intersects(expanded)) {
                return;
            }

            for (int g = 0, gs = data.groups.size(); g < gs; g++) {
                SegmentGroup group = data.groups.get(g);
                if (!group.bounds.intersects(expanded)) {
                    continue;
                }

                for (int s = 0, ss = group.segments.size(); s < ss; s++) {
                    AABB box = group.segments.get(s).box;
                    if (box.maxX > expanded.minX && box.minX < expanded.maxX
                            && box.maxY > expanded.minY && box.minY < expanded.maxY
                            && box.maxZ > expanded.minZ && box.minZ < expanded.maxZ) {
                        result.add(box);
                    }
                }
            }
        }

        /**
         * Overload taking a precomputed chunk range.
         */
        private List<CollisionData> getCandidates(Level level, ChunkRange range) {
            return getCandidates(level, range.minChunkX, range.maxChunkX, range.minChunkZ, range.maxChunkZ);
        }

        private List<CollisionData> getCandidates(Level level, int minChunkX, int maxChunkX, int minChunkZ, int maxChunkZ) {
            // For a single chunk the bucket list itself is returned, with no copy, so callers must
            // only read it.
            if (minChunkX == maxChunkX && minChunkZ == maxChunkZ) {
                List<CollisionData> single = byChunk.get(chunkKey(minChunkX, minChunkZ));
                return single == null ? List.of() : single;
            }

            // For several chunks, duplicates are removed by identity: a hull listed in several
            // buckets is added once, in the order first met.
            Set<CollisionData> seen = SCRATCH_SEEN.get();
            List<CollisionData> result = SCRATCH_CANDIDATES.get();
            seen.clear();
            result.clear();

            for (int cx = minChunkX; cx <= maxChunkX; cx++) {
                for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                    List<CollisionData> list = byChunk.get(chunkKey(cx, cz));
                    if (list == null || list.isEmpty()) {
                        continue;
                    }

                    for (int i = 0, size = list.size(); i < size; i++) {
                        CollisionData data = list.get(i);
                        if (seen.add(data)) {
                            result.add(data);
                        }
                    }
                }
            }

            // The seen set is cleared so the scratch set holds no hulls between calls. The result
            // list is the per-thread scratch and is overwritten by the next multi-chunk lookup on
            // this thread.
            seen.clear();

            return result;
        }

        public boolean hasCollisionFence(Level level, AABB queryBox) {
            List<CollisionData> nearby = getNearbyData(level, queryBox, null);
            for (int i = 0, size = nearby.size(); i < size; i++) {
                CollisionData data = nearby.get(i);
                // Only unpowered IPowerProvider owners count as fence collision, and ownerless
                // hulls never match here.
                if (!(data.owner instanceof IPowerProvider cable)) {
                    continue;
                }

                if (cable.isPowered() || !intersectsExpanded(data.bounds, queryBox)) {
                    continue;
                }

                for (int g = 0, gs = data.groups.size(); g < gs; g++) {
                    SegmentGroup group = data.groups.get(g);
                    if (!intersectsExpanded(group.bounds, queryBox)) {
                        continue;
                    }

                    for (int s = 0, ss = group.segments.size(); s < ss; s++) {
                        if (group.segments.get(s).obb.intersects(queryBox)) return true;
                    }
                }
            }

            return false;
        }

        boolean hasElectrifiedCollision(Level level, AABB queryBox) {
            List<CollisionData> nearby = getNearbyData(level, queryBox, null);
            for (int i = 0, size = nearby.size(); i < size; i++) {
                CollisionData data = nearby.get(i);
                // The same walk as hasCollisionFence, but only for owners that report themselves
                // powered.
                if (!(data.owner instanceof IPowerProvider cable)) {
                    continue;
                }

                if (!cable.isPowered() || !intersectsExpanded(data.bounds, queryBox)) {
                    continue;
                }

                for (int g = 0, gs = data.groups.size(); g < gs; g++) {
                    SegmentGroup group = data.groups.get(g);
                    if (!intersectsExpanded(group.bounds, queryBox)) {
                        continue;
                    }

                    for (int s = 0, ss = group.segments.size(); s < ss; s++) {
                        if (group.segments.get(s).obb.intersects(queryBox)) return true;
                    }
                }
            }

            return false;
        }

        /**
         * Replaces the hull for {@code owner} under the write lock, first removing any prior entry
         * keyed by the same {@link Entity#getId}, the same live {@link Entity#getUUID}, or a
         * persistent entry under that UUID, so the index keeps one entry per entity.
         */
        CollisionData registerAtomic(Entity owner, List<OrientedBox> worldSegments) {
            lock.writeLock().lock();
            try {
                // The old entry only leaves the buckets. Its map slots are overwritten below.
                CollisionData existing = byOwnerId.get(owner.getId());
                if (existing != null) {
                    // Only out of the buckets: the owner's motion sample stays, so riders are carried.
                    remove(existing);
                }
                // A different instance of the same entity registered under its UUID.
                CollisionData staleInstance = byEntityUuid.get(owner.getUUID());
                if (staleInstance != null && staleInstance != existing) {
                    unregister(staleInstance);
                }
                // A persistent copy left when the entity unloaded is replaced by this live entry.
                CollisionData persistentDuplicate = byUUID.remove(owner.getUUID());
                if (persistentDuplicate != null) {
                    remove(persistentDuplicate);
                }
                CollisionData data = CollisionData.create(owner, worldSegments);
                byOwnerId.put(owner.getId(), data);
                byEntityUuid.put(owner.getUUID(), data);
                for (LongIterator it = data.chunkKeys.iterator(); it.hasNext(); ) {
                    long chunkKey = it.nextLong();
                    byChunk.computeIfAbsent(chunkKey, ignored -> new ArrayList<>()).add(data);
                }
                return data;
            } finally {
                lock.writeLock().unlock();
            }
        }
    }
}
