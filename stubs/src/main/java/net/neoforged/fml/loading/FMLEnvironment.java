// Stand-in for NeoForge/FML (not its code): only what the mod uses.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/** The physical side this JVM plays; the client unless the host says otherwise. */
public final class FMLEnvironment {
    private static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }

    public static Dist getDist() {
        return dist;
    }

    /** Host hook: set before the mod is constructed. */
    public static void setDist(Dist side) {
        dist = side;
    }
}
