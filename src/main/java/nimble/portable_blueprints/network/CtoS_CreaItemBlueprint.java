/*
 * Client-to-server request that reads a saved .bp blueprint file and hands its sizes to a
 * Blueprint item-creation method for the sender. The packet carries a name, an owner UUID sent
 * behind a presence flag, and two booleans. On the server main thread, the server flag selects the
 * server blueprint folder. Otherwise, after an access check, the owner's folder is used, or the
 * sender's when no owner is set. The first matching file is parsed with Gson into
 * Blueprint.BlueprintDatas, and its altezza, lunghezzaX and lunghezzaZ are passed on.
 */
package nimble.portable_blueprints.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.altro.Blueprint;

public class CtoS_CreaItemBlueprint {

    /**
     * One Gson instance is shared by all messages; pretty printing has no effect on reading.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final String nome;
    private final UUID BPOwner;
    private final boolean is_global_instance;
    private final boolean isServerBlueprint;

    public CtoS_CreaItemBlueprint(){
        this.nome = "";
        this.BPOwner = null;
        this.is_global_instance = false;
        this.isServerBlueprint = false;
    }

    public CtoS_CreaItemBlueprint(String nome){
        this.nome = nome;
        this.BPOwner = null;
        this.is_global_instance = false;
        this.isServerBlueprint = false;
    }

    public CtoS_CreaItemBlueprint(UUID BPOwner, String nome){
        this.nome = nome;
        this.BPOwner = BPOwner;
        this.is_global_instance = false;
        this.isServerBlueprint = false;
    }

    public CtoS_CreaItemBlueprint(boolean isServerBlueprint, String nome){
        this.nome = nome;
        this.BPOwner = UUID.randomUUID();
        this.is_global_instance = false;
        this.isServerBlueprint = isServerBlueprint;
    }

    public CtoS_CreaItemBlueprint(UUID BPOwner, String nome, boolean is_global_instance){
        this.nome = nome;
        this.BPOwner = BPOwner;
        this.is_global_instance = is_global_instance;
        this.isServerBlueprint = false;
    }

    /**
     * Reads fields in exactly the order encode writes them. The owner UUID is read only when its
     * preceding boolean is true, so a null owner costs one byte.
     */
    public CtoS_CreaItemBlueprint(FriendlyByteBuf buffer) {
        this.nome = buffer.m_130277_();
        if(buffer.readBoolean()){
            this.BPOwner = buffer.m_130259_();
        }
        else{
            this.BPOwner = null;
        }
        this.is_global_instance = buffer.readBoolean();
        this.isServerBlueprint = buffer.readBoolean();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130070_(this.nome);
        buffer.writeBoolean(this.BPOwner != null);
        if(this.BPOwner != null){
            buffer.m_130077_(this.BPOwner);
        }
        buffer.writeBoolean(this.is_global_instance);
        buffer.writeBoolean(this.isServerBlueprint);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() ->{
            ServerPlayer player = context.getSender();
            ServerLevel level = player.m_284548_();

            if(isServerBlueprint){
                File blueprintFile = null;
                // Matches by exact file name, nome plus ".bp"; the first match wins, and no match
                // means nothing happens.
                for(File f : Blueprint.getServerBlueprintFile(level).listFiles()){
                    if(f.getName().equals(nome + ".bp")){
                        blueprintFile = f;
                        break;
                    }
                }
                if(blueprintFile != null){
                    // The inner catch logs read and parse errors and stops there; anything
                    // escaping the inner block is rethrown wrapped in RuntimeException.
                    try {
                        try (Reader reader = new FileReader(blueprintFile)) {
                            Blueprint.BlueprintDatas bd = GSON.fromJson(reader, Blueprint.BlueprintDatas.class);
                            Blueprint.CreaItemServerBlueprintEDaiAGiocatore(player, nome, bd.altezza, bd.lunghezzaX, bd.lunghezzaZ);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            else {
                // The request is dropped silently only when all of these hold: it names an owner
                // other than the sender, the sender fails m_20310_(2), and the sender's
                // Blueprint.getSharedBlueprints list lacks this owner and name. Passing any one of
                // them lets it through.
                if (this.BPOwner != null && !this.BPOwner.equals(player.m_20148_()) && !player.m_20310_(2) && !Blueprint.getSharedBlueprints(level, player.m_20148_()).ContieneSWMBlueprint(this.BPOwner, this.nome)) {
                    return;
                }
                File blueprintFile = null;
                // With no owner in the packet, the sender's own folder is searched.
                for (File f : Blueprint.getFileForBlueprints(level, this.BPOwner == null ? player.m_20148_() : this.BPOwner).listFiles()) {
                    if (f.getName().equals(this.nome + ".bp")) {
                        blueprintFile = f;
                        break;
                    }
                }
                if (blueprintFile != null) {
                    try (Reader reader = new FileReader(blueprintFile)) {
                        Blueprint.BlueprintDatas bd = GSON.fromJson(reader, Blueprint.BlueprintDatas.class);
                        // The item records the sender as owner when none was sent, and the
                        // packet's owner otherwise.
                        if (this.BPOwner == null) {
                            Blueprint.CreaItemBlueprintEDaiAGiocatore(player, player.m_20148_(), this.nome, bd.altezza, bd.lunghezzaX, bd.lunghezzaZ);
                        } else {
                            Blueprint.CreaItemBlueprintEDaiAGiocatore(player, this.BPOwner, this.nome, bd.altezza, bd.lunghezzaX, bd.lunghezzaZ);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return true;
    }
}
