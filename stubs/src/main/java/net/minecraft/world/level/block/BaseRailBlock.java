// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level.block;

/** A rail: nothing to collide with. */
public class BaseRailBlock extends Block {
    public BaseRailBlock(Properties properties) {
        super(properties);
    }
}
