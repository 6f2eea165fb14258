/*
 * Keeps one global client-side map from each server animal definition to its Azure client animal,
 * where registering the same animal again replaces the earlier entry.
 */
package belvemex.travelers.client.render.animal.azure.obj;

import belvemex.travelers.client.render.animal.azure.TravelersAzureClientAnimal;
import belvemex.travelers.server.animal.TravelersAnimal;

import java.util.HashMap;

public class TravelersAzureClientAnimalRegistry
{
    public static final HashMap<TravelersAnimal<?>, TravelersAzureClientAnimal<?>> TRAVELERS_ANIMALS = new HashMap<>();

    public static void register(TravelersAnimal<?> animal, TravelersAzureClientAnimal<?> travelersClientAnimal)
    {
        TRAVELERS_ANIMALS.put(animal, travelersClientAnimal);
    }
}
