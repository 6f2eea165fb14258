// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.renderer.special;

import com.mojang.serialization.MapCodec;

/** An item model drawn by code rather than from a baked model. */
public interface SpecialModelRenderer<T> {
    /** The form named in item model files, before baking. */
    interface Unbaked {
        MapCodec<? extends Unbaked> type();
    }
}
