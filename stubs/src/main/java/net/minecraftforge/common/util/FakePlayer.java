// Stand-in for the host (Minecraft/Forge): not the real FakePlayer, only what the mod uses (see README).
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

/** A server player that no one plays: used to act in the world (e.g. place blocks); ignores messages. */
public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, GameProfile profile) {
        super(ServerLifecycleHooks.getCurrentServer(), level, profile);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
    }

    @Override
    public void m_213846_(Component message) {
    }
}
