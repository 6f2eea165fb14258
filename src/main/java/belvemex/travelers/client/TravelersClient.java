package belvemex.travelers.client;

import belvemex.travelers.client.azure.common.config.ConfigHolder;
import belvemex.travelers.client.azure.common.config.ConfigHolderRegistry;
import belvemex.travelers.client.azure.common.config.Configurable;
import belvemex.travelers.client.azure.common.config.io.ConfigIO;
import belvemex.travelers.server.animal.TravelersAnimalRegistry;
import belvemex.travelers.server.util.helper.ClientPlatformHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Client entry point: renderer registration of the Travelers animals and the config screens.
 */
public final class TravelersClient {

    private TravelersClient() {
    }

    /**
     * Queues every registered animal for the shared animal renderer. Called when renderers are
     * registered; an animal already queued keeps its entry.
     */
    public static void init() {
        TravelersAnimalRegistry.getANIMALS().values().forEach(animals -> animals.forEach(animal ->
                ClientPlatformHelper.registerAnimalEntityRenders(animal.getEntityType(), animal)));
    }

    /** The screen of one config, by its id. */
    public static Screen getConfigScreen(String configId, Screen parent) {
        ConfigHolder<?> holder = ConfigHolderRegistry.getConfig(configId);
        if (holder == null) {
            throw new IllegalArgumentException("Unknown config '" + configId + "'");
        }
        return new ConfigScreen(Component.literal(configId), parent, List.of(holder));
    }

    /** One screen for every config of a mod's group. */
    public static Screen getConfigScreenByGroup(List<ConfigHolder<?>> configs, String modId, Screen parent) {
        return new ConfigScreen(Component.literal(modId), parent, List.copyOf(configs));
    }

    /**
     * One button per {@link Configurable} value, showing it. Pressing flips a boolean, or steps a
     * decimal with a {@link Configurable.DecimalRange} up, back to the minimum after the maximum;
     * other values are shown only. Each change is saved at once.
     */
    private static final class ConfigScreen extends Screen {
        private static final int ROW_HEIGHT = 24;

        private final Screen parent;
        private final List<ConfigHolder<?>> configs;

        private ConfigScreen(Component title, Screen parent, List<ConfigHolder<?>> configs) {
            super(title);
            this.parent = parent;
            this.configs = configs;
        }

        @Override
        protected void init() {
            int x = width / 2 - 100;
            int y = 30;
            for (ConfigHolder<?> holder : configs) {
                for (Field field : holder.getConfigClass().getFields()) {
                    if (field.getAnnotation(Configurable.class) == null || Modifier.isStatic(field.getModifiers())) continue;
                    Button button = addRenderableWidget(Button.builder(label(holder, field), b -> {
                        change(holder, field);
                        b.setMessage(label(holder, field));
                    }).bounds(x, y, 200, 20).build());
                    button.active = isEditable(field);
                    y += ROW_HEIGHT;
                }
            }
            addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                    .bounds(x, height - 28, 200, 20).build());
        }

        @Override
        public void onClose() {
            minecraft.setScreen(parent);
        }

        private static boolean isEditable(Field field) {
            Class<?> type = field.getType();
            return type == boolean.class
                    || (type == double.class || type == float.class) && field.getAnnotation(Configurable.DecimalRange.class) != null;
        }

        private static Component label(ConfigHolder<?> holder, Field field) {
            Object value = read(holder, field);
            String shown = value instanceof Double || value instanceof Float
                    ? String.format(Locale.ROOT, "%.2f", ((Number) value).doubleValue())
                    : String.valueOf(value);
            return Component.literal(field.getName() + ": " + shown);
        }

        private static void change(ConfigHolder<?> holder, Field field) {
            if (!isEditable(field)) return;
            Object value = read(holder, field);
            Object next;
            if (value instanceof Boolean enabled) {
                next = !enabled;
            } else {
                Configurable.DecimalRange range = field.getAnnotation(Configurable.DecimalRange.class);
                double current = ((Number) value).doubleValue();
                // A step of the power of ten nearest a tenth of the range: 0.1 for 0.1 to 1.0.
                double step = Math.pow(10, Math.round(Math.log10((range.max() - range.min()) / 10)));
                // Rounded to a millionth so the stored value carries no floating-point residue.
                double stepped = Math.round((Math.round(current / step) + 1) * step * 1e6) / 1e6;
                next = current >= range.max() - step / 1000 ? range.min() : Math.min(stepped, range.max());
            }
            try {
                ConfigIO.setValue(holder.getConfigInstance(), field, next);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            holder.save();
        }

        private static Object read(ConfigHolder<?> holder, Field field) {
            try {
                return field.get(holder.getConfigInstance());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
