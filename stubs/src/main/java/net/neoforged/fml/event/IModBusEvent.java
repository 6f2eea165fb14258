// Stand-in for NeoForge/FML (not its code): only what the mod uses.
package net.neoforged.fml.event;

/** Marks events posted on a mod's own bus rather than the game bus. */
public interface IModBusEvent {
}
