// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.item;

/** Where an item model is shown. */
public enum ItemDisplayContext {
    NONE,
    THIRD_PERSON_LEFT_HAND,
    THIRD_PERSON_RIGHT_HAND
}
