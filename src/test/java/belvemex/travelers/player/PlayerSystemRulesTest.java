/*
 * Exercises the player features on server players built straight into a level: ability requests go
 * through ServerMovementValidator, which is expected to check the surroundings first, then
 * stamina, and to count a granted state down on each tick, while attribute values go through
 * PlayerAttributeContainer, whose set, tick and dirty bits decide what reaches a client-side copy
 * of the player. The attribute types are looked up once in start, after TestGame.start has loaded
 * the mods that register them. Each test then makes its own players, positioned and added to the
 * level before use.
 */
package belvemex.travelers.player;

import belvemex.travelers.TestGame;
import belvemex.travelers.TestMod;
import belvemex.travelers.player.attribute.PlayerAttributeContainer;
import belvemex.travelers.player.attribute.PlayerAttributeRegistry;
import belvemex.travelers.player.attribute.PlayerAttributeType;
import belvemex.travelers.player.attribute.PlayerAttributeType.SyncMode;
import belvemex.travelers.player.attribute.builtin.StaminaAttribute;
import belvemex.travelers.player.movement.PlayerAbility;
import belvemex.travelers.player.movement.PlayerMovementState;
import belvemex.travelers.player.movement.PlayerMovementTracker;
import belvemex.travelers.player.movement.ServerMovementValidator;
import belvemex.travelers.player.spec.MovementSpec;
import belvemex.travelers.player.spec.StaminaSpec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.BitSet;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules under J21-J23: server checks of abilities, attribute ranges, dirty bits and sync modes. */
class PlayerSystemRulesTest {
    /**
     * Filled once in start and shared by all tests; the clamping checks rely on its range running
     * from 0 to 10.
     */
    private static PlayerAttributeType focus;
    /**
     * The built-in attribute that the third argument of StaminaAttribute.drain sets, as the
     * respawn check shows: drain(player, 1, 5) leaves it at 5.
     */
    private static PlayerAttributeType regenDelay;

    /**
     * JUnit makes a new instance for each test method, so every test gets its own server and
     * level, and stone placed by one test is not there in the next.
     */
    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel level = new ServerLevel(server, Level.OVERWORLD);

    @BeforeAll
    static void start() {
        // TestMod turned the player features on and added "focus" (0..10, OWNER) while the mods loaded.
        TestGame.start();
        focus = PlayerAttributeRegistry.byId(TestMod.FOCUS);
        regenDelay = PlayerAttributeRegistry.byId(Identifier.fromNamespaceAndPath("travelers", "stamina_regen_delay"));
    }

