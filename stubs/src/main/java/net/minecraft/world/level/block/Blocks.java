// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The blocks of the stand-in game, registered as minecraft:* with their tags bound. */
public final class Blocks {
    public static final Block AIR = register("air", new AirBlock(Properties.of().air().noCollision()));
    public static final Block STONE = register("stone", new Block(Properties.of()));
    public static final Block DIRT = register("dirt", new Block(Properties.of()));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().noCollision()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().noCollision()));
    public static final Block OAK_FENCE = register("oak_fence", new FenceBlock(Properties.of().noOcclusion()), BlockTags.FENCES);
    public static final Block COBBLESTONE_WALL = register("cobblestone_wall", new WallBlock(Properties.of().noOcclusion()), BlockTags.WALLS);
    public static final Block OAK_FENCE_GATE = register("oak_fence_gate", new FenceGateBlock(Properties.of().noOcclusion()), BlockTags.FENCE_GATES);
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(BlockSetType.OAK, Properties.of().noOcclusion()), BlockTags.DOORS);
    public static final Block IRON_DOOR = register("iron_door", new DoorBlock(BlockSetType.IRON, Properties.of().noOcclusion()), BlockTags.DOORS);
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", new TrapDoorBlock(BlockSetType.OAK, Properties.of().noOcclusion()), BlockTags.TRAPDOORS);
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(Properties.of().noOcclusion()), BlockTags.LEAVES);
    public static final Block RAIL = register("rail", new BaseRailBlock(Properties.of().noCollision()), BlockTags.RAILS);
    public static final Block LADDER = register("ladder", new LadderBlock(Properties.of().noOcclusion()), BlockTags.CLIMBABLE);
    public static final Block VINE = register("vine", new VineBlock(Properties.of().noCollision()), BlockTags.CLIMBABLE);
    public static final Block SCAFFOLDING = register("scaffolding", new Block(Properties.of().noCollision()), BlockTags.CLIMBABLE);
    public static final Block CAMPFIRE = register("campfire", new CampfireBlock(Properties.of().noOcclusion()));
    public static final Block FIRE = register("fire", new Block(Properties.of().noCollision()), BlockTags.FIRE);
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Properties.of()));
    /**
     * Both cauldrons collide as full cubes here, while the game's cauldron is hollow, with a rim
     * an entity can stand inside.
     */
    public static final Block CAULDRON = register("cauldron", new Block(Properties.of().noOcclusion()), BlockTags.CAULDRONS);
    public static final Block LAVA_CAULDRON = register("lava_cauldron", new Block(Properties.of().noOcclusion()), BlockTags.CAULDRONS);
    public static final Block HONEY_BLOCK = register("honey_block", shaped(Block.box(1, 0, 1, 15, 15, 15)));
    /**
     * A fixed shape here, while in the game the cocoa pod's shape changes with its age and facing.
     */
    public static final Block COCOA = register("cocoa", shaped(Block.box(4, 3, 4, 12, 12, 12)));
    /**
     * No collision for any entity here, while in the game powder snow can be stood on, for example
     * in leather boots.
     */
    public static final Block POWDER_SNOW = register("powder_snow", new Block(Properties.of().noCollision()));
    /**
     * Full 16 high here, while the game's cactus collides only up to 15 sixteenths, so an entity
     * on top stands one sixteenth lower.
     */
    public static final Block CACTUS = register("cactus", shaped(Block.box(1, 0, 1, 15, 16, 15)));
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new Block(Properties.of().noCollision()));
    public static final Block WITHER_ROSE = register("wither_rose", new Block(Properties.of().noCollision()));
    public static final Block POINTED_DRIPSTONE = register("pointed_dripstone", shaped(Block.box(5, 0, 5, 11, 16, 11)));
    public static final Block LILY_PAD = register("lily_pad", shaped(Block.box(1, 0, 1, 15, 1.5, 15)));
    public static final Block BIG_DRIPLEAF = register("big_dripleaf", shaped(Block.box(0, 11, 0, 16, 15, 16)));

    private Blocks() {
    }

    @SafeVarargs
    private static Block register(String name, Block block, TagKey<Block>... tags) {
        block.builtInRegistryHolder().bindTags(List.of(tags));
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
    }

    /** A block with a fixed partial collision shape. */
    private static Block shaped(VoxelShape shape) {
        return new Block(Properties.of().noOcclusion()) {
            @Override
            protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
                return shape;
            }
        };
    }
}
