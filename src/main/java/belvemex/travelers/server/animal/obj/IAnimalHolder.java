/*
 * Lets an object expose the TravelersAnimal it belongs to.
 */
package belvemex.travelers.server.animal.obj;

import belvemex.travelers.server.animal.TravelersAnimal;

public interface IAnimalHolder {
    TravelersAnimal<?> getAnimal();
}
