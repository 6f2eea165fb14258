// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.model.geom;

import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.resources.Identifier;

/** The model layers the stand-in can bake. */
public final class ModelLayers {
    public static final ModelLayerLocation PLAYER = layer("player", "main");
    public static final ModelLayerLocation PLAYER_SLIM = layer("player_slim", "main");
    public static final ArmorModelSet<ModelLayerLocation> PLAYER_ARMOR = armor("player");
    public static final ArmorModelSet<ModelLayerLocation> PLAYER_SLIM_ARMOR = armor("player_slim");

    private ModelLayers() {
    }

    private static ModelLayerLocation layer(String model, String layer) {
        return new ModelLayerLocation(Identifier.fromNamespaceAndPath("minecraft", model), layer);
    }

    private static ArmorModelSet<ModelLayerLocation> armor(String model) {
        return new ArmorModelSet<>(layer(model, "helmet"), layer(model, "chestplate"), layer(model, "leggings"), layer(model, "boots"));
    }
}
