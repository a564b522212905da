/*
 * Client-to-server request for the server's blacklisted block list. Building the request on the
 * client stores its id in StoC_ServerBlacklistBlocks.IDPACKET. The server answers from a
 * background thread with "[START]", one message per blacklist entry and "[END]", all tagged with
 * that id.
 */
package nimble.portable_blueprints.network.server_blacklist_blocks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.portable_blueprints.ModServerConfig;

public class CtoS_ServerBlacklistBlocks {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final UUID idPacket;

    public CtoS_ServerBlacklistBlocks(UUID idPacket)
    {
        this.idPacket = idPacket;
        // Storing the id here makes the client accept replies only for the most recent request it
        // built.
        StoC_ServerBlacklistBlocks.IDPACKET = idPacket;
    }

    // Costruttore per il server
    public CtoS_ServerBlacklistBlocks(FriendlyByteBuf buffer) {
        this.idPacket = buffer.m_130259_();
    }

    // Serializza il messaggio
    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130077_(idPacket);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            long delayMillis = 1;
            // A separate thread lets the short pauses between sends happen without holding up the
            // server's main thread.
            new Thread(() -> {
                int volte = 0;
                // "[START]" is sent before any entry so the client clears its old list first.
                PacketHandler.sendToPlayer(new StoC_ServerBlacklistBlocks(idPacket,"[START]"),player);
                try {
                for(String elemento : ModServerConfig.blacklistBlock){
                    PacketHandler.sendToPlayer(new StoC_ServerBlacklistBlocks(idPacket,elemento),player);
                    volte++;
                    // The thread pauses 1 ms after every fourth entry. With 10 entries it pauses
                    // after the 4th and the 8th.
                    if(volte % 4 == 0) Thread.sleep(delayMillis);
                }}catch (Exception ignored){}
            PacketHandler.sendToPlayer(new StoC_ServerBlacklistBlocks(idPacket,"[END]"),player);
            }).start();
        });
        return true;
    }
}
