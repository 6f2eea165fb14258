/*
 * Implements ILevelResolver without adding any members of its own.
 */
package belvemex.travelers.handler.v1211.vanilla;

import belvemex.travelers.server.util.helper.obj.ILevelResolver;

public class NeoForgeLevelResolver implements ILevelResolver {
}
