// Stand-in for the game's integrated client and server (not Minecraft's or NeoForge's code): plays both sides in one JVM.
package net.neoforged.fml.loading.host;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.gizmos.Gizmo;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.protocol.game.ServerboundAttackPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.resources.ClassPathResourceManager;
import net.minecraft.util.debug.DebugSubscription;
import net.minecraft.util.debug.DebugValueSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.event.AddDebugSubscriptionFlagsEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.joml.Matrix4f;

/**
 * The physical client with its integrated server, on the thread that starts it: the mods are loaded
 * once, then one server level and its client copy are played. Each server entity gets a client copy
 * (same type and id) that is kept in step every tick. The first player to log in is the one the
 * local client plays.
 */
public final class GameHost {
    private static final AABB EVERYWHERE = new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7);
    /** The fog colour of a clear day (the stand-in renderer draws no sky to take it from). */
    private static final float SKY_RED = 0.75f, SKY_GREEN = 0.85f, SKY_BLUE = 1f;
    private static GameHost instance;

    public final ModLoader loader;
    private final Minecraft minecraft = Minecraft.getInstance();
    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel serverLevel = new ServerLevel(server, Level.OVERWORLD);
    private final ClientLevel clientLevel = new ClientLevel(Level.OVERWORLD);
    private final Commands commands = new Commands();
    private final Map<Entity, Entity> copies = new LinkedHashMap<>();
    private final Map<ServerPlayer, List<String>> received = new HashMap<>();
    private Set<DebugSubscription<?>> debugFlags = Set.of();
    private ServerPlayer localPlayer;

    private GameHost() {
        loader = ModLoader.load(Dist.CLIENT);
        minecraft.level = clientLevel;
        NetworkRegistry.connectedPlayer = () -> localPlayer;
        NetworkRegistry.clientPlayer = () -> minecraft.player;
        NetworkRegistry.clientExecutor = task -> {
            // The spawns of the entities the server added before reach the client first.
            for (Entity entity : serverLevel.getEntities(null, EVERYWHERE, e -> !copies.containsKey(e))) copyOf(entity);
            minecraft.execute(task);
        };
        NetworkRegistry.serverExecutor = server;
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(serverLevel));
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(clientLevel));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    /** Loads the mods and starts the game on the first call; later calls return the same game. */
    public static synchronized GameHost start() {
        if (instance == null) instance = new GameHost();
        return instance;
    }

    public ServerLevel serverLevel() {
        return serverLevel;
    }

    public ClientLevel clientLevel() {
        return clientLevel;
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    /** The server's commands, for sources other than an operator player (the console, a guest). */
    public Commands commands() {
        return commands;
    }

    /** Reloads the client's resources with the mods' reload listeners, as a resource-pack change does. */
    public void reloadResources() {
        ((ClassPathResourceManager) minecraft.getResourceManager()).reload(loader.reloadListeners, Runnable::run, Runnable::run).join();
    }

    /** The client copy of a server entity, or null before the entity was seen by the client. */
    public Entity clientCopy(Entity serverEntity) {
        return copies.get(serverEntity);
    }

    /** A player joins the server level; the first one is played by the local client. */
    public ServerPlayer login(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(server, serverLevel, profile);
        List<String> inbox = new ArrayList<>();
        received.put(player, inbox);
        new ServerGamePacketListenerImpl(server, player, message -> inbox.add(message.getString()));
        LocalPlayer copy = new LocalPlayer(clientLevel, profile, new ClientPacketListener());
        copy.setId(player.getId());
        copies.put(player, copy);
        serverLevel.addFreshEntity(player);
        clientLevel.addFreshEntity(copy);
        copyState(player, copy);
        if (localPlayer == null) {
            localPlayer = player;
            minecraft.player = copy;
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /**
     * The player dies and comes back: a new player entity with the same profile takes its place (its
     * client copy too), after the clone and before the respawn event, as the server does.
     */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer player = new ServerPlayer(server, serverLevel, old.getGameProfile());
        List<String> inbox = received.get(old);
        received.put(player, inbox);
        new ServerGamePacketListenerImpl(server, player, message -> inbox.add(message.getString()));
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, true));
        old.remove(Entity.RemovalReason.KILLED);
        player.setPos(old.getX(), old.getY(), old.getZ());
        LocalPlayer copy = new LocalPlayer(clientLevel, old.getGameProfile(), new ClientPacketListener());
        copy.setId(player.getId());
        copies.put(player, copy);
        serverLevel.addFreshEntity(player);
        clientLevel.addFreshEntity(copy);
        copyState(player, copy);
        if (localPlayer == old) {
            localPlayer = player;
            minecraft.player = copy;
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        return player;
    }

    /** Every message the player was sent, oldest first. */
    public List<String> messages(ServerPlayer player) {
        return received.get(player);
    }

    /** Runs a typed command as the player (an operator); returns the messages it sent the player. */
    public List<String> command(ServerPlayer player, String command) {
        List<String> inbox = received.get(player);
        int before = inbox.size();
        commands.performPrefixedCommand(new CommandSourceStack(player, Commands.LEVEL_GAMEMASTERS), command);
        return new ArrayList<>(inbox.subList(before, inbox.size()));
    }

    /**
     * The player's attack click: its packet reaches the server as the game's do, read on the
     * connection's network thread; the server thread takes it on its next tick.
     */
    public void attack(ServerPlayer player, int entityId) {
        Thread network = new Thread(() -> player.connection.handleAttack(new ServerboundAttackPacket(entityId)), "Netty Server IO");
        network.start();
        try {
            network.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Plays game ticks: the server's, then the client's clock, blocks and copies brought in step, then the client's. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            syncClient();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            minecraft.runAllTasks();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(clientLevel));
            for (Entity copy : copies.values()) {
                if (copy.isRemoved()) continue;
                copy.tickCount++;
                copy.tick();
            }
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(clientLevel));
            debugFlags = NeoForge.EVENT_BUS.post(new AddDebugSubscriptionFlagsEvent()).getFlags();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    /** The level goes away: its unload event is posted. */
    public void unload(Level level) {
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
    }

    /**
     * What one frame drew: the submitted world geometry, the debug gizmos, the HUD's draws, the field of
     * view and the fog's distances and colour (null without a camera entity).
     */
    public record Frame(SubmitNodeStorage world, List<Gizmo> gizmos, List<GuiGraphicsExtractor.Draw> hud, float fov,
                        ViewportEvent.RenderFog fog, ViewportEvent.ComputeFogColor fogColor) {}

    /** Renders a frame from the camera entity at the partial tick, with the stand-in renderer. */
    public Frame renderFrame(float partialTick) {
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre());
        minecraft.getDeltaTracker().setPartialTick(partialTick);
        SubmitNodeStorage storage = new SubmitNodeStorage();
        Gizmos.clear();
        Entity view = minecraft.getCameraEntity();
        float fov = minecraft.options.fov().get();
        ViewportEvent.RenderFog fog = null;
        ViewportEvent.ComputeFogColor fogColor = null;
        if (view != null) {
            CameraType cameraType = minecraft.options.getCameraType();
            Camera camera = minecraft.gameRenderer.mainCamera();
            camera.setup(clientLevel, view, !cameraType.isFirstPerson(), cameraType.isMirrored(), partialTick);
            ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(
                    new ViewportEvent.ComputeCameraAngles(camera, partialTick, camera.yRot(), camera.xRot(), camera.roll()));
            camera.setRotation(angles.getYaw(), angles.getPitch(), angles.getRoll());
            fov = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(camera, partialTick, fov)).getFOV();
            fogColor = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(camera, partialTick, SKY_RED, SKY_GREEN, SKY_BLUE));
            // The terrain fog ends at the render distance and starts a tenth of it (4 to 64 blocks) before.
            float far = minecraft.options.renderDistance().get() * 16f;
            fog = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(camera, partialTick, far - Math.max(4f, Math.min(far / 10f, 64f)), far));
            CameraRenderState cameraState = new CameraRenderState();
            cameraState.pos = camera.position();
            cameraState.orientation.set(camera.rotation());
            double x = camera.position().x, y = camera.position().y, z = camera.position().z;
            PoseStack poseStack = new PoseStack();
            EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
            for (Entity entity : clientLevel.getEntities(null, EVERYWHERE, e -> true)) {
                if (entity == view && cameraType.isFirstPerson()) continue;
                EntityRenderState state = dispatcher.extractEntity(entity, partialTick);
                if (state != null) dispatcher.submit(state, cameraState, x, y, z, poseStack, storage);
            }
            NeoForge.EVENT_BUS.post(new SubmitCustomGeometryEvent(poseStack, storage));
            minecraft.debugRenderer.emitGizmos(new Frustum(new Matrix4f(), new Matrix4f()), x, y, z, partialTick);
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(320, 240);
        if (!minecraft.gui.hud.isHidden()) {
            for (GuiLayer layer : loader.guiLayers) layer.render(graphics, minecraft.getDeltaTracker());
        }
        return new Frame(storage, Gizmos.emitted(), graphics.draws(), fov, fog, fogColor);
    }

    // ---- the client's view of the server

    /**
     * The client's clock, blocks and biome follow the server's, new server entities get their client copy, gone
     * ones lose it, and every copy takes the server's state.
     */
    private void syncClient() {
        clientLevel.setGameTime(serverLevel.getGameTime());
        clientLevel.copyChunksFrom(serverLevel);
        for (Entity entity : serverLevel.getEntities(null, EVERYWHERE, e -> true)) {
            Entity copy = copyOf(entity);
            if (copy == null) continue;
            copyState(entity, copy);
            if (entity instanceof Mob mob && localPlayer != null && !debugFlags.isEmpty()) sendDebugValues(mob);
        }
        for (Iterator<Map.Entry<Entity, Entity>> it = copies.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Entity, Entity> entry = it.next();
            if (serverLevel.getEntity(entry.getKey().getId()) == entry.getKey()) continue;
            Entity copy = entry.getValue();
            copy.remove(entry.getKey().isRemoved() ? entry.getKey().getRemovalReason() : Entity.RemovalReason.DISCARDED);
            clientLevel.removeEntity(copy);
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(copy, clientLevel));
            it.remove();
        }
    }

    /** The server entity's client copy, made as its spawn packet makes it when the client has none; null for a type without one. */
    private Entity copyOf(Entity entity) {
        Entity copy = copies.get(entity);
        if (copy == null) {
            copy = entity instanceof ServerPlayer player
                    ? new LocalPlayer(clientLevel, player.getGameProfile(), new ClientPacketListener())
                    : entity.getType().create(clientLevel);
            if (copy == null) return null;
            copy.setId(entity.getId());
            copy.setUUID(entity.getUUID());
            copies.put(entity, copy);
            clientLevel.addFreshEntity(copy);
            copyState(entity, copy);
        }
        return copy;
    }

    private static void copyState(Entity from, Entity to) {
        to.xo = from.xo;
        to.yo = from.yo;
        to.zo = from.zo;
        to.setPos(from.getX(), from.getY(), from.getZ());
        to.yRotO = from.yRotO;
        to.xRotO = from.xRotO;
        to.setYRot(from.getYRot());
        to.setXRot(from.getXRot());
        to.setYHeadRot(from.getYHeadRot());
        to.setPose(from.getPose());
        to.setDeltaMovement(from.getDeltaMovement());
        to.setOnGround(from.onGround());
        to.setSprinting(from.isSprinting());
        to.setNoGravity(from.isNoGravity());
        if (from instanceof LivingEntity a && to instanceof LivingEntity b) {
            b.yBodyRot = a.yBodyRot;
            b.yBodyRotO = a.yBodyRotO;
            b.yHeadRotO = a.yHeadRotO;
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (a.getItemBySlot(slot).getItem() != b.getItemBySlot(slot).getItem()) b.setItemSlot(slot, a.getItemBySlot(slot).copy());
            }
        }
        if (from instanceof Player a && to instanceof Player b) b.setShiftKeyDown(a.isShiftKeyDown());
    }

    /** The debug values the client subscribed to, sent for the mob. */
    private void sendDebugValues(Mob mob) {
        ClientPacketListener connection = minecraft.getConnection();
        mob.registerDebugValues(serverLevel, new DebugValueSource.Registration() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> void register(DebugSubscription<T> subscription, Supplier<T> getter) {
                if (connection != null && debugFlags.contains(subscription)) connection.setDebugValue(subscription, mob.getId(), getter.get());
            }
        });
    }
}
