/*
 * Handles mod-bus lifecycle events. It registers network packets during common setup and attribute
 * sets for every registered animal. On each RegisterEvent it moves the matching objects queued in
 * PlatformHelper.registryMap into that registry. After loading completes it clears the queue, so
 * registrations must happen before that point.
 */
package belvemex.travelers.handler.v1201.events;

import belvemex.travelers.TravelersConstants;
import belvemex.travelers.handler.v1201.net.ForgeNetwork;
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
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.registries.RegisterEvent;

@Mod.EventBusSubscriber(modid = "travelers", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ForgeModEvents {
    @SubscribeEvent
    public static void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs packet registration on the main thread after the parallel setup stage,
        // and it is skipped when no network instance exists.
        event.enqueueWork(() -> {
            if (ForgeNetwork.INSTANCE != null) {
                ForgeNetwork.INSTANCE.registerPackets();
            }
        });
    }

    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // The animal registry holds groups of animals, and each animal in each group gets its own
        // attribute entry, built from its own createAnimalAttributes.
        TravelersAnimalRegistry.getANIMALS().values().forEach(animals -> animals.forEach(animal -> {
            @SuppressWarnings("unchecked")
            EntityType<? extends LivingEntity> type = (EntityType<? extends LivingEntity>) animal.getEntityType().get();
            event.put(type, animal.createAnimalAttributes().m_22265_());
        }));
    }

    @SuppressWarnings("unchecked")
    @SubscribeEvent
    public static void onRegister(RegisterEvent event) {
        ResourceKey<? extends Registry<?>> key = event.getRegistryKey();

        // Synchronize on the registry when reading to avoid mutation during iteration (CME)
        List<TravelerRegistryObject<?>> snapshot;
        synchronized (PlatformHelper.registryMap) {
            // The copy is taken while holding the registry map's lock, and iteration then runs on
            // the copy without holding the lock.
            snapshot = new ArrayList<>(PlatformHelper.registryMap);
        }
        // Sorting by location string gives a fixed registration order from one run to the next.
        snapshot.sort(Comparator.comparing(o -> o.location().toString()));
        for (TravelerRegistryObject<?> obj : snapshot) {
            // RegisterEvent fires once per registry, so each pass keeps only the objects queued
            // for the current registry.
            if (!obj.registryLocation().equals(key.m_135782_())) {
                continue;
            }
            try {
                //Resolve every object of the other registry first so the entries registered here can refer to them
                if (key.equals(Registries.f_256913_)) {
                    List<TravelerRegistryObject<?>> blockSnapshot;
                    synchronized (PlatformHelper.registryMap) {
                        blockSnapshot = new ArrayList<>(PlatformHelper.registryMap);
                    }
                    // Every supplier queued for the f_256747_ registry is called here, and this
                    // happens again for each matching object.
                    blockSnapshot.stream().filter(o -> o.registryLocation().equals(Registries.f_256747_.m_135782_()))
                            .forEach(o -> o.supplier().get());
                }
                event.register((ResourceKey<? extends Registry<Object>>) key, obj.location(), (Supplier<Object>) obj.supplier());
            } catch (Throwable t) {
                // A failure is logged against the object's location, and the loop moves on to the
                // next object.
                TravelersConstants.LOGGER.error("Error registering {}", obj.location(), t);
            }
        }
    }

    @SubscribeEvent(receiveCanceled = true, priority = EventPriority.HIGHEST)
    public static void loadComplete(FMLLoadCompleteEvent event) {
        // The clear is queued to run on the main thread after load completes, and any object
        // queued after that is never registered.
        event.enqueueWork(() -> PlatformHelper.registryMap.clear());
    }
}
