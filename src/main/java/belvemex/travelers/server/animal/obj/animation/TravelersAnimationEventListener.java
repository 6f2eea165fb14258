package belvemex.travelers.server.animal.obj.animation;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;

/**
 * AnimationEventListeners can be used to inject name-specific or generic behavior based on animation instructions.
 *
 * @see TravelersAnimationEvent animation event payload
 */
@FunctionalInterface
public interface TravelersAnimationEventListener<T extends SmartAnimalBase> {
    /**
     * Receives the parsed event. Its name and payload are already trimmed.
     */
    void onAnimationEvent(TravelersAnimationEvent<T> event);
}
