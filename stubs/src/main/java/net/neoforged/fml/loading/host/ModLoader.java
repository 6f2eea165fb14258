// Stand-in for FML's mod loading (not NeoForge's code): finds, constructs and sets up the mods on the class path.
package net.neoforged.fml.loading.host;

import com.google.gson.JsonParser;
import com.mojang.serialization.MapCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.ClassPathResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.fml.loading.moddiscovery.ModInfo;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterSpecialModelRendererEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Loads every mod named by a {@code META-INF/neoforge.mods.toml} on the class path: reads its classes
 * with ASM (mixin packages skipped) for {@code @Mod} and {@code @EventBusSubscriber}, gives each mod a
 * bus, constructs it, registers the subscribers and posts the lifecycle events in the game's order.
 * What the events collect is handed to the game; the client-only parts are kept here.
 */
public final class ModLoader {
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    /**
     * Only these four registries get a RegisterEvent here, and in this order; NeoForge posts a
     * RegisterEvent for every registry.
     */
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER =
            List.of(Registries.BLOCK, Registries.ITEM, Registries.ENTITY_TYPE, Registries.BLOCK_ENTITY_TYPE);

    private final Dist dist;
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();
    private final Map<String, IEventBus> buses = new LinkedHashMap<>();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public final List<GuiLayer> guiLayers = new ArrayList<>();
    public final Map<Identifier, MapCodec<? extends SpecialModelRenderer.Unbaked>> specialRenderers = new LinkedHashMap<>();
    /** The client's resource reload listeners the mods added, run again on every resource reload. */
    public final List<PreparableReloadListener> reloadListeners = new ArrayList<>();

    private ModLoader(Dist dist) {
        this.dist = dist;
    }

    /** Finds, constructs and sets up every mod for the side, then runs the first resource reload. */
    public static ModLoader load(Dist dist) {
        FMLEnvironment.setDist(dist);
        ModLoader loader = new ModLoader(dist);
        loader.run();
        return loader;
    }

    private record Found(String modId, List<String> modClasses, List<Subscriber> subscribers, List<String> after) {}

    private record Subscriber(String className, String modId, List<String> sides) {}

