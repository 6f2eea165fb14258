// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.Vec3;

/** A mob's vanilla navigation; it holds the path finder its subclass makes. */
public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private final PathFinder pathFinder;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
        this.pathFinder = createPathFinder(Math.max(1, (int) (mob.getAttributeValue(Attributes.FOLLOW_RANGE) * 16.0)));
    }

    protected abstract PathFinder createPathFinder(int maxVisitedNodes);

    protected abstract Vec3 getTempMobPos();

    protected abstract boolean canUpdatePath();

    public boolean canFloat() {
        return false;
    }

    public void setCanFloat(boolean canFloat) {
    }

    public boolean canNavigateGround() {
        return true;
    }

    /** Follows the current path; this stand-in plans no vanilla paths, so it is always done. */
    public void tick() {
    }
}
