// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level.block;

/** Empty space. */
public class AirBlock extends Block {
    public AirBlock(Properties properties) {
        super(properties);
    }
}
