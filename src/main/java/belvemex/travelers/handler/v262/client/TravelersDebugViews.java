package belvemex.travelers.handler.v262.client;

import belvemex.travelers.TravelersDebug;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.debug.DebugScreenEntries;
import net.minecraft.client.gui.components.debug.DebugScreenEntryStatus;
import net.minecraft.resources.Identifier;

/**
 * Binds Travelers' debug flags to the vanilla debug views they control, updating a
 * view's status whenever its flag changes.
 */
public final class TravelersDebugViews {

    /**
     * Pairs a vanilla debug entry with the flag that drives it; the flag is read again on every
     * sync.
     */
    private record View(Identifier entry, BooleanSupplier flag) {
    }

    /**
     * Each entry may appear only once, because LAST_SEEN is keyed by entry.
     */
    private static final List<View> VIEWS = List.of(
            new View(DebugScreenEntries.CHUNK_BORDERS, () -> TravelersDebug.debugChunkBorder),
            new View(DebugScreenEntries.VISUALIZE_WATER_LEVELS, () -> TravelersDebug.debugWater),
            new View(DebugScreenEntries.VISUALIZE_HEIGHTMAP, () -> TravelersDebug.debugHeightMap),
            new View(DebugScreenEntries.VISUALIZE_COLLISION_BOXES, () -> TravelersDebug.debugCollisionBox),
            new View(DebugScreenEntries.VISUALIZE_BLOCK_LIGHT_LEVELS, () -> TravelersDebug.debugLight),
            new View(DebugScreenEntries.VISUALIZE_SKY_LIGHT_SECTIONS, () -> TravelersDebug.debugSkyLight),
            new View(DebugScreenEntries.VISUALIZE_SOLID_FACES, () -> TravelersDebug.debugSolidFace),
            new View(DebugScreenEntries.VISUALIZE_CHUNKS_ON_SERVER, () -> TravelersDebug.debugChunkRender));

    /**
     * Last flag state we mirrored, keyed by view.
     */
    private static final Map<Identifier, Boolean> LAST_SEEN = new HashMap<>();

    private TravelersDebugViews() {
    }

    /**
     * For each paired view whose flag changed since the last call, force-shows it when
     * the flag is on and locks it off when the flag is off.
     */
    public static void sync() {
        Minecraft minecraft = Minecraft.getInstance();
        // sync can run before the client has its debug entries. Nothing is recorded then, so the
        // first call after they exist only seeds LAST_SEEN.
        if (minecraft.debugEntries == null) {
            return;
        }
        for (View view : VIEWS) {
            boolean wanted = view.flag().getAsBoolean();
            // The first call for a view returns null and sets no status. A flag that is already on
            // at that point shows nothing until it is toggled.
            Boolean previous = LAST_SEEN.put(view.entry(), wanted);
            if (previous != null && previous != wanted) {
                // On forces the view visible; off locks it hidden rather than restoring the user's
                // own choice.
                minecraft.debugEntries.setStatus(
                        view.entry(),
                        wanted ? DebugScreenEntryStatus.ALWAYS_ON : DebugScreenEntryStatus.NEVER);
            }
        }
    }
}
