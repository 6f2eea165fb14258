// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
