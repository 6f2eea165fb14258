/*
 * Pairs a definition with the tick count the manager counts down for it. The one-argument
 * constructor copies the definition's default, and zero there means the manager sends the
 * animation on every call without a timer.
 */
package belvemex.travelers.server.animal.obj.animation;

import lombok.Getter;

/**
 * Default wrapper class so that timer-based animations can interface with the AnimationManager.
 */
public class TravelersAnimationWrapper {
    @Getter
    protected final TravelersAnimationDefinition animation;
    @Getter
    protected int tickDuration;

    public TravelersAnimationWrapper(TravelersAnimationDefinition animationDefinition){
        this.animation = animationDefinition;
        this.tickDuration = animationDefinition.getDefaultTickDuration();
    }
    public TravelersAnimationWrapper(TravelersAnimationDefinition animationDefinition, int tickDuration){
        this.animation = animationDefinition;
        this.tickDuration = tickDuration;
    }
}
