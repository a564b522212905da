/*
 * Client request for the sender's blueprint sharing lists. Constructing it on the client clears
 * the shared transfer-complete flag and picks a random id. On the server, handle reads the
 * player's shared data and streams it back as StoC_SharedBlueprintData messages that all carry
 * that id. The stream starts with "inizio", then sends one "S.W.M"-prefixed entry per blueprint
 * shared with the player and one "S.W.O"-prefixed entry per blueprint shared with others, and ends
 * with "scambio". The client relies on this order to build the lists and then publish them.
 */
package nimble.portable_blueprints.network.ottieni_shared_blueprint_data;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.client.ServerToClientDatasShared;
import nimble.portable_blueprints.network.PacketHandler;

public class CtoS_SharedBlueprintData {

    final UUID randomUUIDSending;

    public CtoS_SharedBlueprintData() {
        // Reset at construction so the client can wait on this flag until the matching "scambio"
        // message sets it again.
        ServerToClientDatasShared.endTrasferingSharedWithMeBlueprints = false;
        this.randomUUIDSending = UUID.randomUUID();
    }

    public CtoS_SharedBlueprintData(FriendlyByteBuf buffer) {
        randomUUIDSending = buffer.m_130259_();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130077_(randomUUIDSending);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {

        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {

            ServerPlayer player = context.getSender();
            ServerLevel level = player.m_284548_();

            Blueprint.SharedWithMe sharedWithMe = Blueprint.getSharedBlueprints(level, player.m_20148_());

            // The client handler takes the id from this start marker, so it must precede every
            // entry and the closing "scambio".
            PacketHandler.sendToPlayer(new StoC_SharedBlueprintData("inizio", randomUUIDSending), player);
            for (String v: sharedWithMe.SharedWithMeBlueprints)
            {
                PacketHandler.sendToPlayer(new StoC_SharedBlueprintData("S.W.M" + v, randomUUIDSending), player);
            }
            for (String v: sharedWithMe.SharedWithOthersBlueprints)
            {
                PacketHandler.sendToPlayer(new StoC_SharedBlueprintData("S.W.O" + v, randomUUIDSending), player);
            }
            PacketHandler.sendToPlayer(new StoC_SharedBlueprintData("scambio", randomUUIDSending), player);

        });
        return true;
    }


}
