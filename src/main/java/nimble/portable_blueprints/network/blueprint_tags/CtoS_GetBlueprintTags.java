/*
 * Server-side handler for a client request that names a blueprint by owner UUID (null for
 * server-owned ones) and name, resolves it to a blueprint ID and streams that blueprint's stored
 * tags back to the sender. The reply is a sequence of StoC_GetBlueprintTags messages: a START
 * marker, one message per tag, then an END marker, all sharing one random request UUID.
 */
package nimble.portable_blueprints.network.blueprint_tags;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.init.ModTabletTags;
import nimble.portable_blueprints.network.PacketHandler;

public class CtoS_GetBlueprintTags {

    private final UUID OwnerBP;
    private final String BPName;

    public CtoS_GetBlueprintTags(UUID OwnerBP, String BPName) {
        this.OwnerBP = OwnerBP;
        this.BPName = BPName;
    }

    /**
     * Mirrors encode: a leading boolean tells whether a UUID follows, so a null owner is restored
     * as null, and the name is read last.
     */
    public CtoS_GetBlueprintTags(FriendlyByteBuf buffer) {
        if (buffer.readBoolean())
            this.OwnerBP = buffer.m_130259_();
        else
            this.OwnerBP = null;
        this.BPName = buffer.m_130277_();
    }

    public void encode(FriendlyByteBuf buffer) {
        if (OwnerBP == null)
            buffer.writeBoolean(false);
        else {
            buffer.writeBoolean(true);
            buffer.m_130077_(OwnerBP);
        }
        buffer.m_130070_(BPName);
    }


    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The lookup and the replies run in the queued task on the main server thread rather than
        // on the network thread.
        context.enqueueWork(() -> {
            ServerPlayer playerEntity = context.getSender();
            ServerLevel world = playerEntity.m_284548_();

            String playerUUID = OwnerBP == null ? "server" : OwnerBP.toString();

            String IDBlueprint = Blueprint.getIDBlueprint(world, playerUUID, OwnerBP, BPName);

            System.out.println(IDBlueprint);

            // Nothing is sent when the ID is empty or the blueprint has no tag entry, so the
            // client keeps whatever list it last stored for that ID.
            if(!IDBlueprint.isEmpty() && ModTabletTags.BlueprintTagsData.containsKey(IDBlueprint)) {
                // One fresh UUID ties START, the tags and END together; the client drops tag
                // messages whose UUID differs from the latest START for that blueprint.
                UUID IDrandom = UUID.randomUUID();

                PacketHandler.sendToPlayer(new StoC_GetBlueprintTags(IDrandom, IDBlueprint, "START"), playerEntity);
                for(String elemento : ModTabletTags.BlueprintTagsData.get(IDBlueprint)) {
                    PacketHandler.sendToPlayer(new StoC_GetBlueprintTags(IDrandom, IDBlueprint, elemento), playerEntity);
                }
                PacketHandler.sendToPlayer(new StoC_GetBlueprintTags(IDrandom, IDBlueprint, "END"), playerEntity);
            }
        });


        return true;
    }
}
