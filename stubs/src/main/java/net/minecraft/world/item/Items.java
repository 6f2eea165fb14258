// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.item;

/** The built-in items the stand-ins need. */
public final class Items {
    public static final Item AIR = new Item(new Item.Properties());

    private Items() {
    }
}
