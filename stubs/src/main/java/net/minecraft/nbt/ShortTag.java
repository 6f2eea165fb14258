// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.nbt;

public record ShortTag(short value) implements NumericTag {
    @Override
    public Number box() {
        return value;
    }

    @Override
    public ShortTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return value + "s";
    }
}
