/*
 * Static registry of animal definitions, grouped by lower-cased mod id. register validates a
 * definition, rejects a second animal with the same name under that mod id, registers its entity
 * type through RegistryService, and stores the returned supplier on the animal. getAnimalFromType
 * later finds a definition by comparing the type that supplier yields. The map is a plain HashMap
 * with no synchronisation.
 */
package belvemex.travelers.server.animal;

import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.core.feature.RegistryService;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.obj.TravelersAnimalAttributes;

import com.google.common.base.Supplier;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import lombok.Getter;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;

public class TravelersAnimalRegistry {

    @Getter
    private static final HashMap<String, Set<TravelersAnimal<?>>> ANIMALS = new HashMap<>();

    public static <T extends SmartAnimalBase> TravelersAnimal<T> register(TravelersAnimal<T> animal) {
        if (animal == null) {
            throw new IllegalArgumentException("Cannot register a null Travelers animal");
        }

        // Fail fast at registration time on invalid definitions.
        animal.validate();
        // validate only accepts lowercase mod ids, so lower-casing with Locale.ROOT leaves a valid
        // id unchanged.
        String modId = animal.getAnimalAttributes().getModId().toLowerCase(Locale.ROOT);
        if(!ANIMALS.containsKey(modId)) {
            ANIMALS.put(modId, new HashSet<>());
        }

        HashSet<TravelersAnimal<?>> set = (HashSet<TravelersAnimal<?>>) ANIMALS.get(modId);
        TravelersAnimalAttributes<T> animalAttrs = animal.getAnimalAttributes();

        // Duplicates are detected by animal name within the mod id, not by set membership.
        boolean alreadyContains = set.stream().anyMatch(value -> value.getAnimalAttributes().getAnimalName().equals(animalAttrs.getAnimalName()));
        if(alreadyContains) {
            throw new IllegalStateException("Duplicate Travelers animal id '" + modId + ":" + animalAttrs.getAnimalName() + "'");
        } else {
            // buildType is read before setEntityType runs, so an earlier custom supplier becomes
            // the registration factory and is then replaced by the supplier RegistryService
            // returns.
            Supplier<EntityType<? extends Entity>> supplier = RegistryService.register(TravelersLib.get().handler().resourceFromString("minecraft:entity_type"), TravelersLib.get().handler().createLocation(modId, animalAttrs.getAnimalName()), animal.buildType()::get);
            animal.setEntityType(supplier);
            set.add(animal);
        }

        return animal;
    }

    public static TravelersAnimal<?> getAnimalFromType(String modId, EntityType<? extends PathfinderMob> entityType) {
        // The key must already be lower-case, because no lower-casing is done here, unlike in
        // register.
        Set<TravelersAnimal<?>> animals = ANIMALS.get(modId);
        if(animals == null) return null;
        for(TravelersAnimal<?> template : animals) {
            // Linear scan comparing by identity; the method returns null when no animal of this
            // mod matches.
            if(template.getEntityType().get() == entityType) return template;
        }
        return null;
    }

}
