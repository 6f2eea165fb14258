// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.resources;

import net.minecraft.resources.Identifier;

/** A player's skin texture and arm model. */
public record PlayerSkin(Texture body, Model model) {
    public static final PlayerSkin DEFAULT = new PlayerSkin(
            new Texture(Identifier.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/steve.png")), Model.WIDE);

    /** A skin texture. */
    public record Texture(Identifier texturePath) {
    }

    /** Wide or slim arms. */
    public enum Model {
        WIDE,
        SLIM
    }
}
