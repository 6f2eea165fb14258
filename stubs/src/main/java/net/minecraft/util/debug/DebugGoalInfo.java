// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.util.debug;

import java.util.List;

/** A mob's goals as shown by the goal-selector debug view. */
public record DebugGoalInfo(List<DebugGoal> goals) {
    public record DebugGoal(int priority, boolean isRunning, String name) {}
}
