/*
 * Turns queued registrations and animal definitions into NeoForge registrations. At attribute
 * creation, every animal in TravelersAnimalRegistry gets the attributes it builds. At each
 * RegisterEvent, the shared queue is copied while holding its lock, sorted by identifier, and the
 * entries whose registry matches the event are registered; for the item registry, every queued
 * block supplier is resolved first. When loading completes, clearing the queue and freezing the
 * player system are both enqueued as work.
 */
package belvemex.travelers.handler.v262.events;

import belvemex.travelers.TravelersConstants;
import belvemex.travelers.player.TravelersPlayerSystem;
import belvemex.travelers.server.animal.TravelersAnimalRegistry;
import belvemex.travelers.server.util.helper.PlatformHelper;
import belvemex.travelers.server.util.helper.obj.TravelerRegistryObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Common subscriptions: entity-attribute registration at
 * {@link EntityAttributeCreationEvent}, and registration of the entries queued in
 * {@link PlatformHelper#registryMap} at {@link RegisterEvent}.
 */
@EventBusSubscriber(modid = "travelers")
public class NeoForgeModEvents {

    @SubscribeEvent
    @SuppressWarnings("unchecked")
    private static void registerAttributes(EntityAttributeCreationEvent event) {
        // Each animal's entity-type supplier is resolved here, and the unchecked cast treats the
        // type as a living entity so the built attributes can be put for it.
        TravelersAnimalRegistry.getANIMALS().values().forEach(animals ->
                animals.forEach(animal -> {
                    EntityType<? extends LivingEntity> type = (EntityType<? extends LivingEntity>) animal.getEntityType().get();
                    event.put(type, animal.createAnimalAttributes().build());
                })
        );
    }

    // Queued registrations are sorted by identifier for a stable registration order.
    @SubscribeEvent
    @SuppressWarnings("unchecked")
    private static void onRegister(RegisterEvent event) {
        var key = event.getRegistryKey();
        List<TravelerRegistryObject<?>> snapshot;
        synchronized (PlatformHelper.registryMap) {
            // The copy is taken while holding the set's monitor, and all later work in this method
            // reads only the copy.
            snapshot = new ArrayList<>(PlatformHelper.registryMap);
        }
        // Sorting compares the full identifier string, namespace included. For example,
        // travelers:acorn registers before travelers:birch, whatever order they were queued in.
        snapshot.sort(Comparator.comparing(o -> o.location().toString()));
        for (TravelerRegistryObject<?> obj : snapshot) {
            // RegisterEvent fires once per registry, so only entries addressed to this event's
            // registry are taken; the rest wait for their own event.
            if (!obj.registryLocation().equals(key.identifier())) continue;
            try {
                // Resolve every queued block before registering an item.
                if (key.equals(Registries.ITEM)) {
                    List<TravelerRegistryObject<?>> blockSnapshot;
                    synchronized (PlatformHelper.registryMap) {
                        blockSnapshot = new ArrayList<>(PlatformHelper.registryMap);
                    }
                    // The filter compares registry identifiers, so it picks out block entries even
                    // though the current event is the item registry.
                    blockSnapshot.stream()
                            .filter(o -> o.registryLocation().equals(Registries.BLOCK.identifier()))
                            .forEach(o -> o.supplier().get());
                }

                // The cast is needed because the key's element type is not known here.
                event.register((ResourceKey<Registry<Object>>) key, obj.location(), (Supplier<Object>) obj.supplier());
            } catch (Throwable t) {
                // A failing entry is logged with its identifier, and the loop goes on to the next
                // one.
                TravelersConstants.LOGGER.error("Error registering {}", obj.location(), t);
            }
        }
    }

    /**
     * HIGHEST priority with receiveCanceled, so clearing the queue and the freeze are enqueued
     * even if another listener cancels the event.
     */
    @SubscribeEvent(receiveCanceled = true, priority = EventPriority.HIGHEST)
    private static void loadComplete(FMLLoadCompleteEvent event) {
        // Clear the queue and seal the player system once loading completes.
        event.enqueueWork(PlatformHelper.registryMap::clear);
        // Freezing follows the queue clear, so no further player-system changes are expected after
        // loading ends.
        event.enqueueWork(TravelersPlayerSystem::freeze);
    }
}
