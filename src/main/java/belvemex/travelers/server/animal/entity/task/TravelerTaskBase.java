/*
 * Base for an animal behavior task whose running state is driven from outside: run() marks it
 * running after onStart, stop() only requests a stop, and actuallyStop() calls onStop then cleanUp
 * before clearing both flags. Subclasses override shouldRun, canContinueRunning and canInterrupt
 * to steer when TravelerTaskController starts, ticks or preempts them.
 */
package belvemex.travelers.server.animal.entity.task;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.world.level.Level;

public abstract class TravelerTaskBase {
    protected final Random random;
    protected final SmartAnimalBase animal;
    protected final Level level;
    @Getter
    private final Set<TaskGoal> goals = new HashSet<>();
    protected int checkCooldown;
    @Getter
    private boolean isRunning;
    @Getter
    private boolean shouldStop;
    @Setter
    private TaskPriority priority = TaskPriority.LOW;

    public TravelerTaskBase(SmartAnimalBase baseAnimal) {
        this.animal = baseAnimal;
        this.level = this.animal.level();
        this.random = new Random();
    }

    public TaskPriority getPriority() {
        return this.priority;
    }
    public abstract void onStart();
    public abstract void tick();
    public abstract void onStop();
    public final void run() {
        this.isRunning = true;
    }
    public final void stop() {
        this.shouldStop = true;
    }
    public boolean canInterrupt() {
        return false;
    }
    public boolean requiresUpdateEveryTick() {return false;}
    /**
     * Resetting shouldStop as well lets a stopped task be started again on a later check.
     */
    public final void actuallyStop() {
        this.onStop();
        this.cleanUp();
        this.isRunning = false;
        this.shouldStop = false;
    }
    public void cleanUp() {}
    public boolean shouldRun() {
        return false;
    }
    public boolean canContinueRunning() {return this.shouldRun();}
}
