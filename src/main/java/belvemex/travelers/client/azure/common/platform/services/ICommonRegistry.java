package belvemex.travelers.client.azure.common.platform.services;

/**
 * Loader-specific registration for the library's own content, installed through {@code Services.install}.
 */
public interface ICommonRegistry {
}
