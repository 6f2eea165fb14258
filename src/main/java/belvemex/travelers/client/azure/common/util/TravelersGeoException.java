/*
 * Unchecked exception for these utilities; the identifier constructor builds its message as the
 * location, a colon and space, then the text.
 */
package belvemex.travelers.client.azure.common.util;

import net.minecraft.resources.Identifier;

public class TravelersGeoException extends RuntimeException {
	public TravelersGeoException(Identifier fileLocation, String message) {
		super(fileLocation + ": " + message);
	}

	public TravelersGeoException(String message, Throwable cause) {
		super(message, cause);
	}

	public TravelersGeoException(String message) {
		super(message);
	}

	public TravelersGeoException(Throwable cause) {
		super(cause);
	}
}
