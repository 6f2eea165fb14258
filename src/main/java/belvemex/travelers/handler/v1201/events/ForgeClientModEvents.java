/*
 * Handles client mod-bus setup events. On renderer registration it starts TravelersClient and then
 * registers every entity, animal and block-entity renderer queued in ClientPlatformHelper's
 * factory maps. Each entry runs in its own try block, so a null or failing supplier is logged and
 * the remaining entries still register. On client setup it attaches a config-screen factory to
 * each mod that owns a config group.
 */
package belvemex.travelers.handler.v1201.events;

import belvemex.travelers.TravelersConstants;
import belvemex.travelers.client.TravelersClient;
import belvemex.travelers.client.azure.common.config.ConfigHolder;
import belvemex.travelers.client.render.animal.azure.TravelersRenderer;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.util.helper.ClientPlatformHelper;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "travelers", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ForgeClientModEvents {

    private final static Logger LOGGER = TravelersConstants.LOGGER;

    @SuppressWarnings("unchecked")
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Called before the factory maps are read.
        TravelersClient.init();
        ClientPlatformHelper.entityRenderFactory.forEach((entityTypeSupplier, entityRendererProvider) -> {
            try {
                EntityType<?> entityType = entityTypeSupplier.get();
                if (entityType == null) {
                    LOGGER.error("EntityType supplier returned null!");
                    return;
                }
                // The map's key type is a wildcard, so an unchecked cast is needed to match the
                // event's registration signature.
                event.registerEntityRenderer((EntityType<? extends Entity>) entityType, entityRendererProvider);
            } catch (Throwable t) {
                LOGGER.error("Failed to register entity renderer", t);
            }
        });

        ClientPlatformHelper.animalEntityRenderFactory.forEach((entityTypeSupplier, animal) -> {
            try {
                EntityType<?> entityType = entityTypeSupplier.get();
                if (entityType == null) {
                    LOGGER.error("Animal EntityType supplier returned null!");
                    return;
                }
                // Animal renderers have no provider of their own; each is built from the renderer
                // context and the animal value stored for its type.
                event.registerEntityRenderer((EntityType<? extends SmartAnimalBase>) entityType, context -> TravelersRenderer.register(context, animal));
            } catch (Throwable t) {
                LOGGER.error("Failed to register animal entity renderer", t);
            }
        });

        ClientPlatformHelper.blockEntityFactory.forEach((blockEntityTypeSupplier, blockEntityRendererProvider) -> {
            try {
                BlockEntityType<?> blockEntityType = blockEntityTypeSupplier.get();
                if (blockEntityType == null) {
                    LOGGER.error("BlockEntityType supplier returned null!");
                    return;
                }
                // Same pattern as the entity loop, for block entity types.
                event.registerBlockEntityRenderer((BlockEntityType<? extends BlockEntity>) blockEntityType, blockEntityRendererProvider);
            } catch (Throwable t) {
                LOGGER.error("Failed to register block-entity renderer", t);
            }
        });
    }

    @SubscribeEvent
    public static void clientInit(FMLClientSetupEvent event) {

        final Map<String, List<ConfigHolder<?>>> groups = ConfigHolder.getConfigGroupingByGroup();
        final ModList modList = ModList.get();

        for (Map.Entry<String, List<ConfigHolder<?>>> entry : groups.entrySet()) {
            final String modId = entry.getKey();

            // Groups whose mod id has no loaded container are skipped without a log.
            final Optional<? extends ModContainer> optional = modList.getModContainerById(modId);
            optional.ifPresent(modContainer -> {
                final List<ConfigHolder<?>> list = entry.getValue();

                // The screen factory captures the group's list and mod id, and a new screen is
                // built each time the config button is used.
                modContainer.registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class, () ->
                        new ConfigScreenHandler.ConfigScreenFactory(
                                (minecraft, screen) -> {
                                    // A group with exactly one config opens that config's screen
                                    // directly; a larger group opens a grouped screen for the mod.
                                    if (list.size() == 1) {
                                        return TravelersClient.getConfigScreen(list.get(0).getConfigId(), screen);
                                    }
                                    return TravelersClient.getConfigScreenByGroup(list, modId, screen);
                                }));
            });
        }
    }
}
