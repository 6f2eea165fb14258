// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.renderer.debug;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.util.debug.DebugGoalInfo;
import net.minecraft.util.debug.DebugSubscriptions;
import net.minecraft.util.debug.DebugValueAccess;

/** Shows each mob's goals (priority and name, running ones green) as text over the mob. */
public class GoalSelectorDebugRenderer implements DebugRenderer.SimpleDebugRenderer {
    private static final double MAX_DISTANCE = 160.0;

    public GoalSelectorDebugRenderer(Minecraft minecraft) {
    }

    @Override
    public void emitGizmos(double camX, double camY, double camZ, DebugValueAccess access, Frustum frustum, float partialTick) {
        access.forEachEntity(DebugSubscriptions.GOAL_SELECTORS, (entity, info) -> {
            double dx = entity.getX() - camX, dy = entity.getY() - camY, dz = entity.getZ() - camZ;
            if (dx * dx + dy * dy + dz * dz > MAX_DISTANCE * MAX_DISTANCE) return;
            int line = 0;
            for (DebugGoalInfo.DebugGoal goal : info.goals()) {
                Gizmos.billboardTextOverBlock(goal.priority() + " " + goal.name(), entity.blockPosition().above(2), line++,
                        goal.isRunning() ? 0xFF00FF00 : 0xFFAAAAAA, 0.02F);
            }
        });
    }
}
