/*
 * Base for per-animal resource lookup, holding the modId namespace that subclasses use when
 * building identifiers.
 */
package belvemex.travelers.server.animal.obj.locator;

import belvemex.travelers.server.animal.entity.SmartAnimalBase;

import lombok.Setter;

import net.minecraft.resources.Identifier;

/**
 * The class-level setter generates setModId.
 */
@Setter
public abstract class ResourceLocator<T extends SmartAnimalBase> {
    /**
     * modId is initialized as Travelers, however can be changed via setModId
     */
    protected String modId = "travelers";

    public abstract Identifier getTextureLocation(T entity);
    public abstract Identifier getModelLocation(T entity);
    /**
     * This and getLuxLocation return null unless a subclass overrides them, so callers must handle
     * null.
     */
    public Identifier getDefaultModelLocation(T entity) {return null;}
    public abstract Identifier getAnimationLocation(T entity);
    public Identifier getLuxLocation(T entity) {return null;}
}
