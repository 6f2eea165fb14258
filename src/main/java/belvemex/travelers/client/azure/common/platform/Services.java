/*
 * Static holders for the three loader-specific services, all assigned together by install. Each
 * field is null until install runs.
 */
package belvemex.travelers.client.azure.common.platform;

import belvemex.travelers.client.azure.common.platform.services.AzureLibInitializer;
import belvemex.travelers.client.azure.common.platform.services.ICommonRegistry;
import belvemex.travelers.client.azure.common.platform.services.IPlatformHelper;

/**
 * Holds the loader-specific services; the version handler installs them before {@code AzureLib.initialize()}.
 */
public final class Services {

	public static AzureLibInitializer INITIALIZER;
	public static IPlatformHelper PLATFORM;
	public static ICommonRegistry COMMON_REGISTRY;

	private Services() {}

	/**
	 * Sets all three at once; a later call replaces the earlier services.
	 */
	public static void install(AzureLibInitializer initializer, IPlatformHelper platform, ICommonRegistry commonRegistry) {
		INITIALIZER = initializer;
		PLATFORM = platform;
		COMMON_REGISTRY = commonRegistry;
	}
}
