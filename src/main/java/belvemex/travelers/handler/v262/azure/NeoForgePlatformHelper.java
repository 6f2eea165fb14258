package belvemex.travelers.handler.v262.azure;

import belvemex.travelers.client.azure.common.platform.services.IPlatformHelper;

/**
 * AzureLib's platform access on NeoForge, installed by Handler262 through {@code Services.install}.
 */
public class NeoForgePlatformHelper implements IPlatformHelper {
}
