/*
 * Checked exception carrying only a message, with a fixed serialization version id.
 */
package belvemex.travelers.client.azure.core.molang;

public class MolangException extends Exception {
	private static final long serialVersionUID = 1470247726869768015L;

	public MolangException(String message) {
		super(message);
	}
}
