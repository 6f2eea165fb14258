// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.gui.components.debug;

import net.minecraft.resources.Identifier;

/** Ids of the debug views. */
public final class DebugScreenEntries {
    public static final Identifier CHUNK_BORDERS = id("chunk_borders");
    public static final Identifier VISUALIZE_WATER_LEVELS = id("visualize_water_levels");
    public static final Identifier VISUALIZE_HEIGHTMAP = id("visualize_heightmap");
    public static final Identifier VISUALIZE_COLLISION_BOXES = id("visualize_collision_boxes");
    public static final Identifier VISUALIZE_BLOCK_LIGHT_LEVELS = id("visualize_block_light_levels");
    public static final Identifier VISUALIZE_SKY_LIGHT_SECTIONS = id("visualize_sky_light_sections");
    public static final Identifier VISUALIZE_SOLID_FACES = id("visualize_solid_faces");
    public static final Identifier VISUALIZE_CHUNKS_ON_SERVER = id("visualize_chunks_on_server");

    private DebugScreenEntries() {
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("minecraft", path);
    }
}
