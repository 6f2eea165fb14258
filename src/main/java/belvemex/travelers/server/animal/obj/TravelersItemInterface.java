/*
 * Contract for an animal's item-side setup: initialization against its attributes, spawn eggs,
 * drop tables, pick item and bucket item. The bucket item defaults to an empty stack and the spawn
 * egg set to an empty set, so implementations need not override them.
 */
package belvemex.travelers.server.animal.obj;

import belvemex.travelers.server.animal.TravelersAnimal;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.obj.misc.DropObject;

import java.util.HashMap;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

public interface TravelersItemInterface<T extends SmartAnimalBase> {
    void init(TravelersAnimalAttributes<T> attributes, TravelersAnimal<T> animal);
    void initSpawnEgg(TravelersAnimalAttributes<?> attributes, TravelersAnimal<?> animal);
    HashMap<ItemLike, DropObject> initDrops(TravelersItemInterface<T> mobProperties, HashMap<ItemLike, DropObject> drops);
    /**
     * Marked nullable, so callers must handle a missing pick item.
     */
    @Nullable
    ItemStack getPickItem(SmartAnimalBase onGroundEntity);
    default ItemStack getBucketItem() {return ItemStack.EMPTY;}
    default Set<Supplier<Item>> spawnEggs() {return Set.of();}
}
