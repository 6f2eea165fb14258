/*
 * Moves the test player into a biome by setting the server level's biome, registering fog data for
 * it first when some is given. It then renders frames and reads the handler's blended fog factor
 * and colour, along with the fog that a rendered frame ends up with. The blend moves only when a
 * frame is drawn, not on ticks, so the tests draw 200 frames to let it settle. The player is made
 * once, in the static block, before either test runs.
 */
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

import org.junit.jupiter.api.Test;

/**
 * J20: biome fog, faded frame by frame for a player standing in the biome, and applied to the frame's
 * fog by the hooks.
 */
class FogHandlerTest {
    private static final GameHost host = TestGame.start();

    static {
        TestGame.player();
    }

    private void enter(String biome, BiomeFogData fog) {
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("fauna", biome));
        if (fog != null) FogHandler.registerBiomeFog(key, fog);
        // One tick afterwards lets the client side see the new biome before any frame is drawn.
        host.serverLevel().setBiome(new Holder.Reference<>(key, new Biome()));
        host.tick(1);
    }

    /** Draws frames one after another; the last one. */
    private GameHost.Frame frames(int count) {
        GameHost.Frame frame = null;
        for (int i = 0; i < count; i++) frame = host.renderFrame(0);
        return frame;
    }

    @Test
    void fogFadesTowardsTheBiomeAndTheHooksApplyIt() {
        enter("misty", new BiomeFogData(0.3f, 0.2f, 0.4f, 0.6f));
        float before = FogHandler.getFogFactor();
        host.tick(5);
        assertEquals(before, FogHandler.getFogFactor(), "ticks without frames do not blend");
        frames(1);
        // After a single frame, the factor has moved from its start toward 0.3 but has not reached
        // it yet.
        assertTrue(FogHandler.getFogFactor() < before && FogHandler.getFogFactor() > 0.3f);
        GameHost.Frame frame = frames(200);
        assertEquals(0.3f, FogHandler.getFogFactor(), 1e-3);
        assertEquals(0.2f, FogHandler.getR(), 1e-3);

        // Render distance 12: the game's fog runs from 172.8 to 192 blocks.
        assertEquals(0.3f * 0.3f * 172.8f, frame.fog().getNearPlaneDistance(), 1e-2);
        // At render distance 12, the far plane is 0.3 × 192 = 57.6. The near plane is scaled by
        // the factor twice: 0.3 × 0.3 × 172.8 ≈ 15.55.
        assertEquals(0.3f * 192f, frame.fog().getFarPlaneDistance(), 1e-1);
        assertEquals(0.2f, frame.fogColor().getRed(), 1e-3);
        assertEquals(0.6f, frame.fogColor().getBlue(), 1e-3);
    }

    @Test
    void longRenderDistanceThinsFogAndLeavingTheBiomeClearsIt() {
        host.minecraft().options.renderDistance().set(32);
        try {
            enter("hazy", new BiomeFogData(0.5f, 1f, 1f, 1f));
            frames(200);
            // At render distance 32, the settled factor is expected to be 0.25, half the
            // registered 0.5.
            assertEquals(0.25f, FogHandler.getFogFactor(), 1e-3);
        } finally {
            // The reset sits in finally so a failed assertion cannot leave render distance 32 for
            // the steps and tests that follow.
            host.minecraft().options.renderDistance().set(12);
        }
        // Nothing is registered for "clear", so after 200 frames biome fog is off and the far
        // plane is the game's own 192 again.
        enter("clear", null);
        GameHost.Frame frame = frames(200);
        assertFalse(FogHandler.isBiomeFogActive());
        assertEquals(192f, frame.fog().getFarPlaneDistance());
    }
}
