package belvemex.travelers.handler.v262.events;

import belvemex.travelers.client.azure.common.render.entity.AzEntityRenderState;
import belvemex.travelers.client.player.TravelersPlayerRenderer;
import belvemex.travelers.handler.v262.mixin.client.EntityRenderDispatcherAccessor;
import belvemex.travelers.player.TravelersPlayerSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

/**
 * NeoForge client hooks for player-model replacement. Cancels the vanilla player draw while a
 * model override is enabled and submits the Travelers replacement model in its place.
 */
@EventBusSubscriber(modid = "travelers", value = Dist.CLIENT)
public final class NeoForgePlayerRenderHooks {

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre<?> event) {
        // Checked first so the vanilla draw is untouched when no model override is enabled.
        if (!TravelersPlayerSystem.modelOverrideEnabled()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        // Resolve the live entity by the render state's id.
        Entity entity = mc.level.getEntity(event.getRenderState().id);
        // Return before cancelling, so a failed id lookup still leaves the vanilla draw in place.
        if (!(entity instanceof AbstractClientPlayer player)) return;

        // Only reached once a live player is found, so the player is never left undrawn by a
        // missed lookup.
        event.setCanceled(true); // suppress the vanilla model

        // The renderer is created once from the first context and reused.
        TravelersPlayerRenderer renderer = TravelersPlayerRenderer.getOrCreate(createContext(mc));
        // The renderer extracts its own state from the live entity, then the compiled geometry
        // is submitted with the event's pose stack.
        AzEntityRenderState state = renderer.createRenderState();
        renderer.extractRenderState(player, state, event.getPartialTick());
        // When extraction yields no geometry, nothing is submitted and the vanilla draw stays
        // cancelled for this frame.
        if (state.geometry != null) {
            state.geometry.submitAll(event.getSubmitNodeCollector(), event.getPoseStack());
        }
    }

    private static EntityRendererProvider.Context createContext(Minecraft mc) {
        // Equipment assets are read through the mixin accessor on the dispatcher.
        return new EntityRendererProvider.Context(
                mc.getEntityRenderDispatcher(),
                mc.getBlockModelResolver(),
                mc.getItemModelResolver(),
                mc.getMapRenderer(),
                mc.getResourceManager(),
                mc.getEntityModels(),
                ((EntityRenderDispatcherAccessor) mc.getEntityRenderDispatcher()).travelers$equipmentAssets(),
                mc.getAtlasManager(),
                mc.font,
                mc.playerSkinRenderCache());
    }
}
