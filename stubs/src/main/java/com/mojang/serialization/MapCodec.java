// Stand-in for Mojang's DataFixerUpper (not its code): only what the mod uses.
package com.mojang.serialization;

import java.util.function.Supplier;

/** A codec for a value stored as the fields of a map. */
public abstract class MapCodec<A> {
    /** A codec that writes no fields and always reads the supplied value. */
    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
        };
    }
}
