// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.debug.DebugScreenEntryList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MapRenderer;
import net.minecraft.client.renderer.PlayerSkinRenderCache;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.debug.DebugRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.resources.model.AtlasManager;
import net.minecraft.client.resources.model.EquipmentAssetManager;
import net.minecraft.server.packs.resources.ClassPathResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/** The client: its level, player, settings and renderers. One instance, made on first use. */
public class Minecraft {
    private static Minecraft instance;

    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public Screen screen;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final DebugRenderer debugRenderer = new DebugRenderer();
    public final DebugScreenEntryList debugEntries = new DebugScreenEntryList();

    private final Thread gameThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final DeltaTracker.Timer deltaTracker = new DeltaTracker.Timer();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final EquipmentAssetManager equipmentAssets = new EquipmentAssetManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(equipmentAssets);
    private final BlockModelResolver blockModelResolver = new BlockModelResolver();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final MapRenderer mapRenderer = new MapRenderer();
    private final AtlasManager atlasManager = new AtlasManager();
    private final PlayerSkinRenderCache playerSkinRenderCache = new PlayerSkinRenderCache();
    private ResourceManager resourceManager;
    @Nullable
    private Entity cameraEntity;
    private boolean paused;
    /**
     * The frame rate is a fixed 60 in this stub, unlike the game, which reports the measured
     * frames per second.
     */
    private int fps = 60;

    private Minecraft() {
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == gameThread;
    }

    /** Runs the task now on the game thread, otherwise queues it for runAllTasks. */
    public void execute(Runnable task) {
        if (isSameThread()) task.run();
        else tasks.add(task);
    }

    /** Runs the tasks queued from other threads. */
    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        // Init always gets a fixed 320 by 240 size in this stub, whereas the game passes the
        // window's GUI-scaled width and height.
        if (screen != null) screen.init(320, 240);
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    @Nullable
    public Entity getCameraEntity() {
        return cameraEntity != null ? cameraEntity : player;
    }

    /** No entity glows in the stand-in. */
    public boolean shouldEntityAppearGlowing(Entity entity) {
        // Always false in this stub, whereas the game returns true for an entity that is currently
        // glowing, among other cases.
        return false;
    }

    public boolean isPaused() {
        return paused;
    }

    public int getFps() {
        return fps;
    }

    public DeltaTracker.Timer getDeltaTracker() {
        return deltaTracker;
    }

    public ResourceManager getResourceManager() {
        // This stub reads resources from the class path, whereas the game's manager serves the
        // loaded resource packs.
        if (resourceManager == null) resourceManager = new ClassPathResourceManager();
        return resourceManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public BlockModelResolver getBlockModelResolver() {
        return blockModelResolver;
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    public MapRenderer getMapRenderer() {
        return mapRenderer;
    }

    public AtlasManager getAtlasManager() {
        return atlasManager;
    }

    public PlayerSkinRenderCache playerSkinRenderCache() {
        return playerSkinRenderCache;
    }
}
