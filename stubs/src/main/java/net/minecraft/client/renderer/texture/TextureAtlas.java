// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

/** A texture atlas, known by its location. */
public class TextureAtlas {
    private final Identifier location;

    public TextureAtlas(Identifier location) {
        this.location = location;
    }
}
