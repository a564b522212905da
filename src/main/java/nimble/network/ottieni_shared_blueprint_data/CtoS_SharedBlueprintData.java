/*
 * Carries no payload; receiving it makes the server send the sender's sharing lists back as a
 * series of StoC_SharedBlueprintData messages. Each name shared with the player is sent with the
 * prefix "S.W.M", and each name the player shared with others with "S.W.O". A final "scambio"
 * message closes the series, so the client knows both lists are complete.
 */
package nimble.network.ottieni_shared_blueprint_data;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import nimble.altro.Blueprint;
import nimble.network.PacketHandler;

public class CtoS_SharedBlueprintData {
    public CtoS_SharedBlueprintData(){

    }

    public CtoS_SharedBlueprintData(FriendlyByteBuf buffer){

    }

    /**
     * Nothing is written, because the message itself is the whole request.
     */
    public void encode(FriendlyByteBuf buffer){

    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier){
        NetworkEvent.Context context = supplier.get();

        context.enqueueWork(() ->{
            ServerPlayer player = supplier.get().getSender();
            ServerLevel level = player.m_284548_();

            Blueprint.SharedWithMe sharedWithMe = Blueprint.getSharedBlueprints(level, player.m_20148_());

            // Names go out one per message, so the client has to collect them until the closing
            // message arrives.
            for(String v : sharedWithMe.SharedWithMeBlueprints){
                PacketHandler.sendToPlayer(new StoC_SharedBlueprintData("S.W.M" + v), player);
            }

            for(String v : sharedWithMe.SharedWithOthersBlueprints){
                PacketHandler.sendToPlayer(new StoC_SharedBlueprintData("S.W.O" + v), player);
            }

            // Tells the client that the list is complete
            PacketHandler.sendToPlayer(new StoC_SharedBlueprintData("scambio"), player);
        });
        return true;
    }
}
