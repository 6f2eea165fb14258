/*
 * Hooks block updates so that mob navigation reacts to changed blocks. For each navigating
 * SmartAnimalBase it asynchronously asks its navigation whether the changed position matters. If
 * so, it marks that position dirty in the node evaluator, invalidates the level's cached entry and
 * forces a path recompute.
 */
package belvemex.travelers.handler.v1211.mixin.world;

import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.entity.pathingsystem.navigation.TravelersPathNavigation;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.state.BlockState;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerLevel.class)
public abstract class ServerLevelMixin {
    /**
     * Exposes the server level's private set of mobs that currently have navigation.
     */
    @Accessor("navigatingMobs")
    abstract Set<Mob> travelerslib$getNavigatingMobs();

    /**
     * Runs at the point in sendBlockUpdated where the isUpdatingNavigations field is assigned.
     */
    @Inject(method = "sendBlockUpdated", at = @At(value = "FIELD", target = "Lnet/minecraft/server/level/ServerLevel;isUpdatingNavigations:Z", opcode = Opcodes.PUTFIELD))
    private void injectCustomPathfinding(BlockPos blockPos, BlockState oldState, BlockState newState, int flags, CallbackInfo ci) {
        // Mark the current position for recalculation with the node evaluator.
        // Also invalidate the target block position cache, so the new block state can be parsed properly.
        for (Mob navigatingMob : travelerslib$getNavigatingMobs()) {
            if (navigatingMob instanceof SmartAnimalBase animal) {
                TravelersPathNavigation nav = animal.getNavigationController();
                if (nav != null) {
                    // The callback runs whenever the future completes, so the dirty mark, cache
                    // invalidation and recompute may happen after this method has returned.
                    nav.shouldRecomputePathAsync(blockPos).thenAccept(shouldRecompute -> {
                        if (shouldRecompute) {
                            // Dirty-marking and cache invalidation happen before the recompute, so
                            // the new path is built from the updated block state rather than stale
                            // data.
                            nav.getNodeEvaluator().markDirty(blockPos);
                            TravelersLib.getCache(navigatingMob.level()).invalidate(blockPos);
                            nav.recomputePath(true);
                        }
                    });
                }
            }
        }
    }
}
