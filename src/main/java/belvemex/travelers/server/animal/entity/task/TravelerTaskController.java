package belvemex.travelers.server.animal.entity.task;

import belvemex.travelers.TravelersConstants;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * Class used to specify rules for the Goals of the Traveler's entity.
 * This class can be used for event-based goals like pathing or eating or
 * as a keep alive for more intuitive mob behavior, this is for example
 * targeting entities while idle.
 */
public class TravelerTaskController {

    /**
     * Static, so one random source is shared by every controller.
     */
    private static final Random random = new Random();
    private static final TaskGoal[] ALL_GOALS = TaskGoal.values();

    /* These goals block other goals by their priority. */
    private final HashMap<TaskGoal, TravelerTaskBase> taskOccupations = new HashMap<>();

    private final ArrayList<TravelerTaskBase> possibleTasks = new ArrayList<>();
    private final ArrayList<TravelerTaskBase> possibleTasksNoOccupations = new ArrayList<>();

    /**
     * Counts down the ticks until the next full pass. One pass runs every 21 ticks: 20 decrements,
     * then the pass at 0.
     */
    private int taskCooldown = 20;

    public void tickController() {
        try {
            // Caps the wait at 40 ticks.
            if (taskCooldown > 40) {
                taskCooldown = 40;
            }

            // A set, so a task that holds several goals is updated only once per tick.
            Set<TravelerTaskBase> tasks = new HashSet<>();
            for (TaskGoal goal : ALL_GOALS) {
                TravelerTaskBase task = taskOccupations.get(goal);
                if (task != null) {
                    tasks.add(task);
                }
            }

            // loop through all tasks
            for (TravelerTaskBase task : tasks) {
                if (task != null) {
                    // Tasks that don't ask for per-tick updates are started, ticked or stopped
                    // only on the pass where the cooldown is 0.
                    if (task.requiresUpdateEveryTick() || taskCooldown == 0) {
                        if (!task.isRunning() && task.shouldRun()) {
                            task.onStart();
                            task.run();
                            // immediately start the task
                        }
                        else if (task.isRunning()) {
                            // A RUN_ONCE task is stopped on the first update after it starts.
                            if (!task.canContinueRunning() || task.getPriority() == TaskPriority.RUN_ONCE || task.isShouldStop()) {
                                // stop task
                                task.actuallyStop();
                                // Releases the stopped task's goals so other tasks can claim them
                                // on a later pass.
                                clearOccupation(task);
                            } else {
                                task.tick();
                            }
                        }
                    }
                }
            }
            // Tasks without goals never take part in occupation. They start and stop only through
            // their own checks.
            for (TravelerTaskBase task : possibleTasksNoOccupations) {
                if (task.requiresUpdateEveryTick() || taskCooldown == 0) {
                    if (task.shouldRun() && !task.isRunning()) {
                        task.onStart();
                        task.run();
                    } else if (task.isRunning()) {
                        if (!task.canContinueRunning() || task.getPriority() == TaskPriority.RUN_ONCE || task.isShouldStop()) {
                            task.actuallyStop();
                        } else {
                            task.tick();
                        }
                    }
                }
            }
            if (taskCooldown > 0) {
                --taskCooldown;
            } else {
                // With no registered tasks, the cooldown stays at 0 and is not refilled.
                if (possibleTasks.isEmpty() && possibleTasksNoOccupations.isEmpty()) {
                    // do nothing
                } else {
                    // Tasks claim goals in registration order, so later tasks contest goals that
                    // earlier ones took on this pass. New holders are first updated on a later
                    // tick.
                    for (TravelerTaskBase taskBase : possibleTasks) {
                        TaskPriority priority = taskBase.getPriority();
                        if (taskBase.shouldRun()) {
                            for (TaskGoal goal : taskBase.getGoals()) {
                                /*
                                 * Goals only occupied when they should be run.
                                 */
                                this.setGoalOccupied(priority, goal, taskBase);
                            }
                        }
                    }
                    taskCooldown += 20;
                }
            }
        } catch (Exception e) {
            TravelersConstants.LOGGER.warn("""
                    -======-
                    The game should've crashed but I've handled the exception for you
                    -======-""");
            TravelersConstants.LOGGER.error(e.getMessage());
        }
    }
    /**
     * Frees each goal the task lists that it still holds; a goal another task took over stays with
     * that task.
     */
    private void clearOccupation(TravelerTaskBase taskBase) {
        for (TaskGoal goal : taskBase.getGoals()) {
            TravelerTaskBase task = this.taskOccupations.get(goal);
            if (task == taskBase) {
                this.taskOccupations.remove(goal);
            }
        }
    }

