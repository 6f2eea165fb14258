package belvemex.travelers.server.animal.obj.animation;

import net.minecraft.sounds.SoundEvent;

/**
 * A simple relation between a SoundEvent and a TravelersAnimationDefinition, with a length and two offsets in ticks.
 */
public record TravelersSoundAnimationDefinition(SoundEvent event, TravelersAnimationDefinition def, int length, int offset, int secondaryOffset) {
}
