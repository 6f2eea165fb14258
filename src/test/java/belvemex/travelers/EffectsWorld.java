package belvemex.travelers;

import belvemex.travelers.handler.v262.events.NeoForgeGameEvents;
import belvemex.travelers.handler.v262.net.NeoForgeNetwork;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * One player in a server level, played by the local client (its own level and player), with the
 * mod's payloads registered and its command registered the way the game bus event does it.
 */
public final class EffectsWorld implements AutoCloseable {
    static {
        TestGame.start();
    }

    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = new ServerLevel(server, Level.OVERWORLD);
    public final ServerPlayer player;
    /** System messages the client received. */
    public final List<Component> chat = new ArrayList<>();
    public final ClientLevel clientLevel = new ClientLevel(Level.OVERWORLD);
    public final LocalPlayer localPlayer;
    public final Commands commands = new Commands();

    public EffectsWorld() {
        // The payloads of the mod instance constructed last (another test may construct it again).
        NeoForgeNetwork.INSTANCE.register(new RegisterPayloadHandlersEvent());
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Tester");
        player = new ServerPlayer(server, level, profile);
        new ServerGamePacketListenerImpl(server, player, chat::add);
        player.setPos(0, 64, 0);
        level.addFreshEntity(player);
        localPlayer = new LocalPlayer(clientLevel, profile, new ClientPacketListener());
        localPlayer.setPos(0, 64, 0);
        Minecraft mc = Minecraft.getInstance();
        mc.level = clientLevel;
        mc.player = localPlayer;
        NetworkRegistry.connectedPlayer = () -> player;
        NetworkRegistry.clientPlayer = () -> localPlayer;
        NeoForgeGameEvents.registerCommands(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public int run(CommandSourceStack source, String command) {
        return commands.performPrefixedCommand(source, command);
    }

    /** The client leaves: no level, no player, no connection. */
    @Override
    public void close() {
        Minecraft.getInstance().level = null;
        Minecraft.getInstance().player = null;
        NetworkRegistry.connectedPlayer = () -> null;
        NetworkRegistry.clientPlayer = () -> null;
    }

    public String lastChat() {
        return chat.isEmpty() ? null : chat.get(chat.size() - 1).getString();
    }
}
