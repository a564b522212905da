// Stand-in for the host (Minecraft/Forge): not the real GameProfileCache, only what the mod uses (see README).
package net.minecraft.server.players;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

/** Profiles of every player that has joined this server (kept in memory). */
public class GameProfileCache {
    private final Map<UUID, GameProfile> byId = new LinkedHashMap<>();

    public void add(GameProfile profile) {
        byId.put(profile.getId(), profile);
    }

    public Optional<GameProfile> get(UUID id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Optional<GameProfile> m_11002_(UUID id) {
        return get(id);
    }

    public Optional<GameProfile> get(String name) {
        for (GameProfile p : byId.values())
            if (p.getName().equalsIgnoreCase(name)) return Optional.of(p);
        return Optional.empty();
    }

    public Optional<GameProfile> m_10996_(String name) {
        return get(name);
    }
}
