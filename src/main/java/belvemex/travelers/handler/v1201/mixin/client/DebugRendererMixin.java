/*
 * Extends vanilla's debug renderer so Travelers debug flags can turn on single vanilla overlays,
 * plus a Travelers pathfinding overlay. Accessors expose the renderer's private sub-renderers.
 * After vanilla's render returns, each flag set in TravelersDebug draws its matching sub-renderer
 * with the same pose stack, buffers and camera position. Nothing is drawn unless
 * TravelersLib.isDebugging() is true. The pathfinding overlay lives in a field of each
 * DebugRenderer and is handed out through TravelersDebugAdditions, so other code can reach the
 * same instance.
 */
package belvemex.travelers.handler.v1201.mixin.client;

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

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DebugRenderer.class)
public abstract class DebugRendererMixin implements TravelersDebugAdditions {
    /**
     * Each accessor reads the private DebugRenderer field named in its annotation. The name must
     * match that field exactly, or the accessor cannot be generated.
     */
    @Accessor("pathfindingRenderer")
    public abstract PathfindingRenderer getPathfindingRenderer();

    @Accessor("goalSelectorRenderer")
    public abstract GoalSelectorDebugRenderer getGoalSelectorRenderer();

    @Accessor("waterDebugRenderer")
    public abstract DebugRenderer.SimpleDebugRenderer getWaterDebugRenderer();

    @Accessor("chunkBorderRenderer")
    public abstract DebugRenderer.SimpleDebugRenderer getChunkBorderRenderer();

    @Accessor("heightMapRenderer")
    public abstract DebugRenderer.SimpleDebugRenderer getHeightMapRenderer();

    @Accessor("collisionBoxRenderer")
    public abstract DebugRenderer.SimpleDebugRenderer getCollisionBoxRenderer();

    @Accessor("neighborsUpdateRenderer")
    public abstract DebugRenderer.SimpleDebugRenderer getNeighborsUpdateRenderer();

    @Accessor("structureRenderer")
    public abstract StructureRenderer getStructureRenderer();

    @Accessor("lightDebugRenderer")
    public abstract DebugRenderer.SimpleDebugRenderer getLightDebugRenderer();

    @Accessor("worldGenAttemptRenderer")
    public abstract DebugRenderer.SimpleDebugRenderer getWorldGenAttemptRenderer();

    @Accessor("solidFaceRenderer")
    public abstract DebugRenderer.SimpleDebugRenderer getSolidFaceRenderer();

    @Accessor("chunkRenderer")
    public abstract DebugRenderer.SimpleDebugRenderer getChunkRenderer();

    @Accessor("skyLightSectionDebugRenderer")
    public abstract LightSectionDebugRenderer getSkyLightSectionDebugRenderer();

    @Unique
    public TravelersPathfindingRenderer travelersLib$pathFinder = new TravelersPathfindingRenderer();

    /**
     * Runs at RETURN, so these overlays are drawn after vanilla's own render body, on top of
     * whatever vanilla drew itself.
     */
    @Inject(method = "render", at = @At("RETURN"))
    public void render(
            PoseStack poseStack,
            MultiBufferSource.BufferSource bufferSource,
            double cameraX,
            double cameraY,
            double cameraZ,
            CallbackInfo ci
    ) {
        // This global switch gates every flag below: with it off, no sub-renderer is called even
        // if flags are set.
        if (!TravelersLib.isDebugging()) return;
        if (TravelersDebug.debugPath) {
            // Vanilla's path overlay is drawn only while debugVanillaAnimals is false. The
            // Travelers one is drawn whenever debugPath is set, so with both flags on, only
            // Travelers paths appear.
            if (!TravelersDebug.debugVanillaAnimals) getPathfindingRenderer().m_7790_(poseStack, bufferSource, cameraX, cameraY, cameraZ);
            travelersLib$pathFinder.m_7790_(poseStack, bufferSource, cameraX, cameraY, cameraZ);
        }
        // The remaining flags are independent of each other. Each calls one sub-renderer, in this
        // fixed order, and any mix of them can be on at once.
        if (TravelersDebug.debugGoal) {
            getGoalSelectorRenderer().m_7790_(poseStack, bufferSource, cameraX, cameraY, cameraZ);
        }
        if (TravelersDebug.debugWater) {
            getWaterDebugRenderer().m_7790_(poseStack, bufferSource, cameraX, cameraY, cameraZ);
        }
        if (TravelersDebug.debugChunkBorder) {
            getChunkBorderRenderer().m_7790_(poseStack, bufferSource, cameraX, cameraY, cameraZ);
        }
        if (TravelersDebug.debugHeightMap) {
            getHeightMapRenderer().m_7790_(poseStack, bufferSource, cameraX, cameraY, cameraZ);
        }
        if (TravelersDebug.debugCollisionBox) {
            getCollisionBoxRenderer().m_7790_(poseStack, bufferSource, cameraX, cameraY, cameraZ);
        }
        if (TravelersDebug.debugNeighbors) {
            getNeighborsUpdateRenderer().m_7790_(poseStack, bufferSource, cameraX, cameraY, cameraZ);
        }
        if (TravelersDebug.debugStructures) {
            getStructureRenderer().m_7790_(poseStack, bufferSource, cameraX, cameraY, cameraZ);
        }
        if (TravelersDebug.debugLight) {
            getLightDebugRenderer().m_7790_(poseStack, bufferSource, cameraX, cameraY, cameraZ);
        }
        if (TravelersDebug.debugWorldGenAttempt) {
            getWorldGenAttemptRenderer().m_7790_(poseStack, bufferSource, cameraX, cameraY, cameraZ);
        }
        if (TravelersDebug.debugSolidFace) {
            getSolidFaceRenderer().m_7790_(poseStack, bufferSource, cameraX, cameraY, cameraZ);
        }
        if (TravelersDebug.debugChunkRender) {
            getChunkRenderer().m_7790_(poseStack, bufferSource, cameraX, cameraY, cameraZ);
        }
        if (TravelersDebug.debugSkyLight) {
            getSkyLightSectionDebugRenderer().m_7790_(poseStack, bufferSource, cameraX, cameraY, cameraZ);
        }
    }

    /**
     * Returns the same instance that render draws from, so path data given to it through this
     * method shows in the overlay.
     */
    @Override
    public TravelersPathfindingRenderer travelers$DebugAdditions() {
        return travelersLib$pathFinder;
    }
}
