/*
 * Hooks the block update path where vanilla starts refreshing mob navigations. For each navigating
 * mob that is a SmartAnimalBase with a navigation controller, it asks whether the changed position
 * affects the mob's path. If it does, the node data and cache entry for that position are
 * invalidated and a path recompute is forced.
 */
package belvemex.travelers.handler.v262.mixin.world;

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
    @Accessor("navigatingMobs")
    abstract Set<Mob> travelerslib$getNavigatingMobs();

    /**
     * A FIELD injection point runs just before the isUpdatingNavigations flag is written, inside
     * vanilla's navigation update step.
     */
    @Inject(method = "sendBlockUpdated", at = @At(value = "FIELD", target = "Lnet/minecraft/server/level/ServerLevel;isUpdatingNavigations:Z", opcode = Opcodes.PUTFIELD))
    private void injectCustomPathfinding(BlockPos pos, BlockState oldState, BlockState newState, int flags, CallbackInfo ci) {
        for (Mob navigatingMob : travelerslib$getNavigatingMobs()) {
            if (!(navigatingMob instanceof SmartAnimalBase animal)) continue;
            TravelersPathNavigation nav = animal.getNavigationController();
            // Smart animals without a navigation controller are skipped.
            if (nav == null) continue;
            // The decision arrives asynchronously. In the callback, the evaluator's node and the
            // level cache entry for this position are cleared before recomputePath is requested.
            nav.shouldRecomputePathAsync(pos).thenAccept(shouldRecompute -> {
                if (shouldRecompute) {
                    nav.getNodeEvaluator().markDirty(pos);
                    TravelersLib.getCache(navigatingMob.level()).invalidate(pos);
                    nav.recomputePath(true);
                }
            });
        }
    }

}
