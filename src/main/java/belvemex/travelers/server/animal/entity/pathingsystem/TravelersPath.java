/*
 * Holds one computed route: an ordered node list, the target block, whether the search counted the
 * target as reached, a cursor to the next node to walk to, and optional debug data about the
 * search. Movement code reads the node under the cursor and calls advance as each node is passed.
 * isDone becomes true once the cursor equals the node count. The fields are written to and read
 * from a FriendlyByteBuf in a fixed order, with the debug sets appended at the end.
 */
package belvemex.travelers.server.animal.entity.pathingsystem;

import belvemex.travelers.TravelersConstants;
import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersNode;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersTarget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.VisibleForDebug;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Lombok generates getters for every field, including getNodes, getDistToTarget and isReached.
 */
@Getter
public class TravelersPath {
    /**
     * The list is stored as given, not copied, so replaceNode and any caller holding the list see
     * the same changes.
     */
    private final List<TravelersNode> nodes;
    private final BlockPos target;
    private final float distToTarget;
    private final boolean reached;
    @Setter
    @Nullable
    private DebugData debugData;
    @Setter
    private int nextNodeIndex;
    public TravelersPath(List<TravelersNode> nodes, BlockPos target, boolean reached) {
        this.nodes = nodes;
        this.target = target;
        // With no nodes the distance falls back to Float.MAX_VALUE. Otherwise it is the last
        // node's distanceManhattan to the target.
        this.distToTarget = nodes.isEmpty() ? Float.MAX_VALUE : this.nodes.get(nodes.size() - 1).distanceManhattan(this.target);
        this.reached = reached;
        // The default debug data has empty open and closed sets and the target as its only target,
        // which is what lets writeToStream emit this path.
        this.setDebug(new TravelersNode[0], new TravelersNode[0], Set.of(new TravelersTarget(target.getX(), target.getY(), target.getZ())));
        this.nextNodeIndex = 0;
    }

    /**
     * Reads the layout that writeToStream produces: reached, cursor, target, node count and nodes,
     * then debug data. The constructor's default debug data and zero cursor are overwritten
     * afterwards.
     */
    public static TravelersPath createFromStream(FriendlyByteBuf buf) {
        boolean reached = buf.readBoolean();
        int nextNodeIndex = buf.readInt();
        BlockPos target = buf.readBlockPos();
        int nodeCount = buf.readVarInt();
        List<TravelersNode> nodes = new ArrayList<>(nodeCount);
        for (int i = 0; i < nodeCount; ++i) {
            nodes.add(TravelersNode.createFromStream(buf));
        }
        DebugData debugData = DebugData.read(buf);
        TravelersPath path = new TravelersPath(nodes, target, reached);
        path.debugData = debugData;
        path.nextNodeIndex = nextNodeIndex;
        return path;
    }

    public static void writeNodeArray(FriendlyByteBuf buffer, TravelersNode[] array) {
        // The length here is a plain int, unlike the VarInt node count of the main path, and
        // readNodeArray must read it the same way.
        buffer.writeInt(array.length);
        for (TravelersNode node : array) {
            node.writeToStream(buffer);
        }
    }

    public static TravelersNode[] readNodeArray(FriendlyByteBuf buffer) {
        int length = buffer.readInt();
        TravelersNode[] array = new TravelersNode[length];
        for (int i = 0; i < length; i++) {
            array[i] = TravelersNode.createFromStream(buffer);
        }
        return array;
    }

    public void advance() {
        // Stops at the node count, so repeated calls after the end leave the path done and never
        // move the cursor past the last index.
        if (this.nextNodeIndex < this.nodes.size()) {
            this.nextNodeIndex++;
        }
    }

    public boolean notStarted() {
        return this.nextNodeIndex <= 0;
    }

    public boolean isDone() {
        return this.nextNodeIndex >= this.nodes.size();
    }

    @Nullable
    public TravelersNode getEndNode() {
        return this.nodes.isEmpty() ? null : this.nodes.get(this.nodes.size() - 1);
    }

    public TravelersNode getNode(int index) {
        return this.nodes.get(index);
    }

    public void replaceNode(int index, TravelersNode node) {
        this.nodes.set(index, node);
    }

    public int getNodeCount() {
        return this.nodes.size();
    }
    /**
     * Returns the bottom centre of the node's block, meaning x and z plus 0.5 at the block's
     * floor. Out-of-range indices give Vec3.ZERO instead of throwing, and they are logged only
     * while debugging.
     */
    public Vec3 getEntityPosAtNode(Entity entity, int index) {
        if (index >= 0 && index < this.nodes.size()) {
            TravelersNode node = this.nodes.get(index);
            return Vec3.atBottomCenterOf(node.asBlockPos());
        }
        else {
            if (TravelersLib.isDebugging()) {
                TravelersConstants.LOGGER.info("getEntityPosAtNode index out of bounds: size={}, index={}", this.nodes.size(), index);
            }
            return Vec3.ZERO;
        }
    }
    public BlockPos getNodePos(int index) {
        if (index >= 0 && index < this.nodes.size()) {
            return this.nodes.get(index).asBlockPos();
        }
        else {
            if (TravelersLib.isDebugging()) {
                TravelersConstants.LOGGER.info("getNodePos index out of bounds: size={}, index={}", this.nodes.size(), index);
            }
            return BlockPos.ZERO;
        }
    }

