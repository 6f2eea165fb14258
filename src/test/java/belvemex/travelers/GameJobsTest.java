/*
 * Runs the loaded game through one shared host to check features end to end, across server,
 * client, commands, ticks and rendered frames. A static setup lays a stone floor and logs in a
 * player if none is connected, and each test calls me() first to put that player back at a fixed
 * spot, standing still. Every test shares the host, the connected player and global switches such
 * as debug views and config flags, so what one test leaves behind (extra logins, toggled views,
 * attribute values) is visible to the next, and several tests put back what they changed.
 * Assertions read command replies, state after a tick, and the vertices, gizmos and HUD fills of a
 * rendered frame.
 */
package belvemex.travelers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import belvemex.travelers.client.azure.common.animation.AzAnimator;
import belvemex.travelers.client.azure.common.animation.AzAnimatorAccessor;
import belvemex.travelers.client.particle.TravelersParticleEngine;
import belvemex.travelers.client.player.PlayerAnimations;
import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.core.feature.GreetingService;
import belvemex.travelers.player.TravelersPlayerSystem;
import belvemex.travelers.player.attribute.PlayerAttributeContainer;
import belvemex.travelers.player.attribute.PlayerAttributeRegistry;
import belvemex.travelers.player.attribute.PlayerAttributeType;
import belvemex.travelers.player.attribute.builtin.StaminaAttribute;
import belvemex.travelers.player.movement.PlayerAbility;
import belvemex.travelers.player.movement.PlayerMovementState;
import belvemex.travelers.player.movement.PlayerMovementTracker;
import belvemex.travelers.server.animal.entity.pathingsystem.TravelersPath;
import belvemex.travelers.server.animal.entity.pathingsystem.navigation.TravelersPathNavigation;
import belvemex.travelers.server.packet.obj.TravelersPlayerAbilityPacket;
import belvemex.travelers.server.packet.obj.TravelersShakeCamera;
import belvemex.travelers.server.util.helper.TravelersPacketDistributor;

import java.util.ArrayList;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.gui.components.debug.DebugScreenEntries;
import net.minecraft.client.gui.components.debug.DebugScreenEntryStatus;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.Gizmo;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.host.GameHost;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J3, J15-J17, J19, J21-J25 as the game runs them: the loaded mods (Travelers Lib and the test mod, which
 * enables the player system), a player on a stone floor played by the local client, commands, ticks and frames.
 */
class GameJobsTest {
    private static final GameHost host = TestGame.start();

