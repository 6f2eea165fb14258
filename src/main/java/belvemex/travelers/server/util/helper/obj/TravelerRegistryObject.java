/*
 * Immutable triple tying a registry location, entry id and value supplier.
 */
package belvemex.travelers.server.util.helper.obj;

import com.google.common.base.Supplier;

import net.minecraft.resources.Identifier;

public record TravelerRegistryObject<T>(Identifier registryLocation, Identifier location, Supplier<T> supplier) {}
