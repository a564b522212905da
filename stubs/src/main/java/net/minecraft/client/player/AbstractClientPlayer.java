// Stand-in for the host (Minecraft/Forge): not the real AbstractClientPlayer, only what the mod uses (see README).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** A player as the client sees it. */
public abstract class AbstractClientPlayer extends Player {
    /** clientLevel */
    public final ClientLevel f_108545_;

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.f_108545_ = level;
    }
}
