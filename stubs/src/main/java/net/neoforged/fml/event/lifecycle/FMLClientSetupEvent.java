// Stand-in for NeoForge/FML (not its code): only what the mod uses.
package net.neoforged.fml.event.lifecycle;

/** Posted to every mod bus after common setup, on the client only. */
public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
