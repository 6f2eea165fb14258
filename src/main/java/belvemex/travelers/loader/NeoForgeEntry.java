/*
 * Mod entry point. The constructor keeps the mod event bus in a static field, bootstraps
 * TravelersLib with "26.2", and then listens on that bus so the network payloads are registered.
 */
package belvemex.travelers.loader;

import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.handler.v262.net.NeoForgeNetwork;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("travelers")
public final class NeoForgeEntry {
    /**
     * Assigned only in the constructor, so it stays null until the loader has constructed this
     * class.
     */
    public static IEventBus MOD_EVENT_BUS;

    public NeoForgeEntry(IEventBus modEventBus) {
        MOD_EVENT_BUS = modEventBus;
        TravelersLib.bootstrap("26.2");
        // Register the network payloads on the mod bus.
        modEventBus.addListener(NeoForgeNetwork.INSTANCE::register);
    }
}
