// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.util.debug;

/** The debug subscriptions the game offers. */
public final class DebugSubscriptions {
    public static final DebugSubscription<DebugGoalInfo> GOAL_SELECTORS = new DebugSubscription<>("goal_selectors");

    private DebugSubscriptions() {}
}
