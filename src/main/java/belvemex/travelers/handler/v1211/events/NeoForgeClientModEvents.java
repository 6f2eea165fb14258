/*
 * Client mod-bus setup that turns the renderer factories collected in ClientPlatformHelper into
 * NeoForge registrations, and attaches config screens to mods that own ConfigHolder groups.
 * registerEntityRenderers calls TravelersClient.init and then reads three maps in turn: plain
 * entity renderers, AzureLib animal renderers and block-entity renderers. clientInit runs at
 * client setup and gives each mod with config holders a screen factory.
 */
package belvemex.travelers.handler.v1211.events;

import belvemex.travelers.TravelersConstants;
import belvemex.travelers.client.TravelersClient;
import belvemex.travelers.client.azure.common.config.ConfigHolder;
import belvemex.travelers.client.render.animal.azure.TravelersRenderer;
import belvemex.travelers.server.animal.TravelersAnimal;
import belvemex.travelers.server.util.helper.ClientPlatformHelper;

import com.google.common.base.Supplier;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.slf4j.Logger;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT,modid = "travelers")
public final class NeoForgeClientModEvents {
    private static final Logger LOGGER = TravelersConstants.LOGGER;
    /**
     * Highest priority with receiveCanceled, so the registrations happen before other listeners
     * and even on a canceled event. TravelersClient.init runs before any map is read.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST,receiveCanceled = true)
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        TravelersClient.init();
        // === コモンのエンティティ ===
        ClientPlatformHelper.entityRenderFactory.forEach((entityTypeSupplier, factory) -> {
            // Each entry has its own try/catch, so a supplier that returns null or throws is
            // logged and skipped while the remaining entries still register. The two loops below
            // follow the same rule.
            try {
                EntityType<?> type = entityTypeSupplier.get();
                if (type == null) {
                    LOGGER.error("EntityType supplier returned null!");
                    return;
                }
                event.registerEntityRenderer(type, factory);
            } catch (Throwable th) {
                LOGGER.error("Failed to register entity renderer", th);
            }
        });

        // === AzureLib 系のレンダラー ===
        ClientPlatformHelper.animalEntityRenderFactory.forEach((entityTypeSupplier, animal) -> {
            try {
                EntityType<?> type = entityTypeSupplier.get();
                if (type == null) {
                    LOGGER.error("Animal EntityType supplier returned null!");
                    return;
                }
                // The renderer is built lazily: the lambda runs when the game creates renderers
                // and passes the context and the stored animal definition to
                // TravelersRenderer.register. The raw EntityRendererProvider cast lets it fit the
                // wildcard entity type.
                event.registerEntityRenderer(type, (EntityRendererProvider) context -> {
                    return TravelersRenderer.<TravelersAnimal>register(context, animal);
                });
            } catch (Throwable th) {
                LOGGER.error("Failed to register animal entity renderer", th);
            }
        });

        // === ブロックエンティティ ===
        ClientPlatformHelper.blockEntityFactory.forEach((blockEntityTypeSupplier, provider) -> {
            try {
                BlockEntityType<?> type = blockEntityTypeSupplier.get();
                if (type == null) {
                    LOGGER.error("BlockEntityType supplier returned null!");
                    return;
                }
                event.registerBlockEntityRenderer(type, provider);
            } catch (Throwable th) {
                LOGGER.error("Failed to register block-entity renderer", th);
            }
        });
    }

    @SubscribeEvent
    public static void clientInit(FMLClientSetupEvent event) {
        // Groups are keyed by mod id, and a group whose id has no loaded ModContainer is skipped
        // without any message.
        Map<String, List<ConfigHolder<?>>> groups = ConfigHolder.getConfigGroupingByGroup();
        ModList modList = ModList.get();
        for (Map.Entry<String, List<ConfigHolder<?>>> entry : groups.entrySet()) {
            String modid = entry.getKey();
            Optional<? extends ModContainer> optional = modList.getModContainerById(modid);
            optional.ifPresent(modContainer -> {
                List<ConfigHolder<?>> holderList = entry.getValue();
                // The factory captures holderList at setup time. When the screen is opened, a
                // group with exactly one holder opens that holder's own screen by config id. Any
                // other size, including an empty list, goes to the combined group screen.
                modContainer.registerExtensionPoint(IConfigScreenFactory.class, (Supplier) () -> (IConfigScreenFactory) (container, parent) -> {
                    if (holderList.size() == 1)
                        return TravelersClient.getConfigScreen(holderList.get(0).getConfigId(), parent);
                    else return TravelersClient.getConfigScreenByGroup(holderList, modid, parent);
                });
            });
        }
    }
}
