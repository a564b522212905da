// Stand-in for the host (Minecraft/Forge): not the real ServerLevel, only what the mod uses (see README).
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

/** The server's world: owns the storage and the game rules (saved with the world, read back when it loads), and ticks the entities. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final GameRules gameRules = new GameRules();

    public ServerLevel(MinecraftServer server) {
        super(false, new Level.Storage());
        this.server = server;
        Path data = levelDataFile();
        try {
            if (Files.exists(data)) gameRules.load(TagParser.m_129359_(Files.readString(data)).m_128469_("GameRules"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The world's saved data (SNBT text): its game rules. */
    private Path levelDataFile() {
        return server.worldDirectory.resolve("level.snbt");
    }

    /** Writes the world's saved data (the launcher saves the level at the autosave and the stop). */
    public void saveLevelData() {
        CompoundTag data = new CompoundTag();
        data.m_128365_("GameRules", gameRules.save());
        try {
            Files.writeString(levelDataFile(), data.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public MinecraftServer m_7654_() { return server; }

    @Override
    public GameRules m_46469_() { return gameRules; }

    /** players: those added to this level and the server's players standing in it */
    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Player p : players) if (p instanceof ServerPlayer sp) out.add(sp);
        if (server != null)
            for (ServerPlayer p : server.m_6846_().m_11314_()) if (p.m_9236_() == this && !out.contains(p)) out.add(p);
        return out;
    }

    /** addNewPlayer */
    public void m_8834_(ServerPlayer player) { addPlayer(player); }

    /** sendParticles (particles are not drawn in the stand-in) */
    public int m_8767_(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return 0;
    }

    /** Time moves on, then every entity still in the world ticks; removed ones leave it. */
    @Override
    public void tick() {
        super.tick();
        for (Entity e : snapshot(storage.entities)) {
            if (!e.m_213877_()) e.m_8119_();
            if (e.m_213877_()) storage.entities.remove(e);
        }
    }
}
