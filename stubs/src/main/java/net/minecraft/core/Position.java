// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
