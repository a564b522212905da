/*
 * Answers an empty client request by reading the sender level's tablet tag file as a JSON list of
 * TagData and sending back one StoC_RequestServerTags packet per entry. The request has no
 * payload, so the buffer constructor and encode do nothing. The file work runs later on the
 * server's work queue. A read or parse failure is printed and leaves the list empty, so no replies
 * are sent.
 */
package nimble.portable_blueprints.network.request_server_tags;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.init.ModTabletTags;
import nimble.portable_blueprints.network.PacketHandler;

public class CtoS_RequestServerTags {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public CtoS_RequestServerTags() {}
    public CtoS_RequestServerTags(FriendlyByteBuf buffer) {}

    public void encode(FriendlyByteBuf buffer) {}

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();

        // The work is queued rather than run here, and handle returns true at once, before the
        // queued file read has happened.
        context.enqueueWork(() -> {

            ServerPlayer player = context.getSender();
            ServerLevel level = player.m_284548_();
            File server_tags_file = ModTabletTags.ServerSide.getFile(level);
            try {
                // Generic types are erased at runtime, so the TypeToken gives Gson the full
                // List<TagData> type; without it Gson could not know to build TagData elements.
                Type type = new TypeToken<List<ModTabletTags.TagData>>(){}.getType();
                List<ModTabletTags.TagData> tagDatas = new ArrayList<>();
                try(Reader reader = new FileReader(server_tags_file)) {
                    tagDatas = GSON.fromJson(reader, type);
                    // An empty file makes Gson return null, which is replaced with an empty list
                    // so the loop below just sends nothing.
                    if (tagDatas == null) tagDatas = new ArrayList<>();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Each tag is sent as its own packet, so the client receives and merges them one
                // at a time.
                for (ModTabletTags.TagData td : tagDatas) {
                    PacketHandler.sendToPlayer(new StoC_RequestServerTags(td), player);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        });

        return true;
    }
}
