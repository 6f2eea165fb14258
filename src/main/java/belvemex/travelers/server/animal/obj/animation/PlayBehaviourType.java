/*
 * Play modes that TravelersAzAnimation maps to hold-on-last-frame, loop or play-once behaviours.
 */
package belvemex.travelers.server.animal.obj.animation;

public enum PlayBehaviourType {
    HOLD,
    LOOP,
    PLAY_ONCE
}