    @BeforeAll
    static void floor() {
        // The floor spans x and z from -8 to 8 at y 63, so a player at y 64 stands on stone; the
        // spots used below (0.5, the walker's -4.5 to 4.5, and the logins at 2.5 and -2.5) all lie
        // on it.
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) host.serverLevel().setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
        }
        // Logs in only when no player is connected, so the setup never adds a second local player.
        if (NetworkRegistry.connectedPlayer.get() == null) host.login("Tester");
    }

    /** The player the local client plays, standing still on the floor. */
    private static ServerPlayer me() {
        // Relies on the setup having connected a player; the reset of position, motion and
        // sprinting gives each test the same still start, and the two ticks run before the test
        // acts on it.
        ServerPlayer me = NetworkRegistry.connectedPlayer.get();
        me.setPos(0.5, 64, 0.5);
        me.setDeltaMovement(Vec3.ZERO);
        me.setSprinting(false);
        host.tick(2);
        return me;
    }

    private static LocalPlayer client() {
        return host.minecraft().player;
    }

    @Test
    void j3LoginSendsTheGreetingWithTheJoinCount() {
        // Read before the login, so the expected number is the join this login makes: with 3 joins
        // counted, the message must end "(join #4)".
        int count = GreetingService.joinCount() + 1;
        ServerPlayer player = host.login("Greeted");
        assertEquals("Welcome, Greeted! Travelers Lib for Minecraft 26.2 greets you (join #" + count + ").",
                host.messages(player).get(0));
    }

    @Test
    void j15ToggledViewReachesTheDebugEntriesAfterAClientTick() {
        ServerPlayer me = me();
        List<String> reply = host.command(me, "/travelers rendering chunkborder");
        // The flag is read after the command has run, so it holds the toggled value that both the
        // reply and the debug entry must match.
        DebugScreenEntryStatus wanted = TravelersDebug.debugChunkBorder ? DebugScreenEntryStatus.ALWAYS_ON : DebugScreenEntryStatus.NEVER;
        assertEquals("TL > Debug view updated (chunkborder: " + (TravelersDebug.debugChunkBorder ? "on" : "off") + ")", reply.get(0));
        // Right after the command the client's entry still differs; only the client tick below
        // applies it.
        assertNotEquals(wanted, host.minecraft().debugEntries.getStatus(DebugScreenEntries.CHUNK_BORDERS));
        host.tick(1);
        assertEquals(wanted, host.minecraft().debugEntries.getStatus(DebugScreenEntries.CHUNK_BORDERS));
    }

    @Test
    void j16NewPathOfAGroundAnimalIsDrawnOnTheClient() throws InterruptedException {
        ServerPlayer me = me();
        TravelersLib.enableDebugMode();
        // The commands are sent only when the switch is off, since, as the previous test shows,
        // the rendering command toggles rather than sets.
        if (!TravelersDebug.ENABLED_DEBUGS.contains("travelerstest")) host.command(me, "/travelers rendering travelerstest_only");
        if (!TravelersDebug.debugPath) host.command(me, "/travelers rendering path");
        TestMod.Walker walker = TestMod.walkerType().create(host.serverLevel());
        walker.setPos(-4.5, 64, -4.5);
        host.serverLevel().addFreshEntity(walker);
        host.tick(2);

        TravelersPathNavigation navigation = walker.getNavigationController();
        navigation.moveTo(4.5, 64, -4.5);
        // Polls up to 200 rounds of a 1 ms sleep and one tick until a path exists; if none
        // appears, the assertNotNull below fails.
        for (int i = 0; i < 200 && navigation.getPath() == null; i++) {
            Thread.sleep(1);
            host.tick(1);
        }
        TravelersPath path = navigation.getPath();
        assertNotNull(path);
        host.tick(1);
        List<Gizmo> gizmos = host.renderFrame(0).gizmos();
        // The first point of each line gizmo, collected as a set so order and repeats do not
        // matter.
        Set<Vec3> lineStarts = gizmos.stream().filter(g -> g.kind().equals("line")).map(g -> ((Vec3[]) g.shape())[0]).collect(Collectors.toSet());
        // Stops before the last node, which starts no segment; a node at (2, 64, -5) must start a
        // line at (2.5, 64.5, -4.5), the centre of its block.
        for (int i = 0; i < path.getNodeCount() - 1; i++) {
            var node = path.getNode(i);
            assertTrue(lineStarts.contains(new Vec3(node.x + 0.5, node.y + 0.5, node.z + 0.5)), "segment from node " + i);
        }
        // At least one cuboid per node; other cuboids in the frame are allowed.
        assertTrue(gizmos.stream().filter(g -> g.kind().equals("cuboid")).count() >= path.getNodeCount());
        walker.remove(Entity.RemovalReason.DISCARDED);
    }

    /** What the particle test's particles are drawn with. */
    private static final RenderType SNOW = RenderTypes.entityTranslucent(Identifier.withDefaultNamespace("textures/block/snow.png"));

    /** The highest vertex drawn with the particle test texture, relative to the camera. */
    private static float particleTop(GameHost.Frame frame) {
        // NaN when nothing is drawn with the texture, and every comparison with NaN is false, so a
        // missing fountain fails the assertTrue that uses it.
        return (float) frame.world().vertices(SNOW).stream().mapToDouble(v -> v.y).max().orElse(Double.NaN);
    }

    @Test
    void j17FountainParticlesMoveOverClientTicks() {
        ServerPlayer me = me();
        List<String> reply = host.command(me, "/travelers particletest fountain");
        assertTrue(reply.get(0).startsWith("Travelers particle test: fountain"), reply::toString);
        host.tick(2);
        // The first height is taken after two ticks; five ticks later the highest vertex must have
        // risen more than half a block.
        float top = particleTop(host.renderFrame(0));
        host.tick(5);
        GameHost.Frame frame = host.renderFrame(0);
        assertTrue(particleTop(frame) > top + 0.5f);
        DoubleSummaryStatistics x = frame.world().vertices(SNOW).stream().mapToDouble(v -> v.x).summaryStatistics();
        // The spread in x across all fountain vertices must exceed 0.3 blocks.
        assertTrue(x.getMax() - x.getMin() > 0.3, "the fountain spreads: " + x);
        host.command(me, "/travelers particletest clear");
        // Clearing also keeps fountain particles out of later tests' frames.
        assertEquals(0, TravelersParticleEngine.particleCount());
    }

    @Test
    void j19CameraShakesForTheShakesTicksThenStops() {
        ServerPlayer me = me();
        TravelersLib.config.screenShake = true;
        Camera camera = host.minecraft().gameRenderer.mainCamera();
        // A frame is drawn before the yaw is read so the baseline is the unshaken camera.
        host.renderFrame(0);
        float yaw = camera.yRot();
        TravelersPacketDistributor.sendToPlayer(me, new TravelersShakeCamera(false, 2f, 4, 16f,
                new Vector3f((float) me.getX(), (float) me.getY(), (float) me.getZ())));
        // The loop runs four times, the same 4 passed in the packet: each frame drawn during those
        // ticks must differ from the baseline, and the frame after them must equal it exactly.
        for (int tick = 0; tick < 4; tick++) {
            host.renderFrame(0);
            assertNotEquals(yaw, camera.yRot(), "tick " + tick);
            host.tick(1);
        }
        host.renderFrame(0);
        assertEquals(yaw, camera.yRot());
    }

    /** The stamina bar's fill width in the HUD, or -1 when no bar is drawn. */
    private static int staminaBar(GameHost.Frame frame) {
        // Takes the first HUD fill exactly 3 pixels tall and returns its width.
        return frame.hud().stream().filter(d -> d.kind().equals("fill") && d.y1() - d.y0() == 3)
                .mapToInt(d -> d.x1() - d.x0()).findFirst().orElse(-1);
    }

    @Test
    void j21StaminaSpentByAnAbilityRegeneratesAfterItsDelayAndIsDrawn() {
        ServerPlayer me = me();
        double max = TravelersPlayerSystem.stamina().max;
        // Full stamina draws no bar, which the -1 check confirms.
        PlayerAttributeContainer.of(me).set(StaminaAttribute.type(), max);
        host.tick(1);
        assertEquals(-1, staminaBar(host.renderFrame(0)));

        TravelersPacketDistributor.sendToServer(new TravelersPlayerAbilityPacket(PlayerAbility.SLIDE, new Vec3(1, 0, 0)));
        // With max 100 and a slide cost of 25, spent is 75 and the bar is round(182 * 75 / 100) =
        // 137 pixels wide.
        double spent = max - TravelersPlayerSystem.movement().slideCost;
        host.tick(1);
        assertEquals(spent, StaminaAttribute.get(client()));
        assertEquals(Math.round(182 * spent / max), staminaBar(host.renderFrame(0)));
        // One tick ran after the packet, so after these ticks regenDelayTicks - 1 have passed and
        // stamina must still be unchanged.
        host.tick(TravelersPlayerSystem.stamina().regenDelayTicks - 2);
        assertEquals(spent, StaminaAttribute.get(client()));
        host.tick(10);
        assertTrue(StaminaAttribute.get(client()) > spent);
        // A hundred more ticks must refill it, after which the bar is hidden again.
        host.tick(100);
        assertEquals(max, StaminaAttribute.get(client()));
        assertEquals(-1, staminaBar(host.renderFrame(0)));
    }

    /** One tick sprinting on the ground, the slide key (as the game registered it) held or not. */
    private static void slideTick(ServerPlayer me, boolean keyDown) {
        // Sprinting and forward speed are set on every call, so each tick counts as a sprint on
        // the ground.
        me.setSprinting(true);
        me.setDeltaMovement(0.4, me.getDeltaMovement().y, 0);
        // The key is looked up by name among the host's registered mappings; orElseThrow fails the
        // test if it was never registered.
        host.loader.keyMappings.stream().filter(key -> key.getName().equals("key.travelers.slide")).findFirst().orElseThrow().setDown(keyDown);
        host.tick(1);
    }

    @Test
    void j22SlideKeyStartsASlideTheServerAcceptsOthersSeeOrDeniesAndRollsBack() {
        ServerPlayer me = me();
        double max = TravelersPlayerSystem.stamina().max;
        double cost = TravelersPlayerSystem.movement().slideCost;
        PlayerAttributeContainer.of(me).set(StaminaAttribute.type(), max);
        // A tick with the key up comes before the tick with it down, so the key goes from released
        // to held between them.
        slideTick(me, false);
        slideTick(me, true);
        assertEquals(PlayerMovementState.SLIDE, PlayerMovementTracker.of(client()).state());
        assertEquals(PlayerMovementState.SLIDE, PlayerMovementTracker.of(me).state());
        assertEquals(max - cost, StaminaAttribute.get(me));
        // For five further ticks both the server player and the client's copy must hold the
        // swimming pose of the slide.
        for (int tick = 0; tick < 5; tick++) {
            slideTick(me, false);
            assertEquals(Pose.SWIMMING, me.getPose());
            assertEquals(Pose.SWIMMING, client().getPose());
        }

        // Another player's accepted slide reaches this client's copy of them.
        ServerPlayer other = host.login("Slider");
        other.setPos(-2.5, 64, 2.5);
        host.tick(2);
        // Calls the server handler directly with the second player as sender, as if that player's
        // client had sent the packet.
        TravelersPlayerAbilityPacket.createHandler().serverPacket(new TravelersPlayerAbilityPacket(PlayerAbility.SLIDE, new Vec3(1, 0, 0)), other);
        host.tick(1);
        Player seen = (Player) host.clientCopy(other);
        assertEquals(PlayerMovementState.SLIDE, PlayerMovementTracker.of(seen).state());
        assertEquals(Pose.SWIMMING, seen.getPose());

        // Out of stamina on the server while the client still shows some: predicted, denied, rolled back.
        host.tick(TravelersPlayerSystem.movement().slideDurationTicks);
        PlayerAttributeContainer.of(me).set(StaminaAttribute.type(), 0);
        host.tick(1);
        // After the zero has been synced, the client's value is forced back to max so it predicts
        // a slide the server must refuse.
        PlayerAttributeContainer.of(client()).setFromSync(PlayerAttributeRegistry.indexOf(StaminaAttribute.type()), max);
        slideTick(me, true);
        assertNotEquals(PlayerMovementState.SLIDE, PlayerMovementTracker.of(client()).state());
        assertNotEquals(PlayerMovementState.SLIDE, PlayerMovementTracker.of(me).state());
        // The refusal must also bring the client's stamina back to the server's 0.
        assertEquals(0, StaminaAttribute.get(client()));
        slideTick(me, false);
        // Restores full stamina, since the player is shared with later tests.
        PlayerAttributeContainer.of(me).set(StaminaAttribute.type(), max);

        // A predicted gap vault on open ground ends once there is standing room above, after its 8 ticks in the gap.
        me();
        PlayerMovementTracker predicted = PlayerMovementTracker.of(client());
        predicted.setAbilityDirection(new Vec3(1, 0, 0));
        // The state is set on the client's tracker directly, with no server request.
        predicted.setState(PlayerMovementState.VAULT_GAP);
        // Ten ticks leave two past the vault's time in the gap.
        host.tick(10);
        assertNotEquals(PlayerMovementState.VAULT_GAP, predicted.state());
    }

    @Test
    void j23CustomAttributeSurvivesDeathAndRespawnAndHandshakeRunsAtLogin() {
        PlayerAttributeType focus = PlayerAttributeRegistry.byId(TestMod.FOCUS);
        // Attributes and features are added while the mods load; the loaded game is sealed.
        assertThrows(IllegalStateException.class, () -> TravelersPlayerSystem.registerAttribute(
                PlayerAttributeType.builder(Identifier.fromNamespaceAndPath("travelerstest", "late")).build()));
        ServerPlayer joined = host.login("Newcomer");
        // The handshake queues every synced attribute for the next tick's full sync.
        assertTrue(PlayerAttributeContainer.of(joined).drainDirty().get(PlayerAttributeRegistry.indexOf(focus)));

        ServerPlayer me = me();
        // Focus is reset to 0 at the end, since the player is shared with later tests.
        PlayerAttributeContainer.of(me).set(focus, 7);
        ServerPlayer respawned = host.respawn(me);
        assertEquals(7, PlayerAttributeContainer.of(respawned).get(focus));
        host.tick(1);
        // One tick carries the respawned value to the client.
        assertEquals(7, PlayerAttributeContainer.of(client()).get(focus));
        PlayerAttributeContainer.of(respawned).set(focus, 0);
    }

    @Test
    void j24CameraFovAnglesAndThirdPersonDistanceFollowTheCameraSpecAndFilters() {
        ServerPlayer me = me();
        PlayerAttributeType focus = PlayerAttributeRegistry.byId(TestMod.FOCUS);
        PlayerAttributeContainer.of(me).set(focus, 4);
        // Thirty ticks let the camera settle on the new focus before the frame is drawn.
        host.tick(30);
        Camera camera = host.minecraft().gameRenderer.mainCamera();
        GameHost.Frame still = host.renderFrame(0);
        // With an option fov of 70 and focus 4, the frame must report 74, within 0.05.
        assertEquals(host.minecraft().options.fov().get() + 4, still.fov(), 0.05);
        float pitch = camera.xRot();
        assertEquals(0, camera.roll(), 0.05);

        // Walking on the ground bobs the first-person camera by the spec's amplitude.
        for (int tick = 0; tick < 10; tick++) {
            // Ten ticks of 0.3 blocks per tick in x make the player walk; the frame at partial
            // tick 0.5 must show roll plus pitch change above 0.1.
            me.setDeltaMovement(0.3, me.getDeltaMovement().y, 0);
            host.tick(1);
        }
        host.renderFrame(0.5f);
        assertTrue(Math.abs(camera.roll()) + Math.abs(camera.xRot() - pitch) > 0.1);
        PlayerAttributeContainer.of(me).set(focus, 0);

        // F5: the third-person camera eases out to its full distance over the spec's transition ticks.
        me();
        // Each tick is followed by a frame, and the distance from the eye to the camera is
        // recorded once per tick.
        host.minecraft().options.setCameraType(CameraType.THIRD_PERSON_BACK);
        List<Double> distances = new ArrayList<>();
        for (int tick = 0; tick < TravelersPlayerSystem.camera().transitionTicks; tick++) {
            host.tick(1);
            host.renderFrame(0);
            distances.add(camera.position().distanceTo(client().getEyePosition()));
        }
        // Switched back before the assertions, so a failure does not leave later tests in third
        // person.
        host.minecraft().options.setCameraType(CameraType.FIRST_PERSON);
        assertTrue(distances.get(0) < Camera.DEFAULT_DISTANCE / 2, distances.toString());
        // Equal to its sorted, distinct copy only when every distance is larger than the one
        // before it.
        assertEquals(distances.stream().sorted().distinct().toList(), distances);
        assertEquals(Camera.DEFAULT_DISTANCE, distances.get(distances.size() - 1), 1e-3);
    }

    @Test
    void j25ModelOverrideDrawsTheDefaultModelWithArmourAndHeldItem() {
        me();
        ServerPlayer wearer = host.login("Wearer");
        wearer.setPos(2.5, 64, 2.5);
        wearer.setItemSlot(EquipmentSlot.HEAD, new ItemStack(TestMod.HELMET.get()));
        wearer.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(TestMod.WAND.get()));
        host.tick(5);
        GameHost.Frame frame = host.renderFrame(0);
        Identifier skin = PlayerSkin.DEFAULT.body().texturePath();
        // Nothing drawn with the translucent skin type means the vanilla player draw did not run,
        // while the cutout type below shows the default model did.
        assertTrue(frame.world().vertices(RenderTypes.entityTranslucent(skin)).isEmpty(), "vanilla player draw");
        assertFalse(frame.world().vertices(RenderTypes.entityCutout(skin)).isEmpty(), "default player model");
        assertFalse(frame.world().vertices(RenderTypes.armorCutoutNoCull(
                Identifier.fromNamespaceAndPath("travelerstest", "textures/entity/equipment/humanoid/helmet.png"))).isEmpty(), "armour");
        assertFalse(frame.world().vertices(RenderTypes.entityCutout(
                Identifier.fromNamespaceAndPath("travelerstest", "textures/item/wand.png"))).isEmpty(), "held item");
        // The renderer gave the player its animator; the driver asks for the clip of the player's state.
        host.tick(1);
        host.renderFrame(0);
        // The wearer stands still, so the current animation of the first controller must be the
        // clip for IDLE; a null animator fails the test with an exception.
        AzAnimator<UUID, Player> animator = AzAnimatorAccessor.getOrNull((Player) host.clientCopy(wearer));
        assertEquals(PlayerAnimations.forState(PlayerMovementState.IDLE), animator.getAnimationControllerContainer().getAll().iterator().next()
                .currentAnimation().animation().name());
    }
}
