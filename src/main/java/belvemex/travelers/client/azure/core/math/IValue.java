/*
 * Single-method interface that yields a double on each call to get.
 */
package belvemex.travelers.client.azure.core.math;

public interface IValue {
	double get();
}
