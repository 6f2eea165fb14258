package belvemex.travelers.server.animal.obj.misc;

/**
 * @param maxDrop The maximum amount of items that can be dropped.
 *
 */
public record DropObject(int maxDrop, DropType type) {}
