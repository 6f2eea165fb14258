/*
 * Names three drop modes, STATIC, NONE and RANDOM, each with no attached data.
 */
package belvemex.travelers.server.animal.obj.misc;

public enum DropType {
    STATIC,
    NONE,
    RANDOM
}
