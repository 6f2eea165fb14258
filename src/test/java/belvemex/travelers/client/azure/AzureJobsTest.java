package belvemex.travelers.client.azure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import belvemex.travelers.TestGame;
import belvemex.travelers.TestMod;
import belvemex.travelers.TestMod.Walker;
import belvemex.travelers.client.azure.common.animation.AzAnimatorAccessor;
import belvemex.travelers.client.azure.common.animation.AzAnimatorConfig;
import belvemex.travelers.client.azure.common.animation.cache.AzIdentityRegistry;
import belvemex.travelers.client.azure.common.animation.controller.AzAnimationControllerContainer;
import belvemex.travelers.client.azure.common.animation.impl.AzItemAnimator;
import belvemex.travelers.client.azure.common.animation.primitive.AzBakedAnimation;
import belvemex.travelers.client.azure.common.cache.AzureLibCache;
import belvemex.travelers.client.azure.common.model.AzBakedModel;
import belvemex.travelers.client.azure.common.model.AzBone;
import belvemex.travelers.server.animal.obj.animation.PlayBehaviourType;
import belvemex.travelers.server.animal.obj.animation.TravelersAnimationEvent;
import belvemex.travelers.server.util.helper.TravelersItemNbt;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.host.GameHost;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * J14, J12, J13 and J27: the animation library's jobs, run the way the game runs them, on the test mod's
 * critter ("travelerstest:critter", one controller "main").
 */
class AzureJobsTest {
    private static final GameHost host = TestGame.start();

    /** The critters a test spawned (at the origin) leave the game, their client copies with them. */
    @AfterEach
    void removeCritters() {
        host.serverLevel().getEntities(null, new AABB(-1, -1, -1, 1, 1, 1), e -> e.getType() == TestMod.critterType())
                .forEach(e -> e.remove(Entity.RemovalReason.DISCARDED));
        host.tick(1);
    }

    @Test
    void resourceReloadLoadsTheModelAndTheAnimations() {
        Map<Identifier, AzBakedModel> before = AzureLibCache.getBakedModels();
        host.reloadResources();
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
        TestGame.player();
        Walker onServer = CritterWorld.spawn();
        Walker onClient = (Walker) host.clientCopy(onServer);
        TestMod.CRITTER_EVENTS.clear();

        // Arrives before the client has drawn the entity: kept until its animator's first frame.
        CritterWorld.play(onServer, "walk", PlayBehaviourType.LOOP, 0);
        CritterWorld.frame(onClient, 0, "body");
        // 5 of the 20 ticks from 0 to 90 degrees; X is mirrored in model space.
        assertEquals(-Math.toRadians(22.5), CritterWorld.frame(onClient, 5, "body").getRotX(), 1e-5);

        CritterWorld.frame(onClient, 11, "body");
        assertEquals(1, TestMod.CRITTER_EVENTS.size());
        TravelersAnimationEvent<Walker> event = TestMod.CRITTER_EVENTS.get(0);
        assertEquals(List.of(onClient, "walk", "main", "step", "left"),
                List.of(event.entity(), event.animation(), event.controller(), event.name(), event.payload()));

        // Stopped on the server: the body eases back to rest over the bone reset time (20 ticks).
        TestMod.CRITTER_MAIN.stop(onServer);
        CritterWorld.frame(onClient, 12, "body");
        assertEquals(0, CritterWorld.frame(onClient, 32, "body").getRotX(), 1e-5);
    }

    @Test
    void renderingTheAnimalEmitsItsCubesMovedByTheAnimatedBone() {
        TestGame.player();
        Walker critter = (Walker) host.clientCopy(CritterWorld.spawn());
        List<Double> rest = render(critter);
        assertEquals(2 * 6 * 4, rest.size(), "two cubes, six quads each");
        assertEquals(0, minY(rest), 1e-5);

        CritterWorld.play(critter, "hop", PlayBehaviourType.PLAY_ONCE, 0);
        render(critter);
        host.tick(10);
        // Halfway through the hop the body (and the head on it) is 8 model units, half a block, up.
        List<Double> hopped = render(critter);
        assertEquals(0.5, minY(hopped), 1e-5);
        assertEquals(0.5 + 6 / 16.0, hopped.stream().mapToDouble(y -> y).max().orElseThrow(), 1e-5);
    }

    /** One frame of the game, with the critter the only thing drawn: the heights of its vertices above its feet. */
    private static List<Double> render(Entity critter) {
        SubmitNodeStorage storage = host.renderFrame(0).world();
        assertEquals(1, storage.renderTypes().size());
        double feet = critter.getY() - host.minecraft().gameRenderer.mainCamera().position().y;
        return storage.vertices(RenderTypes.entityCutout(
                Identifier.fromNamespaceAndPath("travelerstest", "textures/geo/animal/critter/critter.png"))).stream().map(v -> v.y - feet).toList();
    }

    private static double minY(List<Double> heights) {
        return heights.stream().mapToDouble(y -> y).min().orElseThrow();
    }

    @Test
    void itemGetsAnAzIdOnceAndKeepsItWhileAClickedCopyGetsItsOwnWhenCrafted() {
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

        ServerPlayer player = host.login("Holder");
        player.getInventory().setItem(0, stack);
        host.tick(1);
        assertEquals(id, azId(stack), "the inventory tick keeps the id");

        // A stack that lost its id (as a click copy does) gets a new one on the next inventory tick, then keeps it.
        TravelersItemNbt.update(stack, tag -> tag.remove("az_id"));
        host.tick(1);
        UUID given = azId(stack);
        assertNotNull(given);
        assertNotEquals(id, given);
        host.tick(1);
        assertEquals(given, azId(stack));

        // A middle click (CLONE) on the item's slot carries a copy without the id; the slot keeps its own.
        AbstractContainerMenu menu = new AbstractContainerMenu(0) {{
            addSlot(new Slot(player.getInventory(), 0, 0, 0));
        }};
        menu.clicked(0, 2, ClickType.CLONE, player);
        ItemStack copy = menu.getCarried();
        assertSame(animated, copy.getItem());
        assertNull(azId(copy));
        assertEquals(given, azId(stack));
        // Crafting it (Item.onCraftedBy, as the result slot calls it) gives the copy an id, once.
        animated.onCraftedBy(copy, player);
        UUID crafted = azId(copy);
        assertNotNull(crafted);
        assertNotEquals(given, crafted);
        animated.onCraftedBy(copy, player);
        assertEquals(crafted, azId(copy));
    }

    private static UUID azId(ItemStack stack) {
        CompoundTag tag = TravelersItemNbt.get(stack);
        return tag == null ? null : tag.read("az_id", UUIDUtil.CODEC).orElse(null);
    }
}
