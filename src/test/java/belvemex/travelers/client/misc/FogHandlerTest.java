package belvemex.travelers.client.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import belvemex.travelers.TestGame;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.fml.loading.host.GameHost;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

/**
 * J20: biome fog, faded by the client ticks of a player standing in the biome; the fog events are
 * posted as the renderer posts them.
 */
class FogHandlerTest {
    private static final GameHost host = TestGame.start();

    static {
        TestGame.player();
    }

    private void enter(String biome, BiomeFogData fog) {
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("fauna", biome));
        if (fog != null) FogHandler.registerBiomeFog(key, fog);
        host.clientLevel().setBiome(new Holder.Reference<>(key, new Biome()));
    }

    @Test
    void fogFadesTowardsTheBiomeAndTheHooksApplyIt() {
        enter("misty", new BiomeFogData(0.3f, 0.2f, 0.4f, 0.6f));
        float before = FogHandler.getFogFactor();
        host.tick(1);
        assertTrue(FogHandler.getFogFactor() < before && FogHandler.getFogFactor() > 0.3f);
        host.tick(200);
        assertEquals(0.3f, FogHandler.getFogFactor(), 1e-3);
        assertEquals(0.2f, FogHandler.getR(), 1e-3);

        ViewportEvent.RenderFog distance = NeoForge.EVENT_BUS.post(
                new ViewportEvent.RenderFog(host.minecraft().gameRenderer.mainCamera(), 0f, 16f, 192f));
        assertEquals(0.3f * 0.3f * 16f, distance.getNearPlaneDistance(), 1e-2);
        assertEquals(0.3f * 192f, distance.getFarPlaneDistance(), 1e-1);
        ViewportEvent.ComputeFogColor colour = NeoForge.EVENT_BUS.post(
                new ViewportEvent.ComputeFogColor(host.minecraft().gameRenderer.mainCamera(), 0f, 0.9f, 0.9f, 0.9f));
        assertEquals(0.2f, colour.getRed(), 1e-3);
        assertEquals(0.6f, colour.getBlue(), 1e-3);
    }

    @Test
    void longRenderDistanceThinsFogAndLeavingTheBiomeClearsIt() {
        host.minecraft().options.renderDistance().set(32);
        try {
            enter("hazy", new BiomeFogData(0.5f, 1f, 1f, 1f));
            host.tick(200);
            assertEquals(0.25f, FogHandler.getFogFactor(), 1e-3);
        } finally {
            host.minecraft().options.renderDistance().set(12);
        }
        enter("clear", null);
        host.tick(200);
        assertFalse(FogHandler.isBiomeFogActive());
        ViewportEvent.RenderFog distance = NeoForge.EVENT_BUS.post(
                new ViewportEvent.RenderFog(host.minecraft().gameRenderer.mainCamera(), 0f, 16f, 192f));
        assertEquals(192f, distance.getFarPlaneDistance());
    }
}
