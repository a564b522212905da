// Stand-in for the host (Minecraft/Forge): not the real ClientLevel, only what the mod uses (see README).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

/**
 * The client's world, over the same block storage as the server level (a synced singleplayer game).
 * Its players are the client's players; its game rules are its own (the client asks the server for values).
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
}
