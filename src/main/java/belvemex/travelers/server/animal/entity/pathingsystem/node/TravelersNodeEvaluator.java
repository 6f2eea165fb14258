/*
 * Base for the node evaluators: it holds the state of one path search, namely a node cache keyed
 * by packed coordinates, the world context, the mob and its size rounded up to whole blocks, plus
 * capability flags copied between instances. prepare must run before a search to build the context
 * and clear the cache; done clears the cache and drops the context and mob. Subclasses supply the
 * start node, target, neighbors and path types, and all of them read nodes through getNode so each
 * cell maps to one shared node object.
 */
package belvemex.travelers.server.animal.entity.pathingsystem.node;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersNode;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersPathType;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersPathfindingContext;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersTarget;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;

@Getter
@Setter
public abstract class TravelersNodeEvaluator {
    /**
     * Keyed by TravelersNode.createHash, so asking twice for a cell returns the same object and
     * its closed flag and cost persist through a search.
     */
    protected final Int2ObjectMap<TravelersNode> nodes = new Int2ObjectOpenHashMap<>();
    protected TravelersPathfindingContext context;
    protected SmartAnimalBase mob;
    /**
     * Sizes are in whole blocks, rounded up: width 0.6 gives 1, width 1.4 gives 2; depth always
     * equals width.
     */
    protected int entityWidth;
    protected int entityHeight;
    protected int entityDepth;

    //capability flags
    protected boolean canPassDoors;
    protected boolean canOpenDoors;
    protected boolean canFloat;
    protected boolean canWalkOverFences;

    /**
     * True for any fire-tagged block, lava, magma, a lit campfire or a lava cauldron.
     */
    public static boolean isBurningBlock(BlockState blockState) {
        return blockState.is(BlockTags.FIRE)
                || blockState.is(Blocks.LAVA)
                || blockState.is(Blocks.MAGMA_BLOCK)
                || CampfireBlock.isLitCampfire(blockState)
                || blockState.is(Blocks.LAVA_CAULDRON);
    }

    //factory: subclasses must override to return the correct concrete type
    public abstract TravelersNodeEvaluator copy();

    /**
     * Only the mob and the four flags are copied; nodes, context and sizes are not, so a copy
     * still needs prepare before it searches.
     */
    protected void applyDefaultProperties(TravelersNodeEvaluator evaluator) {
        evaluator.mob = this.mob;
        evaluator.canPassDoors = this.canPassDoors;
        evaluator.canOpenDoors = this.canOpenDoors;
        evaluator.canFloat = this.canFloat;
        evaluator.canWalkOverFences = this.canWalkOverFences;
    }

    //lifecycle
    public void prepare(PathNavigationRegion level, SmartAnimalBase mob) {
        this.context = new TravelersPathfindingContext(level, mob);
        this.mob = mob;
        // Clearing drops nodes left from an earlier search, whose closed flags and costs would
        // otherwise leak in.
        this.nodes.clear();
        float entityWidth = mob.getBbWidth();
        this.entityWidth = this.entityDepth = Mth.ceil(entityWidth);
        this.entityHeight = Mth.ceil(mob.getBbHeight());
    }

    public void done() {
        this.nodes.clear();
        // After this, methods that read context or mob fail until prepare runs again.
        this.context = null;
        this.mob = null;
    }

    protected TravelersNode getNode(BlockPos pos) {
        return this.getNode(pos.getX(), pos.getY(), pos.getZ());
    }

    //node management
    protected TravelersNode getNode(int x, int y, int z) {
        return this.nodes.computeIfAbsent(
                TravelersNode.createHash(x, y, z),
                k -> new TravelersNode(x, y, z)
        );
    }

    protected TravelersTarget getTargetNodeAt(double x, double y, double z) {
        // Each axis is floored: (10.7, 64.2, -3.2) gives the node at (10, 64, -4).
        return new TravelersTarget(this.getNode(Mth.floor(x), Mth.floor(y), Mth.floor(z)));
    }

    public TravelersPathType getPathType(Mob mob, BlockPos pos) {
        // Builds a fresh context from the mob's level instead of using the search context, so it
        // can be called outside prepare and done.
        TravelersPathfindingContext context = new TravelersPathfindingContext(mob.level(), mob);
        return this.getPathType(context, pos.getX(), pos.getY(), pos.getZ());
    }

    /**
     * Given an entity mob seeking a path to a location x, y, z, what is the starting point?
     */
    public abstract TravelersNode getStart();

    /**
     * Returns the target node for the given coordinates.
     */
    public abstract TravelersTarget getTarget(double x, double y, double z);

    public abstract int getNeighbors(TravelersNode[] output, TravelersNode node);

    public void smoothPath(List<TravelersNode> path) {}

    public abstract TravelersPathType getPathTypeOfMob(TravelersPathfindingContext context, int x, int y, int z, SmartAnimalBase mob);

    public abstract TravelersPathType getPathType(TravelersPathfindingContext context, int x, int y, int z);

    //Marks a position dirty; no-op by default
    public void markDirty(BlockPos pos) {}
}
