/*
 * Client game-bus listeners that draw the mod's particles after vanilla particles, drop per-entity
 * animation state when entities leave a client level, and steer vanilla fog from FogHandler. Both
 * fog listeners share FogHandler state: fogDistance writes its computed planes back for the shader
 * post pass, and fogColor records the vanilla color before it may be replaced.
 */
package belvemex.travelers.handler.v1211.events;

import belvemex.travelers.client.azure.common.animation.impl.AzEntityAnimator;
import belvemex.travelers.client.misc.FogHandler;
import belvemex.travelers.client.particle.TravelersParticleEngine;
import belvemex.travelers.client.render.animation.entity.TravelersAnimationMap;
import belvemex.travelers.client.render.animation.entity.obj.TravelersClientAnimator;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.util.helper.TravelersRenderVertex;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT, modid = "travelers")
public final class NeoForgeClientGameEvents {
    @SubscribeEvent
    public static void renderParticles(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            TravelersParticleEngine.render(event.getPoseStack(), event.getCamera(), TravelersRenderVertex.getPartialTick());
        }
    }

    /**
     * Highest priority with receiveCanceled, so the cleanup runs first and still runs if another
     * listener cancels the event.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void entityLeaveEvent(EntityLeaveLevelEvent event) {
        // Entities leaving server levels are ignored; only client-side animation state is dropped
        // here.
        if (!event.getLevel().isClientSide) return;

        AzEntityAnimator.evictAll(event.getEntity().getUUID());
        if (event.getEntity() instanceof SmartAnimalBase animal) {
            TravelersClientAnimator animator = TravelersAnimationMap.get(animal);
            if (animator != null) animator.remove(animal);
        }
    }

    @SubscribeEvent
    public static void fogDistance(ViewportEvent.RenderFog event) {
        if (event.getCamera() == null) return;

        // A factor above 1 leaves vanilla fog distances untouched. At 1 or below, near scales with
        // the square of the factor and far scales linearly. For example, factor 0.5 with near 10
        // and far 200 gives near max(0.1, 2.5) = 2.5 and far max(4, 100) = 100.
        float fog = FogHandler.getFogFactor();
        if (fog > 1) {
            event.setCanceled(false); // No Fog
            return;
        }

        final float fogNear = Math.max(0.1f, (fog * fog) * event.getNearPlaneDistance());
        final float fogFar = Math.max(4f, fog * event.getFarPlaneDistance());
        // The same planes are stored for ShaderFogPostProcessor, so the post effect matches the
        // vanilla fog.
        FogHandler.setShaderFogPlanes(fogNear, fogFar);
        event.setNearPlaneDistance(fogNear);
        event.setFarPlaneDistance(fogFar);
        event.setCanceled(true); // The fog wont render otherwise!
    }

    @SubscribeEvent
    public static void fogColor(ViewportEvent.ComputeFogColor event) {
        if (event.getCamera() == null) return;

        float fog = FogHandler.getFogFactor();

        // The vanilla color is recorded on every call, even when it is not replaced.
        FogHandler.setDB(event.getBlue());
        FogHandler.setDG(event.getGreen());
        FogHandler.setDR(event.getRed());

        // Only a factor strictly below 1 recolors. At exactly 1, fogDistance still rewrites the
        // planes, but the color stays vanilla.
        if (fog < 1) {
            event.setRed(FogHandler.getR());
            event.setGreen(FogHandler.getG());
            event.setBlue(FogHandler.getB());
        }
    }
}
