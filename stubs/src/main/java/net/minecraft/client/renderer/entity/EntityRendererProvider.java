// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MapRenderer;
import net.minecraft.client.renderer.PlayerSkinRenderCache;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.resources.model.AtlasManager;
import net.minecraft.client.resources.model.EquipmentAssetManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

/**
 * Makes the renderer of an entity type. The result is typed loosely: the mod's animal renderer
 * factory returns {@code EntityRenderer<?, ?>} for an {@code EntityType<?>}.
 */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<?, ?> create(Context context);

    /** What renderers are built from; the stand-in's renderers use the dispatcher, models and assets. */
    class Context {
        private final EntityRenderDispatcher entityRenderDispatcher;
        private final EntityModelSet modelSet;
        private final EquipmentAssetManager equipmentAssets;
        private final AtlasManager atlasManager;

        public Context(EntityRenderDispatcher entityRenderDispatcher, BlockModelResolver blockModelResolver,
                       ItemModelResolver itemModelResolver, MapRenderer mapRenderer, ResourceManager resourceManager,
                       EntityModelSet modelSet, EquipmentAssetManager equipmentAssets, AtlasManager atlasManager,
                       Font font, PlayerSkinRenderCache playerSkinRenderCache) {
            this.entityRenderDispatcher = entityRenderDispatcher;
            this.modelSet = modelSet;
            this.equipmentAssets = equipmentAssets;
            this.atlasManager = atlasManager;
        }

        public EntityRenderDispatcher getEntityRenderDispatcher() {
            return entityRenderDispatcher;
        }

        public EntityModelSet getModelSet() {
            return modelSet;
        }

        public EquipmentAssetManager getEquipmentAssets() {
            return equipmentAssets;
        }

        public AtlasManager getAtlasManager() {
            return atlasManager;
        }

        public ModelPart bakeLayer(ModelLayerLocation layer) {
            return modelSet.bakeLayer(layer);
        }
    }
}
