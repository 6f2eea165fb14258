package belvemex.travelers.handler.v262.events;

import belvemex.travelers.TravelersDebug;
import belvemex.travelers.client.azure.common.animation.impl.AzEntityAnimator;
import belvemex.travelers.client.misc.CameraShakeHandler;
import belvemex.travelers.client.misc.FogHandler;
import belvemex.travelers.client.particle.TravelersParticleEngine;
import belvemex.travelers.client.player.CameraFilterRegistry;
import belvemex.travelers.client.player.ClientMovementController;
import belvemex.travelers.client.player.PlayerAnimationDriver;
import belvemex.travelers.client.player.PlayerCameraHandler;
import belvemex.travelers.client.render.animation.entity.TravelersAnimationMap;
import belvemex.travelers.client.render.animation.entity.obj.TravelersClientAnimator;
import belvemex.travelers.handler.v262.client.TravelersDebugViews;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.util.helper.TravelersRenderVertex;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.debug.DebugSubscriptions;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.AddDebugSubscriptionFlagsEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

/**
 * Game-bus client subscriptions: the goal-selector debug flag, the particle-engine
 * render hook, animator eviction when entities leave a level, the fog hooks and the per-frame
 * fog blend, the per-tick client systems, and the camera angle and FOV hooks.
 */
@EventBusSubscriber(modid = "travelers", value = Dist.CLIENT)
public final class NeoForgeClientGameEvents {

    private static final Random SHAKE_RANDOM = new Random();

    @SubscribeEvent
    public static void addDebugSubscriptions(AddDebugSubscriptionFlagsEvent event) {
        // The flag's value is read once, when the event fires; later changes to it are not picked
        // up here.
        event.addFlag(DebugSubscriptions.GOAL_SELECTORS, TravelersDebug.debugGoal);
    }

    @SubscribeEvent
    public static void renderParticles(SubmitCustomGeometryEvent event) {
        TravelersParticleEngine.render(
                event.getPoseStack(),
                event.getSubmitNodeCollector(),
                Minecraft.getInstance().gameRenderer.mainCamera(),
                TravelersRenderVertex.getPartialTick());
    }

    /**
     * HIGHEST priority and receiveCanceled let the cleanup run even when another listener cancels
     * the leave.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void entityLeaveEvent(EntityLeaveLevelEvent event) {
        // Animator state is client-side, so leaves from server levels are ignored.
        if (!event.getLevel().isClientSide()) {
            return;
        }

        AzEntityAnimator.evictAll(event.getEntity().getUUID());

        if (event.getEntity() instanceof SmartAnimalBase animal) {
            TravelersClientAnimator animator = TravelersAnimationMap.get(animal);
            // Null when this animal never had an animator.
            if (animator != null) {
                animator.remove(animal);
            }
        }
    }

    @SubscribeEvent
    public static void fogDistance(ViewportEvent.RenderFog event) {
        if (event.getCamera() == null) {
            return;
        }

        float fog = FogHandler.getFogFactor();
        // A factor above 1 leaves vanilla fog untouched. Near scales with the square of the
        // factor, so it closes in faster than far. For example, factor 0.5 with near 16 and far
        // 192 gives near max(0.1, 4) = 4 and far max(4, 96) = 96.
        if (fog > 1F) {
            return;
        }
        // Clamp so the near and far planes never collapse towards zero.
        float near = Math.max(0.1F, fog * fog * event.getNearPlaneDistance());
        float far = Math.max(4F, fog * event.getFarPlaneDistance());

        // Keep the shader fog planes in step with the distances vanilla uses below.
        FogHandler.setShaderFogPlanes(near, far);

        event.setNearPlaneDistance(near);
        event.setFarPlaneDistance(far);
    }

    @SubscribeEvent
    public static void fogColor(ViewportEvent.ComputeFogColor event) {
        if (event.getCamera() == null) {
            return;
        }

        float fog = FogHandler.getFogFactor();
        // Capture the vanilla fog colour every frame.
        FogHandler.setDB(event.getBlue());
        FogHandler.setDG(event.getGreen());
        FogHandler.setDR(event.getRed());
        // The vanilla colour is captured before this return, so it is recorded even when no tint
        // is applied. At exactly 1 the colour stays vanilla, while the distance hook still
        // rewrites the planes.
        if (fog >= 1F) {
            return;
        }
        // Apply the fog colour computed by FogHandler.
        event.setRed(FogHandler.getR());
        event.setGreen(FogHandler.getG());
        event.setBlue(FogHandler.getB());
    }

    @SubscribeEvent
    public static void clientTick(ClientTickEvent.Post event) {
        ClientMovementController.tick();
        PlayerCameraHandler.tick();
        PlayerAnimationDriver.tick();
        TravelersParticleEngine.tick();
        // Each shake lasts its ticks, then is dropped.
        CameraShakeHandler.shakes.removeIf(shake -> --shake.ticks <= 0);
        TravelersDebugViews.sync();
    }

    /** The fog blends towards the biome's once per frame, its step taken from the frame rate. */
    @SubscribeEvent
    public static void renderFrame(RenderFrameEvent.Pre event) {
        FogHandler.lerpFog();
    }

    @SubscribeEvent
    public static void fov(ViewportEvent.ComputeFov event) {
        event.setFOV((float) (CameraFilterRegistry.modifyFov(event.getFOV()) + PlayerCameraHandler.fovOffset()));
    }

    @SubscribeEvent
    public static void cameraAngles(ViewportEvent.ComputeCameraAngles event) {
        float partialTick = (float) event.getPartialTick();
        LocalPlayer player = Minecraft.getInstance().player;
        float shake = 0;
        for (CameraShakeHandler.ShakeInstance instance : CameraShakeHandler.shakes) {
            // A ground-checked shake is felt only while the player stands on the ground.
            if (!instance.checkForGround || player != null && player.onGround()) shake += instance.strength;
        }
        // The shakes jitter each angle by up to their summed strength in degrees.
        event.setYaw(event.getYaw() + shake * (SHAKE_RANDOM.nextFloat() * 2 - 1));
        event.setPitch(event.getPitch() + PlayerCameraHandler.pitchOffset(partialTick) + shake * (SHAKE_RANDOM.nextFloat() * 2 - 1));
        event.setRoll(event.getRoll() + PlayerCameraHandler.rollOffset(partialTick) + shake * (SHAKE_RANDOM.nextFloat() * 2 - 1));
    }

}
