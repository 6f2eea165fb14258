// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.nbt;

import java.util.Optional;

/** A tag holding one number. */
public interface NumericTag extends Tag {
    Number box();

    @Override
    default Optional<Number> asNumber() {
        return Optional.of(box());
    }
}
