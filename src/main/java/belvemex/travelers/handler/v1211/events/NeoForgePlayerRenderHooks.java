/*
 * Replaces vanilla player rendering on the client with the Travelers renderer while the model
 * override is enabled. Each pre-render event for a client player is cancelled, and the player is
 * drawn instead with the event's pose stack, buffers and light plus an interpolated body yaw.
 */
package belvemex.travelers.handler.v1211.events;

import belvemex.travelers.client.player.TravelersPlayerRenderer;
import belvemex.travelers.player.TravelersPlayerSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

@EventBusSubscriber(modid = "travelers", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class NeoForgePlayerRenderHooks {

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        if (!TravelersPlayerSystem.modelOverrideEnabled()) return;
        if (!(event.getEntity() instanceof AbstractClientPlayer player)) return;

        // Cancelling stops the vanilla player model from also drawing, so only the Travelers
        // renderer draws this player.
        event.setCanceled(true);

        Minecraft mc = Minecraft.getInstance();
        TravelersPlayerRenderer renderer =
                TravelersPlayerRenderer.getOrCreate(createContext(mc));

        float pt = event.getPartialTick();
        // Body yaw blends last tick's and this tick's values: previous 10, current 20 and partial
        // tick 0.25 give 12.5.
        float yRot = Mth.lerp(pt, player.yBodyRotO, player.yBodyRot);

        renderer.render(player, yRot, pt, event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight());
    }

    /**
     * Builds the context from the client's own dispatcher, item, block and hand renderers,
     * resources, models and font.
     */
    private static EntityRendererProvider.Context createContext(Minecraft mc) {
        return new EntityRendererProvider.Context(
                mc.getEntityRenderDispatcher(),
                mc.getItemRenderer(),
                mc.getBlockRenderer(),
                mc.getEntityRenderDispatcher().getItemInHandRenderer(),
                mc.getResourceManager(),
                mc.getEntityModels(),
                mc.font);
    }
}
