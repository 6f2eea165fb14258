/*
 * Builds the test mod's content in static fields and, in its constructor, hands that content to
 * the travelers library. Static fields initialize top to bottom, so CRITTER_MAIN exists before
 * CRITTER uses it and LAMP exists before the lamp item and block-entity suppliers refer to it.
 * Those suppliers call LAMP.get() only when they run, so the lamp block has to be registered
 * before them. Tests read the shared state here: CRITTER_EVENTS, which the critter's listener
 * fills, and lampBlockRegisteredFirst, which the lamp item's supplier sets. The type helpers cast
 * each animal's entity type back to its class.
 */
package belvemex.travelers;

import belvemex.travelers.client.player.CameraFilter;
import belvemex.travelers.client.player.CameraFilterRegistry;
import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.player.TravelersPlayerSystem;
import belvemex.travelers.player.attribute.PlayerAttributeType;
import belvemex.travelers.player.spec.CameraSpec;
import belvemex.travelers.player.spec.MovementSpec;
import belvemex.travelers.player.spec.PlayerModelSpec;
import belvemex.travelers.player.spec.StaminaSpec;
import belvemex.travelers.server.animal.TravelersAnimal;
import belvemex.travelers.server.animal.TravelersAnimalRegistry;
import belvemex.travelers.server.animal.entity.SmartAnimalBase;
import belvemex.travelers.server.animal.entity.pathingsystem.control.TravelersAmphibiousMoveControl;
import belvemex.travelers.server.animal.entity.pathingsystem.control.TravelersFlyingMoveControl;
import belvemex.travelers.server.animal.entity.pathingsystem.control.TravelersMoveControl;
import belvemex.travelers.server.animal.entity.pathingsystem.control.TravelersSmoothSwimMoveControl;
import belvemex.travelers.server.animal.entity.pathingsystem.navigation.TravelersAmphibiousNavigation;
import belvemex.travelers.server.animal.entity.pathingsystem.navigation.TravelersAquaticNavigation;
import belvemex.travelers.server.animal.entity.pathingsystem.navigation.TravelersFlyingNavigation;
import belvemex.travelers.server.animal.entity.pathingsystem.navigation.TravelersGroundNavigation;
import belvemex.travelers.server.animal.entity.pathingsystem.navigation.TravelersPathNavigation;
import belvemex.travelers.server.animal.entity.pathingsystem.node.obj.TravelersPathType;
import belvemex.travelers.server.animal.obj.TravelersAnimalAttributes;
import belvemex.travelers.server.animal.obj.animation.TravelersAnimationControllers;
import belvemex.travelers.server.animal.obj.animation.TravelersAnimationEvent;
import belvemex.travelers.server.util.helper.ClientPlatformHelper;
import belvemex.travelers.server.util.helper.PlatformHelper;
import belvemex.travelers.server.util.helper.TravelersRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * The dependent mod the tests play, found by the loader through the test resources' mods.toml: while
 * it is constructed it enables every player feature, adds an attribute ("travelerstest:focus") with a
 * camera filter that widens the FOV by its value, and registers one animal per kind of navigation
 * ("travelerstest:walker", "flyer", "swimmer", "amphibian"), an animated one ("travelerstest:critter": model and animations in the test resources, one controller
 * "main", its animation events kept) and two items ("travelerstest:helmet", "travelerstest:wand"); and a
 * lamp: block (queued through PlatformHelper), item, block entity type and, on the client, its
 * block-entity renderer.
 */
