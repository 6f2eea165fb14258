package belvemex.travelers.server.animal.entity.task;

/**
 * Enum representing different priority levels for tasks, ordered from lowest to highest.
 */
public enum TaskPriority {
    /**
     * Task is stopped again after it has been started once.
     */
    RUN_ONCE,
    /**
     * Task can not occupy goals, only really useful in case you would want
     * to have the task be controlled manually through another process.
     */
    NONE,
    /**
     * Declaration order is the ranking: compare and the controller use ordinal(), so reordering or
     * inserting constants changes which tasks win goals.
     */
    VERY_LOW,
    LOW,
    MEDIUM_LOW,
    MEDIUM,
    MEDIUM_HIGH,
    HIGH,
    VERY_HIGH,
    /**
     * Task always takes the occupation of its goals.
     */
    DIRECT,
    CONSTANT;

    /**
     * Compares two priorities to determine if the new priority is higher than the old priority.
     * @param oldPriority The priority to be replaced.
     * @param newPriority The priority to replace with.
     * @return True if the newPriority is higher than the oldPriority, false otherwise.
     */
    public static boolean compare(TaskPriority oldPriority, TaskPriority newPriority) {
        // Strictly greater, so an equal priority returns false and never counts as higher.
        return newPriority.ordinal() > oldPriority.ordinal();
    }
}