    public Vec3 getNextEntityPos(Entity entity) {
        // Once the path is done, this keeps returning the last node's position, so a finished path
        // still has a destination. Empty paths give Vec3.ZERO.
        if (this.isDone()) {
            return this.nodes.isEmpty() ? Vec3.ZERO : Vec3.atBottomCenterOf(this.nodes.get(this.nodes.size() - 1).asBlockPos());
        }
        return this.getEntityPosAtNode(entity, this.nextNodeIndex);
    }

    public BlockPos getNextNodePos() {
        if (this.isDone()) {
            return this.nodes.isEmpty() ? BlockPos.ZERO : this.nodes.get(this.nodes.size() - 1).asBlockPos();
        }
        return this.nodes.get(this.nextNodeIndex).asBlockPos();
    }

    public TravelersNode getNextNode() {
        if (this.isDone()) {
            return this.nodes.isEmpty() ? null : this.nodes.get(this.nodes.size() - 1);
        }
        return this.nodes.get(this.nextNodeIndex);
    }

    @Nullable
    public TravelersNode getPreviousNode() {
        // Returns null before the first advance, and otherwise the node just passed.
        return this.nextNodeIndex > 0 ? this.nodes.get(this.nextNodeIndex - 1) : null;
    }

    /**
     * Compares block coordinates position by position only. Cursor, target, costs and debug data
     * are ignored.
     */
    public boolean sameAs(@Nullable TravelersPath otherPath) {
        if (otherPath == null || otherPath.nodes.size() != this.nodes.size()) {
            return false;
        }
        int size = this.nodes.size();
        for (int i = 0; i < size; ++i) {
            TravelersNode a = this.nodes.get(i);
            TravelersNode b = otherPath.nodes.get(i);
            if (a.x != b.x || a.y != b.y || a.z != b.z) {
                return false;
            }
        }
        return true;
    }

    public boolean canReach() {
        return this.reached;
    }

    @VisibleForDebug
    void setDebug(TravelersNode[] openSet, TravelersNode[] closedSet, Set<TravelersTarget> targets) {
        this.debugData = new DebugData(openSet, closedSet, targets);
    }

    @Nullable
    public DebugData debugData() {
        return this.debugData;
    }

    public void writeToStream(FriendlyByteBuf buf) {
        // Writes nothing at all when there is no debug data or when it lists no targets.
        if (this.debugData == null || this.debugData.targetNodes.isEmpty()) {
            return;
        }
        buf.writeBoolean(this.reached);
        buf.writeInt(this.nextNodeIndex);
        buf.writeBlockPos(this.target);
        buf.writeVarInt(this.nodes.size());
        for (TravelersNode node : this.nodes) {
            node.writeToStream(buf);
        }
        this.debugData.write(buf);
    }

    @Override
    public String toString() {
        return "TravelersPath[length=" + this.nodes.size() + ", index=" + this.nextNodeIndex + "]";
    }

    public TravelersPath copy() {
        // Makes a new list holding the same node objects. The cursor and replaceNode on the copy
        // do not affect this path, but changes made inside a node are seen by both. Debug data is
        // shared by reference.
        List<TravelersNode> nodesCopy = new ArrayList<>(this.nodes);
        TravelersPath copy = new TravelersPath(nodesCopy, this.target, this.reached);
        copy.debugData = this.debugData;
        copy.nextNodeIndex = this.nextNodeIndex;
        return copy;
    }

    public record DebugData(TravelersNode[] openSet, TravelersNode[] closedSet, Set<TravelersTarget> targetNodes) {
        public static DebugData read(FriendlyByteBuf buf) {
            // The read order must mirror write: the target count as a VarInt and then the targets,
            // followed by the open and closed arrays.
            int targetCount = buf.readVarInt();
            HashSet<TravelersTarget> targets = new HashSet<>(targetCount);
            for (int i = 0; i < targetCount; ++i) {
                targets.add(TravelersTarget.createFromStream(buf));
            }
            TravelersNode[] opened = TravelersPath.readNodeArray(buf);
            TravelersNode[] closed = TravelersPath.readNodeArray(buf);
            return new DebugData(opened, closed, targets);
        }

        public void write(FriendlyByteBuf buf) {
            buf.writeVarInt(this.targetNodes.size());
            for (TravelersTarget target : this.targetNodes) {
                target.writeToStream(buf);
            }
            TravelersPath.writeNodeArray(buf, this.openSet);
            TravelersPath.writeNodeArray(buf, this.closedSet);
        }
    }
}
