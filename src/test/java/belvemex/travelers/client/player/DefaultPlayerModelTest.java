package belvemex.travelers.client.player;

import belvemex.travelers.client.azure.common.animation.play_behavior.AzPlayBehavior;
import belvemex.travelers.client.azure.common.animation.primitive.AzBakedAnimation;
import belvemex.travelers.client.azure.common.model.AzBakedModel;
import belvemex.travelers.client.azure.common.model.AzBone;
import belvemex.travelers.player.movement.PlayerMovementState;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The default player files hold the bones the renderer's layers pose and every clip the driver plays. */
class DefaultPlayerModelTest {

    private static JsonObject read(String path) throws Exception {
        try (Reader reader = new InputStreamReader(DefaultPlayerModelTest.class.getResourceAsStream(
                "/assets/travelers/travelers/" + path), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    @Test
    void defaultFilesHoldTheLayersBonesAndTheDriversClips() throws Exception {
        for (String model : new String[]{"default_player.geo.json", "default_player_slim.geo.json"}) {
            AzBakedModel baked = AzBakedModel.fromJson(read("models/player/" + model));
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

        Map<String, AzBakedAnimation> clips = AzBakedAnimation.fromJson(read("animations/player/default_player.animation.json"));
        for (PlayerMovementState state : PlayerMovementState.values()) {
            AzBakedAnimation clip = clips.get(PlayerAnimations.forState(state));
            assertNotNull(clip, state.name());
            assertEquals(PlayerAnimations.playsOnce(state), clip.loop() != AzPlayBehavior.LOOP, state.name());
        }
        assertNotNull(clips.get(PlayerAnimations.SWING_RIGHT));
        assertNotNull(clips.get(PlayerAnimations.SWING_LEFT));
    }
}
