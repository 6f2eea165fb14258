package belvemex.travelers.client.render.animal.azure;

import belvemex.travelers.client.azure.common.render.entity.AzEntityRendererConfig;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;

/**
 * Client-side hook per animal, looked up by TravelersAnimal while the renderer config is built.
 * Registering this base class changes nothing.
 */
public class TravelersAzureClientAnimal<T extends SmartAnimalBase> {
	/**
	 * Clientside configuration hook that does nothing on its own.
	 * Subclasses can override it to adjust the renderer configuration of an animal.
	 *
	 * @param config The configuration builder from which to set renderer properties
	 */
	@SuppressWarnings("unused")
	public void applyConfigProperties(AzEntityRendererConfig.Builder<SmartAnimalBase> config) {
	}
}
