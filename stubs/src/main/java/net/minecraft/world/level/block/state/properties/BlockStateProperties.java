// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/**
 * Only four of the game's many shared block state properties are declared in this stub.
 */
public final class BlockStateProperties {
    public static final BooleanProperty OPEN = BooleanProperty.create("open");
    public static final BooleanProperty LIT = BooleanProperty.create("lit");
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);
    public static final EnumProperty<Direction> HORIZONTAL_FACING = EnumProperty.create("facing", Direction.class,
            Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);

    private BlockStateProperties() {
    }
}
