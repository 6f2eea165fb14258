// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * An entity with health, attributes, equipment, body and head rotation and walking physics:
 * {@link #aiStep} turns the inputs xxa/yya/zza and {@link #getSpeed()} into motion.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public float xxa;
    public float yya;
    public float zza;
    public int hurtTime;
    public int deathTime;
    protected boolean jumping;
    private int noJumpDelay;
    private float speed;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.getSupplier(type).createInstances();
        this.health = getMaxHealth();
        refreshDimensions();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.SCALE)
                .add(Attributes.STEP_HEIGHT)
                .add(Attributes.JUMP_STRENGTH)
                .add(Attributes.GRAVITY);
    }

    // ---- attributes and health

    @Nullable
    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** The attribute's value, or its default when the entity does not have it. */
    public double getAttributeValue(Attribute attribute) {
        AttributeInstance instance = getAttribute(attribute);
        return instance != null ? instance.getValue() : attribute.getDefaultValue();
    }

    public float getScale() {
        return (float) getAttributeValue(Attributes.SCALE);
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return super.getDimensions(pose).scale(getScale());
    }

    public void setHealth(float health) {
        this.health = Mth.clamp(health, 0.0F, getMaxHealth());
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || isDeadOrDying() || amount <= 0.0F) return false;
        setHealth(health - amount);
        hurtTime = 10;
        return true;
    }

    public boolean isSleeping() {
        return false;
    }

    /** True when the block at the feet is climbable (ladders, vines). */
    public boolean onClimbable() {
        return !isSpectator() && level().getBlockState(blockPosition()).is(BlockTags.CLIMBABLE);
    }

    /** Progress of the arm swing; the stand-in has no swings, so it is always 0. */
    public float getAttackAnim(float partialTick) {
        return 0.0F;
    }

    // ---- rotation

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Override
    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    // ---- equipment

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    // ---- inputs and speed

    public void setXxa(float xxa) {
        this.xxa = xxa;
    }

    public void setYya(float yya) {
        this.yya = yya;
    }

    public void setZza(float zza) {
        this.zza = zza;
    }

    /** Walking speed used by {@link #travel} on the ground. */
    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    @Override
    public float maxUpStep() {
        return (float) getAttributeValue(Attributes.STEP_HEIGHT);
    }

    // ---- ticking

    @Override
    public void baseTick() {
        this.yBodyRotO = yBodyRot;
        this.yHeadRotO = yHeadRot;
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        if (isDeadOrDying() && ++deathTime >= 20 && !level().isClientSide()) {
            remove(RemovalReason.KILLED);
        }
    }

    @Override
    public void tick() {
        super.tick();
        aiStep();
        tickHeadTurn(getYRot());
    }

    /** Turns the body towards the heading and keeps the head within reach of the body. */
    protected void tickHeadTurn(float yRot) {
        yBodyRot += Mth.wrapDegrees(yRot - yBodyRot) * 0.3F;
        float headOffset = Mth.clamp(Mth.wrapDegrees(yHeadRot - yBodyRot), -75.0F, 75.0F);
        yHeadRot = yBodyRot + headOffset;
    }

    /** The server runs the AI; then jumping and the move step run where the entity is simulated. */
    public void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        if (isDeadOrDying()) {
            jumping = false;
            xxa = 0.0F;
            zza = 0.0F;
        } else if (!level().isClientSide()) {
            serverAiStep();
        }
        if (jumping) {
            if (isInWater()) {
                jumpInLiquid(FluidTags.WATER);
            } else if (onGround() && noJumpDelay == 0) {
                jumpFromGround();
                noJumpDelay = 10;
            }
        } else {
            noJumpDelay = 0;
        }
        xxa *= 0.98F;
        zza *= 0.98F;
        if (isLocalInstanceAuthoritative()) {
            travel(new Vec3(xxa, yya, zza));
        }
    }

    protected void serverAiStep() {
    }

    protected void jumpFromGround() {
        Vec3 d = getDeltaMovement();
        setDeltaMovement(d.x, Math.max(getAttributeValue(Attributes.JUMP_STRENGTH), d.y), d.z);
    }

    protected void jumpInLiquid(TagKey<Fluid> fluid) {
        setDeltaMovement(getDeltaMovement().add(0.0, 0.04, 0.0));
    }

    /**
     * One move step from the input. On the ground the speed is turned into acceleration against
     * the ground friction; in the air the push is small (larger for entities without gravity,
     * which fly); in water motion is damped.
     */
    public void travel(Vec3 input) {
        double gravity = isNoGravity() ? 0.0 : getAttributeValue(Attributes.GRAVITY);
        if (isInWater()) {
            moveRelative(isNoGravity() ? getSpeed() * 0.2F : 0.02F, input);
            move(MoverType.SELF, getDeltaMovement());
            Vec3 d = getDeltaMovement().scale(0.8);
            setDeltaMovement(d.x, d.y - gravity / 16.0, d.z);
            return;
        }
        float friction = onGround() ? 0.6F * 0.91F : 0.91F;
        float push = onGround() ? getSpeed() * (0.216F / (friction * friction * friction))
                : isNoGravity() ? getSpeed() * 0.2F : 0.02F;
        moveRelative(push, input);
        move(MoverType.SELF, getDeltaMovement());
        Vec3 d = getDeltaMovement();
        setDeltaMovement(d.x * friction, (d.y - gravity) * (isNoGravity() ? friction : 0.98F), d.z * friction);
    }
}
