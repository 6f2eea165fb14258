package belvemex.example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.host.GameHost;

/**
 * Starts the game with Travelers Lib and the example mod, puts a hopper and the player Steve on a
 * stone floor, then runs each line of standard input as Steve's chat command and prints what
 * Steve is sent; after each command the hopper walks to the other corner and a frame is drawn.
 */
public final class ExampleMain {
    private ExampleMain() {
    }

    public static void main(String[] args) throws Exception {
        GameHost host = GameHost.start();
        ServerLevel level = host.serverLevel();
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
        }
        ExampleMod.Hopper hopper = ExampleMod.hopperType().create(level);
        hopper.setPos(3, 64, 3);
        level.addFreshEntity(hopper);
        ServerPlayer steve = host.login("Steve");
        steve.setPos(0, 64, 0);
        host.tick(20);
        List<String> sent = host.messages(steve);
        int shown = print(sent, 0);
        System.out.println("Type chat commands, e.g. /travelers rendering path (end of input quits).");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("<Steve> " + line.trim());
            host.command(steve, line.trim());
            // The hopper walks to the other corner while a second of game time passes.
            int corner = hopper.getX() < 0 ? 4 : -4;
            hopper.getNavigationController().moveTo(corner, 64, corner);
            for (int tick = 0; tick < 20; tick++) {
                host.tick(1);
                // Paths are searched on worker threads while the game runs.
                Thread.sleep(5);
            }
            shown = print(sent, shown);
            GameHost.Frame frame = host.renderFrame(0.5F);
            System.out.printf("  [frame: %d vertices, %d debug shapes, %d HUD draws; hopper at %.1f, %.1f]%n",
                    frame.world().vertexCount(), frame.gizmos().size(), frame.hud().size(), hopper.getX(), hopper.getZ());
        }
        host.unload(host.clientLevel());
        host.unload(level);
        // The game's worker threads (path finding, config watching) end with the JVM.
        System.exit(0);
    }

    private static int print(List<String> sent, int from) {
        for (String message : sent.subList(from, sent.size())) System.out.println("  " + message);
        return sent.size();
    }
}
