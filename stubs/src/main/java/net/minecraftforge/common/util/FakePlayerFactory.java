// Stand-in for the host (Minecraft/Forge): not the real FakePlayerFactory, only what the mod uses (see README).
package net.minecraftforge.common.util;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;

/** One fake player per level and profile, made on first request. */
public class FakePlayerFactory {
    private static final GameProfile MINECRAFT = new GameProfile(UUID.nameUUIDFromBytes("fake_player".getBytes(StandardCharsets.UTF_8)), "[Minecraft]");
    private static final Map<ServerLevel, Map<UUID, FakePlayer>> PLAYERS = new HashMap<>();

    public static FakePlayer getMinecraft(ServerLevel level) {
        return get(level, MINECRAFT);
    }

    public static FakePlayer get(ServerLevel level, GameProfile profile) {
        return PLAYERS.computeIfAbsent(level, l -> new HashMap<>()).computeIfAbsent(profile.getId(), id -> new FakePlayer(level, profile));
    }

    public static void unloadLevel(ServerLevel level) {
        PLAYERS.remove(level);
    }
}
