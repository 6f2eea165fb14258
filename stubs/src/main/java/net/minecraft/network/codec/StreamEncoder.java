// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
