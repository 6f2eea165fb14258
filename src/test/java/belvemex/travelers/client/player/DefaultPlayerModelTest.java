package belvemex.travelers.client.player;

import belvemex.travelers.TestGame;
import belvemex.travelers.client.azure.common.animation.play_behavior.AzPlayBehavior;
import belvemex.travelers.client.azure.common.animation.primitive.AzBakedAnimation;
import belvemex.travelers.client.azure.common.cache.AzureLibCache;
import belvemex.travelers.client.azure.common.model.AzBakedModel;
import belvemex.travelers.client.azure.common.model.AzBone;
import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.player.movement.PlayerMovementState;
import belvemex.travelers.player.spec.PlayerModelSpec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** The default player files, as the resource reload bakes them: the bones the layers pose, the clips the driver plays. */
class DefaultPlayerModelTest {

    @Test
    void defaultFilesHoldTheLayersBonesAndTheDriversClips() {
        TestGame.start();
        PlayerModelSpec spec = PlayerModelSpec.builder().build();
        for (String model : new String[]{spec.model, spec.slimModel}) {
            AzBakedModel baked = AzureLibCache.getBakedModels().get(TravelersLib.get().handler().resourceFromString(model));
            assertNotNull(baked, model);
            AzBone body = baked.getBoneOrNull("body");
            assertNotNull(body, model);
            // The armour layer adds the body's turn to head and arms only, as the bone tree does.
            for (String child : new String[]{"head", "right_arm", "left_arm"}) {
                assertTrue(body.getChildBones().contains(baked.getBoneOrNull(child)), model + " " + child);
            }
            for (String leg : new String[]{"right_leg", "left_leg"}) {
                assertTrue(baked.getTopLevelBones().contains(baked.getBoneOrNull(leg)), model + " " + leg);
            }
        }

        Map<String, AzBakedAnimation> clips = AzureLibCache.getBakedAnimations().get(TravelersLib.get().handler().resourceFromString(spec.animations));
        assertNotNull(clips);
        for (PlayerMovementState state : PlayerMovementState.values()) {
            AzBakedAnimation clip = clips.get(PlayerAnimations.forState(state));
            assertNotNull(clip, state.name());
            assertEquals(PlayerAnimations.playsOnce(state), clip.loop() != AzPlayBehavior.LOOP, state.name());
        }
        assertNotNull(clips.get(PlayerAnimations.SWING_RIGHT));
        assertNotNull(clips.get(PlayerAnimations.SWING_LEFT));
    }
}
