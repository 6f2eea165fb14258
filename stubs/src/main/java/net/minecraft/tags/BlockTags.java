// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/** Block tag keys; their members are bound in Blocks. */
public final class BlockTags {
    public static final TagKey<Block> FENCES = create("fences");
    public static final TagKey<Block> WALLS = create("walls");
    public static final TagKey<Block> FENCE_GATES = create("fence_gates");
    public static final TagKey<Block> TRAPDOORS = create("trapdoors");
    public static final TagKey<Block> DOORS = create("doors");
    public static final TagKey<Block> FIRE = create("fire");
    public static final TagKey<Block> CAULDRONS = create("cauldrons");
    public static final TagKey<Block> LEAVES = create("leaves");
    public static final TagKey<Block> RAILS = create("rails");
    public static final TagKey<Block> CLIMBABLE = create("climbable");

    private BlockTags() {
    }

    private static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
    }
}
