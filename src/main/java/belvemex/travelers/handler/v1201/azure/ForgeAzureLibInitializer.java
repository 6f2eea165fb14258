/*
 * Makes AzureLib reload its cache whenever client resources reload, by adding
 * AzureLibCache::reload as a reload listener when the mod bus fires the client reload-listener
 * registration event.
 */
package belvemex.travelers.handler.v1201.azure;

import belvemex.travelers.client.azure.common.cache.AzureLibCache;
import belvemex.travelers.client.azure.common.platform.services.AzureLibInitializer;
import belvemex.travelers.loader.ForgeEntry;

import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;

public class ForgeAzureLibInitializer implements AzureLibInitializer {

    @Override
    public void initialize() {
        ForgeEntry.MOD_EVENT_BUS.addListener((RegisterClientReloadListenersEvent event) -> event.registerReloadListener(AzureLibCache::reload));
    }
}
