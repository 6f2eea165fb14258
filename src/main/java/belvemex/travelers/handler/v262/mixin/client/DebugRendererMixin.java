/*
 * Adds the mod's gizmos after the vanilla debug renderer has emitted its own. It draws pathfinding
 * overlays while library debugging is on. When the goal debug flag is set, it also draws the
 * vanilla goal-selector overlay, which needs a live client connection.
 */
package belvemex.travelers.handler.v262.mixin.client;

import belvemex.travelers.TravelersDebug;
import belvemex.travelers.client.debug.TravelersPathfindingRenderer;
import belvemex.travelers.core.TravelersLib;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.debug.DebugRenderer;
import net.minecraft.client.renderer.debug.GoalSelectorDebugRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DebugRenderer.class)
public class DebugRendererMixin {
    /**
     * This renderer is built on first use and then reused every frame, so each DebugRenderer holds
     * at most one.
     */
    @Unique
    private GoalSelectorDebugRenderer travelersLib$goalRenderer;
    /**
     * Injecting at RETURN places these gizmos after vanilla's for the same frame and camera
     * position.
     */
    @Inject(method = "emitGizmos", at = @At("RETURN"))
    public void travelersLib$emitGizmos(Frustum frustum, double camX, double camY, double camZ, float partialTick, CallbackInfo ci) {
        if (TravelersLib.isDebugging()) {
            // The pathfinding renderer gets null for the debug value access because it does not
            // read vanilla debug values.
            TravelersPathfindingRenderer.INSTANCE.emitGizmos(camX, camY, camZ, null, frustum, partialTick);
        }
        if (!TravelersDebug.debugGoal) return;
        Minecraft minecraft = Minecraft.getInstance();
        ClientPacketListener connection = minecraft.getConnection();
        // The goal overlay reads its values through the connection's debug value access, so
        // nothing is drawn while there is no connection.
        if (connection == null) return;
        if (travelersLib$goalRenderer == null) {
            travelersLib$goalRenderer = new GoalSelectorDebugRenderer(minecraft);
        }
        travelersLib$goalRenderer.emitGizmos(camX, camY, camZ, connection.createDebugValueAccess(), frustum, partialTick);
    }


}
