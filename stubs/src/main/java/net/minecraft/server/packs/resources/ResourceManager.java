// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;

/** All resources of the loaded packs. */
public interface ResourceManager extends ResourceProvider {
    /** Every resource under the directory (in any namespace) whose identifier passes the filter. */
    Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter);
}
