/*
 * Makes walking pathfinding report a cell as BLOCKED when a mob-sized box placed on it hits a
 * collider known to TravelersCollisionHandler. If there is no hit, or no Level can be found, the
 * vanilla path-type lookup runs unchanged.
 */
package belvemex.travelers.handler.v1201.mixin.world;

import belvemex.travelers.server.world.TravelersCollisionHandler;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(WalkNodeEvaluator.class)
public abstract class NodeEvalMixin {
    @Inject(at = @At("HEAD"), method = "getBlockPathType(Lnet/minecraft/world/level/BlockGetter;IIILnet/minecraft/world/entity/Mob;)Lnet/minecraft/world/level/pathfinder/BlockPathTypes;", cancellable = true)
    private void getPathTypeFromState(BlockGetter blockGetter, int x, int y, int z, Mob mob, CallbackInfoReturnable<BlockPathTypes> cir) {
        Level resolvedLevel;
        if (blockGetter instanceof Level l) {
            resolvedLevel = l;
        } else if (blockGetter instanceof PathNavigationRegion) {
            // A PathNavigationRegion is not a Level, so the mob's own level is queried instead,
            // and mob must be non-null on this branch.
            resolvedLevel = mob.m_9236_();
        } else {
            // Any other BlockGetter gives no level to query, so the vanilla result stands.
            return;
        }
        // Width and height are each floored at 0.5, and the box is centred on the cell. For a
        // width of 0.6, halfW is 0.5 and the box spans x to x+1. For a width of 1.4, halfW is 0.7
        // and the box spans x-0.2 to x+1.2, starting at y.
        double halfW = Math.max(0.5D, mob.m_20205_() / 2.0D);
        AABB cell = new AABB(x + 0.5 - halfW, y, z + 0.5 - halfW,
                             x + 0.5 + halfW, y + Math.max(0.5D, mob.m_20206_()), z + 0.5 + halfW);
        // Setting the return value at HEAD cancels the method, so the vanilla lookup is skipped
        // for blocked cells.
        if (TravelersCollisionHandler.hasCollision(resolvedLevel, cell))
            cir.setReturnValue(BlockPathTypes.BLOCKED);
    }
}
