package belvemex.travelers.server.animal.entity.pathingsystem.node.obj;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

import org.jetbrains.annotations.Nullable;

/**
 * One cell of a path search. The search state (g, h, f, cameFrom, closed, heapIdx) is written
 * directly by the path finder and the heap; the evaluators set type and costMalus.
 */
public class TravelersNode {
    public final int x;
    public final int y;
    public final int z;
    /**
     * Slot in the open-set heap, or -1 while the node is outside it.
     */
    public int heapIdx = -1;
    public float g;
    public float h;
    public float f;
    public float walkedDistance;
    /**
     * Extra cost of entering this node; negative means impassable.
     */
    public float costMalus;
    /**
     * Starts as OPEN until an evaluator types the node, so a fresh node is never taken for BLOCKED.
     */
    public TravelersPathType type = TravelersPathType.OPEN;
    @Nullable
    public TravelersNode cameFrom;
    public boolean closed;

    public TravelersNode(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Packs 10 bits of y and 11 bits each of x and z, so it is unique while one search spans less
     * than 1024 blocks vertically and 2048 horizontally.
     */
    public static int createHash(int x, int y, int z) {
        return (y & 1023) | (x & 2047) << 10 | (z & 2047) << 21;
    }

    public float distanceTo(TravelersNode other) {
        float dx = other.x - this.x;
        float dy = other.y - this.y;
        float dz = other.z - this.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public float distanceManhattan(TravelersNode other) {
        return Math.abs(other.x - this.x) + Math.abs(other.y - this.y) + Math.abs(other.z - this.z);
    }

    public float distanceManhattan(BlockPos pos) {
        return Math.abs(pos.getX() - this.x) + Math.abs(pos.getY() - this.y) + Math.abs(pos.getZ() - this.z);
    }

    public BlockPos asBlockPos() {
        return new BlockPos(this.x, this.y, this.z);
    }

    public boolean inOpenSet() {
        return this.heapIdx >= 0;
    }

    /**
     * A copy at the given coordinates that keeps every other field of this node.
     */
    public TravelersNode cloneAndMove(int x, int y, int z) {
        TravelersNode node = new TravelersNode(x, y, z);
        node.heapIdx = this.heapIdx;
        node.g = this.g;
        node.h = this.h;
        node.f = this.f;
        node.walkedDistance = this.walkedDistance;
        node.costMalus = this.costMalus;
        node.type = this.type;
        node.cameFrom = this.cameFrom;
        node.closed = this.closed;
        return node;
    }

    /**
     * Layout: x, y, z, walkedDistance, costMalus, closed, type ordinal, f. readContents reads the
     * part after the coordinates.
     */
    public void writeToStream(FriendlyByteBuf buf) {
        buf.writeInt(this.x);
        buf.writeInt(this.y);
        buf.writeInt(this.z);
        buf.writeFloat(this.walkedDistance);
        buf.writeFloat(this.costMalus);
        buf.writeBoolean(this.closed);
        buf.writeVarInt(this.type.ordinal());
        buf.writeFloat(this.f);
    }

    public static TravelersNode createFromStream(FriendlyByteBuf buf) {
        TravelersNode node = new TravelersNode(buf.readInt(), buf.readInt(), buf.readInt());
        readContents(buf, node);
        return node;
    }

    protected static void readContents(FriendlyByteBuf buf, TravelersNode node) {
        node.walkedDistance = buf.readFloat();
        node.costMalus = buf.readFloat();
        node.closed = buf.readBoolean();
        node.type = TravelersPathType.values()[buf.readVarInt()];
        node.f = buf.readFloat();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TravelersNode other && this.x == other.x && this.y == other.y && this.z == other.z;
    }

    @Override
    public int hashCode() {
        return createHash(this.x, this.y, this.z);
    }

    @Override
    public String toString() {
        return "TravelersNode{x=" + this.x + ", y=" + this.y + ", z=" + this.z + ", type=" + this.type + "}";
    }
}
