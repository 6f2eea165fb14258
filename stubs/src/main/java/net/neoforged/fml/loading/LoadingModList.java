// Stand-in for NeoForge/FML (not its code): only what the mod uses.
package net.neoforged.fml.loading;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.loading.moddiscovery.ModInfo;

/** The mods found before the {@link net.neoforged.fml.ModList} exists; filled by the loader. */
public final class LoadingModList {
    private static final LoadingModList INSTANCE = new LoadingModList();

    private final List<ModInfo> mods = new ArrayList<>();

    public static LoadingModList get() {
        return INSTANCE;
    }

    public List<ModInfo> getMods() {
        return mods;
    }
}
