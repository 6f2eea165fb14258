// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.server;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * The server: its thread (the one that built it), a queue of tasks for that thread, and its
 * levels, ticked by {@link #tickServer()}.
 */
public class MinecraftServer implements Executor {
    private final Thread serverThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final List<ServerLevel> levels = new CopyOnWriteArrayList<>();

    public boolean isSameThread() {
        return Thread.currentThread() == serverThread;
    }

    /** Runs the task now on the server thread, otherwise queues it for the next tick. */
    @Override
    public void execute(Runnable task) {
        if (isSameThread()) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    public int getPendingTasksCount() {
        return tasks.size();
    }

    /** One game tick: queued tasks, then each level with its tick events, then connections. */
    public void tickServer() {
        runAllTasks();
        for (ServerLevel level : levels) {
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(level));
            level.tick(() -> true);
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
        for (ServerLevel level : levels) {
            for (ServerPlayer player : level.players()) {
                if (player.connection != null) player.connection.tick();
            }
        }
    }

    public void addLevel(ServerLevel level) {
        levels.add(level);
    }

    public ServerLevel overworld() {
        return levels.get(0);
    }
}
