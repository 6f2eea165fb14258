/*
 * Exposes the dispatcher's private equipmentAssets field, so other code can read its equipment
 * asset manager by casting to this interface.
 */
package belvemex.travelers.handler.v262.mixin.client;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.model.EquipmentAssetManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(EntityRenderDispatcher.class)
public interface EntityRenderDispatcherAccessor {
    @Accessor("equipmentAssets")
    EquipmentAssetManager travelers$equipmentAssets();
}
