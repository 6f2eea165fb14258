// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** A sound, by id. */
public record SoundEvent(Identifier location) {
}