    /**
     * Check if a task has received an occupation for a specific resource and task priority.
     * @param priority the task priority
     * @param goal the task resource
     * @return boolean indicating if a resource is occupied
     */
    public boolean isGoalOccupied(TaskPriority priority, TaskGoal goal) {
        // DIRECT requests always see the goal as free.
        if (priority == TaskPriority.DIRECT) {
            return false;
        }
        // check if priority of occupier is equal or higher than priority of resource requester.
        // If the priority of the occupier is higher, then return true.
        TravelerTaskBase taskOccupation = this.taskOccupations.get(goal);

        if (taskOccupation != null) {
            // An occupied goal counts as taken unless the requested priority is strictly higher.
            return !TaskPriority.compare(taskOccupation.getPriority(), priority);
        }
        return false;
    }

    /**
     * Try to occupy a given goal with a given task and priority.
     *
     * @param priority the task priority
     * @param goal the task resource
     * @param base the task to occupy the resource
     *
     * @return true if the goal has been occupied by the given task
     */
    public boolean setGoalOccupied(TaskPriority priority, TaskGoal goal, TravelerTaskBase base) {
        // NONE tasks can never hold a goal.
        if (priority == TaskPriority.NONE) {
            return false;
        }
        // DIRECT replaces any holder without calling stop on it.
        if (priority == TaskPriority.DIRECT) {
            this.taskOccupations.put(goal, base);
            return true;
        }
        TravelerTaskBase taskOccupation = this.taskOccupations.get(goal);

        if (taskOccupation != null) {
            int currentPriorityValue = taskOccupation.getPriority().ordinal();
            int newPriorityValue = priority.ordinal();

            // if occupied by medium or higher the current task keeps the goal
            if (taskOccupation.getPriority().ordinal() >= TaskPriority.MEDIUM.ordinal()) {
                return false;
            }

            // check if it can interrupt the current task currently occupying the resource
            if (taskOccupation.canContinueRunning() && !taskOccupation.canInterrupt()) {
                return false;
            }

            boolean shouldReplace = false;

            // Lower-priority newcomers win 40% of the time and equal ones 60%. Outcomes differ
            // between runs.
            if (newPriorityValue > currentPriorityValue) {
                // A higher priority task always takes over
                shouldReplace = true;
            } else if (newPriorityValue < currentPriorityValue){
                // Low probability that the new task should take over
                shouldReplace = (random.nextDouble() < 0.4);
            } else {
                // Semi probability that the new task should interrupt
                shouldReplace = (random.nextDouble() < 0.6);
            }

            if (shouldReplace) {
                // The old holder is no longer updated for this goal, so it is stopped now.
                if (taskOccupation.isRunning()) taskOccupation.actuallyStop();
                this.taskOccupations.put(goal, base);
                return true;
            } else {
                return false;
            }
        }
        this.taskOccupations.put(goal, base);

        return true;
    }

    /**
     * Sorting happens once, by the goals present at registration. Goals added later do not move
     * the task into the occupying list.
     */
    public void registerTask(TravelerTaskBase taskBase) {
        if (taskBase.getGoals().isEmpty()) {
            this.possibleTasksNoOccupations.add(taskBase);
        } else {
            this.possibleTasks.add(taskBase);
        }
    }

    public void stopTask(TaskGoal taskGoal) {
        TravelerTaskBase task = this.taskOccupations.get(taskGoal);
        if (task != null)
        {
            task.stop();
            // Its goals are freed below, so the controller no longer reaches it: a running task
            // is ended here.
            if (task.isRunning()) task.actuallyStop();
            this.clearOccupation(task);
        }
    }

    /**
     * Returns a copy, so later registrations don't show up in it.
     */
    public ImmutableList<TravelerTaskBase> getPossibleTasksNoOccupations() {
        return ImmutableList.copyOf(this.possibleTasksNoOccupations);
    }

    public ImmutableList<TravelerTaskBase> getPossibleTasks() {
        return ImmutableList.copyOf(this.possibleTasks);
    }

}
