/*
 * Creates the Azure-based entity renderer for a given travelers' animal.
 */
package belvemex.travelers.client.render.animal.azure;

import belvemex.travelers.server.animal.TravelersAnimal;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class TravelersRenderer {
	/**
	 * Every animal gets a TravelersAzureAnimalRenderer, whatever its type.
	 */
	public static EntityRenderer<?, ?> register(EntityRendererProvider.Context context, TravelersAnimal<?> travelersAnimal) {
			return new TravelersAzureAnimalRenderer(context, travelersAnimal);
	}
}
