// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.nbt;

import java.util.Optional;

/** A value of a named binary tag tree. */
public interface Tag {
    Tag copy();

    default Optional<Number> asNumber() {
        return Optional.empty();
    }

    default Optional<String> asString() {
        return Optional.empty();
    }

    default Optional<CompoundTag> asCompound() {
        return Optional.empty();
    }
}
