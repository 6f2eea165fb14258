/*
 * Mod-bus registration glue. It builds attributes for every animal in TravelersAnimalRegistry,
 * feeds the objects queued in PlatformHelper.registryMap into each RegisterEvent, and empties that
 * queue once loading completes. RegisterEvent fires once per registry, so the whole queue is
 * scanned each time and only entries for that registry are registered. After
 * FMLLoadCompleteEvent's queued work runs, the queue is empty, so a later registration pass would
 * find nothing.
 */
package belvemex.travelers.handler.v1211.events;

import belvemex.travelers.TravelersConstants;
import belvemex.travelers.server.animal.TravelersAnimalRegistry;
import belvemex.travelers.server.util.helper.PlatformHelper;
import belvemex.travelers.server.util.helper.obj.TravelerRegistryObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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

@SuppressWarnings("deprecation")
@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD, modid = "travelers")
public class NeoForgeModEvents {
    @SubscribeEvent
    private static void registerAttributes(EntityAttributeCreationEvent event) {
        TravelersAnimalRegistry.getANIMALS().values().forEach(animalList -> {
            animalList.forEach(animal -> {
                // The raw cast turns the supplier's result into the LivingEntity type that
                // event.put requires.
                EntityType<? extends LivingEntity> type = (EntityType) animal.getEntityType().get();
                event.put(type, animal.createAnimalAttributes().build());
            });
        });
    }

    @SubscribeEvent
    private static void onRegister(RegisterEvent event) {
        ResourceKey<? extends Registry<?>> key = event.getRegistryKey();
        List<TravelerRegistryObject<?>> snapshot;
        // The copy is taken under the map's lock, so the sort and loop work on a list that later
        // additions cannot change.
        synchronized (PlatformHelper.registryMap) {
            snapshot = new ArrayList<>(PlatformHelper.registryMap);
        }
        // Sorting by the full location string gives a fixed registration order; for example,
        // "travelers:a" comes before "travelers:b".
        snapshot.sort(Comparator.comparing(o -> o.location().toString()));
        for (TravelerRegistryObject<?> obj : snapshot) {
            // The entry's registry is compared with the event's registry by location.
            if (!obj.registryLocation().equals(key.location())) continue;
            try {
                // Before each item is registered, every queued block supplier is called, so block
                // objects are resolved before any item. This repeats for every item in the loop.
                if (key.equals(Registries.ITEM)) {
                    // Reassigning snapshot here does not disturb the loop, which keeps iterating the
                    // sorted copy.
                    synchronized (PlatformHelper.registryMap) {
                        snapshot = new ArrayList<>(PlatformHelper.registryMap);
                    }
                    // Resolve all block suppliers before registering an item
                    snapshot.stream().filter(o2 -> o2.registryLocation().equals(Registries.BLOCK.location()))
                            .forEach(o2 -> o2.supplier().get());
                }
                event.register(key, obj.location(), obj.supplier());
            } catch (Throwable t) {
                TravelersConstants.LOGGER.error("Error registering {}", obj.location(), t);
            }
        }
    }

    @SubscribeEvent(receiveCanceled = true, priority = EventPriority.HIGHEST)
    private static void loadComplete(FMLLoadCompleteEvent event) {
        // The clear is queued through enqueueWork rather than done inline in the listener.
        event.enqueueWork(() -> {
            PlatformHelper.registryMap.clear();
        });
    }
}
