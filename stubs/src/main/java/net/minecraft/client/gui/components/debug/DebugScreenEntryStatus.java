// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.gui.components.debug;

/** When a debug entry shows. */
public enum DebugScreenEntryStatus {
    ALWAYS_ON,
    IN_OVERLAY,
    NEVER
}
