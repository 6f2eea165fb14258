package belvemex.travelers.client.azure;

import belvemex.travelers.client.azure.common.platform.Services;

/**
 * Entry point of the embedded animation library.
 */
public final class AzureLib {

	private AzureLib() {}

	/** Runs the installed loader initializer; {@code Services.install} must have been called first. */
	public static void initialize() {
		Services.INITIALIZER.initialize();
	}
}
