// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.renderer.rendertype;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

/** Factories for the render types, one shared instance per kind and texture. */
public final class RenderTypes {
    private static final Map<String, RenderType> CACHE = new ConcurrentHashMap<>();

    private RenderTypes() {
    }

    private static RenderType get(String name, Identifier texture) {
        return CACHE.computeIfAbsent(name + "|" + texture, key -> new RenderType(name, texture));
    }

    public static RenderType entityCutout(Identifier texture) {
        return get("entity_cutout", texture);
    }

    public static RenderType entityTranslucent(Identifier texture) {
        return get("entity_translucent", texture);
    }

    public static RenderType armorCutoutNoCull(Identifier texture) {
        return get("armor_cutout_no_cull", texture);
    }

    public static RenderType outline(Identifier texture) {
        return get("outline", texture);
    }
}
