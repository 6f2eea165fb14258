// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.client.resources.model;

/** The equipment model assets; the stand-in holds none. */
public class EquipmentAssetManager {
}
