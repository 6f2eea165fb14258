// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.client.resources.model.EquipmentAssetManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Finds each entity's renderer (made from its registered provider; players have their own) and runs it. */
public class EntityRenderDispatcher {
    private final EquipmentAssetManager equipmentAssets;
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new ConcurrentHashMap<>();

    public EntityRenderDispatcher(EquipmentAssetManager equipmentAssets) {
        this.equipmentAssets = equipmentAssets;
    }

    /** The entity's renderer, or null when its type has no provider. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        EntityType<?> type = entity.getType();
        EntityRenderer<?, ?> renderer = renderers.get(type);
        if (renderer == null) {
            EntityRendererProvider<?> provider = EntityRenderers.getProvider(type);
            if (provider != null) renderer = provider.create(createContext());
            else if (type == EntityType.PLAYER) renderer = new AvatarRenderer(createContext());
            else return null;
            renderers.put(type, renderer);
        }
        return (EntityRenderer<? super T, ?>) renderer;
    }

    private EntityRendererProvider.Context createContext() {
        Minecraft mc = Minecraft.getInstance();
        return new EntityRendererProvider.Context(this, mc.getBlockModelResolver(), mc.getItemModelResolver(),
                mc.getMapRenderer(), mc.getResourceManager(), mc.getEntityModels(), equipmentAssets,
                mc.getAtlasManager(), mc.font, mc.playerSkinRenderCache());
    }

    /** The entity's render state for this frame, or null when it has no renderer. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <E extends Entity> EntityRenderState extractEntity(E entity, float partialTick) {
        EntityRenderer<? super E, ?> renderer = getRenderer(entity);
        return renderer == null ? null : ((EntityRenderer<E, ?>) renderer).createRenderState(entity, partialTick);
    }

    /** Submits the state at its position relative to the camera at (camX, camY, camZ). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <S extends EntityRenderState> void submit(S state, CameraRenderState camera, double camX, double camY, double camZ,
                                                     PoseStack poseStack, SubmitNodeCollector collector) {
        EntityRenderer renderer = renderers.get(state.entityType);
        if (renderer == null) return;
        Vec3 offset = renderer.getRenderOffset(state);
        poseStack.pushPose();
        poseStack.translate(state.x - camX + offset.x, state.y - camY + offset.y, state.z - camZ + offset.z);
        renderer.submit(state, poseStack, collector, camera);
        poseStack.popPose();
    }
}
