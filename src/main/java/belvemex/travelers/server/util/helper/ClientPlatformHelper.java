/*
 * Collects client renderer registrations in three static maps, for entity renderer providers,
 * animal entries and block-entity renderer providers, each keyed by the supplier of its type. The
 * three register methods only add to these maps and never read them.
 */
package belvemex.travelers.server.util.helper;

import belvemex.travelers.server.animal.TravelersAnimal;

import com.google.common.base.Supplier;

import java.util.HashMap;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ClientPlatformHelper {
    public static final HashMap<Supplier<EntityType<? extends Entity>>, EntityRendererProvider> entityRenderFactory
            = new HashMap<>();
    public static final HashMap<Supplier<EntityType<? extends Entity>>, TravelersAnimal<?>> animalEntityRenderFactory
            = new HashMap<>();
    public static final HashMap<Supplier<BlockEntityType<? extends BlockEntity>>, BlockEntityRendererProvider> blockEntityFactory
            = new HashMap<>();

    public static void registerEntityRenders(Supplier<EntityType<? extends Entity>> entityType, EntityRendererProvider entityRendererFactory) {
        // putIfAbsent keeps the first provider stored for an equal supplier key, so a later call
        // with the same key is silently ignored rather than replacing it.
        entityRenderFactory.putIfAbsent(entityType, entityRendererFactory);
    }

    public static void registerAnimalEntityRenders(Supplier<EntityType<? extends Entity>> entityType, TravelersAnimal<?> animal) {
        // Same first-wins rule as the entity renderers, but the stored value is the animal object
        // itself rather than a renderer provider.
        animalEntityRenderFactory.putIfAbsent(entityType, animal);
    }

    public static void registerBlockEntityRenders(Supplier<BlockEntityType<?>> blockEntityType, BlockEntityRendererProvider blockEntityRendererFactory) {
        blockEntityFactory.putIfAbsent(blockEntityType, blockEntityRendererFactory);
    }
}
