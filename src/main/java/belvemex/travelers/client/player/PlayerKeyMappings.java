package belvemex.travelers.client.player;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

/**
 * Client-side keybindings registered by the player system.
 */
public final class PlayerKeyMappings {

    /** Manual slide input. */
    public static final KeyMapping SLIDE = new KeyMapping(
            "key.travelers.slide",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_C,
            KeyMapping.Category.MOVEMENT
    );

    /**
     * Holds constants only and is never instantiated. SLIDE defaults to the C key in the movement
     * category.
     */
    private PlayerKeyMappings() {
    }
}
