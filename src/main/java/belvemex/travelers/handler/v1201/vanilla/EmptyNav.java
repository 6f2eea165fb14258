/*
 * Node evaluator that yields no usable path. Start node and targets sit at the origin, no
 * neighbours are ever produced, and every queried block is reported BLOCKED.
 */
package belvemex.travelers.handler.v1201.vanilla;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.NodeEvaluator;
import net.minecraft.world.level.pathfinder.Target;

public class EmptyNav extends NodeEvaluator {
    @Override
    public Node m_7171_() {
        return new Node(0,0,0);
    }

    @Override
    public Target m_7568_(double x, double y, double z) {
        return new Target(0, 0, 0);
    }

    @Override
    public int m_6065_(Node[] nodes, Node node) {
        // Writes nothing into nodes and reports zero neighbours, so a search cannot expand past
        // the start.
        return 0;
    }

    @Override
    public BlockPathTypes m_7209_(BlockGetter blockGetter, int x, int y, int z, Mob mob) {
        return BlockPathTypes.BLOCKED;
    }

    @Override
    public BlockPathTypes m_8086_(BlockGetter blockGetter, int x, int y, int z) {
        return BlockPathTypes.BLOCKED;
    }
}
