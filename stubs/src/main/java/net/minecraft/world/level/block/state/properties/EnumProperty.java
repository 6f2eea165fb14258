// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public final class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    private EnumProperty(String name, Class<T> type, List<T> values) {
        super(name, type);
        this.values = values;
    }

    @SafeVarargs
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> type, T... values) {
        // An empty value list gives every enum constant in this stub, as the game's two-argument
        // create does.
        return new EnumProperty<>(name, type, values.length == 0 ? List.of(type.getEnumConstants()) : List.of(values));
    }

    @Override
    public List<T> getPossibleValues() {
        return values;
    }
}
