// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.scores;

/** A team entities can belong to; only its name is kept. */
public class Team {
    private final String name;

    public Team(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
