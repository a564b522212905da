/*
 * Carries one TagData from server to client. On the wire it is an entry count followed by a key
 * string and a value string for each entry of its tag_name map. On the client it is appended to
 * the shared ModTabletTags.TagDatas list unless an entry with an equal original tag is already
 * there, so repeated requests do not pile up duplicates.
 */
package nimble.portable_blueprints.network.request_server_tags;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.init.ModTabletTags;

public class StoC_RequestServerTags {
    private final ModTabletTags.TagData tagData;

    public StoC_RequestServerTags(ModTabletTags.TagData tagData) { this.tagData = tagData; }

    public StoC_RequestServerTags(FriendlyByteBuf buffer) {
        Map<String, String> map = new HashMap<>();
        // The count comes first so the decoder knows how many key/value pairs follow.
        int size = buffer.readInt();
        for(int x = 0; x < size; x++)
            map.put(buffer.m_130277_(), buffer.m_130277_());
        this.tagData = new ModTabletTags.TagData(map);
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeInt(this.tagData.tag_name.size());
        // Key order does not matter because the decoder rebuilds a map, but each value must be
        // written directly after its key.
        for(String key : this.tagData.tag_name.keySet()) {
            buffer.m_130070_(key);
            buffer.m_130070_(this.tagData.tag_name.get(key));
        }
    }

    public static void handle(StoC_RequestServerTags msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            boolean aggiungere = true;

            // A linear scan decides duplicates only by getOriginalTag equality, so an incoming
            // entry with the same original tag but a different map is dropped.
            for (ModTabletTags.TagData td : ModTabletTags.TagDatas) {
                if(td.getOriginalTag().equals(msg.tagData.getOriginalTag())) {
                    aggiungere = false;
                    break;
                }
            }

            if(aggiungere) {
                ModTabletTags.TagDatas.add(msg.tagData);
            }
        });
    }
}
