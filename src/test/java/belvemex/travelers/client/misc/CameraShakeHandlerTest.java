/*
 * Sends camera-shake packets to the test player through the packet distributor and inspects the
 * shakes the client handler queues. The tests check scaling by the configured intensity, fading by
 * distance, the off switch, and the distance cutoff. The tests change the shared config, so the
 * fields capture its values when each test instance is built, and the after hook puts them back.
 * The before hook empties the handler's shake list, so each test counts only its own shakes.
 */
package belvemex.travelers.client.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import belvemex.travelers.TestGame;
import belvemex.travelers.TravelersConfig;
import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.server.packet.obj.TravelersShakeCamera;
import belvemex.travelers.server.util.helper.TravelersPacketDistributor;

import net.minecraft.server.level.ServerPlayer;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J19: a shake sent to a player standing at (0, 64, 0), as the local client receives it. */
class CameraShakeHandlerTest {
    private final ServerPlayer player = TestGame.player();
    private final TravelersConfig config = TravelersLib.config;
    private final boolean screenShake = config.screenShake;
    private final double intensity = config.screenShakeIntensity;

    @BeforeEach
    void noShakes() {
        CameraShakeHandler.shakes.clear();
    }

    @AfterEach
    void restoreConfig() {
        config.screenShake = screenShake;
        config.screenShakeIntensity = intensity;
    }

    /**
     * Each packet carries strength 2 and 40 ticks from a source at height 64 on the player's row,
     * so sourceX is the source's distance from the player at (0, 64, 0).
     */
    private void send(float maxDistance, float sourceX) {
        TravelersPacketDistributor.sendToPlayer(player,
                new TravelersShakeCamera(true, 2f, 40, maxDistance, new Vector3f(sourceX, 64, 0)));
    }

    @Test
    void shakeIsScaledByIntensityAndFadedByDistanceAndOffWhenDisabled() {
        config.screenShake = true;
        config.screenShakeIntensity = 0.5;
        // Half the shake distance away: falloff 1 - 0.5² = 0.75.
        send(10f, 5f);
        assertEquals(1, CameraShakeHandler.shakes.size());
        CameraShakeHandler.ShakeInstance shake = CameraShakeHandler.shakes.get(0);
        // The expected strength is 2 × 0.5 intensity × 0.75 falloff = 0.75. The expected 30 ticks
        // equals 40 × 0.75.
        assertEquals(2f * 0.5f * 0.75f, shake.strength, 1e-5);
        assertEquals(30, shake.ticks);
        assertTrue(shake.checkForGround);

        // With shaking off, even a source right at the player queues nothing.
        config.screenShake = false;
        send(10f, 0f);
        assertTrue(CameraShakeHandler.shakes.isEmpty());
    }

    @Test
    void shakesFromAtOrBeyondTheirDistanceAreDropped() {
        config.screenShake = true;
        // One source sits exactly at the maximum distance (10 of 10) and the other past it (25);
        // neither is expected to queue a shake.
        send(10f, 10f);
        send(10f, 25f);
        assertTrue(CameraShakeHandler.shakes.isEmpty());
    }
}
