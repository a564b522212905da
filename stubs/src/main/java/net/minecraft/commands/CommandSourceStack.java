// Stand-in for the host (Minecraft/Forge): not the real CommandSourceStack, only what the mod uses (see README).
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Who runs a command: a player (its permission level) or the console (level 4). Every success and
 * failure message is kept in messages; a player source also receives them in its chat, the console
 * prints them.
 */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final ServerPlayer player;
    private final int permissionLevel;
    private final String name;
    /** every message sent back to this source */
    public final List<Component> messages = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, ServerLevel level, ServerPlayer player, int permissionLevel, String name) {
        this.server = server;
        this.level = level;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.name = name;
    }

    /** a source for the player, with its permission level */
    public static CommandSourceStack forPlayer(ServerPlayer player) {
        return new CommandSourceStack(player.m_20194_(), player.m_284548_(), player, player.getPermissionLevel(), player.m_36316_().getName());
    }

    /** the server console (permission level 4) */
    public static CommandSourceStack forConsole(MinecraftServer server, ServerLevel level) {
        return new CommandSourceStack(server, level, null, 4, "Server");
    }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }
    public boolean hasPermission(int level) { return m_6761_(level); }

    /** getLevel */
    public ServerLevel m_81372_() { return level; }
    public ServerLevel getLevel() { return level; }

    /** getServer */
    public MinecraftServer m_81377_() { return server; }
    public MinecraftServer getServer() { return server; }

    /** getPlayer (null for the console) */
    public ServerPlayer m_230896_() { return player; }
    public ServerPlayer getPlayer() { return player; }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException { return m_81375_(); }

    /** getEntity */
    public Entity m_81373_() { return player; }

    /** getTextName */
    public String m_81368_() { return name; }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        send(message.get());
    }
    public void sendSuccess(Supplier<Component> message, boolean broadcast) { m_288197_(message, broadcast); }

    /** sendFailure */
    public void m_81352_(Component message) {
        send(message);
    }
    public void sendFailure(Component message) { m_81352_(message); }

    /** sendSystemMessage */
    public void m_243053_(Component message) {
        send(message);
    }

    private void send(Component message) {
        messages.add(message);
        if (player != null) player.m_213846_(message);
        else System.out.println("[" + name + "] " + message.getString());
    }
}
