/*
 * Building a request on the client clears a shared end flag and draws a fresh random id. The
 * decoding constructor keeps that id and leaves the flag alone. The handler walks the server's
 * player list once and streams the UUIDs only to the requester.
 */
package nimble.portable_blueprints.network.ottieni_players_uuid_mondo;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.client.ServerToClientDatasShared;
import nimble.portable_blueprints.network.PacketHandler;

/**
 * Asks the server for the UUIDs of the players in the world. The reply is a StoC_GetWorldPlayersUUID
 * stream with the same request id: "START", one message per player, "END".
 */
public class CtoS_GetWorldPlayersUUID {

    private final UUID RequestID;

    /**
     * Side effect on construction: the shared end-of-transfer flag goes false, so code waiting on
     * it must create this message before waiting.
     */
    public CtoS_GetWorldPlayersUUID() {
        ServerToClientDatasShared.endTrasferingWorldPlayersUUID = false;
        this.RequestID = UUID.randomUUID();
    }

    /**
     * Only restores the sender's id; the shared flag is not touched here.
     */
    public CtoS_GetWorldPlayersUUID(FriendlyByteBuf buffer) {
        this.RequestID = buffer.m_130259_();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130077_(this.RequestID);
    }

    public static void handle(CtoS_GetWorldPlayersUUID msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            PacketHandler.sendToPlayer(new StoC_GetWorldPlayersUUID(msg.RequestID, "START"), player);
            // Every entry of the list this chain returns gets one message, all sent between the
            // START and END markers in that order.
            for (ServerPlayer p : player.m_20194_().m_6846_().m_11314_())
                PacketHandler.sendToPlayer(new StoC_GetWorldPlayersUUID(msg.RequestID, p.m_20148_()), player);
            PacketHandler.sendToPlayer(new StoC_GetWorldPlayersUUID(msg.RequestID, "END"), player);
        });
    }
}
