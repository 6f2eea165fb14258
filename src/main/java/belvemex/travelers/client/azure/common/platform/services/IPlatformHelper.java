package belvemex.travelers.client.azure.common.platform.services;

/**
 * Loader-specific platform access, installed through {@code Services.install}.
 */
public interface IPlatformHelper {
}
