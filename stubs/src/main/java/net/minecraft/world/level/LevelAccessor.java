// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader, EntityGetter {
    long getGameTime();

    boolean isClientSide();
}
