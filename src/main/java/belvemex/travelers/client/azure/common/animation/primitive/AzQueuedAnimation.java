package belvemex.travelers.client.azure.common.animation.primitive;

import belvemex.travelers.client.azure.common.animation.play_behavior.AzPlayBehavior;

/**
 * An animation playing on a controller, with the play behaviour it was started with.
 */
public record AzQueuedAnimation(AzBakedAnimation animation, AzPlayBehavior playBehavior) {}
