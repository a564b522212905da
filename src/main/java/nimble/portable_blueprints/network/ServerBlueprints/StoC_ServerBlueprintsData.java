/*
 * Server-to-client reply carrying one step of a blueprint-list transfer: a "<START>" or "<END>"
 * marker or a blueprint name, plus the request UUID. On the client, START clears
 * ServerToClientDatasShared.ServerBlueprints and records its UUID. Later messages count only if
 * their UUID matches: names are appended, and END sets the shared completion flag.
 */
package nimble.portable_blueprints.network.ServerBlueprints;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.client.ServerToClientDatasShared;

public class StoC_ServerBlueprintsData {

    /**
     * Static, so it survives between messages; holds the UUID of the last "<START>" handled and is
     * null until the first one.
     */
    private static UUID IDRequestAccettata = null;
    private final String valore;
    private final UUID IDRequest;

    public StoC_ServerBlueprintsData() {
        this.valore = "";
        this.IDRequest = null;
    }

    public StoC_ServerBlueprintsData(String valore, UUID IDRequest) {
        // this will only be called server-side
        this.valore = valore;
        this.IDRequest = IDRequest;
    }

    public StoC_ServerBlueprintsData(FriendlyByteBuf buffer) {
        // this will only be called client-side
        this.valore = buffer.m_130277_();
        // Reads in encode's order, string first and then UUID.
        this.IDRequest = buffer.m_130259_();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130070_(valore);
        buffer.m_130077_(IDRequest);
    }

    public static void handle(StoC_ServerBlueprintsData msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            if(msg.valore.equals("<START>")) {
                ServerToClientDatasShared.ServerBlueprints.clear();
                IDRequestAccettata = msg.IDRequest;
            } else if (IDRequestAccettata.equals(msg.IDRequest)) {
                if(msg.valore.equals("<END>")) {
                    ServerToClientDatasShared.endTrasferingServerBlueprints = true;
                } else {
                    ServerToClientDatasShared.ServerBlueprints.add(msg.valore);
                }
            }
        });
    }

}
