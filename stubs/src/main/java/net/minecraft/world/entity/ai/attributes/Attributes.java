// Stand-in for Minecraft 26.2 (not the game's code): only what the mod uses.
package net.minecraft.world.entity.ai.attributes;

/** The attributes living entities use. */
public final class Attributes {
    public static final Attribute MAX_HEALTH = create("max_health", 20.0, 1.0, 1024.0);
    public static final Attribute ATTACK_DAMAGE = create("attack_damage", 2.0, 0.0, 2048.0);
    public static final Attribute ATTACK_SPEED = create("attack_speed", 4.0, 0.0, 1024.0);
    public static final Attribute MOVEMENT_SPEED = create("movement_speed", 0.7, 0.0, 1024.0);
    public static final Attribute FLYING_SPEED = create("flying_speed", 0.4, 0.0, 1024.0);
    public static final Attribute FOLLOW_RANGE = create("follow_range", 32.0, 0.0, 2048.0);
    public static final Attribute SCALE = create("scale", 1.0, 0.0625, 16.0);
    public static final Attribute STEP_HEIGHT = create("step_height", 0.6, 0.0, 10.0);
    public static final Attribute JUMP_STRENGTH = create("jump_strength", 0.42, 0.0, 32.0);
    public static final Attribute GRAVITY = create("gravity", 0.08, -1.0, 1.0);

    private Attributes() {
    }

    /**
     * Each attribute here is a plain, unregistered object, unlike the game, where these fields are
     * registered attribute holders.
     */
    private static Attribute create(String name, double defaultValue, double min, double max) {
        return new Attribute("attribute.name." + name, defaultValue, min, max);
    }
}
