// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.renderer;

import net.minecraft.resources.Identifier;

/** Locations of the shared texture atlases. */
public final class Sheets {
    public static final Identifier ARMOR_TRIMS_SHEET = Identifier.fromNamespaceAndPath("minecraft", "textures/atlas/armor_trims.png");

    private Sheets() {
    }
}
