/*
 * Exercises the particle effects API end to end: effects built in code or parsed from JSON are
 * spawned, advanced by client ticks, and measured through the vertices that a rendered frame
 * records. Frames give vertex heights relative to the camera, so frame() saves the camera height
 * to turn them back into world heights. The engine is cleared before each test so particles left
 * over from another test are not counted. The tests cover JSON colours and alpha, emission rate,
 * the global budget, registration rules, and collision with a block.
 */
package belvemex.travelers.client.particle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import belvemex.travelers.TestGame;

import com.mojang.blaze3d.vertex.BufferBuilder;

import java.io.StringReader;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.host.GameHost;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * J17 ({@code /travelers particletest}) and J18 (particle effects API), with the particles ticked by the
 * client tick and drawn by the game's frames from the eyes of a player standing at (0, 64, 0).
 */
class TravelersParticlesTest {
    private static final Identifier SNOW = Identifier.parse("minecraft:textures/block/snow.png");
    private static final GameHost host = TestGame.start();
    private final ServerPlayer player = TestGame.player();
    /** The camera's height in the last frame: drawn vertices are relative to the camera. */
    private double cameraY;

    @BeforeEach
    void emptyEngine() {
        TravelersParticleEngine.clear();
    }

    /** One frame of the game; every vertex it recorded. */
    private List<BufferBuilder.Vertex> frame() {
        SubmitNodeStorage frame = host.renderFrame(0).world();
        cameraY = host.minecraft().gameRenderer.mainCamera().position().y;
        // The vertices of every render type are gathered into one list, in the order the storage
        // lists its types.
        return frame.renderTypes().stream().flatMap(type -> frame.vertices(type).stream()).toList();
    }

    @Test
    void effectRegisteredFromJsonSpawnsParticlesThatMove() {
        Identifier id = Identifier.fromNamespaceAndPath("fauna", "rising");
        TravelersParticles.registerJson(id, new StringReader("""
                {"emitters": [{"texture": "minecraft:textures/block/snow.png",
                  "spawn": {"burst": 4}, "particle": {"lifetime": 10, "color": "#ff8000"},
                  "modules": [{"type": "velocity", "y": 0.5}]}]}"""));
        TravelersParticles.spawn(id, new Vec3(1, 70, 1), 7L);
        host.tick(1);
        // This is the world height of the first vertex after one tick, the base for the next
        // frame's rise.
        double y = frame().get(0).y + cameraY;
        host.tick(1);
        List<BufferBuilder.Vertex> quads = frame();
        // Four particles in the burst, with four vertices per quad, give 16.
        assertEquals(16, quads.size());
        // The velocity module adds 0.5 in y per tick, so one tick later the same vertex is 0.5
        // higher.
        assertEquals(0.5, quads.get(0).y + cameraY - y, 1e-4);
        // "#ff8000" gives no alpha digits, so the packed ARGB colour gets a full 0xFF alpha.
        assertEquals(0xFFFF8000, quads.get(0).color, "six hex digits are made opaque");
    }

    @Test
    void rateCarriesOverBudgetCapsAndSpentEmittersGo() {
        TravelersParticleEffect rate = TravelersParticleEffect.of(Identifier.fromNamespaceAndPath("fauna", "rate"),
                TravelersEmitter.builder(SNOW).burst(0).continuous(2.5f, 2).lifetime(3).build());
        // At 2.5 per tick, the first tick spawns 2 and the second spawns 3, because the leftover
        // 0.5 carries over, for 5 in total. On the third tick the count drops to 3, which shows
        // that no new ones were added. On the fourth tick the last ones expire.
        TravelersParticles.spawn(rate, Vec3.ZERO);
        host.tick(1);
        assertEquals(2, TravelersParticleEngine.particleCount());
        host.tick(1);
        assertEquals(5, TravelersParticleEngine.particleCount());
        host.tick(1);
        assertEquals(3, TravelersParticleEngine.particleCount(), "the first tick's particles expire at age 3");
        host.tick(1);
        assertEquals(0, TravelersParticleEngine.particleCount());

        // The budget of 10 is below the floor, so the 200-particle burst is expected to stop at
        // 128. The finally block restores a budget of 16,384 for the tests that follow.
        TravelersParticleEngine.setGlobalBudget(10);
        try {
            TravelersParticles.spawn(TravelersParticleEffect.of(Identifier.fromNamespaceAndPath("fauna", "big"),
                    TravelersEmitter.builder(SNOW).burst(200).build()), Vec3.ZERO);
            host.tick(1);
            assertEquals(128, TravelersParticleEngine.particleCount(), "the budget never drops below 128");
        } finally {
            TravelersParticleEngine.setGlobalBudget(16_384);
        }
    }

    @Test
    void jsonRulesAndOverbrightAlpha() {
        Identifier id = Identifier.fromNamespaceAndPath("fauna", "glow");
        TravelersParticleEffect first = TravelersParticles.registerJson(id, new StringReader("""
                {"emitters": [{"texture": "minecraft:textures/block/snow.png", "spawn": {"burst": 1},
                  "modules": [{"type": "alpha_over_life", "curve": {"type": "constant", "value": 1.5}}]}]}"""));
        // A second registration under an id that is already taken throws, and the first effect
        // stays registered.
        assertThrows(IllegalStateException.class, () -> TravelersParticles.registerJson(id,
                new StringReader("{\"emitters\": [{\"texture\": \"a:b\"}]}")));
        assertSame(first, TravelersParticles.get(id));
        // An unknown module type ("spin") and an empty emitter list are both rejected by the
        // parser.
        assertThrows(IllegalArgumentException.class, () -> TravelersParticleJson.parse(id,
                new StringReader("{\"emitters\": [{\"texture\": \"a:b\", \"modules\": [{\"type\": \"spin\"}]}]}")));
        assertThrows(IllegalArgumentException.class, () -> TravelersParticleJson.parse(id, new StringReader("{\"emitters\": []}")));

        TravelersParticles.spawn(id, Vec3.ZERO, 1L);
        host.tick(1);
        // The unsigned shift takes the alpha byte of the packed colour as a value from 0 to 255.
        assertEquals(0xFF, frame().get(0).color >>> 24, "alpha above 1 stays opaque");
    }

    @Test
    void collisionBouncesAFallingParticleOffABlockFace() {
        // The stone's top face is at y 65. The particle starts at 66, centred over that block, and
        // falls 0.3 per tick.
        host.serverLevel().setBlockAndUpdate(new BlockPos(2, 64, 0), Blocks.STONE.defaultBlockState());
        TravelersParticles.spawn(TravelersParticleEffect.of(Identifier.fromNamespaceAndPath("fauna", "drop"),
                TravelersEmitter.builder(SNOW).lifetime(40).module(TravelersParticleModules.velocity(0, -0.3, 0))
                        .module(TravelersParticleModules.collision(0, 0.5f, 0)).build()), new Vec3(2.5, 66, 0.5));
        double lowest = Double.MAX_VALUE;
        double centre = 0;
        // Each frame reads the particle's centre as the mean height of its vertices. The lowest
        // centre seen over eight ticks is kept.
        for (int i = 0; i < 8; i++) {
            host.tick(1);
            centre = frame().stream().mapToDouble(v -> v.y).average().orElseThrow() + cameraY;
            lowest = Math.min(lowest, centre);
        }
        assertTrue(lowest >= 65, "never below the stone's top face: " + lowest);
        // At 0.3 per tick with no bounce, the particle would be near 63.6 after eight ticks, so
        // ending above 65.2 means it moved back up.
        assertTrue(centre > 65.2, "bounced back up: " + centre);
    }
}
