/*
 * Client-side receiver that reassembles a blueprint's tag list from the START, tag and END
 * messages the server streams for it. Two static maps keyed by blueprint ID hold the list being
 * collected and the request UUID of the latest START. Tags count only when their UUID matches, and
 * END copies the finished list into ServerToClientDatasShared.BlueprintTags and clears both
 * entries.
 */
package nimble.portable_blueprints.network.blueprint_tags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.client.ServerToClientDatasShared;

public class StoC_GetBlueprintTags {

    /**
     * Per-blueprint buffers shared by every message this client receives; an entry lives from its
     * START to its END.
     */
    private static Map<String, List<String>> RaccoltaDati = new HashMap<>();
    private static Map<String, UUID> IDRequestForBlueprint = new HashMap<>();
    private final UUID IDRequest;
    private final String IDBP;
    private final String TAG;

    public StoC_GetBlueprintTags(UUID IDRequest, String IDBP, String TAG) {
        this.IDRequest = IDRequest;
        this.IDBP = IDBP;
        this.TAG = TAG;
    }

    /**
     * Reads request UUID, blueprint ID and tag text in the order encode writes them.
     */
    public StoC_GetBlueprintTags(FriendlyByteBuf buffer) {
        this.IDRequest = buffer.m_130259_();
        this.IDBP = buffer.m_130277_();
        this.TAG = buffer.m_130277_();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130077_(this.IDRequest);
        buffer.m_130070_(this.IDBP);
        buffer.m_130070_(this.TAG);
    }


    public static void handle(StoC_GetBlueprintTags msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // A new START for the same blueprint replaces the buffer and the request UUID, so tags
            // still arriving from an earlier stream no longer match and are dropped.
            if(msg.TAG.equals("START")) {
                RaccoltaDati.put(msg.IDBP, new ArrayList<>());
                IDRequestForBlueprint.put(msg.IDBP, msg.IDRequest);
                System.out.println("START: " + IDRequestForBlueprint.get(msg.IDBP));
            }
            else if(msg.TAG.equals("END") && IDRequestForBlueprint.containsKey(msg.IDBP) && IDRequestForBlueprint.get(msg.IDBP).equals(msg.IDRequest)) {
                /*** salvo i dati ottenuti ***/
                ServerToClientDatasShared.BlueprintTags.put(msg.IDBP, new ArrayList<>(RaccoltaDati.get(msg.IDBP)));

                // The published list is a copy, so removing the buffer here does not affect it.
                RaccoltaDati.remove(msg.IDBP);
                IDRequestForBlueprint.remove(msg.IDBP);
                System.out.println("END: " + msg.IDBP + " | " + msg.TAG);
            }
            else if(IDRequestForBlueprint.containsKey(msg.IDBP) && IDRequestForBlueprint.get(msg.IDBP).equals(msg.IDRequest)) {
                // Messages for a blueprint with no open START, or with a stale request UUID, match
                // no branch and are ignored.
                System.out.println("add: " + msg.TAG);
                RaccoltaDati.get(msg.IDBP).add(msg.TAG);
            }
        });
    }
}
