/*
 * Loader entry point for the "travelers" mod. On construction it stores the mod event bus in a
 * static field, then bootstraps the library with the running game version.
 */
package belvemex.travelers.loader;

import belvemex.travelers.core.TravelersLib;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.versions.mcp.MCPVersion;

@Mod("travelers")
public final class ForgeEntry {
    public static IEventBus MOD_EVENT_BUS;

    public ForgeEntry() {
        // Set before bootstrap, so MOD_EVENT_BUS is already available to anything bootstrap runs.
        MOD_EVENT_BUS = FMLJavaModLoadingContext.get().getModEventBus();

        // Bootstraps the mod for the running Minecraft version.
        TravelersLib.bootstrap(MCPVersion.getMCVersion());
    }
}
