// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

/** A model posed from an entity render state. */
public abstract class EntityModel<S extends EntityRenderState> extends Model<S> {
    protected EntityModel(ModelPart root) {
        super(root);
    }
}
