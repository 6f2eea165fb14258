// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.network.protocol.game;

/** A player's melee attack on an entity. */
public record ServerboundAttackPacket(int entityId) {}
