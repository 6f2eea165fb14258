package belvemex.travelers.handler.v262.azure;

import belvemex.travelers.client.azure.common.platform.services.ICommonRegistry;

/**
 * AzureLib's content registration on NeoForge, installed by Handler262 through {@code Services.install}.
 */
public class NeoForgeCommonRegistry implements ICommonRegistry {
}
