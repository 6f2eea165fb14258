/*
 * Replaces Minecraft's pathfinding and goal-selector debug packets with its own when both the
 * mod's matching debug flag and TravelersLib debugging are on; otherwise vanilla behaviour runs
 * untouched. Each injection cancels the vanilla method before its own filtering, builds a payload
 * and broadcasts it through the chunk source to players tracking the mob. Smart animals report
 * their task controller's tasks in place of vanilla goals.
 */
package belvemex.travelers.handler.v1211.mixin.debug;

import belvemex.travelers.TravelersDebug;
import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.entity.task.TaskGoal;
import belvemex.travelers.server.animal.entity.task.TravelerTaskBase;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.StringJoiner;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.common.custom.GoalDebugPayload;
import net.minecraft.network.protocol.common.custom.PathfindingDebugPayload;
import net.minecraft.network.protocol.game.DebugPackets;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DebugPackets.class)
public abstract class DebugPacketMixin {
    @Shadow
    private static void sendPacketToAllPlayers(ServerLevel world, CustomPacketPayload packet) {
    }

    /**
     * This gives us control over what paths we want to display to the client.
     */
    @Inject(at = @At("HEAD"), cancellable = true, method = "sendPathFindingPacket")
    private static void sendPathFindingPacket(Level level, Mob mob, Path path, float maxDistanceToWaypoint, CallbackInfo ci) {
        // Returning before the cancel lets the vanilla method run as normal.
        if (!TravelersDebug.debugPath || !TravelersLib.isDebugging()) return;
        // Cancelling comes before the remaining checks, so every later early return (null path,
        // non-server level, filtered mob, reduced debug info) means no path packet is sent at all.
        ci.cancel();
        if (path == null) return;
        if (!(level instanceof ServerLevel serverLevel)) return;
        if (TravelersDebug.debugVanillaAnimals && !(mob instanceof SmartAnimalBase)) return;
        // Worlds with the reducedDebugInfo game rule never receive path debug data.
        if (serverLevel.getGameRules().getBoolean(GameRules.RULE_REDUCEDDEBUGINFO)) return;

        jurassic_Saga_Mod$sendToAllWatching(serverLevel, new PathfindingDebugPayload(mob.getId(), path, maxDistanceToWaypoint), mob);
    }

    /**
     * Same situation as above, for the goal selector.
     */
    @Inject(at = @At("HEAD"), cancellable = true, method = "sendGoalSelector")
    private static void sendGoalSelector(Level level, Mob mob, GoalSelector goalSelector, CallbackInfo ci) {
        if (!TravelersDebug.debugGoal || !TravelersLib.isDebugging()) return;
        // As with paths, the cancel comes first, so any return below suppresses the goal packet
        // entirely.
        ci.cancel();

        if (!(level instanceof ServerLevel serverLevel)) return;
        if (mob == null || goalSelector == null) return;
        if (TravelersDebug.debugVanillaAnimals && !(mob instanceof SmartAnimalBase)) return; // While this flag is set, skip mobs that aren't smart animals.

        final List<GoalDebugPayload.DebugGoal> debugGoals = new ArrayList<>();
        if (mob instanceof SmartAnimalBase animal) {
            // If a smart animal, use the tasks rather than goals!
            ArrayList<TravelerTaskBase> goals = new ArrayList<>();
            goals.addAll(animal.getTaskController().getPossibleTasks());
            // Both task lists are concatenated without deduplication, so a task present in both
            // shows up twice.
            goals.addAll(animal.getTaskController().getPossibleTasksNoOccupations());

            for (TravelerTaskBase goal : goals) {
                final boolean running = goal.isRunning();

                StringBuilder name = new StringBuilder(goal.getClass().getSimpleName());
                if (!goal.getGoals().isEmpty()) {
                    // Add the subgoals
                    name.append(" [");
                    StringJoiner joiner = new StringJoiner(",");
                    for (TaskGoal taskGoal : goal.getGoals()) {
                        String goalName = taskGoal.name();
                        // Each subgoal label is cut to its first three characters: a goal named
                        // "ABCDE" becomes "ABC", giving a label such as "SomeTask [ABC,XY]"; names
                        // of three characters or fewer stay whole.
                        if (goalName.length() >= 3) goalName = goalName.substring(0, 3);
                        joiner.add(goalName);
                    }
                    name.append(joiner);
                    name.append("]");

                }
                // The task priority enum's ordinal is used as the numeric priority, so ordering
                // follows the enum's declaration order.
                final var debugGoal = new GoalDebugPayload.DebugGoal(goal.getPriority().ordinal(), running, name.toString());
                debugGoals.add(debugGoal);
            }
        } else {
            // Add vanilla goals
            for (WrappedGoal availableGoal : goalSelector.getAvailableGoals()) {
                final var debugGoal = new GoalDebugPayload.DebugGoal(availableGoal.getPriority(), availableGoal.isRunning(), availableGoal.getGoal().getClass().getSimpleName());
                debugGoals.add(debugGoal);
            }
        }

        // Sorted ascending by priority, then reversed for the payload, so the client receives the
        // highest priority value first.
        debugGoals.sort(Comparator.comparingInt(GoalDebugPayload.DebugGoal::priority));
        final GoalDebugPayload payload = new GoalDebugPayload(mob.getId(), mob.blockPosition(), debugGoals.reversed());

        jurassic_Saga_Mod$sendToAllWatching(serverLevel, payload, mob);
    }


    /**
     * Send a payload to all players watching the given entity.
     */
    @Unique
    private static void jurassic_Saga_Mod$sendToAllWatching(ServerLevel world, CustomPacketPayload payload, Entity entity) {
        // Wrapping the payload in a clientbound custom payload packet lets the chunk source send
        // it to every player tracking the entity.
        Packet<?> packet = new ClientboundCustomPayloadPacket(payload);

        world.getLevel().getChunkSource().broadcast(entity, packet);

    }
}
