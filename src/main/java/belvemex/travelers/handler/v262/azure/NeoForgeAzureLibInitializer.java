/*
 * On the client, hooks the AzureLib cache into resource reloading. initialize adds a mod-bus
 * listener; when the client reload listeners are collected, that listener registers
 * AzureLibCache::reload under travelers:azurelib_cache.
 */
package belvemex.travelers.handler.v262.azure;

import belvemex.travelers.client.azure.common.cache.AzureLibCache;
import belvemex.travelers.client.azure.common.platform.services.AzureLibInitializer;
import belvemex.travelers.loader.NeoForgeEntry;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;

/**
 * Registers the AzureLib cache reload listener on the client.
 */
public class NeoForgeAzureLibInitializer implements AzureLibInitializer {

    @Override
    public void initialize() {
        NeoForgeEntry.MOD_EVENT_BUS.addListener((AddClientReloadListenersEvent event) -> event.addListener(
                Identifier.fromNamespaceAndPath("travelers", "azurelib_cache"),
                AzureLibCache::reload));
    }
}
