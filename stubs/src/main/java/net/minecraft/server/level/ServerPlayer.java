// Stand-in for the host (Minecraft/Forge): not the real ServerPlayer, only what the mod uses (see README).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

/** The server side of a player (no connection: packets go through the stand-in network). */
public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    /** gameMode */
    public final ServerPlayerGameMode f_8941_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
    }

    /** serverLevel */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public ServerLevel serverLevel() { return m_284548_(); }

    @Override
    public MinecraftServer m_20194_() { return f_8924_; }

    /** setGameMode: true when it changed */
    public boolean m_143403_(GameType type) {
        if (getGameMode() == type) return false;
        setGameMode(type);
        return true;
    }

    /** createCommandSourceStack: this player as a command source (its permission level) */
    public CommandSourceStack m_20203_() {
        return CommandSourceStack.forPlayer(this);
    }

    /** sendSystemMessage(message, overlay): to the action bar when overlay, else to the chat */
    public void m_240418_(Component message, boolean overlay) {
        m_5661_(message, overlay);
    }
}
