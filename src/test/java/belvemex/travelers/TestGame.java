package belvemex.travelers;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.host.GameHost;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Starts the game once per test JVM, the way it starts: the loader constructs the mod with its
 * bus, which calls {@code TravelersLib.bootstrap("26.2")}. Later calls return the same game.
 */
public final class TestGame {
    private TestGame() {
    }

    public static GameHost start() {
        return GameHost.start();
    }

    /**
     * The player the local client plays (logged in on the first call, on a stone floor at y 63), put
     * back standing still at (0, 64, 0) facing +Z, after the tick that brings the client in step.
     */
    public static ServerPlayer player() {
        GameHost host = start();
        if (NetworkRegistry.connectedPlayer.get() == null) {
            for (int x = -8; x <= 8; x++) {
                for (int z = -8; z <= 8; z++) host.serverLevel().setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
            }
            host.login("Tester");
        }
        ServerPlayer player = NetworkRegistry.connectedPlayer.get();
        player.setPos(0, 64, 0);
        player.setDeltaMovement(Vec3.ZERO);
        player.setYRot(0);
        player.setXRot(0);
        host.tick(1);
        return player;
    }
}
