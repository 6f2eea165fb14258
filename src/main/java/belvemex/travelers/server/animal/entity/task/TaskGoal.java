package belvemex.travelers.server.animal.entity.task;

/**
 * Enum representing the different types of goals (aka 'resources') within an animal entity.
 */
public enum TaskGoal {
    /**
     * Goal for metabolism related behavior, such as eating.
     */
    METABOLISM,
    /**
     * Goal for movement of the entity.
     */
    MOVEMENT,
    /**
     * Goal for idle behavior.
     */
    IDLE,
    /**
     * Goal for attacking targets.
     */
    ATTACK,
    /**
     * Ambiguous goal type for miscellaneous behaviors which do not fit into other categories.
     */
    MISC
}
