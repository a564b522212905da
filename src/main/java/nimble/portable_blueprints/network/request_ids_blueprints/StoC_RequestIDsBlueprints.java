/*
 * Carries one blueprint ID string back to the client, together with the request id it answers.
 * handle, on the main thread, either appends the string to the shared blueprintsIDs list or stores
 * it in StringMap under the request id. This keeps per-request answers apart from the full-list
 * replies.
 */
package nimble.portable_blueprints.network.request_ids_blueprints;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.client.ServerToClientDatasShared;

public class StoC_RequestIDsBlueprints {


    private final String valore;
    private final int idRequest;

    /**
     * The default id -1 makes handle route the value into the list.
     */
    public StoC_RequestIDsBlueprints() {
        valore = "";
        idRequest = -1;
    }

    public StoC_RequestIDsBlueprints(String valore, int idRequest) {
        this.valore = valore;
        this.idRequest = idRequest;
    }

    /**
     * Reads the string first, then the int, matching the order encode writes them.
     */
    public StoC_RequestIDsBlueprints(FriendlyByteBuf buffer) {

        valore = buffer.m_130277_();
        idRequest = buffer.readInt();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130070_(valore);
        buffer.writeInt(idRequest);
    }

    public static void handle(StoC_RequestIDsBlueprints msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // -1 collects the ID into the list, otherwise it answers a specific request
            if (msg.idRequest == -1)
                ServerToClientDatasShared.blueprintsIDs.add(msg.valore);
            else
                ServerToClientDatasShared.StringMap.put(msg.idRequest, msg.valore);
        });
    }


}
