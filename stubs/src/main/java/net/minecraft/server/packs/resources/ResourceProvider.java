// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.Identifier;

/** Finds a resource by its identifier. */
@FunctionalInterface
public interface ResourceProvider {
    Optional<Resource> getResource(Identifier id);
}
