/*
 * Builds texture, model and animation identifiers for an animal from its lower-cased name, reading
 * the name afresh on each call and using the inherited modId as namespace.
 */
package belvemex.travelers.server.animal.obj.locator;

import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;

import java.util.Locale;

import net.minecraft.resources.Identifier;

/**
 * The default model/texture resource locator.
 * Expected model location is modid: modId (default 'travelers') modeldir: 'travelers/models/<entityname>.geo.json'
 * Expected texture location is modid: modId (default 'travelers') texturedir: 'textures/geo/animal/<entityname>/<entityname>.png'
 */
public class GeoSingleTextureLocator<T extends SmartAnimalBase> extends ResourceLocator<T> {
    @Override
    public Identifier getTextureLocation(T entity) {
        // Locale.ROOT keeps the lowercasing independent of the default locale; a name "Gecko"
        // yields "textures/geo/animal/gecko/gecko.png".
        String entityName = entity.getAnimal().getAnimalAttributes().getAnimalName().toLowerCase(Locale.ROOT);
        return TravelersLib.get().handler().createLocation(modId, "textures/geo/animal/" + entityName + "/" + entityName + ".png");
    }

    @Override
    public Identifier getModelLocation(T entity) {
        String entityName = entity.getAnimal().getAnimalAttributes().getAnimalName().toLowerCase(Locale.ROOT);
        // The path starts with "travelers/" even when modId is changed, so only the namespace
        // follows modId.
        return TravelersLib.get().handler().createLocation(modId, "travelers/models/" + entityName + ".geo.json");
    }

    @Override
    public Identifier getAnimationLocation(T entity) {
        String entityName = entity.getAnimal().getAnimalAttributes().getAnimalName().toLowerCase(Locale.ROOT);
        // For "Gecko" this gives "travelers/animations/gecko.animation.json".
        return TravelersLib.get().handler().createLocation(modId, "travelers/animations/" + entityName + ".animation.json");
    }
}
