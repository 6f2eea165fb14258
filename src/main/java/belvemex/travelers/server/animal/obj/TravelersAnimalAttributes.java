/*
 * Holds an animal's name, mod id and two property objects, each created once in the constructor
 * and kept for the life of this object. Lombok generates getters for all four fields; the two
 * setters let a caller configure those objects in place and return this so calls can be chained.
 */
package belvemex.travelers.server.animal.obj;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.obj.attributes.EntityAttributeProperties;
import belvemex.travelers.server.animal.obj.attributes.EntityBaseProperties;

import java.util.function.Function;

import lombok.Getter;

@Getter
public class TravelersAnimalAttributes<T extends SmartAnimalBase> {
    private final String animalName;
    private final String modId;
    private final EntityAttributeProperties<T> entityAttributeProperties;
    private final EntityBaseProperties<T> entityBaseProperties;

    public TravelersAnimalAttributes(String animalName, String modId) {
        this.animalName = animalName;
        this.modId = modId;
        this.entityAttributeProperties = new EntityAttributeProperties<>();
        this.entityBaseProperties = new EntityBaseProperties<>();
    }

    /**
     * The function's result is discarded, so only changes made to the passed-in object take
     * effect; returning a new instance changes nothing here.
     */
    public TravelersAnimalAttributes<T> setEntityAttributeProperties(Function<EntityAttributeProperties<T>, EntityAttributeProperties<T>> attributeSupplier) {
        attributeSupplier.apply(this.entityAttributeProperties);
        return this;
    }

    public TravelersAnimalAttributes<T> setEntityBaseProperties(Function<EntityBaseProperties<T>, EntityBaseProperties<T>> attributeSupplier) {
        attributeSupplier.apply(this.entityBaseProperties);
        return this;
    }

}
