package belvemex.travelers.server.animal.entity.pathingsystem.node.obj;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

import org.jetbrains.annotations.Nullable;

/**
 * A goal cell of a search. It remembers the searched node closest to it (bestNode), which
 * becomes the path's end, and the position originally asked for (targetPos).
 */
public class TravelersTarget extends TravelersNode {
    private float bestHeuristic = Float.MAX_VALUE;
    @Getter
    @Nullable
    private TravelersNode bestNode;
    @Getter
    @Setter
    private boolean reached;
    @Getter
    @Setter
    @Nullable
    private BlockPos targetPos;

    public TravelersTarget(TravelersNode node) {
        super(node.x, node.y, node.z);
    }

    public TravelersTarget(int x, int y, int z) {
        super(x, y, z);
    }

    /**
     * Keeps the node if it is closer than every node offered before.
     */
    public void updateBest(float heuristic, TravelersNode node) {
        if (heuristic < this.bestHeuristic) {
            this.bestHeuristic = heuristic;
            this.bestNode = node;
        }
    }

    /**
     * Reads what the inherited writeToStream wrote.
     */
    public static TravelersTarget createFromStream(FriendlyByteBuf buf) {
        TravelersTarget target = new TravelersTarget(buf.readInt(), buf.readInt(), buf.readInt());
        readContents(buf, target);
        return target;
    }
}
