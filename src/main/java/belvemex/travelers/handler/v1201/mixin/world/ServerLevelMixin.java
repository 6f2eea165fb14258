/*
 * On each block update in a server level, every navigating SmartAnimalBase is asked asynchronously
 * whether the changed position matters to its path. On a yes, the position is marked dirty in the
 * evaluator and dropped from the level cache before the path is recomputed.
 */
package belvemex.travelers.handler.v1201.mixin.world;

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
     * Accessor for the level's set of mobs that are currently navigating.
     */
    @Accessor("navigatingMobs")
    abstract Set<Mob> travelerslib$getNavigatingMobs();

    /**
     * Runs at the write to isUpdatingNavigations inside sendBlockUpdated, next to vanilla's own
     * navigation checks for the update.
     */
    @Inject(method = "sendBlockUpdated", at = @At(value = "FIELD", target = "Lnet/minecraft/server/level/ServerLevel;isUpdatingNavigations:Z", opcode = Opcodes.PUTFIELD))
    private void injectCustomPathfinding(BlockPos pos, BlockState oldState, BlockState newState, int flags, CallbackInfo ci) {
        for (Mob mob : travelerslib$getNavigatingMobs()) {
            if (mob instanceof SmartAnimalBase animal) {
                TravelersPathNavigation nav = animal.getNavigationController();
                // Mobs without a navigation controller are skipped. The callback runs whenever the
                // future completes, so pos, nav and mob are captured for later use.
                if (nav != null) nav.shouldRecomputePathAsync(pos).thenAccept(shouldRecompute -> {
                    if (shouldRecompute) {
                        // Marking the node dirty and invalidating the cache come before
                        // recomputePath, so the new search does not read stale data for pos.
                        nav.getNodeEvaluator().markDirty(pos);
                        TravelersLib.getCache(mob.m_9236_()).invalidate(pos);
                        nav.recomputePath(true);
                    }
                });
            }
        }
    }
}
