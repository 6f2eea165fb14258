/*
 * Base class for mob entities that swaps vanilla goals, navigation and move control for its own
 * task controllers, navigation controller and move controller, with each entity's animal
 * definition looked up from a registry by entity type. The constructor resolves that definition,
 * installs no-op vanilla controls, builds the move analysis and navigation, and on the server
 * thread registers tasks into two lazily created controllers. Each tick updates the move analysis;
 * the client then animates, while the server syncs the scale attribute and, in its AI step, ticks
 * the tasks, combat, move control, navigation and server-side animation in that order. Render
 * alpha is set on the server, clamped, and pushed to tracking players and to players who later
 * start seeing the entity.
 */
package belvemex.travelers.server.animal.entity;

import belvemex.travelers.TravelersDebug;
import belvemex.travelers.client.render.animation.entity.TravelersAnimationMap;
import belvemex.travelers.server.animal.TravelersAnimal;
import belvemex.travelers.server.animal.TravelersAnimalRegistry;
import belvemex.travelers.server.animal.entity.other.TravelersAnimalAnimationModule;
import belvemex.travelers.server.animal.entity.other.TravelersBodyRotationControl;
import belvemex.travelers.server.animal.entity.pathingsystem.control.TravelersMoveControl;
import belvemex.travelers.server.animal.entity.pathingsystem.navigation.TravelersPathNavigation;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersPathType;
import belvemex.travelers.server.animal.entity.pathingsystem.vanilla.EmptyMoveControl;
import belvemex.travelers.server.animal.entity.pathingsystem.vanilla.EmptyNavigation;
import belvemex.travelers.server.animal.entity.task.TaskGoal;
import belvemex.travelers.server.animal.entity.task.TravelerTaskBase;
import belvemex.travelers.server.animal.entity.task.TravelerTaskController;
import belvemex.travelers.server.animal.obj.IAnimalHolder;
import belvemex.travelers.server.animal.obj.TravelersMoveAnalysis;
import belvemex.travelers.server.packet.obj.TravelersRecordEntityAlpha;
import belvemex.travelers.server.util.helper.TravelersPacketDistributor;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.debug.DebugGoalInfo;
import net.minecraft.util.debug.DebugSubscriptions;
import net.minecraft.util.debug.DebugValueSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.BodyRotationControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public abstract class SmartAnimalBase extends PathfinderMob implements IAnimalHolder {
    @Getter
    protected final TravelersMoveAnalysis moveAnalysis;
    /**
     * Per-instance malus overrides; path types with no entry fall back to the type's own default
     * in getPathfindingMalus.
     */
    private final Map<TravelersPathType, Float> pathfindingMalus = Maps.newEnumMap(TravelersPathType.class);
    private final TravelersAnimal<?> animal;
    @Getter
    @Setter
    protected TravelersMoveControl moveController;
    @Getter
    @Setter
    protected TravelersPathNavigation navigationController;
    /**
     * When set, one animation update is skipped and the flag resets itself, in both clientTick and
     * customServerAiStep.
     */
    @Setter
    protected boolean freezeAnimator;
    private TravelerTaskController taskController;
    private TravelerTaskController combatController;
    private TravelersAnimalAnimationModule animationModule;
    // Speed values
    private float previousYaw = 0.0F;
    private double curSpeed = 0.0;
    // Misc visual things
    private float renderAlpha = 1.0f;

    public SmartAnimalBase(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
        Identifier id = EntityType.getKey(entityType);
        // The lookup uses the type id's namespace; an unregistered type makes construction throw,
        // so every subclass type must be registered before one spawns.
        this.animal = TravelersAnimalRegistry.getAnimalFromType(id.getNamespace(), entityType);
        if (this.animal == null)
            throw new RuntimeException("No Animal Found for " + entityType);
        if (this.animal.getAnimalAttributes().getEntityAttributeProperties().isPersistent())
            setPersistenceRequired();
        // The vanilla move control is a no-op; real movement comes from moveController, ticked in
        // customServerAiStep.
        this.moveControl = new EmptyMoveControl(this);
        moveAnalysis = new TravelersMoveAnalysis(this, 2);
        // This abstract method runs inside the superclass constructor, so subclass fields are not
        // yet initialised when it executes.
        navigationController = createNavigationController(level);
        // Register tasks only on the server thread
        if (level instanceof ServerLevel serverLevel) {
            MinecraftServer server = serverLevel.getServer();
            // Tasks are registered only when on the server's own thread; elsewhere the controllers
            // stay empty until first requested.
            if (server != null && server.isSameThread())
                animal.registerTasks(this, getTaskController(), getCombatTargeting());
        }
    }

    @Override
    public Vec3 getLeashOffset() {
        return super.getLeashOffset();
    }

    @Override
    protected void jumpInLiquid(@NotNull TagKey<@NotNull Fluid> travelersFluidTag) {
        // A floating navigator gets a gentle 0.04 lift per call; otherwise the stronger 0.3 from
        // addUpwardVelocity is used.
        if (navigationController != null && getNavigationController().canFloat())
            setDeltaMovement(getDeltaMovement().add(0.0D, 0.04F, 0.0D));
        else
            addUpwardVelocity();
    }

    /**
     * Adds upward velocity, used in liquids when the navigation controller can't float
     */
    public void addUpwardVelocity() {
        setDeltaMovement(getDeltaMovement().add(0.0D, 0.3D, 0.0D));
    }

    @Override
    protected @NotNull BodyRotationControl createBodyControl() {
        return new TravelersBodyRotationControl(this);
    }

    /**
     * Speed is derived from the base movement speed divided by scale, e.g. 0.25 at scale 2 gives
     * 0.125, then reduced for turning and eased toward a state-specific target.
     */
    public float getSpeed() {
        double speed = 0;
        double baseSpeed = getAnimal().getAnimalAttributes().getEntityAttributeProperties().getMovementSpeed();
        float scale = getScale();
        if (scale != 1)
            baseSpeed /= scale;
        float currentYaw = this.getYRot();
        float turningAmount = Math.abs(currentYaw - this.previousYaw);
        // Handle wrap-around (e.g., 359° to 1°)
        turningAmount = (turningAmount + 180) % 360 - 180;
        // The shift maps a raw difference of 340 (yaw 10 to 350) to -20, which becomes 20 here;
        // differences up to 180 come out unchanged.
        turningAmount = Math.abs(turningAmount);
        // Adjust speed based on turning rate
        if (turningAmount > 5) {
            final float maxTurningReduction = 0.3f;
            // Calculate slowdown factor (scales with turning speed)
            float turnSlowdown = Math.min(1.0f, turningAmount / 90); // Caps at 90 degrees
            // A 20-degree turn gives a slowdown of 20/90 ≈ 0.22, so speed is multiplied by 1 -
            // 0.3*0.22 ≈ 0.93; turns of 90 degrees or more cut the full 30 percent, and turns of 5
            // or less cut nothing.
            baseSpeed *= (1.0f - maxTurningReduction * turnSlowdown);
        }
        // Running is checked first, so a running mob in water uses the running multiplier rather
        // than swimming. Each branch moves 10 percent of the way from the last result toward the
        // target, e.g. from 0 toward 0.2 gives 0.02, then 0.038. With no branch taken, speed drops
        // straight to 0.
        if (isRunning()) { // let them run in water
            speed = Mth.lerp(0.1, curSpeed, baseSpeed * getAnimal()
                .getAnimalAttributes()
                .getEntityAttributeProperties()
                .getRunningSpeedMultiplier());
        } else if (this.isInWater()) {
            speed = Mth.lerp(0.1, curSpeed, baseSpeed * getAnimal()
                .getAnimalAttributes()
                .getEntityAttributeProperties()
                .getSwimmingSpeedMultiplier());
        } else if (this.getNavigationController().isInProgress()) {
            speed = Mth.lerp(0.1, curSpeed, baseSpeed);
        }
        // Calling this more than once per tick would see zero turning on later calls and advance
        // the easing faster.
        this.previousYaw = currentYaw;
        curSpeed = speed;
        return (float) speed;
    }

    /**
     * Checks if the running animation should play. In water this only applies if the mob can run in water.
     *
     * @return If they are in a panicking state or aggressive
     */
    public boolean isRunning() {
        // Running needs aggression or panic, and in water additionally requires canRunInWater.
        return (this.isAggressive() || this.isPanicking()) && (!this.isInWater() || canRunInWater());
    }

    /**
     * Checks to see if the mob is in a panicking state.
     */
    public boolean isPanicking() {
        return false;
    }

    protected abstract boolean canRunInWater();

    protected abstract TravelersPathNavigation createNavigationController(final Level level);

    @Override
    public float getWalkTargetValue(@NotNull BlockPos pos, LevelReader level) {
        // For animals, a grass block underneath scores a fixed 10, and any other position is
        // scored by the level's light-based cost; non-animals keep the vanilla scoring.
        return this.isAnimal() ? (level.getBlockState(pos.below()).is(Blocks.GRASS_BLOCK) ? 10.0F :
            level.getPathfindingCostFromLightLevels(pos)) : super.getWalkTargetValue(pos, level);
    }

    @Override
    public void tick() {
        super.tick();
        // Updated on both sides before animation so the animators read this tick's movement.
        this.moveAnalysis.update();
        if (this.level().isClientSide())
            clientTick();
        else
            travelersSyncScale();
    }

    private void clientTick() {
        if (!this.freezeAnimator)
            animal.animate(this, this.moveAnalysis, getAnimationModule());
        else
            this.freezeAnimator = false;
        TravelersAnimationMap.tick(this);
    }

    public boolean isAnimal() {
        return false;
    }

    public void setPathfindingMalus(TravelersPathType pathType, float malus) {
        this.pathfindingMalus.put(pathType, malus);
    }

    public float getPathfindingMalus(TravelersPathType pathType) {
        final Float malus = this.pathfindingMalus.get(pathType);
        // Falls back to the path type's default when no override was set.
        return malus == null ? pathType.getMalus() : malus;
    }

    @Override
    protected final void registerGoals() {
        // Don't do anything. Like, just leave this blank
    }

    @Override
    protected @NotNull PathNavigation createNavigation(final @NotNull Level level) {
        // The vanilla navigation slot gets a no-op; real pathing is handled by
        // navigationController.
        return new EmptyNavigation(this, this.level());
    }

    @Override
    public void aiStep() {
        super.aiStep();
    }

    @Override
    protected void customServerAiStep(ServerLevel serverLevel) {
        if (!(this.level() instanceof ServerLevel))
            return;
        // Order matters: tasks decide first, then the move control and navigation act on what they
        // set, and animation runs last.
        getTaskController().tickController();
        getCombatTargeting().tickController();
        if (this.moveController != null)
            this.moveController.tick();
        if (this.navigationController != null)
            this.navigationController.tick();
        if (!this.freezeAnimator)
            animal.animateServer(this, this.moveAnalysis, getAnimationModule());
        else
            this.freezeAnimator = false;
    }

    public void stopInPlace() {
        // Clears the current path and zeroes the strafe, vertical and forward inputs so the mob
        // halts this tick.
        getNavigationController().stop();
        this.setXxa(0);
        this.setYya(0);
        this.setSpeed(0);
    }

    /**
     * Determines if this mob should run away from light
     */
    public boolean avoidsLight() {
        return false;
    }

    /**
     * Created on first request; the constructor requests it on the server thread so registered
     * tasks land in the same instance that is ticked later.
     */
    public TravelerTaskController getTaskController() {
        if (this.taskController == null)
            this.taskController = new TravelerTaskController();
        return this.taskController;
    }

    /**
     * Lazily created like the task controller, but kept separate so combat targeting ticks
     * independently of ordinary tasks.
     */
    public TravelerTaskController getCombatTargeting() {
        if (this.combatController == null)
            this.combatController = new TravelerTaskController();
        return this.combatController;
    }

    public double jumpHeight() {
        return this.maxUpStep();
    }

    public boolean canMove() {
        return true;
    }

    /*
     * Determines if the animal can swim in water.
     */
    public boolean isAmphibian() {
        return false;
    }

    @Override
    public TravelersAnimal<?> getAnimal() {
        return this.animal;
    }

    public float getTurnMultiplier() {
        return 1;
    }

    public float travelersScale() {
        return 1;
    }

    private void travelersSyncScale() {
        // The base value is written only when it differs from travelersScale(), so overriding that
        // method drives the mob's size each server tick, and getSpeed divides by the resulting
        // scale.
        AttributeInstance instance = this.getAttribute(Attributes.SCALE);
        if (instance == null)
            return;
        float desired = travelersScale();
        if (instance.getBaseValue() != desired)
            instance.setBaseValue(desired);
    }

    public TravelersAnimalAnimationModule getAnimationModule() {
        if (animationModule == null)
            this.animationModule = new TravelersAnimalAnimationModule(this);
        return animationModule;
    }

    public float getRenderScale() {
        return (float) this.getAnimal()
            .getAnimalAttributes()
            .getEntityBaseProperties()
            .getRenderScale();
    }

    public float getRenderAlpha() {
        return renderAlpha;
    }

    public void setRenderAlpha(final float renderAlpha) {
        // Only the server applies and broadcasts alpha; calls made on the client are ignored.
        if (this.level().isClientSide())
            return;
        this.applyRenderAlpha(renderAlpha);
        // The clamped value is sent rather than the argument, so setting 1.5 broadcasts 1.
        TravelersPacketDistributor.sendToPlayersTrackingEntityAndSelf(this, new TravelersRecordEntityAlpha(this.getId(), this.renderAlpha));
    }

    public void applyRenderAlpha(float renderAlpha) {
        // Clamped to 0..1; 0 is fully transparent and 1 fully opaque.
        this.renderAlpha = Mth.clamp(renderAlpha, 0f, 1f);
    }

    @Override
    public void startSeenByPlayer(@NotNull ServerPlayer serverPlayer) {
        super.startSeenByPlayer(serverPlayer);
        // Players who begin tracking after a change receive the current alpha; the default of 1
        // needs no packet.
        if (this.renderAlpha != 1f)
            TravelersPacketDistributor.sendToPlayer(serverPlayer, new TravelersRecordEntityAlpha(this.getId(), this.renderAlpha));
    }

    public double climbHeight() {
        return 10.0;
    }

    @Override
    public void registerDebugValues(@NotNull ServerLevel serverLevel, DebugValueSource.@NotNull Registration registration) {
        super.registerDebugValues(serverLevel, registration);
        // Exposes this mob's task list through the vanilla goal-selector debug subscription.
        registration.register(DebugSubscriptions.GOAL_SELECTORS, this::travelersDebugGoals);
    }

    private DebugGoalInfo travelersDebugGoals() {
        // Returns null unless goal debugging is switched on.
        if (!TravelersDebug.debugGoal)
            return null;
        TravelerTaskController controller = this.getTaskController();
        if (controller == null)
            return null;
        // Both task lists of the main controller are merged; combat tasks are not included.
        List<TravelerTaskBase> tasks = new ArrayList<>();
        tasks.addAll(controller.getPossibleTasks());
        tasks.addAll(controller.getPossibleTasksNoOccupations());
        List<DebugGoalInfo.DebugGoal> goals = new ArrayList<>(tasks.size());
        for (TravelerTaskBase task : tasks) {
            StringBuilder name = new StringBuilder(task.getClass().getSimpleName());
            if (!task.getGoals().isEmpty()) {
                StringJoiner joiner = new StringJoiner(",");
                for (TaskGoal goal : task.getGoals()) {
                    String goalName = goal.name();
                    // Goal names are cut to their first three characters to keep the label short;
                    // shorter names are kept whole.
                    joiner.add(goalName.length() >= 3 ? goalName.substring(0, 3) : goalName);
                }
                name.append(" [").append(joiner).append("]");
            }
            // The priority enum's ordinal serves as the numeric priority shown in debug output.
            goals.add(new DebugGoalInfo.DebugGoal(task.getPriority().ordinal(),
                task.isRunning(), name.toString()));
        }
        // Sorted descending, so tasks with the highest priority ordinal are listed first.
        goals.sort(Comparator.comparingInt(DebugGoalInfo.DebugGoal::priority).reversed());
        return new DebugGoalInfo(goals);
    }
}
