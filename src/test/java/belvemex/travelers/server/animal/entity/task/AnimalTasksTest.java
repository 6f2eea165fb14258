/*
 * Checks the task controller with GRAZER, a walker given two copies of one test task, LOW at index
 * 0 and HIGH at index 1, both wanting the MOVEMENT goal. Each test flips a task's wanted flag,
 * plays ticks and reads the counters of starts, ticks and stops together with isRunning to see
 * which task holds the goal.
 */
package belvemex.travelers.server.animal.entity.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import belvemex.travelers.TestMod;
import belvemex.travelers.server.animal.TravelersTaskProvider;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.entity.pathingsystem.PathingWorld;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class AnimalTasksTest {
    /** Wants the movement goal whenever its flag is up; counts starts, ticks and stops. */
    static final class Task extends TravelerTaskBase {
        boolean wanted = true;
        /**
         * Counters the controller's calls raise, read by the tests to see how often each hook ran.
         */
        int starts, ticks, stops;

        Task(SmartAnimalBase animal, TaskPriority priority) {
            super(animal);
            setPriority(priority);
            // Both tasks list MOVEMENT, so they compete for it and only one can hold it.
            getGoals().add(TaskGoal.MOVEMENT);
        }

        @Override public void onStart() { starts++; }
        @Override public void tick() { ticks++; }
        @Override public void onStop() { stops++; }
        @Override public boolean shouldRun() { return wanted; }
        @Override public boolean requiresUpdateEveryTick() { return true; }
        // Wandering may be broken off; fleeing may not.
        @Override public boolean canInterrupt() { return getPriority() == TaskPriority.LOW; }
    }

    /**
     * Registration order fixes the list order that task() relies on: LOW first, HIGH second.
     */
    static final EntityType<TestMod.Walker> GRAZER = PathingWorld.register("grazer", TestMod.Walker::new, 0.9,
            new TravelersTaskProvider<>() {
                @Override
                public void registerTasks(TestMod.Walker animal, TravelerTaskController tasks, TravelerTaskController combat) {
                    tasks.registerTask(new Task(animal, TaskPriority.LOW));
                    tasks.registerTask(new Task(animal, TaskPriority.HIGH));
                }
            });

    private static Task task(SmartAnimalBase animal, int index) {
        // Index 0 is the LOW task and 1 the HIGH one, as registered in GRAZER.
        return (Task) animal.getTaskController().getPossibleTasks().get(index);
    }

    @Test
    void higherPriorityTaskRunsWhileTheLowerWaits() throws InterruptedException {
        PathingWorld world = new PathingWorld();
        world.fill(-2, 63, -2, 2, 63, 2, Blocks.STONE);
        TestMod.Walker grazer = world.spawn(GRAZER, 0.5, 64, 0.5);
        Task wander = task(grazer, 0), flee = task(grazer, 1);

        // After 50 ticks the HIGH task holds MOVEMENT and ticks, while the LOW task has never
        // started.
        world.tickUntil(() -> false, 50);
        assertTrue(flee.isRunning() && flee.ticks > 0);
        assertEquals(0, wander.starts);
    }

    @Test
    void runningTaskIsStoppedWhenAHigherOneTakesItsGoal() throws InterruptedException {
        PathingWorld world = new PathingWorld();
        world.fill(-2, 63, -2, 2, 63, 2, Blocks.STONE);
        TestMod.Walker grazer = world.spawn(GRAZER, 0.5, 64, 0.5);
        Task wander = task(grazer, 0), flee = task(grazer, 1);
        // With the HIGH task not wanting to run, the LOW one takes MOVEMENT; raising the flag
        // again must push it out with exactly one stop.
        flee.wanted = false;
        world.tickUntil(wander::isRunning, 50);

        flee.wanted = true;
        world.tickUntil(flee::isRunning, 50);
        assertTrue(flee.isRunning());
        assertFalse(wander.isRunning(), "the wandering task still counts as running");
        assertEquals(1, wander.stops);
    }

    @Test
    void stoppingATaskEndsItAndFreesOnlyTheGoalsItHolds() throws InterruptedException {
        PathingWorld world = new PathingWorld();
        world.fill(-2, 63, -2, 2, 63, 2, Blocks.STONE);
        TestMod.Walker grazer = world.spawn(GRAZER, 0.5, 64, 0.5);
        TravelerTaskController tasks = grazer.getTaskController();
        Task wander = task(grazer, 0), flee = task(grazer, 1);
        // Before any tick, no task holds IDLE.
        assertFalse(tasks.isGoalOccupied(TaskPriority.LOW, TaskGoal.IDLE), "a goal nobody holds");
        // Fleeing takes the movement; wandering also lists idling, which it gets.
        wander.getGoals().add(TaskGoal.IDLE);
        world.tickUntil(() -> flee.isRunning() && wander.isRunning(), 50);

        // Stopping by IDLE ends the LOW task, which holds it, with one stop.
        tasks.stopTask(TaskGoal.IDLE);
        assertFalse(wander.isRunning());
        assertEquals(1, wander.stops);
        // Fleeing must go on ticking after that stop, showing its MOVEMENT goal was not released.
        int ticks = flee.ticks;
        world.tickUntil(() -> false, 1);
        assertTrue(flee.ticks > ticks, "fleeing lost the movement it holds");
    }
}
