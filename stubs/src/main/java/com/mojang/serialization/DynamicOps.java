// Stand-in for Mojang's DataFixerUpper (not its code): only what the mod uses.
package com.mojang.serialization;

/** A serialized format (such as NBT) that codecs read and write. */
public interface DynamicOps<T> {
    T emptyMap();

    T createString(String value);

    DataResult<String> getStringValue(T input);

    /** Rewrites a value of this format in another format. */
    <U> U convertTo(DynamicOps<U> outOps, T input);
}
