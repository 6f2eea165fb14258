// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.debug.DebugValueSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

/**
 * A living entity with AI: each server tick runs navigation, {@link #customServerAiStep}, then the
 * move and jump controls; the body rotation control turns the body.
 */
public abstract class Mob extends LivingEntity {
    protected MoveControl moveControl;
    protected JumpControl jumpControl;
    protected PathNavigation navigation;
    private final BodyRotationControl bodyRotationControl;
    private boolean aggressive;
    private BlockPos homePosition = BlockPos.ZERO;
    private int homeRadius = -1;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.moveControl = new MoveControl(this);
        this.jumpControl = new JumpControl(this);
        this.bodyRotationControl = createBodyControl();
        this.navigation = createNavigation(level);
        if (level != null && !level.isClientSide()) {
            registerGoals();
        }
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    protected void registerGoals() {
    }

    protected PathNavigation createNavigation(Level level) {
        return new GroundPathNavigation(this, level);
    }

    protected BodyRotationControl createBodyControl() {
        return new BodyRotationControl(this);
    }

    public JumpControl getJumpControl() {
        return jumpControl;
    }

    /** Sets the walking speed and the forward input together. */
    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        setZza(speed);
    }

    public int getMaxHeadYRot() {
        return 75;
    }

    /** Keeps the mob from despawning; nothing despawns in the stand-in. */
    public void setPersistenceRequired() {
    }

    public boolean hasHome() {
        return homeRadius != -1;
    }

    public BlockPos getHomePosition() {
        return homePosition;
    }

    public int getHomeRadius() {
        return homeRadius;
    }

    public boolean isWithinHome(BlockPos pos) {
        return !hasHome() || homePosition.distSqr(pos) < (double) homeRadius * homeRadius;
    }

    public boolean isAggressive() {
        return aggressive;
    }

    @Override
    protected void serverAiStep() {
        navigation.tick();
        customServerAiStep((ServerLevel) level());
        moveControl.tick();
        jumpControl.tick();
    }

    protected void customServerAiStep(ServerLevel level) {
    }

    @Override
    protected void tickHeadTurn(float yRot) {
        bodyRotationControl.clientTick();
    }

    /** Lets the entity offer debug values to subscribed clients. */
    public void registerDebugValues(ServerLevel level, DebugValueSource.Registration registration) {
    }
}
