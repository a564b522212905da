// Stand-in for the host (Minecraft/Forge): not the real PlayerList, only what the mod uses (see README).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** The players logged in to the server, in join order. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public void add(ServerPlayer player) {
        players.add(player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public List<ServerPlayer> m_11314_() {
        return getPlayers();
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players)
            if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public ServerPlayer m_11259_(UUID id) {
        return getPlayer(id);
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players)
            if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public ServerPlayer m_11255_(String name) {
        return getPlayerByName(name);
    }

    public int getPlayerCount() {
        return players.size();
    }
}
