/*
 * Client-side receiver for the blacklisted block list. It fills
 * ClientMethods.ServerBlackListBlocks from messages that carry the id of the latest request.
 * "[START]" clears the list and marks it incomplete, every other entry is added, and "[END]" marks
 * the list complete.
 */
package nimble.portable_blueprints.network.server_blacklist_blocks;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.client.ClientMethods;

public class StoC_ServerBlacklistBlocks {

    /**
     * The id starts random and is replaced by CtoS_ServerBlacklistBlocks when a request is built,
     * so replies tagged with any other id are dropped.
     */
    public static UUID IDPACKET = UUID.randomUUID();

    private final UUID idPacket;
    private final String elemento;

    public StoC_ServerBlacklistBlocks(UUID idPacket,String elemento)
    {

        this.idPacket = idPacket;
        this.elemento = elemento;
    }

    public StoC_ServerBlacklistBlocks(FriendlyByteBuf buffer) {

        this.idPacket = buffer.m_130259_();
        this.elemento =  buffer.m_130277_();
    }

    public void encode(FriendlyByteBuf buffer) {

        buffer.m_130077_(this.idPacket);
        buffer.m_130070_(this.elemento);
    }



    public static void handle(StoC_ServerBlacklistBlocks msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // Replies to an older request are discarded here, so they cannot mix into the list
            // being built.
            if(!msg.idPacket.equals(IDPACKET))return;
            // An entry whose text is exactly "[START]" or "[END]" is taken as a marker, not added
            // to the list.
            if(msg.elemento.equals("[START]")){
                ClientMethods.ServerBlackListBlocks.clear();
                ClientMethods.ServerBlackListBlocksCompleta = false;
            }else if(msg.elemento.equals("[END]")){
                ClientMethods.ServerBlackListBlocksCompleta = true;
            }else {
                ClientMethods.ServerBlackListBlocks.add(msg.elemento);
            }

        });
    }
}
