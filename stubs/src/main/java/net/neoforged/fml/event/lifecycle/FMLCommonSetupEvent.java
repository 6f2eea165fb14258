// Stand-in for NeoForge/FML (not its code): only what the mod uses.
package net.neoforged.fml.event.lifecycle;

/** Posted to every mod bus after registration, on both sides. */
public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
