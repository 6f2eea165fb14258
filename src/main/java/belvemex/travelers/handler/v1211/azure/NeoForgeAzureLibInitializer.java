/*
 * Hooks AzureLibCache.reload into the client resource reload cycle by adding a mod-bus listener
 * that registers it when RegisterClientReloadListenersEvent fires. Handler1211 installs this
 * initializer only on the physical client.
 */
package belvemex.travelers.handler.v1211.azure;

import belvemex.travelers.client.azure.common.cache.AzureLibCache;
import belvemex.travelers.client.azure.common.platform.services.AzureLibInitializer;
import belvemex.travelers.loader.NeoForgeEntry;

import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

public class NeoForgeAzureLibInitializer implements AzureLibInitializer {
    @Override
    public void initialize() {
        NeoForgeEntry.MOD_EVENT_BUS.addListener((RegisterClientReloadListenersEvent event)
                -> event.registerReloadListener(AzureLibCache::reload));
    }
}
