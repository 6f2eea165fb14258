// Stand-in for NeoForge (not its code): only what the mod uses.
package net.neoforged.neoforge.network.handling;

/** Handles a received payload. */
@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
