package belvemex.travelers.client.azure.common.platform.services;

/**
 * Loader-specific start-up of the library, run by {@code AzureLib.initialize()}; on the client it registers the
 * model and animation cache's reload listener.
 */
public interface AzureLibInitializer {
	void initialize();
}
