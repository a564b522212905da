// Stand-in for the host (Minecraft/Forge): not the real ClientLevel, only what the mod uses (see README).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

/**
 * The client's world, over the same block storage as the server level (a synced singleplayer game).
 * Its players are the local player and a RemotePlayer for each other player on the server; its game rules are its own
 * (the client asks the server for values).
 */
public class ClientLevel extends Level {
    private final GameRules gameRules = new GameRules();
    public final ServerLevel serverLevel;
    /** The client's own copy of each server entity (as spawn packets make them), keyed by the server entity. */
    public final Map<Entity, Entity> entityCopies = new LinkedHashMap<>();

    public ClientLevel(ServerLevel serverLevel) {
        super(true, serverLevel.storage);
        this.serverLevel = serverLevel;
    }

    /** players: those added to this level and the local player when it is in it */
    @Override
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>(players);
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null && mc.f_91074_ != null && mc.f_91074_.m_9236_() == this && !out.contains(mc.f_91074_)) out.add(mc.f_91074_);
        return out;
    }

    @Override
    public GameRules m_46469_() { return gameRules; }

    /** The client follows the server's time. */
    @Override
    public long m_46468_() { return serverLevel.m_46468_(); }

    @Override
    public long m_46467_() { return serverLevel.m_46467_(); }

    /**
     * The client's entity tick: a new server entity gets a client copy (made by its type in this level), a removed one
     * loses it; each copy takes the server entity's position, look and synced data, as the server's packets give, then ticks.
     */
    public void tickEntities() {
        syncPlayers();
        for (Entity e : storage.entities)
            if (!e.m_213877_() && !entityCopies.containsKey(e)) {
                Entity copy = e.m_6095_().m_20615_(this);
                if (copy == null) continue;
                copy.m_20084_(e.m_20148_());
                entityCopies.put(e, copy);
                copy.m_7678_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), e.m_146909_());
                copy.m_20088_().copyFrom(e.m_20088_());
                copy.onAddedToWorld();
            }
        entityCopies.keySet().removeIf(e -> e.m_213877_() || !storage.entities.contains(e));
        for (Map.Entry<Entity, Entity> en : entityCopies.entrySet()) {
            Entity e = en.getKey(), copy = en.getValue();
            copy.m_7678_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), e.m_146909_());
            copy.m_20088_().copyFrom(e.m_20088_());
            copy.m_8119_();
        }
    }

    /** Each other player on the server gets a RemotePlayer here, at its place (as the game sends players to each client); one who left loses it. */
    private void syncPlayers() {
        Minecraft mc = Minecraft.m_91087_();
        UUID local = mc == null || mc.f_91074_ == null ? null : mc.f_91074_.m_20148_();
        List<ServerPlayer> online = serverLevel.m_6907_();
        players.removeIf(p -> p instanceof RemotePlayer && online.stream().noneMatch(s -> s.m_20148_().equals(p.m_20148_())));
        for (ServerPlayer s : online) {
            if (s.m_20148_().equals(local)) continue;
            Player copy = m_46003_(s.m_20148_());
            if (copy == null) addPlayer(copy = new RemotePlayer(this, s.m_36316_()));
            copy.m_7678_(s.m_20185_(), s.m_20186_(), s.m_20189_(), s.m_146908_(), s.m_146909_());
        }
    }
}
