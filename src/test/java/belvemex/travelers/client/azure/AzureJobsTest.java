package belvemex.travelers.client.azure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import belvemex.travelers.TestGame;
import belvemex.travelers.client.azure.CritterWorld.Critter;
import belvemex.travelers.client.azure.common.animation.AzAnimatorAccessor;
import belvemex.travelers.client.azure.common.animation.AzAnimatorConfig;
import belvemex.travelers.client.azure.common.animation.cache.AzIdentityRegistry;
import belvemex.travelers.client.azure.common.animation.controller.AzAnimationControllerContainer;
import belvemex.travelers.client.azure.common.animation.impl.AzItemAnimator;
import belvemex.travelers.client.azure.common.animation.primitive.AzBakedAnimation;
import belvemex.travelers.client.azure.common.cache.AzureLibCache;
import belvemex.travelers.client.azure.common.model.AzBakedModel;
import belvemex.travelers.client.azure.common.model.AzBone;
import belvemex.travelers.client.render.animal.azure.TravelersRenderer;
import belvemex.travelers.loader.NeoForgeEntry;
import belvemex.travelers.server.animal.obj.animation.PlayBehaviourType;
import belvemex.travelers.server.animal.obj.animation.TravelersAnimationEvent;
import belvemex.travelers.server.util.helper.TravelersItemNbt;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** J14, J12, J13 and J27: the animation library's jobs, run the way the game runs them. */
class AzureJobsTest {

    @Test
    void resourceReloadLoadsTheModelAndTheAnimations() {
        Map<Identifier, AzBakedModel> before = AzureLibCache.getBakedModels();
        CritterWorld.reloadResources();
        assertNotSame(before, AzureLibCache.getBakedModels());

        AzBakedModel model = CritterWorld.model();
        assertEquals(List.of("body"), model.getTopLevelBones().stream().map(AzBone::getName).toList());
        assertEquals("head", model.getBoneOrNull("body").getChildBones().get(0).getName());
        Map<String, AzBakedAnimation> clips = AzureLibCache.getBakedAnimations().get(CritterWorld.ANIMATIONS);
        assertEquals(Set.of("walk", "hop", "snap"), clips.keySet());
        assertEquals(40, clips.get("walk").length(), "seconds x 20");
        assertEquals(20, clips.get("snap").length(), "no animation_length: the last keyframe");
    }

