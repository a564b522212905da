// Stand-in for the host (Minecraft/Forge): not the real ClientLevel, only what the mod uses (see README).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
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
}
