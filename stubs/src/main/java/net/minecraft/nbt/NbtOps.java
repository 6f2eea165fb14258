// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

/** The NBT format for codecs. */
public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    @Override
    public Tag emptyMap() {
        return new CompoundTag();
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input.asString().map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Not a string: " + input));
    }

    /** Only strings can leave NBT for another format. */
    @Override
    @SuppressWarnings("unchecked")
    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        if (outOps == this) return (U) input;
        if (input.asString().isPresent()) return outOps.createString(input.asString().get());
        throw new UnsupportedOperationException("Cannot convert " + input + " out of NBT");
    }
}
