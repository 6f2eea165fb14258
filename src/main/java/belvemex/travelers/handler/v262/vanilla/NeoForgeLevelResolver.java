/*
 * Empty ILevelResolver implementation that adds and overrides nothing.
 */
package belvemex.travelers.handler.v262.vanilla;

import belvemex.travelers.server.util.helper.obj.ILevelResolver;

public class NeoForgeLevelResolver implements ILevelResolver {

}
