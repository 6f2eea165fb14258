// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * A world: block states by position (air where nothing was set), block entities, a list of
 * entities, a game clock and one biome. Safe to read from path-finding threads.
 */
public class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));

    private final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final Map<Long, BlockState> blocks = new ConcurrentHashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new ConcurrentHashMap<>();
    protected final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final ChunkSource chunkSource = new ChunkSource(this);
    private volatile long gameTime;
    private volatile Holder<Biome> biome = new Holder.Reference<>(
            ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains")), new Biome());

    public Level(boolean isClientSide) {
        this(isClientSide, OVERWORLD);
    }

    public Level(boolean isClientSide, ResourceKey<Level> dimension) {
        this.isClientSide = isClientSide;
        this.dimension = dimension;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    /**
     * The floor, height and sea level below are fixed for every dimension, while the game reads
     * them from the dimension type and the world's generation settings.
     */
    @Override
    public int getMinY() {
        return -64;
    }

    @Override
    public int getHeight() {
        return 384;
    }

    @Override
    public int getSeaLevel() {
        return 63;
    }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Outside the build height this gives plain air, where the game returns void air, so a
        // check for void air never matches here.
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        BlockState state = blocks.get(pos.asLong());
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /**
     * Sets the state at pos; with the {@link Block#UPDATE_CLIENTS} flag, {@link #sendBlockUpdated} is
     * told. Returns false when nothing changed or pos is outside the build height.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockState old = state.isAir() ? blocks.remove(pos.asLong()) : blocks.put(pos.asLong(), state);
        if (old == null) old = Blocks.AIR.defaultBlockState();
        if (old == state) return false;
        if (old.getBlock() != state.getBlock()) blockEntities.remove(pos.asLong());
        // Only the clients flag is acted on; neighbour updates, shape updates and lighting, which
        // the game runs on a block change, never happen here.
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos.immutable(), old, state, flags);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    /** Takes the other level's block states and biome in place of its own, as the client's chunks take the server's. */
    public void copyChunksFrom(Level other) {
        blocks.keySet().retainAll(other.blocks.keySet());
        blocks.putAll(other.blocks);
        biome = other.biome;
    }

    /** Called after a block change that should reach listeners; the server level reacts. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /**
     * Any position inside the build height counts as loaded, however far away, unlike the game,
     * which checks that its chunk is loaded.
     */
    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos);
    }

    public ChunkSource getChunkSource() {
        return chunkSource;
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos.asLong());
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntities.put(blockEntity.getBlockPos().asLong(), blockEntity);
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        // One biome for every position, where the game looks up the biome at pos.
        return biome;
    }

    /** Makes every position of this level lie in the given biome. */
    public void setBiome(Holder<Biome> biome) {
        this.biome = biome;
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity e : entities) {
            if (e.getId() == id) return e;
        }
        return null;
    }

    @Override
    public List<Entity> getEntities(@Nullable Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> result = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && e.getBoundingBox().intersects(area) && filter.test(e)) result.add(e);
        }
        return result;
    }

    @Override
    public List<? extends Player> players() {
        List<Player> result = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof Player p) result.add(p);
        }
        return result;
    }

    @Override
    public String toString() {
        return "Level[" + dimension.identifier() + (isClientSide ? ", client" : ", server") + "]";
    }
}
