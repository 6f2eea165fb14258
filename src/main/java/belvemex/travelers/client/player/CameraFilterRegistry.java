package belvemex.travelers.client.player;

import belvemex.travelers.player.attribute.PlayerAttributeContainer;
import belvemex.travelers.player.attribute.PlayerAttributeRegistry;
import belvemex.travelers.player.attribute.PlayerAttributeType;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * Manages all registered CameraFilter instances keyed by the attribute
 * identifier they represent.
 *
 * <p>Filters are registered via {@link #register(Identifier, CameraFilter)}.
 * {@link #renderOverlays(GuiGraphicsExtractor, int, int)} draws each filter's
 * overlay based on the local player's current attribute value.</p>
 */
public final class CameraFilterRegistry {

    /**
     * Insertion-ordered, so overlays draw in registration order (later overlays paint over earlier
     * ones) and FOV changes chain in that order. No locking is done here.
     */
    private static final Map<Identifier, CameraFilter> FILTERS = new LinkedHashMap<>();

    private CameraFilterRegistry() {}

    /**
     * Registers a camera filter for the given attribute id.
     *
     * @param attributeId the identifier matching a {@link PlayerAttributeType}
     * @param filter the filter to register
     */
    public static void register(Identifier attributeId, CameraFilter filter) {
        // Registering an id again replaces its filter but keeps the entry's original position in
        // the iteration order.
        FILTERS.put(attributeId, filter);
    }

    /**
     * Renders all registered filter overlays onto the game HUD.
     *
     * <p>Only the local player's attribute values are used; nothing is drawn
     * while the HUD is hidden.</p>
     *
     * @param graphics the extracted GUI graphics
     * @param screenWidth scaled screen width
     * @param screenHeight scaled screen height
     */
    public static void renderOverlays(GuiGraphicsExtractor graphics, int screenWidth, int screenHeight) {
        if (FILTERS.isEmpty()) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }
        if (mc.gui.hud.isHidden()) {
            return;
        }

        PlayerAttributeContainer container = PlayerAttributeContainer.of(mc.player);
        for (Map.Entry<Identifier, CameraFilter> entry : FILTERS.entrySet()) {
            // An id with no attribute type is skipped rather than failing the pass. The lookup
            // runs every frame, so a filter may be registered before its attribute.
            PlayerAttributeType type = PlayerAttributeRegistry.byId(entry.getKey());
            if (type == null) {
                continue;
            }
            double value = container.get(type);
            entry.getValue().renderOverlay(graphics, screenWidth, screenHeight, value);
        }
    }

    /**
     * Applies registered FOV modifications.
     *
     * @param fov the field of view
     * @return the modified FOV
     */
    public static double modifyFov(double fov) {
        if (FILTERS.isEmpty()) {
            return fov;
        }

        Minecraft mc = Minecraft.getInstance();
        // Unlike renderOverlays there is no hidden-HUD check, so FOV changes stay active while the
        // HUD is hidden.
        if (mc.player == null) {
            return fov;
        }

        PlayerAttributeContainer container = PlayerAttributeContainer.of(mc.player);
        // Filters apply in sequence. Two filters each scaling by 1.1 turn 70 into 84.7.
        double result = fov;
        for (Map.Entry<Identifier, CameraFilter> entry : FILTERS.entrySet()) {
            PlayerAttributeType type = PlayerAttributeRegistry.byId(entry.getKey());
            if (type == null) {
                continue;
            }
            double value = container.get(type);
            result = entry.getValue().modifyFov(result, value);
        }
        return result;
    }

}