    /**
     * A random UUID keeps two players of the same name, as in the respawn check, distinct; adding
     * the player to the level lets block and entity lookups around it work.
     */
    private ServerPlayer player(String name, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), name));
        player.setPos(x, y, z);
        level.addFreshEntity(player);
        return player;
    }

    /**
     * The player's box is 0.6 wide, so at x = 0.65 its east edge is at 0.95, and the stone placed
     * at x = 1 starts at 1.0: the 0.05 gap the second request sees.
     */
    @Test
    void abilitiesAreCheckedForGeometryThenStaminaAndExpire() {
        MovementSpec spec = TravelersPlayerSystem.movement();
        double max = TravelersPlayerSystem.stamina().max;
        ServerPlayer player = player("Alex", 0.65, 64, 0.5);
        PlayerMovementTracker tracker = PlayerMovementTracker.of(player);
        PlayerAttributeContainer values = PlayerAttributeContainer.of(player);

        // In the air with no wall beside: denied, nothing spent.
        ServerMovementValidator.handleAbilityRequest(player, PlayerAbility.WALL_JUMP, new Vec3(-1, 0, 0));
        assertEquals(PlayerMovementState.IDLE, tracker.state());
        assertEquals(max, StaminaAttribute.get(player));

        // A wall 0.05 away: accepted and paid for, then over after 15 ticks.
        level.setBlockAndUpdate(new BlockPos(1, 64, 0), Blocks.STONE.defaultBlockState());
        ServerMovementValidator.handleAbilityRequest(player, PlayerAbility.WALL_JUMP, new Vec3(-1, 0, 0));
        assertEquals(PlayerMovementState.WALL_JUMP, tracker.state());
        assertEquals(max - spec.wallJumpCost, StaminaAttribute.get(player));
        // Still WALL_JUMP after 14 validator ticks and IDLE after the 15th, so the granted jump
        // lasts exactly 15 ticks.
        for (int i = 0; i < 14; i++) ServerMovementValidator.tick(player);
        assertEquals(PlayerMovementState.WALL_JUMP, tracker.state());
        ServerMovementValidator.tick(player);
        assertEquals(PlayerMovementState.IDLE, tracker.state());

        // On the ground a wall jump is refused; a slide after a long fall too.
        player.setOnGround(true);
        ServerMovementValidator.handleAbilityRequest(player, PlayerAbility.WALL_JUMP, Vec3.ZERO);
        player.setOnGround(false);
        // A 3.5-block fall is enough to refuse the slide; stamina stays at max minus the one
        // wall-jump cost, so neither refusal charged anything.
        player.fallDistance = 3.5;
        ServerMovementValidator.handleAbilityRequest(player, PlayerAbility.SLIDE, Vec3.ZERO);
        assertEquals(PlayerMovementState.IDLE, tracker.state());
        assertEquals(max - spec.wallJumpCost, StaminaAttribute.get(player));

        // Too little stamina: denied and kept; just enough: the slide runs its duration.
        player.fallDistance = 0;
        player.setOnGround(true);
        // One point short of the cost is refused and left untouched; exactly the cost is granted
        // and leaves 0.0, so the check is stamina at least the cost.
        values.set(StaminaAttribute.type(), spec.slideCost - 1);
        ServerMovementValidator.handleAbilityRequest(player, PlayerAbility.SLIDE, Vec3.ZERO);
        assertEquals(PlayerMovementState.IDLE, tracker.state());
        assertEquals(spec.slideCost - 1, StaminaAttribute.get(player));
        values.set(StaminaAttribute.type(), spec.slideCost);
        ServerMovementValidator.handleAbilityRequest(player, PlayerAbility.SLIDE, Vec3.ZERO);
        assertEquals(PlayerMovementState.SLIDE, tracker.state());
        assertEquals(0.0, StaminaAttribute.get(player));
        // The player's own tick counts the slide and holds the crawl pose while it lasts.
        player.tick();
        assertEquals(Pose.SWIMMING, player.getPose());
        // Starts at 1 because the player.tick above already spent one of the slide's ticks; by the
        // time slideDurationTicks ticks have passed in all, the state is IDLE.
        for (int i = 1; i < spec.slideDurationTicks; i++) ServerMovementValidator.tick(player);
        assertEquals(PlayerMovementState.IDLE, tracker.state());
        // One more player tick after the slide ends puts the pose back to STANDING.
        player.tick();
        assertEquals(Pose.STANDING, player.getPose());
    }

    @Test
    void vaultsNeedTheirShapeAhead() {
        ServerPlayer player = player("Kim", 0.5, 64, 0.5);
        // A yaw of -90 faces the player east (+x), so the cell at (1, 64, 0) is the one straight
        // ahead of its feet.
        player.setYRot(-90);
        player.setOnGround(true);
        PlayerMovementTracker tracker = PlayerMovementTracker.of(player);
        BlockPos ahead = new BlockPos(1, 64, 0);

        // Open ground ahead: neither vault.
        ServerMovementValidator.handleAbilityRequest(player, PlayerAbility.VAULT_UP, Vec3.ZERO);
        ServerMovementValidator.handleAbilityRequest(player, PlayerAbility.VAULT_GAP, Vec3.ZERO);
        assertEquals(PlayerMovementState.IDLE, tracker.state());
        // A low wall is climbed, not crawled under.
        level.setBlockAndUpdate(ahead, Blocks.STONE.defaultBlockState());
        ServerMovementValidator.handleAbilityRequest(player, PlayerAbility.VAULT_GAP, Vec3.ZERO);
        assertEquals(PlayerMovementState.IDLE, tracker.state());
        ServerMovementValidator.handleAbilityRequest(player, PlayerAbility.VAULT_UP, Vec3.ZERO);
        assertEquals(PlayerMovementState.VAULT_UP, tracker.state());
        // Resets by hand; without it the VAULT_UP state would remain and the refusal checked below
        // could not show.
        tracker.setState(PlayerMovementState.IDLE);
        // Three blocks high leaves no standing room within two.
        level.setBlockAndUpdate(ahead.above(), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(ahead.above(2), Blocks.STONE.defaultBlockState());
        ServerMovementValidator.handleAbilityRequest(player, PlayerAbility.VAULT_UP, Vec3.ZERO);
        assertEquals(PlayerMovementState.IDLE, tracker.state());
        // Open at the feet under a solid head cell: a gap to crawl through.
        level.setBlockAndUpdate(ahead, Blocks.AIR.defaultBlockState());
        level.setBlockAndUpdate(ahead.above(2), Blocks.AIR.defaultBlockState());
        ServerMovementValidator.handleAbilityRequest(player, PlayerAbility.VAULT_GAP, Vec3.ZERO);
        assertEquals(PlayerMovementState.VAULT_GAP, tracker.state());
    }

    /**
     * A client level holds a copy of the owner under the same entity id; mc.level and
     * NetworkRegistry.connectedPlayer are swapped in so the owner's tick sends to this client, and
     * both are put back in finally so other tests see their old values.
     */
    @Test
    void attributesAreClampedMarkedOnChangeAndSyncedByMode() {
        ServerPlayer owner = player("Owner", 0, 64, 0);
        ServerPlayer watcher = player("Watcher", 3, 64, 0);
        PlayerAttributeContainer values = PlayerAttributeContainer.of(owner);
        Minecraft mc = Minecraft.getInstance();
        ClientLevel previousLevel = mc.level;
        Supplier<ServerPlayer> previousConnected = NetworkRegistry.connectedPlayer;
        ClientLevel clientLevel = new ClientLevel(Level.OVERWORLD);
        Player ownerCopy = new AbstractClientPlayer(clientLevel, owner.getGameProfile()) {};
        ownerCopy.setId(owner.getId());
        clientLevel.addFreshEntity(ownerCopy);
        PlayerAttributeContainer seen = PlayerAttributeContainer.of(ownerCopy);
        mc.level = clientLevel;
        try {
            // The owner's client gets its OWNER values, clamped to range.
            NetworkRegistry.connectedPlayer = () -> owner;
            // 50 clamps to 10; the owner's tick sends it and clears the dirty bits, as the next
            // two checks show.
            values.set(focus, 50);
            owner.tick();
            assertEquals(10.0, seen.get(focus));
            assertFalse(values.hasDirty());
            // Setting a value that clamps to the current one marks nothing.
            values.set(focus, 12);
            assertFalse(values.hasDirty());
            // -3 clamps to 0, a real change from 10, so it is sent on the next tick.
            values.set(focus, -3);
            owner.tick();
            assertEquals(0.0, seen.get(focus));

            // A watching client is not sent OWNER values.
            NetworkRegistry.connectedPlayer = () -> watcher;
            // 4 is a change and is marked, but the client now stands for the watcher, so the copy
            // keeps 0.0.
            values.set(focus, 4);
            owner.tick();
            assertEquals(0.0, seen.get(focus));

            // A full resync marks every synced attribute and no server-only one.
            values.markAllDirty();
            // drainDirty returns one bit per registry index, which the loop reads per type, naming
            // the type's id if a bit is wrong.
            BitSet dirty = values.drainDirty();
            for (PlayerAttributeType type : PlayerAttributeRegistry.all()) {
                assertEquals(type.syncMode() != SyncMode.NONE, dirty.get(PlayerAttributeRegistry.indexOf(type)), type.id().toString());
            }
        } finally {
            mc.level = previousLevel;
            NetworkRegistry.connectedPlayer = previousConnected;
        }
    }

    @Test
    void staminaWaitsOutItsDelayAndRespawnKeepsPersistedValues() {
        StaminaSpec spec = TravelersPlayerSystem.stamina();
        ServerPlayer player = player("Sam", 0, 64, 0);
        PlayerAttributeContainer values = PlayerAttributeContainer.of(player);
        values.set(StaminaAttribute.type(), spec.max - 20);

        // From max - 20, a drain of 10 succeeds with a 3-tick delay; a drain of the full max is
        // refused and stamina stays at max - 30.
        assertTrue(StaminaAttribute.drain(player, 10, 3));
        assertFalse(StaminaAttribute.drain(player, spec.max, 3));
        // Three ticks inside the delay bring no regeneration; the fourth adds regenPerTick once.
        for (int i = 0; i < 3; i++) values.tick(player);
        assertEquals(spec.max - 30, StaminaAttribute.get(player));
        values.tick(player);
        assertEquals(spec.max - 30 + spec.regenPerTick, StaminaAttribute.get(player));
        // Half a regen step below max plus one full step would pass max, so the result is capped
        // at exactly max.
        values.set(StaminaAttribute.type(), spec.max - spec.regenPerTick / 2);
        values.tick(player);
        assertEquals(spec.max, StaminaAttribute.get(player));

        // Values set before the clone: focus 7 and a regen delay of 5.
        values.set(focus, 7);
        StaminaAttribute.drain(player, 1, 5);

        // On respawn after a death, persisted values come along and server-only ones reset.
        ServerPlayer respawned = player("Sam", 0, 64, 0);
        PlayerSystemEvents.onClone(player, respawned, true);
        PlayerAttributeContainer copied = PlayerAttributeContainer.of(respawned);
        // focus comes across as 7, while regenDelay is 0 on the new player and still 5 on the old
        // one, so the reset happens only on the copy.
        assertEquals(7.0, copied.get(focus));
        assertEquals(0.0, copied.get(regenDelay));
        assertEquals(5.0, values.get(regenDelay));
    }
}
