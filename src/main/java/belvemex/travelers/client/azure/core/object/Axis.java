/*
 * Enumerates the three coordinate axes X, Y and Z.
 */
package belvemex.travelers.client.azure.core.object;

public enum Axis {
	X,
	Y,
	Z
}
