package belvemex.travelers.client.azure.common.render.item;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.renderer.special.SpecialModelRenderer;

/**
 * The special item model {@code travelers:azure}, for animated items. No animated item renderer is registered
 * with it, so items using it draw nothing.
 */
public final class AzItemBEWLR {

    private AzItemBEWLR() {
    }

    /** The unbaked form named in item model definitions; it has no fields. */
    public record Unbaked() implements SpecialModelRenderer.Unbaked {

        public static final MapCodec<Unbaked> MAP_CODEC = MapCodec.unit(Unbaked::new);

        @Override
        public MapCodec<Unbaked> type() {
            return MAP_CODEC;
        }
    }
}
