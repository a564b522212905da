// Stand-in for the host (Minecraft/Forge): not the real LocalPlayer, only what the mod uses (see README).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Inventory;

/**
 * The client's own player. The launcher makes it with the server player's profile and then shares
 * the server player's state (Player.shareStateWith), so both see one Inventory.
 */
public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** With a given (shared) inventory. */
    public LocalPlayer(ClientLevel level, GameProfile profile, Inventory inventory) {
        super(level, profile);
        if (inventory != null) this.inventory = inventory;
    }

    /** As the game makes it: the client, its level, the profile and the (shared) inventory. */
    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile, Inventory inventory) {
        this(level, profile, inventory);
    }

    /** closeContainer: closes the open screen */
    @Override
    public void m_6915_() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null) mc.m_91152_(null);
    }
}
