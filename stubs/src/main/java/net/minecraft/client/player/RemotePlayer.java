// Stand-in for the host (Minecraft/Forge): not the real RemotePlayer, only what the host needs (see README).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;

/** Another player as the client sees it (for players other than the local one in the ClientLevel). */
public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }
}
