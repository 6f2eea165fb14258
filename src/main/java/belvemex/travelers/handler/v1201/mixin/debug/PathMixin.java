/*
 * When debugging is on, each newly built Path gets debug data set at the end of its constructor:
 * empty open and closed node arrays and a one-element target set at the path's destination.
 */
package belvemex.travelers.handler.v1201.mixin.debug;

import belvemex.travelers.core.TravelersLib;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.Target;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Path.class)
public abstract class PathMixin {
    /**
     * Invoker that lets the injected code below call Path's own setDebug.
     */
    @Invoker("setDebug")
    abstract void travelerslib$setDebug(Node[] openSet, Node[] closedSet, Set<Target> targets);

    @Inject(method = "<init>", at = @At("TAIL"))
    private void onNew(List<Node> nodes, BlockPos dest, boolean reached, CallbackInfo ci) {
        // The Target is built from three coordinate calls on dest. Empty arrays are passed for the
        // node sets, so setDebug never receives null for them.
        if (TravelersLib.isDebugging())
            travelerslib$setDebug(new Node[0], new Node[0], Set.of(new Target(dest.m_123341_(), dest.m_123342_(), dest.m_123343_())));
    }
}
