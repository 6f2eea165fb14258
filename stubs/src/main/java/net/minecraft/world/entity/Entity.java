// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.Team;

import org.jetbrains.annotations.Nullable;

/**
 * Something in a level with an id, a position, rotation, motion and a box. {@link #move} moves it
 * through the level and stops it at the boxes of the block collision shapes.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    protected final RandomSource random = RandomSource.create();
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    public double xo;
    public double yo;
    public double zo;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private EntityDimensions dimensions;
    private Pose pose = Pose.STANDING;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public double fallDistance;
    public boolean noPhysics;
    public int tickCount;
    protected boolean wasTouchingWater;
    private boolean noGravity;
    private boolean sprinting;
    @Nullable
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = new UUID(random.nextLong(), random.nextLong());
        this.dimensions = type.getDimensions();
        this.bb = dimensions.makeBoundingBox(0, 0, 0);
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public RandomSource getRandom() {
        return random;
    }

    // ---- position and rotation

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    /** The height at the given fraction of the box, from the feet. */
    public double getY(double fraction) {
        return position.y + getBbHeight() * fraction;
    }

    public int getBlockY() {
        return blockPosition.getY();
    }

    public BlockPos blockPosition() {
        return blockPosition;
    }

    /** The block the entity stands on (just below its feet). */
    public BlockPos getOnPos() {
        return BlockPos.containing(getX(), getY() - 0.2, getZ());
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.blockPosition = BlockPos.containing(x, y, z);
        this.bb = makeBoundingBox();
    }

    /** Places the entity and makes the old position equal, so it does not look moved. */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void setOldPosAndRot() {
        this.xo = getX();
        this.yo = getY();
        this.zo = getZ();
        this.yRotO = yRot;
        this.xRotO = xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
    }

    public float getYHeadRot() {
        return 0.0F;
    }

    public void setYHeadRot(float yHeadRot) {
    }

    public void setYBodyRot(float yBodyRot) {
    }

    public float getEyeHeight() {
        return dimensions.height() * 0.85F;
    }

    public double getEyeY() {
        return getY() + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    /** The unit vector the entity looks along (yaw 0 faces +z, pitch up is negative). */
    public Vec3 getViewVector(float partialTick) {
        // partialTick is ignored here, while Minecraft blends the old and current rotation by it;
        // the result always uses the current pitch and yaw.
        double pitch = Math.toRadians(getXRot());
        double yaw = Math.toRadians(-getYRot());
        double horizontal = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public Vec3 getLookAngle() {
        return getViewVector(1.0F);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x;
        double dy = getY() - y;
        double dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    // ---- size

    public AABB getBoundingBox() {
        return bb;
    }

    protected AABB makeBoundingBox() {
        return dimensions.makeBoundingBox(getX(), getY(), getZ());
    }

    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    /** Re-reads the dimensions for the current pose and rebuilds the box around the feet. */
    public void refreshDimensions() {
        this.dimensions = getDimensions(getPose());
        this.bb = makeBoundingBox();
    }

    public float getBbWidth() {
        return dimensions.width();
    }

    public float getBbHeight() {
        return dimensions.height();
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        if (this.pose != pose) {
            this.pose = pose;
            refreshDimensions();
        }
    }

    public boolean hasPose(Pose pose) {
        return this.pose == pose;
    }

    public boolean isCrouching() {
        return hasPose(Pose.CROUCHING);
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    // ---- motion

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public float maxUpStep() {
        return 0.0F;
    }

    /**
     * Moves by the wanted offset as far as the blocks allow. A blocked axis stops the motion on it;
     * hitting something below sets onGround.
     */
    public void move(MoverType type, Vec3 movement) {
        if (noPhysics) {
            setPos(getX() + movement.x, getY() + movement.y, getZ() + movement.z);
            return;
        }
        // Unlike Minecraft, this move has no step-up by maxUpStep, no stop at ledges for crouching
        // entities and no block effects; only the axis clipping against collision shapes is done.
        Vec3 allowed = collide(movement);
        if (allowed.lengthSqr() > 1.0E-7) {
            setPos(getX() + allowed.x, getY() + allowed.y, getZ() + allowed.z);
        }
        boolean xBlocked = Math.abs(movement.x - allowed.x) > 1.0E-5;
        boolean zBlocked = Math.abs(movement.z - allowed.z) > 1.0E-5;
        this.horizontalCollision = xBlocked || zBlocked;
        this.verticalCollision = Math.abs(movement.y - allowed.y) > 1.0E-5;
        this.onGround = verticalCollision && movement.y < 0.0;
        if (onGround) {
            fallDistance = 0.0;
        } else if (allowed.y < 0.0) {
            fallDistance -= allowed.y;
        }
        Vec3 d = getDeltaMovement();
        if (xBlocked || zBlocked || verticalCollision) {
            setDeltaMovement(xBlocked ? 0.0 : d.x, verticalCollision ? 0.0 : d.y, zBlocked ? 0.0 : d.z);
        }
    }

    /** The part of the movement the block collision boxes allow: y first, then x and z. */
    private Vec3 collide(Vec3 movement) {
        AABB box = getBoundingBox();
        List<VoxelShape> shapes = new ArrayList<>();
        for (VoxelShape shape : level().getBlockCollisions(this, box.expandTowards(movement))) {
            shapes.add(shape);
        }
        if (shapes.isEmpty()) return movement;
        double dy = collideAxis(shapes, Direction.Axis.Y, box, movement.y);
        box = box.move(0.0, dy, 0.0);
        boolean xFirst = Math.abs(movement.x) >= Math.abs(movement.z);
        double dx = 0.0;
        double dz = 0.0;
        if (xFirst) {
            dx = collideAxis(shapes, Direction.Axis.X, box, movement.x);
            box = box.move(dx, 0.0, 0.0);
        }
        dz = collideAxis(shapes, Direction.Axis.Z, box, movement.z);
        if (!xFirst) {
            box = box.move(0.0, 0.0, dz);
            dx = collideAxis(shapes, Direction.Axis.X, box, movement.x);
        }
        return new Vec3(dx, dy, dz);
    }

    private static double collideAxis(List<VoxelShape> shapes, Direction.Axis axis, AABB box, double desired) {
        for (VoxelShape shape : shapes) {
            desired = shape.collide(axis, box, desired);
        }
        return desired;
    }

    /** Turns the input (strafe, up, forward) by the yaw and adds it to the motion. */
    public void moveRelative(float amount, Vec3 input) {
        double lengthSqr = input.lengthSqr();
        if (lengthSqr < 1.0E-7) return;
        Vec3 v = (lengthSqr > 1.0 ? input.normalize() : input).scale(amount);
        float sin = Mth.sin(getYRot() * ((float) Math.PI / 180F));
        float cos = Mth.cos(getYRot() * ((float) Math.PI / 180F));
        setDeltaMovement(getDeltaMovement().add(v.x * cos - v.z * sin, v.y, v.z * cos + v.x * sin));
    }

    public boolean isInWater() {
        return wasTouchingWater;
    }

    /** True when any block inside the box holds water. */
    protected boolean updateInWaterState() {
        // Minecraft also compares the water's surface height with the box and pushes the entity
        // along the flow; this stub only checks whether any block in the box holds water, with no
        // height check and no push.
        AABB box = getBoundingBox().deflate(0.001);
        boolean water = false;
        for (int x = Mth.floor(box.minX); x <= Mth.floor(box.maxX) && !water; x++) {
            for (int y = Mth.floor(box.minY); y <= Mth.floor(box.maxY) && !water; y++) {
                for (int z = Mth.floor(box.minZ); z <= Mth.floor(box.maxZ) && !water; z++) {
                    water = level().getFluidState(new BlockPos(x, y, z)).is(FluidTags.WATER);
                }
            }
        }
        this.wasTouchingWater = water;
        if (water) fallDistance = 0.0;
        return water;
    }

    // ---- ticking and life

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        updateInWaterState();
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    @Nullable
    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public void remove(RemovalReason reason) {
        if (this.removalReason == null) this.removalReason = reason;
    }

    /** Damages the entity; plain entities take no damage. */
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    // ---- other state

    public boolean isPassenger() {
        // There is no riding in this stub, so this is always false and getVehicle is always null,
        // unlike Minecraft, where they follow the vehicle the entity is mounted on.
        return false;
    }

    @Nullable
    public Entity getVehicle() {
        return null;
    }

    public boolean isSpectator() {
        return false;
    }

    /** Whether this side moves the entity itself: the server does. */
    public boolean isLocalInstanceAuthoritative() {
        return !level().isClientSide();
    }

    public boolean isInvisible() {
        // Always false in this stub; Minecraft reads invisibility from the entity's synced flags.
        return false;
    }

    public boolean isInvisibleTo(Player player) {
        return isInvisible() && !player.isSpectator();
    }

    @Nullable
    public Team getTeam() {
        // Always null here; Minecraft looks the entity up on the level's scoreboard.
        return null;
    }

    public Vec3 getLeashOffset() {
        return new Vec3(0.0, getEyeHeight(), getBbWidth() * 0.4F);
    }

    /** Called when a player starts tracking this entity. */
    public void startSeenByPlayer(ServerPlayer player) {
    }

    /** Called when a player stops tracking this entity. */
    public void stopSeenByPlayer(ServerPlayer player) {
    }

    // ---- save data

    /** Writes the entity's save data (here only what subclasses add). */
    public void saveWithoutId(ValueOutput output) {
        // Minecraft also writes the position, motion, rotation, UUID and other shared fields here,
        // and load reads them back; this stub leaves those fields as they are.
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        readAdditionalSaveData(input);
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " " + type + " " + position + "]";
    }

    /** Why an entity left its level. */
    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_TO_CHUNK,
        UNLOADED_WITH_PLAYER
    }
}
