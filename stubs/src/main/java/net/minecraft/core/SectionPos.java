// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.core;

public class SectionPos {
    public static int blockToSectionCoord(int blockCoord) {
        return blockCoord >> 4;
    }
}
