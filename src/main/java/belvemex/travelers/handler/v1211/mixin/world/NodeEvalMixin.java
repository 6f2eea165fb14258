/*
 * Makes walk-pathfinding treat a cell as BLOCKED when the mod's collision handler finds a
 * collision in a box around it sized to the mob. When there is no collision, or the level cannot
 * be resolved, vanilla path-type evaluation proceeds.
 */
package belvemex.travelers.handler.v1211.mixin.world;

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
    private void getPathTypeFromState(PathfindingContext context, int x, int y, int z, Mob mob, CallbackInfoReturnable<PathType> cir){

        Level level;
        // A PathNavigationRegion is a cached view, so its backing level is taken instead.
        if (context.level() instanceof Level l) level = l;
        else if (context.level() instanceof PathNavigationRegion region){ level = region.level;}
        else {
            //Level is neither a Level nor a PathNavigationRegion, exit.
            return;
        }

        // The box is centred on the cell, with half-width and height each at least 0.5: a mob 3
        // wide and 2 tall at x=10 spans x 9.0 to 12.0 and y to y+2, while a 0.4-wide mob covers
        // exactly the block 10 to 11.
        double halfW = Math.max(0.5, mob.getBbWidth() / 2d);
        AABB cell = new AABB(
                x + 0.5 - halfW, y,     z + 0.5 - halfW,
                x + 0.5 + halfW, y + Math.max(0.5, mob.getBbHeight()), z + 0.5 + halfW
        );
        if (TravelersCollisionHandler.hasCollision(level, cell)) {
            cir.setReturnValue(PathType.BLOCKED);
        }
    }
}
