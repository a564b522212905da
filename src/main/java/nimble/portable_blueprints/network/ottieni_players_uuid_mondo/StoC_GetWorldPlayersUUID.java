/*
 * Streams the list of player UUIDs to the client as a sequence of messages tied to one request id.
 * A "START" message records that id as the active one, resets the end flag and clears the shared
 * list. Each message with an empty state adds one UUID, and "END" sets the end flag so the client
 * knows the list is complete. Messages whose id differs from the active one are ignored, so an
 * older stream cannot mix into a newer one.
 */
package nimble.portable_blueprints.network.ottieni_players_uuid_mondo;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.client.ServerToClientDatasShared;

public class StoC_GetWorldPlayersUUID {

    /**
     * Static, client-side id of the stream currently accepted; each "START" message replaces it.
     */
    private static UUID ActiveRequestID = null;


    private final UUID RequestID;
    private final String state;
    private final UUID PlayerUUID;

    public StoC_GetWorldPlayersUUID(UUID RID, String state) {
        this.RequestID = RID;
        // Control messages still need a UUID to write, so a random one fills the slot; handle adds
        // a PlayerUUID only when the state is empty.
        this.PlayerUUID = UUID.randomUUID();
        this.state = state;
    }


    public StoC_GetWorldPlayersUUID(UUID RID, UUID PlayerUUID) {
        this.RequestID = RID;
        this.PlayerUUID = PlayerUUID;
        this.state = "";
    }

    public StoC_GetWorldPlayersUUID(FriendlyByteBuf buffer) {
        RequestID = buffer.m_130259_();
        PlayerUUID = buffer.m_130259_();
        state = buffer.m_130277_();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130077_(RequestID);
        buffer.m_130077_(PlayerUUID);
        buffer.m_130070_(state);
    }

    public static void handle(StoC_GetWorldPlayersUUID msg, Supplier<NetworkEvent.Context> ctx) {

        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {

            // "START" must set the active id before the check below, so that its own message
            // passes that check.
            if (msg.state.equals("START"))
                ActiveRequestID = msg.RequestID;

            if (ActiveRequestID.equals(msg.RequestID)) {

                if (!msg.state.isEmpty()) {
                    if (msg.state.equals("START")) {
                        ServerToClientDatasShared.endTrasferingWorldPlayersUUID = false;
                        ServerToClientDatasShared.WorldPlayersUUID.clear();
                    } else if (msg.state.equals("END")) {
                        ServerToClientDatasShared.endTrasferingWorldPlayersUUID = true;
                    }

                } else {
                    ServerToClientDatasShared.WorldPlayersUUID.add(msg.PlayerUUID);
                }
            }
        });
    }
}
