// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.renderer;

/** Passed through to entity renderers; unused by the stand-in. */
public class MapRenderer {
}
