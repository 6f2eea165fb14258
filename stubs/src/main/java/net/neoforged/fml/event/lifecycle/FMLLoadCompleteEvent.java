// Stand-in for NeoForge/FML (not its code): only what the mod uses.
package net.neoforged.fml.event.lifecycle;

/** The last lifecycle event. */
public class FMLLoadCompleteEvent extends ParallelDispatchEvent {
}
