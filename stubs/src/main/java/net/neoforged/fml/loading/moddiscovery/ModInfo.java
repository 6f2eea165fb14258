// Stand-in for NeoForge/FML (not its code): only what the mod uses.
package net.neoforged.fml.loading.moddiscovery;

/** A mod found before loading. */
public class ModInfo {
    private final String modId;

    public ModInfo(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }
}
