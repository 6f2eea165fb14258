// Stand-in for NeoForge/FML (not its code): only what the mod uses.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
