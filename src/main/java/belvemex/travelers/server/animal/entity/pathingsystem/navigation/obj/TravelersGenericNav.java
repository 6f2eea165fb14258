package belvemex.travelers.server.animal.entity.pathingsystem.navigation.obj;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.entity.pathingsystem.TravelersPath;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

//Shared node-reached check comparing horizontal + vertical distance to a per-case threshold
public class TravelersGenericNav {

    /**
     * Returns true once the mob is near enough to the path's next node to advance. Returns false
     * for a null path or once every node is used up.
     */
    public static boolean shouldTargetNextNodeInDirection(TravelersPath p, SmartAnimalBase mob)
    {
        if (p == null) return false;

        int currentIdx = p.getNextNodeIndex();
        if (currentIdx >= p.getNodeCount()) return false;

        //Target node at center of block
        BlockPos next = p.getNodePos(currentIdx);
        // Only x and z are centred. y stays at the block's floor so dy compares against the mob's
        // feet.
        Vec3 targetCenter = new Vec3(next.getX() + 0.5, next.getY(), next.getZ() + 0.5);
        Vec3 mobPos = mob.position();

        double dx = targetCenter.x - mobPos.x;
        double dz = targetCenter.z - mobPos.z;
        double dy = targetCenter.y - mobPos.y;

        //Horizontal: within half entity width, or at least 1.0
        double horizontal = Math.max(1.0f, mob.getBbWidth() / 2.0f);
        //Expand horizontal if target is beyond step-up height
        if (Math.abs(dy) > mob.maxUpStep()) {
            // Width 0.6 gives 1.0 before this line and 1.0 after. Width 3.0 gives 1.5 before and
            // 2.0 after.
            horizontal = Math.max(horizontal, mob.getBbWidth() / 2.0 + 0.5);
        }

        //Vertical gate: body height in water, jump height when target is below, step-up otherwise
        double dist = dx * dx + dz * dz;
        double vertical;
        if (mob.isInWater()) {
            vertical = mob.getBbHeight();
        } else if (dy < 0) {
            vertical = mob.jumpHeight() + 1.0;
        } else {
            vertical = mob.maxUpStep() + 1.0f;
        }

        // Compares squared distances, so no square root is needed.
        return dist <= horizontal * horizontal && Math.abs(dy) <= vertical;
    }
}
