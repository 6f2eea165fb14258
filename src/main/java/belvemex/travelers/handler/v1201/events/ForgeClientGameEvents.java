/*
 * Handles client-only Forge game events for Travelers. It draws the mod's particles after vanilla
 * particles, drops animation state for entities that leave a level, and replaces vanilla fog
 * distance and colour with FogHandler's values while the fog factor is below 1. The distance
 * handler also passes its chosen planes to FogHandler, where the shader fog post effect reads
 * them.
 */
package belvemex.travelers.handler.v1201.events;

import belvemex.travelers.client.azure.common.animation.impl.AzEntityAnimator;
import belvemex.travelers.client.misc.FogHandler;
import belvemex.travelers.client.particle.TravelersParticleEngine;
import belvemex.travelers.client.render.animation.entity.TravelersAnimationMap;
import belvemex.travelers.client.render.animation.entity.obj.TravelersClientAnimator;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.util.helper.TravelersRenderVertex;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "travelers", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ForgeClientGameEvents {
    @SubscribeEvent
    public static void renderParticles(RenderLevelStageEvent event) {
        final RenderLevelStageEvent.Stage stage = event.getStage();
        // Particles are drawn only at the after-particles stage, so they render once per frame.
        if (stage == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            TravelersParticleEngine.render(event.getPoseStack(), event.getCamera(), TravelersRenderVertex.getPartialTick());
        }
    }

    /**
     * Runs at the highest priority and even after another handler cancels the event, so animation
     * state is always evicted.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void entityLeaveEvent(final EntityLeaveLevelEvent event) {
        // Only levels with the f_46443_ flag set go on to eviction.
        if (!event.getLevel().f_46443_) {
            return;
        }
        AzEntityAnimator.evictAll(event.getEntity().m_20148_());
        // Smart animals also hold a per-type client animator, which has to drop this entity as
        // well.
        if (event.getEntity() instanceof SmartAnimalBase animal) {
            final TravelersClientAnimator animator = TravelersAnimationMap.get(animal);
            if (animator != null) {
                animator.remove(animal);
            }
        }
    }

    /**
     * Sets the view/fog distance
     *
     * @param event - the event
     */
    @SubscribeEvent
    public static void fogDistance(ViewportEvent.RenderFog event) {
        if (event.getCamera() == null) {
            return;
        }

        final float fogFactor = FogHandler.getFogFactor();
        // A factor above 1 leaves the vanilla fog planes unchanged, and the event is left
        // uncancelled so they stay in effect.
        if (fogFactor > 1.0F) {
            event.setCanceled(false);
            return;
        }

        // The near plane shrinks with the square of the factor and the far plane shrinks linearly;
        // with a factor of 0.5, near 16 and far 192 become 4 and 96, with floors of 0.1 and 4.
        final float near = Math.max(0.1F, fogFactor * fogFactor * event.getNearPlaneDistance());
        final float far = Math.max(4.0F, fogFactor * event.getFarPlaneDistance());
        FogHandler.setShaderFogPlanes(near, far);
        event.setNearPlaneDistance(near);
        event.setFarPlaneDistance(far);
        // Forge applies the changed plane distances only when this event is cancelled.
        event.setCanceled(true);
    }

    /**
     * Computes fog color
     *
     * @param event - the event
     */
    @SubscribeEvent
    public static void fogColor(ViewportEvent.ComputeFogColor event) {
        if (event.getCamera() == null) {
            return;
        }

        final float fogFactor = FogHandler.getFogFactor();
        // The vanilla colour is recorded on every call, before the factor check, so FogHandler
        // always has the current default colour.
        FogHandler.setDB(event.getBlue());
        FogHandler.setDG(event.getGreen());
        FogHandler.setDR(event.getRed());
        // At a factor of exactly 1.0, the colour keeps its vanilla value, while fogDistance still
        // applies its planes because its cutoff is strictly above 1.
        if (fogFactor >= 1.0F) {
            return;
        }

        event.setRed(FogHandler.getR());
        event.setGreen(FogHandler.getG());
        event.setBlue(FogHandler.getB());
    }
}
