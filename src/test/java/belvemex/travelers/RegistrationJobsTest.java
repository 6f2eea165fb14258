/*
 * Checks what the travelers mod and the test mod registered during start, as the running game
 * holds it: the config screen and its saved file, the queued lamp block and its items, the
 * walker's entity type, attributes and renderer, and the lamp's block-entity renderer. The tests
 * share one game through the static host and share the config file on disk and the live value in
 * TravelersLib.config. Any test that changes the intensity goes through editIntensityInFile, which
 * waits for the game to reload the file before a button is pressed, and the value is put back to
 * 0.5 at the end.
 */
package belvemex.travelers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import belvemex.travelers.client.render.animal.azure.TravelersAzureAnimalRenderer;
import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.server.util.helper.PlatformHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.host.GameHost;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;

/** J2, J4, J5, J28: what the mods registered while the loader started the game, as the game holds it. */
class RegistrationJobsTest {
    /**
     * TestGame.start calls GameHost.start, which returns the same game on later calls, so this
     * class and the other test classes share one game.
     */
    private static final GameHost host = TestGame.start();

    /**
     * Every id here is in the "travelerstest" namespace, the one TestMod registers under.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("travelerstest", path);
    }

    /** The mod's config screen as the mod list opens it, sized, and its button showing the value. */
    private static Button configButton(String name) {
        // orElseThrow fails the test if the travelers mod is not loaded or offers no config screen
        // factory.
        ModContainer travelers = ModList.get().getModContainerById("travelers").orElseThrow();
        Screen screen = travelers.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(travelers, null);
        // Minecraft's Screen.init(width, height) builds the widgets, so children() is read only
        // after this call.
        screen.init(320, 240);
        // Every child is cast to Button, so a child of another kind throws ClassCastException. The
        // first button whose label starts with name plus ": " wins, such as "screenShakeIntensity:
        // 0.60".
        return screen.children().stream().map(Button.class::cast)
                .filter(b -> b.getMessage().getString().startsWith(name + ": ")).findFirst().orElseThrow();
    }

    /**
     * A relative path, resolved against the working directory of the test JVM.
     */
    private static final Path CONFIG_FILE = Path.of("config/travelers.json");

    /**
     * Reads the saved value from the file itself rather than from TravelersLib.config, so the
     * assertion shows what was written to disk.
     */
    private static double intensityInFile() throws Exception {
        return JsonParser.parseString(Files.readString(CONFIG_FILE)).getAsJsonObject().get("screenShakeIntensity").getAsDouble();
    }

    /**
     * Sets the intensity as a user does, in the file, and waits until the game has read it back and its
     * watcher has gone quiet, so that no reload of an older write lands on a later press.
     */
    private static void editIntensityInFile(double value) throws Exception {
        // The whole JSON object is read and written back, so other keys in the file keep their
        // values.
        JsonObject json = JsonParser.parseString(Files.readString(CONFIG_FILE)).getAsJsonObject();
        json.addProperty("screenShakeIntensity", value);
        Files.writeString(CONFIG_FILE, json.toString());
        // The exact != test works because the value written is parsed back from the same decimal
        // text. Polling every 10 ms, it gives up after 500 tries, about 5 seconds.
        for (int wait = 0; TravelersLib.config.screenShakeIntensity != value; wait++) {
            assertTrue(wait < 500, "the edit is read back");
            Thread.sleep(10);
        }
        // Waits a further 300 ms so the file watcher goes quiet before the caller presses
        // anything.
        Thread.sleep(300);
    }

    @Test
    void j2ConfigScreenStepsTheIntensityWrapsAtItsMaximumAndSavesTheFile() throws Exception {
        // The finally block writes 0.5 back even when an assertion fails, so later tests start
        // from the same value.
        try {
            editIntensityInFile(0.5);
            // configButton builds a new screen on each call, so the button shows the 0.5 just read
            // back.
            Button intensity = configButton("screenShakeIntensity");
            intensity.onPress();
            // One press steps 0.5 to 0.6. The label shows the value with two decimals, and the
            // file holds the same value.
            assertEquals("screenShakeIntensity: 0.60", intensity.getMessage().getString());
            assertEquals(0.6, intensityInFile());

            // From 1.0, a press wraps round to 0.1 rather than to 0.0, both in memory and in the
            // file.
            editIntensityInFile(1.0);
            configButton("screenShakeIntensity").onPress();
            assertEquals(0.1, TravelersLib.config.screenShakeIntensity);
            assertEquals(0.1, intensityInFile());
        } finally {
            editIntensityInFile(0.5);
        }
    }

    @Test
    void j4QueuedBlockAndItemsAreRegisteredBlocksFirstAndTheQueueIsClearedAtLoadComplete() {
        // assertSame requires the registry to hold the very object the supplier returns, not an
        // equal copy.
        assertSame(TestMod.LAMP.get(), BuiltInRegistries.BLOCK.getValue(id("lamp")));
        assertSame(TestMod.LAMP_ITEM.get(), BuiltInRegistries.ITEM.getValue(id("lamp")));
        assertSame(TestMod.WAND.get(), BuiltInRegistries.ITEM.getValue(id("wand")));
        // TestMod's LAMP_ITEM supplier sets this flag only if the lamp block was already in the
        // block registry when the item was made.
        assertTrue(TestMod.lampBlockRegisteredFirst);
        // The map PlatformHelper.register queues into must be empty once loading has finished.
        assertTrue(PlatformHelper.registryMap.isEmpty());
    }

    @Test
    void j5AnimalHasItsEntityTypeAttributesAndRenderer() {
        // walkerType casts WALKER's entity type, and its key must be "travelerstest:walker".
        assertEquals(id("walker"), BuiltInRegistries.ENTITY_TYPE.getKey(TestMod.walkerType()));
        TestMod.Walker walker = TestMod.walkerType().create(host.serverLevel());
        // 0.25 and 24 are the movement speed and follow range that TestMod's WALKER sets.
        assertEquals(0.25, walker.getAttributeValue(Attributes.MOVEMENT_SPEED));
        assertEquals(24, walker.getAttributeValue(Attributes.FOLLOW_RANGE));
        // The renderer comes from the client's entity render dispatcher, so the test needs the
        // client side of the game.
        assertInstanceOf(TravelersAzureAnimalRenderer.class, host.minecraft().getEntityRenderDispatcher().getRenderer(walker));
    }

    @Test
    void j28BlockEntityRendererIsRegisteredAtRendererRegistration() {
        // The provider must be the very instance TestMod registers through ClientPlatformHelper,
        // which it does only on the client.
        assertSame(TestMod.LAMP_RENDERER, BlockEntityRenderers.getProvider(TestMod.LAMP_ENTITY.get()));
    }
}
