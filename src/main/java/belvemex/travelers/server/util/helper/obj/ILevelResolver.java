package belvemex.travelers.server.util.helper.obj;

/**
 * Installed via {@link belvemex.travelers.server.util.helper.TravelersLevelResolver#setHandler}.
 */
public interface ILevelResolver {

}
