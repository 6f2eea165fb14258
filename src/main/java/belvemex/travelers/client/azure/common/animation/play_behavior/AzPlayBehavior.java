package belvemex.travelers.client.azure.common.animation.play_behavior;

/**
 * What a controller does when its animation reaches the end.
 */
public enum AzPlayBehavior {
	/** Stops; the bones ease back to rest. */
	PLAY_ONCE,
	/** Starts over from the beginning. */
	LOOP,
	/** Stays on the last frame until another animation or a cancel. */
	HOLD_ON_LAST_FRAME
}
