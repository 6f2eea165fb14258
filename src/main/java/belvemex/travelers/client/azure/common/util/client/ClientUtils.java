package belvemex.travelers.client.azure.common.util.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side accessors that common code may reference without touching the client classes itself.
 */
public final class ClientUtils {

    private ClientUtils() {
    }

    /** The local player, or null before one has joined. */
    @Nullable
    public static Player getClientPlayer() {
        return Minecraft.getInstance().player;
    }

    /** The client's current level, or null when no world is loaded. */
    @Nullable
    public static Level getLevel() {
        return Minecraft.getInstance().level;
    }
}
