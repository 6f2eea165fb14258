package belvemex.travelers.server.animal.obj.misc;

/**
 * Rough body size of an animal, from smallest to largest.
 */
public enum AnimalSizeClass {
    TINY,
    SMALL,
    MEDIUM,
    LARGE,
    HUGE
}
