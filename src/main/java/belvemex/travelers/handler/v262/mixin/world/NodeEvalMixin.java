/*
 * Makes walk pathfinding report a cell as BLOCKED when a mob-sized box at that cell overlaps
 * something the collision handler knows about. Otherwise the vanilla path type lookup runs
 * unchanged.
 */
package belvemex.travelers.handler.v262.mixin.world;

import belvemex.travelers.server.world.TravelersCollisionHandler;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.pathfinder.PathfindingContext;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(WalkNodeEvaluator.class)
public abstract class NodeEvalMixin {
    @Inject(at = @At("HEAD"), method = "getPathTypeOfMob", cancellable = true)
    private void getPathTypeFromState(PathfindingContext context, int x, int y, int z, Mob mob, CallbackInfoReturnable<PathType> cir) {
        // The collision check needs a Level, taken directly or from a navigation region's backing
        // level. Any other block getter skips the check.
        Level resolvedLevel;
        if (context.level() instanceof Level l) resolvedLevel = l;
        else if (context.level() instanceof PathNavigationRegion region) resolvedLevel = region.level;
        else return;

        // The box is centred on the block and is at least one block wide and half a block tall.
        // For example, a mob 0.6 wide and 0.9 tall gives halfW 0.5 and a box from x to x+1 and
        // from y to y+0.9.
        double halfW = Math.max(0.5, mob.getBbWidth() / 2.0);
        AABB cell = new AABB(
                x + 0.5 - halfW, y,                   z + 0.5 - halfW,
                x + 0.5 + halfW, y + Math.max(0.5, mob.getBbHeight()), z + 0.5 + halfW
        );
        if (TravelersCollisionHandler.hasCollision(resolvedLevel, cell)) {
            cir.setReturnValue(PathType.BLOCKED);
        }
    }
}
