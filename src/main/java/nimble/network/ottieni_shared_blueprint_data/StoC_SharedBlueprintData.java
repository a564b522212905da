/*
 * Client side of the shared-blueprint list exchange: prefixed names arrive one per message and are
 * held in two static lists. A "scambio" message copies both lists into
 * ClientMethods.SharedWithMeBlueprints and empties them. The lists the client sees therefore
 * change only when a closing message arrives, and each time their previous contents are replaced.
 */
package nimble.network.ottieni_shared_blueprint_data;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import nimble.client.ClientMethods;

public class StoC_SharedBlueprintData {

    /**
     * Names shared with this player, collected since the last closing message.
     */
    private static List<String> newSharedWithMe = new ArrayList<>();
    /**
     * Names this player shared with others, collected since the last closing message.
     */
    private static List<String> newSharedWithOthers = new ArrayList<>();
    private final String valore;

    public StoC_SharedBlueprintData(){
        this.valore = "";
    }

    public StoC_SharedBlueprintData(String nome){
        this.valore = nome;
    }

    public StoC_SharedBlueprintData(FriendlyByteBuf buffer){
        this.valore = buffer.m_130277_();
    }

    public void encode(FriendlyByteBuf buffer){
        buffer.m_130070_(this.valore);
    }

    public static void handle(StoC_SharedBlueprintData msg, Supplier<NetworkEvent.Context> ctx){
        NetworkEvent.Context context = ctx.get();

        context.enqueueWork(() ->{
            // A "scambio" message with no names before it sets both published lists to empty
            // lists.
            if(msg.valore.equals("scambio")){
                // Copies are assigned so that clearing the buffers on the next lines does not
                // empty the published lists.
                ClientMethods.SharedWithMeBlueprints.SharedWithMeBlueprints = new ArrayList<>(newSharedWithMe);
                ClientMethods.SharedWithMeBlueprints.SharedWithOthersBlueprints = new ArrayList<>(newSharedWithOthers);
                newSharedWithMe.clear();
                newSharedWithOthers.clear();
            }else{
                // The prefix is matched only at the start of the string and only that one is removed,
                // e.g. "S.W.Mtower" adds "tower". Messages with neither prefix are ignored.
                if(msg.valore.startsWith("S.W.M")){
                    newSharedWithMe.add(msg.valore.substring("S.W.M".length()));
                }else{
                    if(msg.valore.startsWith("S.W.O")){
                        newSharedWithOthers.add(msg.valore.substring("S.W.O".length()));
                    }
                }
            }
        });
    }
}
