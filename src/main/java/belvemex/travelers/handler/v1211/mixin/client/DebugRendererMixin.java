/*
 * Adds a custom pathfinding renderer to the debug renderer and draws chosen vanilla debug
 * renderers after vanilla's own render finishes. Drawing is gated first by
 * TravelersLib.isDebugging and then by one TravelersDebug flag per renderer, so any mix of them
 * can show at once. The shadowed fields expose the vanilla renderer instances that the render hook
 * calls directly. The custom renderer is created with each DebugRenderer and handed out through
 * the TravelersDebugAdditions accessor, so other code feeds the same instance that gets drawn.
 */
package belvemex.travelers.handler.v1211.mixin.client;

import belvemex.travelers.TravelersDebug;
import belvemex.travelers.client.debug.TravelersPathfindingRenderer;
import belvemex.travelers.core.TravelersDebugAdditions;
import belvemex.travelers.core.TravelersLib;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.debug.DebugRenderer;
import net.minecraft.client.renderer.debug.GoalSelectorDebugRenderer;
import net.minecraft.client.renderer.debug.LightSectionDebugRenderer;
import net.minecraft.client.renderer.debug.PathfindingRenderer;
import net.minecraft.client.renderer.debug.StructureRenderer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DebugRenderer.class)
public class DebugRendererMixin implements TravelersDebugAdditions {
    /**
     * One instance per DebugRenderer; its render call draws alongside the vanilla path renderer
     * whenever debugPath is set.
     */
    @Unique public TravelersPathfindingRenderer travelersLib$pathFinder = new TravelersPathfindingRenderer();

    /**
     * Shadowed fields bind by name to the vanilla fields, so each name must match the target class
     * for the mixin to apply.
     */
    @Shadow @Final public PathfindingRenderer pathfindingRenderer;
    @Shadow @Final public GoalSelectorDebugRenderer goalSelectorRenderer;
    @Shadow @Final public DebugRenderer.SimpleDebugRenderer waterDebugRenderer;
    @Shadow @Final public DebugRenderer.SimpleDebugRenderer chunkBorderRenderer;
    @Shadow @Final public DebugRenderer.SimpleDebugRenderer heightMapRenderer;
    @Shadow @Final public DebugRenderer.SimpleDebugRenderer collisionBoxRenderer;
    @Shadow @Final public DebugRenderer.SimpleDebugRenderer neighborsUpdateRenderer;
    @Shadow @Final public StructureRenderer structureRenderer;
    @Shadow @Final public DebugRenderer.SimpleDebugRenderer lightDebugRenderer;
    @Shadow @Final public DebugRenderer.SimpleDebugRenderer worldGenAttemptRenderer;
    @Shadow @Final public DebugRenderer.SimpleDebugRenderer solidFaceRenderer;
    @Shadow @Final public DebugRenderer.SimpleDebugRenderer chunkRenderer;
    @Shadow @Final public LightSectionDebugRenderer skyLightSectionDebugRenderer;

    // The vanilla path renderer is skipped while debugVanillaAnimals is set; the custom path renderer always draws
    @Inject(method = "render", at = @At(value = "RETURN"))
    public void render(PoseStack poseStack, MultiBufferSource.BufferSource bufferSource, double camX, double camY, double camZ, CallbackInfo ci) {
        // Master switch: with debugging off, nothing below is drawn, whatever the individual flags
        // say.
        if (!TravelersLib.isDebugging()) return;
        if (TravelersDebug.debugPath) {
            if (!TravelersDebug.debugVanillaAnimals) this.pathfindingRenderer.render(poseStack, bufferSource, camX, camY, camZ);
            travelersLib$pathFinder.render(poseStack, bufferSource, camX, camY, camZ);
        }
        // Each flag below is checked on its own, so renderers are drawn in this fixed order with
        // the same camera offsets.
        if (TravelersDebug.debugGoal) this.goalSelectorRenderer.render(poseStack, bufferSource, camX, camY, camZ);
        if (TravelersDebug.debugWater) this.waterDebugRenderer.render(poseStack, bufferSource, camX, camY, camZ);
        if (TravelersDebug.debugChunkBorder) this.chunkBorderRenderer.render(poseStack, bufferSource, camX, camY, camZ);
        if (TravelersDebug.debugHeightMap) this.heightMapRenderer.render(poseStack, bufferSource, camX, camY, camZ);
        if (TravelersDebug.debugCollisionBox) this.collisionBoxRenderer.render(poseStack, bufferSource, camX, camY, camZ);
        if (TravelersDebug.debugNeighbors) this.neighborsUpdateRenderer.render(poseStack, bufferSource, camX, camY, camZ);
        // The structure renderer has its own type, but it is called with the same arguments as the
        // simple renderers.
        if (TravelersDebug.debugStructures) this.structureRenderer.render(poseStack, bufferSource, camX, camY, camZ);
        if (TravelersDebug.debugLight) this.lightDebugRenderer.render(poseStack, bufferSource, camX, camY, camZ);
        if (TravelersDebug.debugWorldGenAttempt) this.worldGenAttemptRenderer.render(poseStack, bufferSource, camX, camY, camZ);
        if (TravelersDebug.debugSolidFace) this.solidFaceRenderer.render(poseStack, bufferSource, camX, camY, camZ);
        if (TravelersDebug.debugChunkRender) this.chunkRenderer.render(poseStack, bufferSource, camX, camY, camZ);
        // Sky light sections use the LightSectionDebugRenderer instance, separate from the block
        // light renderer above.
        if (TravelersDebug.debugSkyLight) this.skyLightSectionDebugRenderer.render(poseStack, bufferSource, camX, camY, camZ);
    }

    /**
     * Returns the same instance that render draws, so paths given to it become visible.
     */
    @Override
    public TravelersPathfindingRenderer travelers$DebugAdditions() {
        return travelersLib$pathFinder;
    }
}
