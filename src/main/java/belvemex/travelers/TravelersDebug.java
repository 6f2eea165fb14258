/*
 * Builds the /travelers command, which only players with gamemaster permission can run. The
 * particletest branch sends one of several particle presets to the invoking player's client. The
 * rendering branch resolves its argument in a fixed order. First, a registered location name
 * ending in _only flips that location in ENABLED_DEBUGS. Next, a view listed in UNAVAILABLE
 * replies with its reason. Otherwise toggle flips the matching static boolean, and isEnabled reads
 * it back for the reply.
 */
package belvemex.travelers;

import belvemex.travelers.core.TravelersLib;
import belvemex.travelers.server.packet.obj.TravelersParticleTestPacket;
import belvemex.travelers.server.util.helper.TravelersPacketDistributor;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class TravelersDebug {
    /**
     * Lower-cased names of registered locations switched on through rendering <location>_only. A
     * name is present while its view is on and absent while it is off.
     */
    public static final HashSet<String> ENABLED_DEBUGS = new HashSet<>();

    /**
     * Debug views that can't be toggled on this Minecraft version, mapped to the reason shown to the user.
     */
    private static final Map<String, String> UNAVAILABLE = Map.of(
        "neighbours", "vanilla only builds its neighbour-update renderer when the game is started with -DMC_DEBUG_NEIGHBORSUPDATE=true",
        "structures", "vanilla only builds its structure renderer when the game is started with -DMC_DEBUG_STRUCTURES=true",
        "worldgen", "the world-gen attempt renderer was removed from vanilla",
        "debugVanilla", "vanilla no longer broadcasts per-mob path/goal debug packets, so there is nothing to filter"
    );
    
    /**
     * Built once as a static field. The permission check sits on the root literal, so it covers
     * every subcommand below it.
     */
    public static final LiteralArgumentBuilder<CommandSourceStack> debugCommand = Commands.literal("travelers")
        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
        // /travelers particletest <preset>
        .then(Commands.literal("particletest")
            .then(particlePreset("burst"))
            .then(particlePreset("fountain"))
            .then(particlePreset("continuous"))
            .then(particlePreset("curves"))
            .then(particlePreset("stress"))
            .then(particlePreset("trail"))
            .then(particlePreset("clear")))
        // /travelers rendering <debugType>
        .then(Commands.literal("rendering")
        .then(Commands.argument("debugType", StringArgumentType.greedyString())
            .suggests((context, builder) -> {
                // These suggestions are only hints. Neighbours, structures and worldgen lead to
                // the unavailable notice. Any other text may be typed, because the greedy string
                // takes the rest of the line, spaces included.
                builder.suggest("path");
                builder.suggest("goal");
                builder.suggest("chunkrender");
                builder.suggest("collisionbox");
                builder.suggest("water");
                builder.suggest("chunkborder");
                builder.suggest("heightmap");
                builder.suggest("neighbours");
                builder.suggest("structures");
                builder.suggest("light");
                builder.suggest("worldgen");
                builder.suggest("solidface");
                builder.suggest("skylight");
                // Offers one suggestion per registered location; for example, a location named
                // Forest is offered as forest_only.
                for (String s: TravelersLib.registeredLocations) {
                    builder.suggest(s.toLowerCase(Locale.ROOT) + "_only");
                }
                return builder.buildFuture();
            })
            .executes(context -> {
                String type = context.getArgument("debugType", String.class);

                // <location>_only toggles the location in ENABLED_DEBUGS
                for (String s: TravelersLib.registeredLocations) {
                    if (type.equalsIgnoreCase(s.toLowerCase(Locale.ROOT) + "_only")) {
                        if (ENABLED_DEBUGS.contains(s.toLowerCase(Locale.ROOT))) {
                            ENABLED_DEBUGS.remove(s.toLowerCase(Locale.ROOT));
                        } else {
                            ENABLED_DEBUGS.add(s.toLowerCase(Locale.ROOT));
                        }
                        reply(context.getSource(), Component.translatable("command.travelers.debug.update"));
                        // Every rendering branch returns 0 as the command result, while the
                        // particle presets return 1.
                        return 0;
                    }
                }

                // The map lookup is exact and case-sensitive. So Structures is not caught here; it
                // falls through to toggle, which reports it as unknown.
                String unavailableNotice = UNAVAILABLE.get(type);
                if (unavailableNotice != null) {
                    reply(context.getSource(), Component.literal("'" + type + "' is not available on this Minecraft version - " + unavailableNotice));
                    return 0;
                }

                // Null means the key matches none of toggle's ten cases. Otherwise the value is
                // the state after the flip; for example, path starts true, so the first rendering
                // path reports off.
                Boolean nowEnabled = toggle(type);
                if (nowEnabled == null) {
                    reply(context.getSource(), Component.literal("Unknown debug view '" + type + "'."));
                    return 0;
                }
                reply(context.getSource(),
                    Component.translatable("command.travelers.debug.update")
                        .append(Component.literal(" (" + type + ": " + (nowEnabled ? "on" : "off") + ")")));
                return 0;
            })
        ));

    /**
     * Sends the given particle test preset to the invoking player's client, positioned three blocks in front of
     * and one block above the player.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> particlePreset(String preset) {
        return Commands.literal(preset)
            .executes(context -> {
                // When run from a non-player source such as the console, this throws a command
                // syntax error, so no packet is sent.
                ServerPlayer player = context.getSource().getPlayerOrException();
                // The look angle is a unit vector, so this point is three blocks along the view
                // from the feet position, raised one block. For example, standing at (0, 64, 0)
                // and looking along +X gives (3, 65, 0).
                Vec3 position = player.position().add(player.getLookAngle().scale(3.0D)).add(0.0D, 1.0D, 0.0D);
                // Only this player receives the packet. It carries the preset name, the computed
                // position and a new seed drawn from the player's random.
                TravelersPacketDistributor.sendToPlayer(player,
                    new TravelersParticleTestPacket(preset, position, player.getRandom().nextLong()));
                // Passing false keeps this feedback from being broadcast to other operators.
                context.getSource().sendSuccess(
                    () -> Component.literal("Travelers particle test: " + preset + " (active particles are client-simulated)"),
                    false
                );
                return 1;
            });
    }

    /**
     * Sends a {@code TL > } prefixed feedback line to the source's player, or to the source itself when it isn't
     * a player.
     */
    private static void reply(CommandSourceStack source, Component message) {
        // getPlayer returns null for non-player sources such as the console, which selects the
        // fallback branch below.
        ServerPlayer player = source.getPlayer();
        // The message is copied before restyling, so the caller's component keeps its own style.
        // The prefix is red and the body gray.
        Component line = Component.literal("TL > ").withStyle(ChatFormatting.RED)
            .append(message.copy().withStyle(ChatFormatting.GRAY));
        if (player != null) {
            player.sendSystemMessage(line);
        } else {
            source.sendSystemMessage(line);
        }
    }

    /**
     * Toggles a {@code rendering <debugType>} view and returns its resulting state, or {@code null} for an
     * unknown type.
     */
    private static Boolean toggle(String type) {
        // Arrow cases do not fall through, so each known key flips exactly one field. Only unknown
        // keys reach the early null return.
        switch (type) {
            case "path" -> debugPath = !debugPath;
            case "goal" -> debugGoal = !debugGoal;
            case "chunkrender" -> debugChunkRender = !debugChunkRender;
            case "collisionbox" -> debugCollisionBox = !debugCollisionBox;
            case "water" -> debugWater = !debugWater;
            case "chunkborder" -> debugChunkBorder = !debugChunkBorder;
            case "heightmap" -> debugHeightMap = !debugHeightMap;
            case "light" -> debugLight = !debugLight;
            case "solidface" -> debugSolidFace = !debugSolidFace;
            case "skylight" -> debugSkyLight = !debugSkyLight;
            default -> { return null; }
        }
        // Reading the field back after the flip means the result is the new state. isEnabled must
        // list the same keys as this switch, or a toggled view would report off.
        return isEnabled(type);
    }

    /** Current on/off state for a {@code rendering <debugType>} view key; mirrors {@link #toggle}'s key set. */
    private static boolean isEnabled(String type) {
        return switch (type) {
            case "path" -> debugPath;
            case "goal" -> debugGoal;
            case "chunkrender" -> debugChunkRender;
            case "collisionbox" -> debugCollisionBox;
            case "water" -> debugWater;
            case "chunkborder" -> debugChunkBorder;
            case "heightmap" -> debugHeightMap;
            case "light" -> debugLight;
            case "solidface" -> debugSolidFace;
            case "skylight" -> debugSkyLight;
            default -> false;
        };
    }
    
    public static boolean debugVanillaAnimals = true;
    
    // Per-view state for /travelers rendering <debugType>.
    public static boolean debugPath = true;
    /**
     * These views start off, while path above starts on.
     */
    public static boolean debugGoal = false;
    public static boolean debugWater = false;
    public static boolean debugChunkBorder = false;
    public static boolean debugHeightMap = false;
    public static boolean debugCollisionBox = false;
    public static boolean debugNeighbors = false;
    public static boolean debugStructures = false;
    public static boolean debugLight = false;
    public static boolean debugWorldGenAttempt = false;
    public static boolean debugSolidFace = false;
    public static boolean debugChunkRender = false;
    public static boolean debugSkyLight = false;
}