    private void run() {
        List<Found> found = new ArrayList<>();
        try {
            for (URL toml : Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                found.addAll(scan(toml));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        found = loadOrder(found);
        for (Found mod : found) {
            LoadingModList.get().getMods().add(new ModInfo(mod.modId()));
            containers.put(mod.modId(), new ModContainer(mod.modId()));
        }
        ModList.set(new ModList(new ArrayList<>(containers.values())));
        for (Found mod : found) {
            IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            buses.put(mod.modId(), bus);
            for (String className : mod.modClasses()) construct(load(className), bus, containers.get(mod.modId()));
            for (Subscriber subscriber : mod.subscribers()) {
                if (subscriber.sides().contains(dist.name())) register(load(subscriber.className()), bus);
            }
        }

        for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER) {
            @SuppressWarnings("unchecked")
            MappedRegistry<Object> registry = (MappedRegistry<Object>) (Object) BuiltInRegistries.byKey((ResourceKey) key);
            postEach(() -> new RegisterEvent(key, registry::register));
        }
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
        postEach(() -> new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        postEach(() -> new RegisterPayloadHandlersEvent());
        postEach(() -> new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) {
            postEach(() -> new RegisterKeyMappingsEvent()).forEach(e -> keyMappings.addAll(e.getMappings()));
            for (EntityRenderersEvent.RegisterRenderers e : postEach(() -> new EntityRenderersEvent.RegisterRenderers())) {
                e.getEntityRenderers().forEach((type, provider) -> EntityRenderers.register(type, (EntityRendererProvider) provider));
                e.getBlockEntityRenderers().forEach((type, provider) -> BlockEntityRenderers.register(type, (BlockEntityRendererProvider) provider));
            }
            postEach(() -> new RegisterSpecialModelRendererEvent()).forEach(e -> specialRenderers.putAll(e.getRenderers()));
            postEach(() -> new RegisterGuiLayersEvent()).forEach(e -> guiLayers.addAll(e.getLayers().values()));
            postEach(() -> new FMLClientSetupEvent());
        }
        postEach(() -> new FMLLoadCompleteEvent());
        if (dist == Dist.CLIENT) {
            List<PreparableReloadListener> listeners = new ArrayList<>();
            postEach(() -> new AddClientReloadListenersEvent()).forEach(e -> listeners.addAll(e.getListeners().values()));
            // The first reload below uses Runnable::run as both executors and then joins, so it
            // runs entirely on the calling thread, whereas the game's resource reload runs on
            // background executors.
            reloadListeners.addAll(listeners);
            ((ClassPathResourceManager) Minecraft.getInstance().getResourceManager())
                    .reload(listeners, Runnable::run, Runnable::run).join();
        }
    }

    /** Each mod after the mods it declares an {@code ordering = "AFTER"} dependency on. */
    private static List<Found> loadOrder(List<Found> found) {
        List<Found> ordered = new ArrayList<>();
        List<Found> waiting = new ArrayList<>(found);
        while (!waiting.isEmpty()) {
            // Takes the first waiting mod whose AFTER ids are all either already ordered or not on
            // the class path. A mod that isn't present never blocks the order, and BEFORE
            // orderings are ignored. FML honours both BEFORE and AFTER, and it reports a missing
            // required dependency instead.
            Found next = waiting.stream()
                    .filter(mod -> mod.after().stream().allMatch(id -> ordered.stream().anyMatch(o -> o.modId().equals(id))
                            || waiting.stream().noneMatch(w -> w.modId().equals(id))))
                    .findFirst().orElseThrow(() -> new IllegalStateException("Mod ordering cycle among " + waiting));
            waiting.remove(next);
            ordered.add(next);
        }
        return ordered;
    }

    /** Posts a new event to each mod's bus; once every mod has seen it, runs the work the listeners queued. */
    private <E extends Event> List<E> postEach(Supplier<E> factory) {
        List<E> posted = new ArrayList<>();
        // Each mod's bus gets its event in turn on the calling thread. This includes the
        // ParallelDispatchEvent ones (common setup, client setup and load complete), which FML
        // dispatches to the mods in parallel on worker threads. The queued work then runs here
        // once every mod has seen the event, as in FML.
        for (IEventBus bus : buses.values()) posted.add(bus.post(factory.get()));
        for (E event : posted) {
            if (event instanceof ParallelDispatchEvent parallel) parallel.runEnqueuedWork();
        }
        return posted;
    }

    private static Class<?> load(String className) {
        try {
            return Class.forName(className, true, ModLoader.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Mod class " + className + " not found", e);
        }
    }

    /** Calls the constructor whose parameters are all ones the loader can give (bus, container, side). */
    private void construct(Class<?> modClass, IEventBus bus, ModContainer container) {
        Map<Class<?>, Object> args = Map.of(IEventBus.class, bus, ModContainer.class, container, Dist.class, dist);
        for (Constructor<?> constructor : modClass.getDeclaredConstructors()) {
            if (!args.keySet().containsAll(List.of(constructor.getParameterTypes()))) continue;
            Object[] values = Stream.of(constructor.getParameterTypes()).map(args::get).toArray();
            try {
                constructor.setAccessible(true);
                constructor.newInstance(values);
                return;
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Failed to construct mod " + modClass.getName(), e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException(modClass.getName() + " has no constructor taking IEventBus/ModContainer/Dist");
    }

    /** Adds each static {@code @SubscribeEvent} method: mod-bus events to the mod's bus, others to the game bus. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void register(Class<?> type, IEventBus modBus) {
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || !Modifier.isStatic(method.getModifiers())) continue;
            Class eventType = method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? modBus : NeoForge.EVENT_BUS;
            method.setAccessible(true);
            bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), eventType, event -> {
                try {
                    method.invoke(null, event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException r) throw r;
                    if (e.getCause() instanceof Error err) throw err;
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    // ---- discovery

    /** The mods of one toml, with the annotated classes of the class-path root it lies in. */
    private static List<Found> scan(URL toml) throws IOException {
        List<String> modIds = new ArrayList<>();
        List<String> mixinPackages = new ArrayList<>();
        Map<String, List<String>> after = new HashMap<>();
        String table = "";
        String dependency = null;
        try (InputStream in = toml.openStream()) {
            // The toml is read line by line rather than parsed as TOML, as FML does. A key counts
            // only at the start of a line, and its value is taken from that line's first to its
            // last double quote. Multi-line strings, single-quoted values and inline tables are
            // missed.
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                line = line.trim();
                if (line.startsWith("[")) table = line;
                else if (line.matches("(modId|config|ordering)\\s*=.*")) {
                    String value = line.substring(line.indexOf('"') + 1, line.lastIndexOf('"'));
                    if (table.equals("[[mods]]") && line.startsWith("modId")) modIds.add(value);
                    if (table.equals("[[mixins]]") && line.startsWith("config")) mixinPackages.add(mixinPackage(value));
                    if (table.startsWith("[[dependencies.") && line.startsWith("modId")) dependency = value;
                    if (table.startsWith("[[dependencies.") && line.startsWith("ordering") && value.equals("AFTER")) {
                        after.computeIfAbsent(table.substring(15, table.length() - 2), k -> new ArrayList<>()).add(dependency);
                    }
                }
            }
        }
        Map<String, byte[]> classes = classesBeside(toml);
        Map<String, Found> mods = new LinkedHashMap<>();
        for (String modId : modIds) mods.put(modId, new Found(modId, new ArrayList<>(), new ArrayList<>(), after.getOrDefault(modId, List.of())));
        for (Map.Entry<String, byte[]> entry : classes.entrySet()) {
            String name = entry.getKey();
            if (mixinPackages.stream().anyMatch(p -> name.startsWith(p + "/"))) continue;
            Map<String, Object> found = annotations(entry.getValue());
            String className = name.replace('/', '.');
            if (found.get(MOD) instanceof String modId && mods.containsKey(modId)) mods.get(modId).modClasses().add(className);
            if (found.get(SUBSCRIBER) instanceof Subscriber s) {
                String modId = s.modId().isEmpty() ? modIds.get(0) : s.modId();
                if (mods.containsKey(modId)) mods.get(modId).subscribers().add(new Subscriber(className, modId, s.sides()));
            }
        }
        return new ArrayList<>(mods.values());
    }

    private static String mixinPackage(String config) throws IOException {
        try (InputStream in = ClassLoader.getSystemClassLoader().getResourceAsStream(config)) {
            if (in == null) throw new IOException("Mixin config " + config + " not found");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().get("package").getAsString().replace('.', '/');
        }
    }

    /** Every class file of the directory or jar the toml was found in, by internal name. */
    private static Map<String, byte[]> classesBeside(URL toml) throws IOException {
        Map<String, byte[]> classes = new HashMap<>();
        if (toml.openConnection() instanceof JarURLConnection connection) {
            try (JarFile jar = new JarFile(path(connection.getJarFileURL()).toFile())) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    if (!entry.getName().endsWith(".class")) continue;
                    try (InputStream in = jar.getInputStream(entry)) {
                        classes.put(entry.getName().replace(".class", ""), in.readAllBytes());
                    }
                }
            }
            return classes;
        }
        Path root = path(toml).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(java.io.File.separatorChar, '/');
                classes.put(name.substring(0, name.length() - ".class".length()), Files.readAllBytes(file));
            }
        }
        return classes;
    }

    private static Path path(URL url) throws IOException {
        try {
            return Paths.get(url.toURI());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** The class's {@code @Mod} id and {@code @EventBusSubscriber} (mod id and sides), by descriptor. */
    private static Map<String, Object> annotations(byte[] bytes) {
        Map<String, Object> found = new HashMap<>();
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (descriptor.equals(MOD)) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if (name.equals("value")) found.put(MOD, value);
                        }
                    };
                }
                if (!descriptor.equals(SUBSCRIBER)) return null;
                String[] modId = {""};
                List<String> sides = new ArrayList<>(List.of(Dist.CLIENT.name(), Dist.DEDICATED_SERVER.name()));
                found.put(SUBSCRIBER, new Subscriber(null, "", sides));
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        if (name.equals("modid")) modId[0] = (String) value;
                    }

                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        if (name.equals("value")) sides.clear();
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String ignored, String desc, String value) {
                                sides.add(value);
                            }
                        };
                    }

                    @Override
                    public void visitEnd() {
                        found.put(SUBSCRIBER, new Subscriber(null, modId[0], sides));
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return found;
    }
}
