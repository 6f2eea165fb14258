/*
 * Replaces the vanilla player draw on the client Forge bus with the mod's renderer while the model
 * override is enabled. On each pre-render event for a client player it cancels the event and
 * builds a renderer context from the Minecraft client. It passes that context to
 * TravelersPlayerRenderer.getOrCreate and computes a yaw from the partial tick and two player
 * fields. The event's pose stack, buffer source and packed light then go to the renderer.
 */
package belvemex.travelers.handler.v1201.events;

import belvemex.travelers.client.player.TravelersPlayerRenderer;
import belvemex.travelers.player.TravelersPlayerSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "travelers", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
/**
 * Replaces vanilla player rendering when the player-model override is active.
 */
public final class ForgePlayerRenderHooks {

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        // Returning here leaves the event uncancelled, so vanilla draws the player as usual.
        if (!TravelersPlayerSystem.modelOverrideEnabled()) return;

        // Any other entity type falls through untouched and renders normally.
        if (event.getEntity() instanceof AbstractClientPlayer player) {
            // Cancelling the Pre event stops vanilla from also drawing the player, so the call
            // below replaces the normal render rather than adding a second one.
            event.setCanceled(true);
            Minecraft mc = Minecraft.m_91087_();
            // The context is rebuilt on every event before getOrCreate is called.
            TravelersPlayerRenderer renderer = TravelersPlayerRenderer.getOrCreate(createContext(mc));
            float yaw = Mth.m_14179_(event.getPartialTick(), player.f_20884_, player.f_20883_);
            renderer.m_7392_(player, yaw, event.getPartialTick(), event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight());
        }
    }

    private static EntityRendererProvider.Context createContext(Minecraft mc) {
        return new EntityRendererProvider.Context(
                mc.m_91290_(),
                mc.m_91291_(),
                mc.m_91289_(),
                mc.m_91290_().m_234586_(),
                mc.m_91098_(),
                mc.m_167973_(),
                mc.f_91062_
        );
    }
}
