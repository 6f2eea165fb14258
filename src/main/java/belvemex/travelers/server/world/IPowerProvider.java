/*
 * Declares one argument-free boolean query for implementers to answer, with no behaviour of its
 * own.
 */
package belvemex.travelers.server.world;

public interface IPowerProvider {

	boolean isPowered();

}
