package belvemex.travelers.client.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import belvemex.travelers.EffectsWorld;
import belvemex.travelers.handler.v262.events.NeoForgeClientGameEvents;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J20: biome fog. */
class FogHandlerTest {
    private final EffectsWorld world = new EffectsWorld();

    @AfterEach
    void leave() {
        world.close();
    }

    private void enter(String biome, BiomeFogData fog) {
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("fauna", biome));
        if (fog != null) FogHandler.registerBiomeFog(key, fog);
        world.clientLevel.setBiome(new Holder.Reference<>(key, new Biome()));
    }

    private static void frames(int count) {
        for (int i = 0; i < count; i++) FogHandler.lerpFog();
    }

    @Test
    void fogFadesTowardsTheBiomeAndTheHooksApplyIt() {
        enter("misty", new BiomeFogData(0.3f, 0.2f, 0.4f, 0.6f));
        float before = FogHandler.getFogFactor();
        frames(1);
        assertTrue(FogHandler.getFogFactor() < before && FogHandler.getFogFactor() > 0.3f);
        frames(200);
        assertEquals(0.3f, FogHandler.getFogFactor(), 1e-3);
        assertEquals(0.2f, FogHandler.getR(), 1e-3);

        ViewportEvent.RenderFog distance = new ViewportEvent.RenderFog(new Camera(), 0f, 16f, 192f);
        NeoForgeClientGameEvents.fogDistance(distance);
        assertEquals(0.3f * 0.3f * 16f, distance.getNearPlaneDistance(), 1e-2);
        assertEquals(0.3f * 192f, distance.getFarPlaneDistance(), 1e-1);
        ViewportEvent.ComputeFogColor colour = new ViewportEvent.ComputeFogColor(new Camera(), 0f, 0.9f, 0.9f, 0.9f);
        NeoForgeClientGameEvents.fogColor(colour);
        assertEquals(0.2f, colour.getRed(), 1e-3);
        assertEquals(0.6f, colour.getBlue(), 1e-3);
    }

    @Test
    void longRenderDistanceThinsFogAndLeavingTheBiomeClearsIt() {
        Minecraft.getInstance().options.renderDistance().set(32);
        try {
            enter("hazy", new BiomeFogData(0.5f, 1f, 1f, 1f));
            frames(200);
            assertEquals(0.25f, FogHandler.getFogFactor(), 1e-3);
        } finally {
            Minecraft.getInstance().options.renderDistance().set(12);
        }
        enter("clear", null);
        frames(200);
        assertFalse(FogHandler.isBiomeFogActive());
        ViewportEvent.RenderFog distance = new ViewportEvent.RenderFog(new Camera(), 0f, 16f, 192f);
        NeoForgeClientGameEvents.fogDistance(distance);
        assertEquals(192f, distance.getFarPlaneDistance());
    }
}
