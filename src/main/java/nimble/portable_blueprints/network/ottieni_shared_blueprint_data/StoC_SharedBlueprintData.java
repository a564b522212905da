/*
 * Client side of the shared-blueprint stream. Static buffers gather entries between two markers:
 * "inizio" fixes the accepted request id and empties the buffers, and "scambio" copies them into
 * the shared client data and sets the completion flag. Entries are told apart by their "S.W.M" or
 * "S.W.O" prefix, which is stripped before storing. Messages with another request id are dropped,
 * so only the latest request's stream is applied.
 */
package nimble.portable_blueprints.network.ottieni_shared_blueprint_data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.client.ServerToClientDatasShared;

public class StoC_SharedBlueprintData {


    /**
     * Static state shared by all messages of one stream; it is only written inside enqueueWork.
     */
    private static UUID IDRequestAccettata = null;

    private static List<String> newSharedWithMe = new ArrayList<>();
    private static List<String> newSharedWithOthers = new ArrayList<>();

    private final String valore;
    private final UUID IDRequest;

    public StoC_SharedBlueprintData() {
        valore = "";
        IDRequest = null;
    }

    public StoC_SharedBlueprintData(String nome, UUID IDRequest) {
        valore = nome;
        this.IDRequest = IDRequest;
    }


    public StoC_SharedBlueprintData(FriendlyByteBuf buffer) {
        valore = buffer.m_130277_();
        IDRequest = buffer.m_130259_();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130070_(valore);
        buffer.m_130077_(IDRequest);
    }

    public static void handle(StoC_SharedBlueprintData msg, Supplier<NetworkEvent.Context> ctx) {

        NetworkEvent.Context context = ctx.get();

        context.enqueueWork(() -> {

            if (msg.valore.equals("inizio")) {
                IDRequestAccettata = msg.IDRequest;
                newSharedWithMe.clear();
                newSharedWithOthers.clear();
            } else if (IDRequestAccettata.equals(msg.IDRequest)) {


                // A value that is neither "scambio" nor prefixed with "S.W.M" or "S.W.O" falls
                // through every branch and is ignored.
                if (msg.valore.equals("scambio")) {
                    // Copies rather than shares the buffers, so the next "inizio" clearing them
                    // does not empty the published lists.
                    ServerToClientDatasShared.SharedWithMeBlueprints.SharedWithMeBlueprints = new ArrayList<>(newSharedWithMe);
                    ServerToClientDatasShared.SharedWithMeBlueprints.SharedWithOthersBlueprints = new ArrayList<>(newSharedWithOthers);
                    ServerToClientDatasShared.endTrasferingSharedWithMeBlueprints = true;
                } else if (msg.valore.startsWith("S.W.M"))
                    newSharedWithMe.add(msg.valore.substring("S.W.M".length()));
                else if (msg.valore.startsWith("S.W.O"))
                    newSharedWithOthers.add(msg.valore.substring("S.W.O".length()));
            }


        });

    }
}
