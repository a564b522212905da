/*
 * Empty client-to-server request. The server answers the sender with a StoC_GetEMCPlayer holding
 * that player's EMC balance, which is 0 when ProjectE is not loaded.
 */
package nimble.portable_blueprints.mod_compatibility.projecte.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.mod_compatibility.projecte.ProjectEMetodi;
import nimble.portable_blueprints.network.PacketHandler;

public class CtoS_GetEMCPlayer {

    public CtoS_GetEMCPlayer() {
    }

    /**
     * Nothing is read, which matches encode writing nothing.
     */
    public CtoS_GetEMCPlayer(FriendlyByteBuf buffer) {
    }

    public void encode(FriendlyByteBuf buffer) {
    }

    public static void handle(CtoS_GetEMCPlayer msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // enqueueWork moves the balance lookup and reply onto the server's main thread.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            PacketHandler.sendToPlayer(new StoC_GetEMCPlayer(ProjectEMetodi.getEMCPlayer(player.m_20148_())), player);
        });
    }
}
