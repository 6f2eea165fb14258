// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/** A map from names to tags. Getters return empty when the key is missing or holds another kind. */
public final class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, CompoundTag input) {
            return DataResult.success(NbtOps.INSTANCE.convertTo(ops, input.copy()));
        }

        @Override
        public <T> DataResult<CompoundTag> parse(DynamicOps<T> ops, T input) {
            Tag tag = ops.convertTo(NbtOps.INSTANCE, input);
            return tag instanceof CompoundTag compound
                    ? DataResult.success(compound.copy())
                    : DataResult.error(() -> "Not a compound tag: " + tag);
        }
    };

    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag value) {
        return tags.put(key, value);
    }

    public void putByte(String key, byte value) {
        put(key, ByteTag.valueOf(value));
    }

    public void putShort(String key, short value) {
        put(key, ShortTag.valueOf(value));
    }

    public void putInt(String key, int value) {
        put(key, IntTag.valueOf(value));
    }

    public void putLong(String key, long value) {
        put(key, LongTag.valueOf(value));
    }

    public void putFloat(String key, float value) {
        put(key, FloatTag.valueOf(value));
    }

    public void putDouble(String key, double value) {
        put(key, DoubleTag.valueOf(value));
    }

    public void putString(String key, String value) {
        put(key, StringTag.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        put(key, ByteTag.valueOf((byte) (value ? 1 : 0)));
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    private Optional<Number> number(String key) {
        Tag tag = tags.get(key);
        return tag == null ? Optional.empty() : tag.asNumber();
    }

    public Optional<Byte> getByte(String key) {
        return number(key).map(Number::byteValue);
    }

    public Optional<Short> getShort(String key) {
        return number(key).map(Number::shortValue);
    }

    public Optional<Integer> getInt(String key) {
        return number(key).map(Number::intValue);
    }

    public Optional<Long> getLong(String key) {
        return number(key).map(Number::longValue);
    }

    public Optional<Float> getFloat(String key) {
        return number(key).map(Number::floatValue);
    }

    public Optional<Double> getDouble(String key) {
        return number(key).map(Number::doubleValue);
    }

    public Optional<Boolean> getBoolean(String key) {
        return number(key).map(n -> n.byteValue() != 0);
    }

    public Optional<String> getString(String key) {
        Tag tag = tags.get(key);
        return tag == null ? Optional.empty() : tag.asString();
    }

    public Optional<CompoundTag> getCompound(String key) {
        Tag tag = tags.get(key);
        return tag == null ? Optional.empty() : tag.asCompound();
    }

    public Optional<ListTag> getList(String key) {
        Tag tag = tags.get(key);
        return tag == null ? Optional.empty() : tag.asList();
    }

    /** Decodes the value under the key; empty when it is missing or does not decode. */
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag tag = tags.get(key);
        return tag == null ? Optional.empty() : codec.parse(NbtOps.INSTANCE, tag).result();
    }

    /** Encodes the value and stores it under the key. */
    public <T> void store(String key, Codec<T> codec, T value) {
        put(key, codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow());
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Tag remove(String key) {
        return tags.remove(key);
    }

    public Set<String> keySet() {
        return tags.keySet();
    }

    public int size() {
        return tags.size();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    @Override
    public Optional<CompoundTag> asCompound() {
        return Optional.of(this);
    }

    /** A deep copy. */
    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
