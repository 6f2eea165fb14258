/*
 * Re-exposes the three enum constants as static fields that alias the same instances; the private
 * constructor stops instantiation.
 */
package belvemex.travelers.client.azure.common.animation.play_behavior;

/**
 * The built-in play behaviours.
 */
public final class AzPlayBehaviors {

	public static final AzPlayBehavior PLAY_ONCE = AzPlayBehavior.PLAY_ONCE;
	public static final AzPlayBehavior LOOP = AzPlayBehavior.LOOP;
	public static final AzPlayBehavior HOLD_ON_LAST_FRAME = AzPlayBehavior.HOLD_ON_LAST_FRAME;

	private AzPlayBehaviors() {}
}
