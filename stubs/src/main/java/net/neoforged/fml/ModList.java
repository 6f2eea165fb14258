// Stand-in for NeoForge/FML (not its code): only what the mod uses.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/** The loaded mods; null until the loader has built it ({@link #set}). */
public final class ModList {
    private static ModList instance;

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public ModList(List<? extends ModContainer> containers) {
        for (ModContainer container : containers) {
            mods.put(container.getModId(), container);
        }
    }

    public static ModList get() {
        return instance;
    }

    /** Host hook: installs the list the loader built. */
    public static void set(ModList list) {
        instance = list;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }
}
