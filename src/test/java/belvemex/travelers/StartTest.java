/*
 * Runs the start the way the loader runs it, then checks the services the mod sets up and that a
 * player's attribute values survive a save and a load. A static initializer registers the
 * "starttest:weight" attribute once, while the class loads, and both tests use it. Before the
 * tests run, any config file left behind is deleted, so the first test can see the start write a
 * new one.
 */
package belvemex.travelers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.handler.v262.Handler262;
import belvemex.travelers.handler.v262.net.NeoForgeNetwork;
import belvemex.travelers.player.TravelersPlayerSystem;
import belvemex.travelers.player.attribute.PlayerAttributeContainer;
import belvemex.travelers.player.attribute.PlayerAttributeRegistry;
import belvemex.travelers.player.attribute.PlayerAttributeType;
import belvemex.travelers.server.packet.TravelersPackets;

import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.neoforged.fml.loading.host.GameHost;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The start as the loader runs it: the mod constructed with its bus, then a player's save. */
class StartTest {
    /**
     * The id has its own "starttest" namespace, apart from TestMod's attributes.
     */
    private static final Identifier WEIGHT = Identifier.fromNamespaceAndPath("starttest", "weight");

    static {
        // Attributes are registered while the mods load, before the player system freezes.
        if (PlayerAttributeRegistry.byId(WEIGHT) == null) {
            // Registered only when no attribute with this id exists yet, so loading the class
            // again cannot register it twice.
            TravelersPlayerSystem.registerAttribute(PlayerAttributeType.builder(WEIGHT).build());
        }
    }

    /** A config file an earlier run left behind goes first, so the start is seen writing it. */
    @BeforeAll
    static void noConfigYet() throws Exception {
        Files.deleteIfExists(Path.of("config/travelers.json"));
    }

    @Test
    void loaderConstructsTheModAndItsServices() throws Exception {
        // The returned host is not needed here. The call only makes sure the game has started.
        GameHost.start();
        // Bootstrapping for the game version must pick Handler262 as the active handler.
        assertInstanceOf(Handler262.class, TravelersLib.get().handler());
        // Only the key's presence in the file text is checked, not its value.
        assertTrue(Files.readString(Path.of("config/travelers.json")).contains("screenShakeIntensity"));
        // Each definition gets its payload type only in NeoForgeNetwork.register, at RegisterPayloadHandlersEvent.
        for (TravelersPackets.PacketType<?> def : TravelersPackets.PACKETS) {
            // A payload with null data is built just to read its type. Its id must be "travelers:"
            // followed by the definition's id.
            assertEquals("travelers:" + def.id(), new NeoForgeNetwork.TravelersPayload<>(def, null).type().id().toString());
        }
    }

    @Test
    void playerAttributesSurviveSaveAndLoad() {
        GameHost host = GameHost.start();
        // host.login logs in a player called "Saver" on the shared game.
        ServerPlayer player = host.login("Saver");
        PlayerAttributeType weight = PlayerAttributeRegistry.byId(WEIGHT);
        // The attribute gets the value 42 on the first player.
        PlayerAttributeContainer.of(player).set(weight, 42);
        TagValueOutput out = new TagValueOutput(new CompoundTag());
        // saveWithoutId writes the player's data, attributes included, into the fresh CompoundTag
        // held by the output.
        player.saveWithoutId(out);

        // A second ServerPlayer with the same UUID and name is built and then loaded from the tag
        // the first player saved.
        ServerPlayer loaded = new ServerPlayer(host.serverLevel().getServer(), host.serverLevel(), new GameProfile(player.getUUID(), "Saver"));
        loaded.load(new TagValueInput(out.buildResult()));
        assertEquals(42, PlayerAttributeContainer.of(loaded).get(weight));
    }
}
