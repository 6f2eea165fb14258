// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;

/** The data component types in use. */
public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("minecraft:custom_data");

    private DataComponents() {
    }
}
