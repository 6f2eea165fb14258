// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.inventory;

/** How a slot in a menu was clicked. */
public enum ClickType {
    PICKUP,
    CLONE
}
