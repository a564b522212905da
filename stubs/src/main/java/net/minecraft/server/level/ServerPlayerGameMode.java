// Stand-in for the host (Minecraft/Forge): not the real ServerPlayerGameMode, only what the mod uses (see README).
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

/** The server player's game mode (kept on the player). */
public class ServerPlayerGameMode {
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** getGameModeForPlayer */
    public GameType m_9290_() { return player.getGameMode(); }

    /** isCreative */
    public boolean m_9295_() { return m_9290_() == GameType.CREATIVE; }

    /** changeGameModeForPlayer */
    public boolean m_143473_(GameType type) { return player.m_143403_(type); }
}
