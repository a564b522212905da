/*
 * Server-side handler for a client request that adds or removes one tag on a blueprint identified
 * by owner UUID (null for server-owned) and name. It resolves the blueprint ID the same way the
 * tag lookup does and edits ModTabletTags.BlueprintTagsData in place. It keeps each tag at most
 * once per blueprint and removes a blueprint's entry once its list is empty.
 */
package nimble.portable_blueprints.network.blueprint_tags;

import java.util.ArrayList;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.init.ModTabletTags;

public class CtoS_SetBlueprintTag {

    private final UUID OwnerBP;
    private final String BPName;
    private final String TagID;
    private final boolean toAdd;

    public CtoS_SetBlueprintTag(UUID OwnerBP, String BPName, String TagID, boolean toAdd) {
        this.OwnerBP = OwnerBP;
        this.BPName = BPName;
        this.TagID = TagID;
        this.toAdd = toAdd;
    }

    /**
     * Field order must match encode: presence flag, optional UUID, name, tag, then the add/remove
     * flag.
     */
    public CtoS_SetBlueprintTag(FriendlyByteBuf buffer) {
        if (buffer.readBoolean())
            this.OwnerBP = buffer.m_130259_();
        else
            this.OwnerBP = null;
        this.BPName = buffer.m_130277_();
        this.TagID = buffer.m_130277_();
        this.toAdd = buffer.readBoolean();
    }

    public void encode(FriendlyByteBuf buffer) {
        if (OwnerBP == null)
            buffer.writeBoolean(false);
        else {
            buffer.writeBoolean(true);
            buffer.m_130077_(OwnerBP);
        }
        buffer.m_130070_(BPName);
        buffer.m_130070_(TagID);
        buffer.writeBoolean(toAdd);
    }


    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Map edits run in the queued task on the main server thread, the same thread on which tag
        // lookups read the map.
        context.enqueueWork(() -> {
            ServerPlayer playerEntity = context.getSender();
            ServerLevel world = playerEntity.m_284548_();

            String playerUUID = OwnerBP == null ? "server" : OwnerBP.toString();

            String IDBlueprint = Blueprint.getIDBlueprint(world, playerUUID, OwnerBP, BPName);

            // An empty ID skips the whole edit, leaving the map untouched.
            if(!IDBlueprint.isEmpty()) {
                if(!ModTabletTags.BlueprintTagsData.containsKey(IDBlueprint)) {
                    ModTabletTags.BlueprintTagsData.put(IDBlueprint, new ArrayList<>());
                }

                if (toAdd) {
                    // The contains check keeps the list free of duplicates, so adding the same tag
                    // twice leaves one copy.
                    if(!ModTabletTags.BlueprintTagsData.get(IDBlueprint).contains(TagID)) {
                        ModTabletTags.BlueprintTagsData.get(IDBlueprint).add(TagID);
                    }
                }
                else {
                    // Removing a tag that is absent changes nothing; List.remove(Object) drops
                    // only the first match, which is the only one given the add rule.
                    ModTabletTags.BlueprintTagsData.get(IDBlueprint).remove(TagID);
                }

                // Dropping empty lists means an untagged blueprint has no key, so a tag lookup for
                // it sends nothing; a remove on a blueprint with no tags creates the list above
                // and deletes it again here.
                if(ModTabletTags.BlueprintTagsData.get(IDBlueprint).isEmpty())
                    ModTabletTags.BlueprintTagsData.remove(IDBlueprint);
            }
        });


        return true;
    }



}
