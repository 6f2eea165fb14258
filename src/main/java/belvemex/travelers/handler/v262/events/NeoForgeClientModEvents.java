/*
 * Feeds the client registration events from shared tables. At renderer registration it first runs
 * TravelersClient.init, then turns each entry of ClientPlatformHelper's entity, animal and
 * block-entity factory maps into a renderer. Any entry whose type supplier returns null or throws
 * is logged and skipped, so one bad entry does not stop the rest. Other handlers register the
 * travelers:azure special model codec, the slide key mapping and a HUD layer drawn above all
 * others. At client setup, each mod that owns ConfigHolder groups gets one config-screen factory.
 */
package belvemex.travelers.handler.v262.events;

import belvemex.travelers.TravelersConstants;
import belvemex.travelers.client.TravelersClient;
import belvemex.travelers.client.azure.common.config.ConfigHolder;
import belvemex.travelers.client.azure.common.render.item.AzItemBEWLR;
import belvemex.travelers.client.player.PlayerKeyMappings;
import belvemex.travelers.client.player.TravelersHudRenderer;
import belvemex.travelers.client.render.animal.azure.TravelersRenderer;
import belvemex.travelers.server.util.helper.ClientPlatformHelper;

import com.google.common.base.Supplier;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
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
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterSpecialModelRendererEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.slf4j.Logger;

/**
 * Client subscriptions: entity, animal and block-entity renderers, the AzureLib special
 * item model renderer, config screens grouped per mod via {@link ConfigHolder}, the slide key
 * and the HUD layer.
 */
@EventBusSubscriber(modid = "travelers", value = Dist.CLIENT)
public final class NeoForgeClientModEvents {

    private static final Logger LOGGER = TravelersConstants.LOGGER;

    /**
     * HIGHEST priority with receiveCanceled, so these renderers are registered even if another
     * listener cancels the event. TravelersClient.init runs before any of the maps is read.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        TravelersClient.init();
        ClientPlatformHelper.entityRenderFactory.forEach((entityTypeSupplier, provider) -> {
            // The try wraps a single entry, so a supplier that throws loses only its own renderer.
            try {
                EntityType<?> type = entityTypeSupplier.get();
                // A null type would fail inside registerEntityRenderer, so it is logged and only
                // this entry is skipped.
                if (type == null) {
                    LOGGER.error("EntityType supplier returned null!");
                    return;
                }
                event.registerEntityRenderer(type, provider);
            } catch (Throwable t) {
                LOGGER.error("Failed to register entity renderer", t);
            }
        });

        ClientPlatformHelper.animalEntityRenderFactory.forEach((entityTypeSupplier, animal) -> {
            try {
                EntityType<?> type = entityTypeSupplier.get();
                if (type == null) {
                    LOGGER.error("Animal EntityType supplier returned null!");
                    return;
                }
                // Each animal entry is wrapped in a provider that calls TravelersRenderer.register
                // with that animal. The context arrives only when vanilla builds the renderer.
                event.registerEntityRenderer(type, context -> TravelersRenderer.register(context, animal));
            } catch (Throwable t) {
                LOGGER.error("Failed to register animal entity renderer", t);
            }
        });

        ClientPlatformHelper.blockEntityFactory.forEach((blockEntityTypeSupplier, provider) -> {
            try {
                BlockEntityType<?> type = blockEntityTypeSupplier.get();
                if (type == null) {
                    LOGGER.error("BlockEntityType supplier returned null!");
                    return;
                }
                // Block entities go through the same null check and try as the entity maps, using
                // the block-entity registration call.
                event.registerBlockEntityRenderer(type, provider);
            } catch (Throwable t) {
                LOGGER.error("Failed to register block-entity renderer", t);
            }
        });
    }

    @SubscribeEvent
    public static void registerSpecialModelRenderers(RegisterSpecialModelRendererEvent event) {
        // Binds the travelers:azure special model type to AzItemBEWLR's unbaked codec, so item
        // model definitions naming that type decode through it.
        event.register(
                Identifier.fromNamespaceAndPath("travelers", "azure"),
                AzItemBEWLR.Unbaked.MAP_CODEC);
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // The slide mapping must be registered here, or it never appears in the controls screen
        // and never receives key input.
        event.register(PlayerKeyMappings.SLIDE);
    }

    @SubscribeEvent
    public static void registerGuiLayers(RegisterGuiLayersEvent event) {
        // Draws the camera-filter overlays and the stamina bar.
        event.registerAboveAll(Identifier.fromNamespaceAndPath("travelers", "hud"),
                (graphics, deltaTracker) -> TravelersHudRenderer.render(graphics, graphics.guiWidth(), graphics.guiHeight()));
    }

    @SubscribeEvent
    public static void clientInit(FMLClientSetupEvent event) {
        // Config holders are grouped by mod id; each group yields at most one config-screen
        // factory.
        final Map<String, List<ConfigHolder<?>>> groups = ConfigHolder.getConfigGroupingByGroup();

        final ModList modList = ModList.get();

        for (final Map.Entry<String, List<ConfigHolder<?>>> entry : groups.entrySet()) {
            final String modId = entry.getKey();
            // A group whose id matches no loaded mod is skipped silently.
            final Optional<? extends ModContainer> optional = modList.getModContainerById(modId);
            optional.ifPresent(modContainer -> {
                final List<ConfigHolder<?>> list = entry.getValue();
                // The list and modId captured here decide which screen opens when the mod's config
                // button is pressed.
                modContainer.registerExtensionPoint(IConfigScreenFactory.class, (Supplier<IConfigScreenFactory>) () -> (container, screen) -> {
                    // A single config opens its own screen by config id; two or more open one
                    // grouped screen listing them all.
                    if (list.size() == 1) {
                        return TravelersClient.getConfigScreen(list.get(0).getConfigId(), screen);
                    } else {
                        return TravelersClient.getConfigScreenByGroup(list, modId, screen);
                    }
                });
            });
        }
    }

}
