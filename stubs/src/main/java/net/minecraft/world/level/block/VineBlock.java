// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level.block;

/** Vines: climbable, nothing to collide with. */
public class VineBlock extends Block {
    public VineBlock(Properties properties) {
        super(properties);
    }
}
