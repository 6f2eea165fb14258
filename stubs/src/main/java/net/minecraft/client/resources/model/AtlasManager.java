// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.resources.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.Identifier;

/** The texture atlases, one per location. */
public class AtlasManager {
    private final Map<Identifier, TextureAtlas> atlases = new ConcurrentHashMap<>();

    public TextureAtlas getAtlasOrThrow(Identifier location) {
        return atlases.computeIfAbsent(location, TextureAtlas::new);
    }
}