    @Test
    void clipPlayedAndStoppedOnTheServerAnimatesTheClientCopyAndFiresItsEvent() {
        CritterWorld world = new CritterWorld();
        NeoForgeEntry.MOD_EVENT_BUS.post(new RegisterPayloadHandlersEvent());
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = new ServerLevel(server, Level.OVERWORLD);
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "Tester"));
        level.addFreshEntity(player);
        Supplier<ServerPlayer> connected = NetworkRegistry.connectedPlayer;
        Executor clientExecutor = NetworkRegistry.clientExecutor;
        NetworkRegistry.connectedPlayer = () -> player;
        NetworkRegistry.clientExecutor = Runnable::run;
        try {
            Critter onServer = world.spawn(level);
            Critter onClient = CritterWorld.CRITTER.create(world.clientLevel);
            onClient.setId(onServer.getId());
            world.clientLevel.addFreshEntity(onClient);

            // Arrives before the client has drawn the entity: kept until its animator's first frame.
            CritterWorld.play(onServer, "walk", PlayBehaviourType.LOOP, 0);
            world.frame(onClient, 100, "body");
            // 5 of the 20 ticks from 0 to 90 degrees; X is mirrored in model space.
            assertEquals(-Math.toRadians(22.5), world.frame(onClient, 105, "body").getRotX(), 1e-5);

            world.frame(onClient, 111, "body");
            assertEquals(1, CritterWorld.EVENTS.size());
            TravelersAnimationEvent<Critter> event = CritterWorld.EVENTS.get(0);
            assertEquals(List.of(onClient, "walk", "main", "step", "left"),
                    List.of(event.entity(), event.animation(), event.controller(), event.name(), event.payload()));

            // Stopped on the server: the body eases back to rest over the bone reset time (20 ticks).
            CritterWorld.MAIN.stop(onServer);
            world.frame(onClient, 112, "body");
            assertEquals(0, world.frame(onClient, 132, "body").getRotX(), 1e-5);
        } finally {
            NetworkRegistry.connectedPlayer = connected;
            NetworkRegistry.clientExecutor = clientExecutor;
        }
    }

    @Test
    void renderingTheAnimalEmitsItsCubesMovedByTheAnimatedBone() {
        CritterWorld world = new CritterWorld();
        Critter critter = world.spawn(world.clientLevel);
        EntityRenderers.register(CritterWorld.CRITTER, context -> TravelersRenderer.register(context, CritterWorld.ANIMAL));
        world.clientLevel.setGameTime(200);
        List<BufferBuilder.Vertex> rest = render(critter);
        assertEquals(2 * 6 * 4, rest.size(), "two cubes, six quads each");
        assertEquals(0, minY(rest), 1e-5);

        CritterWorld.play(critter, "hop", PlayBehaviourType.PLAY_ONCE, 0);
        render(critter);
        world.clientLevel.setGameTime(210);
        // Halfway through the hop the body (and the head on it) is 8 model units, half a block, up.
        List<BufferBuilder.Vertex> hopped = render(critter);
        assertEquals(0.5, minY(hopped), 1e-5);
        assertEquals(0.5 + 6 / 16.0, hopped.stream().mapToDouble(v -> v.y).max().orElseThrow(), 1e-5);
    }

    private static List<BufferBuilder.Vertex> render(Critter critter) {
        EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        SubmitNodeStorage storage = new SubmitNodeStorage();
        dispatcher.submit(dispatcher.extractEntity(critter, 0), new CameraRenderState(), 0, 0, 0, new PoseStack(), storage);
        assertEquals(1, storage.renderTypes().size());
        return storage.vertices(RenderTypes.entityCutout(
                Identifier.fromNamespaceAndPath("travelerstest", "textures/geo/animal/critter/critter.png")));
    }

    private static double minY(List<BufferBuilder.Vertex> vertices) {
        return vertices.stream().mapToDouble(v -> v.y).min().orElseThrow();
    }

    @Test
    void itemGetsAnAzIdOnceAndKeepsIt() {
        TestGame.start();
        Item animated = new Item(new Item.Properties());
        AzIdentityRegistry.register(animated);
        assertNull(TravelersItemNbt.get(new ItemStack(new Item(new Item.Properties()))), "an item without identity gets none");

        ItemStack stack = new ItemStack(animated);
        UUID id = azId(stack);
        assertNotNull(id);
        assertEquals(id, azId(stack.copy()));
        AzItemAnimator animator = new AzItemAnimator(AzAnimatorConfig.builder().build()) {
            @Override
            public void registerControllers(AzAnimationControllerContainer<ItemStack> controllers) {
            }

            @Override
            public Identifier getAnimationLocation(ItemStack stack) {
                return CritterWorld.ANIMATIONS;
            }
        };
        AzAnimatorAccessor.<UUID, ItemStack>cast(stack).setAnimator(animator);
        assertSame(animator, AzAnimatorAccessor.getOrNull(stack.copy()), "copies share the animator cached by id");

        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(server, new ServerLevel(server, Level.OVERWORLD), new GameProfile(UUID.randomUUID(), "Holder"));
        player.getInventory().setItem(0, stack);
        player.tick();
        assertEquals(id, azId(stack), "the inventory tick keeps the id");

        // A stack that lost its id (as a click copy does) gets a new one on the next inventory tick, then keeps it.
        TravelersItemNbt.update(stack, tag -> tag.remove("az_id"));
        player.tick();
        UUID given = azId(stack);
        assertNotNull(given);
        assertNotEquals(id, given);
        player.tick();
        assertEquals(given, azId(stack));
    }

    private static UUID azId(ItemStack stack) {
        CompoundTag tag = TravelersItemNbt.get(stack);
        return tag == null ? null : tag.read("az_id", UUIDUtil.CODEC).orElse(null);
    }
}
