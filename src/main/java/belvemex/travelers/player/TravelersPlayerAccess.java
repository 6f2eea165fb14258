package belvemex.travelers.player;

import belvemex.travelers.player.attribute.PlayerAttributeContainer;
import belvemex.travelers.player.movement.PlayerMovementTracker;

/**
 * Structural marker for a player carrying the Travelers per-player state. Implemented on
 * {@code Player} by
 * {@link belvemex.travelers.handler.v262.mixin.player.PlayerMixin_TravelersPlayer}.
 */
public interface TravelersPlayerAccess {

    /**
     * On Player these return final fields, so each player keeps one container and one tracker for
     * its lifetime.
     */
    PlayerAttributeContainer travelers$attributes();

    PlayerMovementTracker travelers$movement();
}