@Mod("travelerstest")
public final class TestMod {
    /**
     * One id serves as both the attribute's key and the camera filter's key.
     */
    public static final Identifier FOCUS = Identifier.fromNamespaceAndPath("travelerstest", "focus");
    /**
     * WALKER is built inline rather than through animal() because it also sets a follow range of
     * 24. RegistrationJobsTest reads that value back along with the speed of 0.25.
     */
    public static final TravelersAnimal<Walker> WALKER = new TravelersAnimal<>(new TravelersAnimalAttributes<Walker>("walker", "travelerstest")
            .setEntityAttributeProperties(p -> p.setEntityFactory(Walker::new).setDimensions(0.6, 0.6).setMovementSpeed(0.25).setFollowRange(24)));
    /**
     * animal() gives these three animals 0.6 by 0.6 dimensions and a speed of 0.25, with no follow
     * range.
     */
    public static final TravelersAnimal<Flyer> FLYER = animal("flyer", Flyer::new);
    public static final TravelersAnimal<Swimmer> SWIMMER = animal("swimmer", Swimmer::new);
    public static final TravelersAnimal<Amphibian> AMPHIBIAN = animal("amphibian", Amphibian::new);
    /**
     * Must come before CRITTER, whose builder adds this controller.
     */
    public static final TravelersAnimationControllers.AnimationController CRITTER_MAIN = TravelersAnimationControllers.register("main", 10);
    /** Animation events the critter's listener received. */
    public static final List<TravelersAnimationEvent<Walker>> CRITTER_EVENTS = new ArrayList<>();
    /**
     * The critter reuses Walker and its factory but is smaller, 0.5 by 0.5, and sets no speed.
     */
    public static final TravelersAnimal<Walker> CRITTER = new TravelersAnimal<>(new TravelersAnimalAttributes<Walker>("critter", "travelerstest")
            .setEntityAttributeProperties(p -> p.setEntityFactory(Walker::new).setDimensions(0.5, 0.5))
            .setEntityBaseProperties(p -> p.addAnimationController(CRITTER_MAIN))).addAnimationEventListener(CRITTER_EVENTS::add);
    /**
     * One registry for the helmet, the wand and the lamp item.
     */
    private static final TravelersRegistry<Item> ITEMS = new TravelersRegistry<>(BuiltInRegistries.ITEM, "travelerstest");
    /**
     * Registering returns a supplier, and the Item is made when the registry calls the lambda.
     */
    public static final Supplier<Item> HELMET = ITEMS.register("helmet", () -> new Item(new Item.Properties()));
    public static final Supplier<Item> WAND = ITEMS.register("wand", () -> new Item(new Item.Properties()));
    /**
     * Unlike the items, the lamp block goes through PlatformHelper.register, whose queue
     * RegistrationJobsTest expects to be empty after loading.
     */
    public static final Supplier<Block> LAMP = PlatformHelper.register(BuiltInRegistries.BLOCK,
            Identifier.fromNamespaceAndPath("travelerstest", "lamp"), () -> new Block(BlockBehaviour.Properties.of()));
    /** Whether the lamp block was already in its registry when the lamp item was made. */
    public static boolean lampBlockRegisteredFirst;
    public static final Supplier<Item> LAMP_ITEM = ITEMS.register("lamp", () -> {
        // Compares by identity, so the flag is true only if the registry lookup returns the same
        // block instance that LAMP.get() gives.
        lampBlockRegisteredFirst = BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("travelerstest", "lamp")) == LAMP.get();
        return new Item(new Item.Properties());
    });
    /**
     * The lambda reads TestMod.LAMP_ENTITY only when a block entity is made, after the field is
     * assigned. LAMP.get() runs when the type is built, so the lamp block must exist by then.
     */
    public static final Supplier<BlockEntityType<?>> LAMP_ENTITY = new TravelersRegistry<BlockEntityType<?>>(BuiltInRegistries.BLOCK_ENTITY_TYPE, "travelerstest")
            .register("lamp", () -> new BlockEntityType<>((pos, state) -> new BlockEntity(TestMod.LAMP_ENTITY.get(), pos, state), Set.of(LAMP.get())));
    /**
     * An anonymous renderer that overrides nothing. Its single instance is what
     * RegistrationJobsTest compares by identity.
     */
    public static final BlockEntityRendererProvider<BlockEntity> LAMP_RENDERER = context -> new BlockEntityRenderer<>() {
    };

    public TestMod(IEventBus modBus) {
        // Registers "travelerstest" with the library before any of its content.
        TravelersLib.registerMod("travelerstest");
        TravelersAnimalRegistry.register(WALKER);
        TravelersAnimalRegistry.register(CRITTER);
        TravelersAnimalRegistry.register(FLYER);
        TravelersAnimalRegistry.register(SWIMMER);
        TravelersAnimalRegistry.register(AMPHIBIAN);
        // The renderer is registered only when the game runs on the client dist. A dedicated
        // server skips it.
        if (FMLEnvironment.getDist() == Dist.CLIENT) ClientPlatformHelper.registerBlockEntityRenders(LAMP_ENTITY::get, LAMP_RENDERER);
        // Each feature is enabled with a spec built from an empty builder.
        TravelersPlayerSystem.enableMovement(MovementSpec.builder().build());
        TravelersPlayerSystem.enableStamina(StaminaSpec.builder().build());
        TravelersPlayerSystem.enableCamera(CameraSpec.builder().build());
        TravelersPlayerSystem.enableModelOverride(PlayerModelSpec.builder().build());
        // Focus starts at 0, stays within 0 to 10, is saved with the player and is synced to the
        // player who owns it.
        TravelersPlayerSystem.registerAttribute(PlayerAttributeType.builder(FOCUS).defaultValue(0).range(0, 10)
                .persist(true).syncMode(PlayerAttributeType.SyncMode.OWNER).build());
        CameraFilterRegistry.register(FOCUS, new CameraFilter() {
            // Draws no overlay. The filter only changes the FOV.
            @Override
            public void renderOverlay(GuiGraphicsExtractor graphics, int screenWidth, int screenHeight, double value) {
            }

            @Override
            public double modifyFov(double fov, double value) {
                // The attribute value is added straight to the FOV: a FOV of 70 with focus 3 gives
                // 73.
                return fov + value;
            }
        });
    }

    /**
     * The cast is unchecked. It holds because WALKER's entity factory is Walker::new.
     */
    @SuppressWarnings("unchecked")
    public static EntityType<Walker> walkerType() {
        return (EntityType<Walker>) WALKER.getEntityType().get();
    }

    @SuppressWarnings("unchecked")
    public static EntityType<Walker> critterType() {
        return (EntityType<Walker>) CRITTER.getEntityType().get();
    }

    /**
     * Shared by the flyer, swimmer and amphibian: the same dimensions and speed as the walker,
     * without its follow range.
     */
    private static <T extends SmartAnimalBase> TravelersAnimal<T> animal(String name, EntityType.EntityFactory<T> factory) {
        return new TravelersAnimal<>(new TravelersAnimalAttributes<T>(name, "travelerstest")
                .setEntityAttributeProperties(p -> p.setEntityFactory(factory).setDimensions(0.6, 0.6).setMovementSpeed(0.25)));
    }

    /**
     * The generic form of the casts above. The caller's T must match the class the animal's
     * factory builds.
     */
    @SuppressWarnings("unchecked")
    public static <T extends SmartAnimalBase> EntityType<T> type(TravelersAnimal<T> animal) {
        return (EntityType<T>) animal.getEntityType().get();
    }

    /** A ground animal (the walker and the critter). */
    public static class Walker extends SmartAnimalBase {
        /**
         * The move control is set after super, once getAnimal() can be called.
         */
        public Walker(EntityType<? extends PathfinderMob> type, Level level) {
            super(type, level);
            setMoveController(new TravelersMoveControl(this, getAnimal()));
        }

        @Override
        protected boolean canRunInWater() {
            // The walker reports that it cannot run in water, unlike the swimmer and the
            // amphibian.
            return false;
        }

        @Override
        protected TravelersPathNavigation createNavigationController(Level level) {
            // Ground navigation pairs with the ground move control set in the constructor.
            return new TravelersGroundNavigation(this, level);
        }
    }

    public static class Flyer extends SmartAnimalBase {
        public Flyer(EntityType<? extends PathfinderMob> type, Level level) {
            super(type, level);
            // Without gravity, the flyer stays at the height its flying move control gives it.
            setNoGravity(true);
            setMoveController(new TravelersFlyingMoveControl(this, getAnimal(), false));
        }

        @Override
        protected boolean canRunInWater() {
            return false;
        }

        @Override
        protected TravelersPathNavigation createNavigationController(Level level) {
            return new TravelersFlyingNavigation(this, level);
        }
    }

    public static class Swimmer extends SmartAnimalBase {
        public Swimmer(EntityType<? extends PathfinderMob> type, Level level) {
            super(type, level);
            // The swimmer uses the smooth swim move control, paired with aquatic navigation.
            setMoveController(new TravelersSmoothSwimMoveControl(this, 10, 10, 1.0F, 0.1F, true));
            // Water is this animal's element, as for the game's fish.
            setPathfindingMalus(TravelersPathType.WATER, 0.0F);
        }

        @Override
        protected boolean canRunInWater() {
            // The swimmer reports that it can run in water.
            return true;
        }

        @Override
        protected TravelersPathNavigation createNavigationController(Level level) {
            return new TravelersAquaticNavigation(this, level, false);
        }
    }

    public static class Amphibian extends SmartAnimalBase {
        public Amphibian(EntityType<? extends PathfinderMob> type, Level level) {
            super(type, level);
            // The amphibian uses the amphibious move control, paired with amphibious navigation.
            setMoveController(new TravelersAmphibiousMoveControl(this, 10, 10, 1.0F, 1.0F));
        }

        @Override
        public boolean isAmphibian() {
            // Marks this animal as amphibious, the only one in this mod to return true.
            return true;
        }

        @Override
        protected boolean canRunInWater() {
            return true;
        }

        @Override
        protected TravelersPathNavigation createNavigationController(Level level) {
            return new TravelersAmphibiousNavigation(this, level, false);
        }
    }
}
