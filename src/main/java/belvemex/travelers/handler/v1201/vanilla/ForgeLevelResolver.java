/*
 * Adds no members, so it relies entirely on what ILevelResolver defines.
 */
package belvemex.travelers.handler.v1201.vanilla;

import belvemex.travelers.server.util.helper.obj.ILevelResolver;

public class ForgeLevelResolver implements ILevelResolver {
}
