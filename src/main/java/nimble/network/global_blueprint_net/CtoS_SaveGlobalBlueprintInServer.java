/*
 * Receives a blueprint that the client sends as a series of string messages and builds it into a
 * file in the sender's blueprint folder on the server, but only when the AllowGlobalBlueprints
 * game rule is on. A start message opens a ".tmp" file, and each message tagged with the current
 * id is appended to that file. An end message that names the same id then renames the file to
 * ".bp". Three static maps keyed by player UUID carry the state between messages: whether a
 * transfer is open, its id and its file name. resetPlayer removes a player's entries.
 */
package nimble.network.global_blueprint_net;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import nimble.altro.Blueprint;
import nimble.init.ModGameRules;

import robautile.Operazioni;

public class CtoS_SaveGlobalBlueprintInServer {
    /**
     * True from a start message until its matching end message; while it is true, another start
     * message is not handled as a new start.
     */
    public static Map<UUID,Boolean> StaGiaGestendoUnaBlueprint = new HashMap<>();
    /**
     * Id read from the start message's "id" tag; it is empty when no transfer is open.
     */
    public static Map<UUID,String> ID_blueprint_in_gestione = new HashMap<>();
    /**
     * File name without extension, with " [Global]" added to the name from the start message.
     */
    public static Map<UUID,String> NOME_BLUEPRINT = new HashMap<>();
    /**
     * Full message text: a start marker, an end marker or a tagged data chunk.
     */
    public final String valore;


    public CtoS_SaveGlobalBlueprintInServer(){
        this.valore = "";
    }
    public CtoS_SaveGlobalBlueprintInServer(String nome){
        this.valore = nome;
    }
    public CtoS_SaveGlobalBlueprintInServer(FriendlyByteBuf buffer){
        this.valore = buffer.m_130277_();
    }

    public void encode(FriendlyByteBuf buffer){
        buffer.m_130070_(this.valore);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier){
        NetworkEvent.Context context = supplier.get();

        // The maps are read and written only inside this task, which runs on the main server
        // thread rather than the network thread.
        context.enqueueWork(() ->{
            ServerPlayer player = supplier.get().getSender();
            ServerLevel level = player.m_284548_();
            UUID uuidPlayer = player.m_20148_();

            // When the game rule is off, the message is dropped and no reply is sent.
            if(level.m_46469_().m_46207_(ModGameRules.AllowGlobalBlueprints)){
                // Defaults are created before the branches below so their get calls always find an
                // entry for this player.
                if(!StaGiaGestendoUnaBlueprint.containsKey(uuidPlayer)){
                    StaGiaGestendoUnaBlueprint.put(uuidPlayer, false);
                }
                if(!ID_blueprint_in_gestione.containsKey(uuidPlayer)){
                    ID_blueprint_in_gestione.put(uuidPlayer,"");
                }
                if(!NOME_BLUEPRINT.containsKey(uuidPlayer)){
                    NOME_BLUEPRINT.put(uuidPlayer,"");
                }

                // Start marker: remember id and name, then create an empty temporary file
                if(valore.contains("[INIZIO DATI BLUEPRINT ") && !StaGiaGestendoUnaBlueprint.get(uuidPlayer)){
                    StaGiaGestendoUnaBlueprint.put(uuidPlayer,true);
                    ID_blueprint_in_gestione.put(uuidPlayer,Operazioni.getValueInsideTag(valore, "id"));
                    // Path separators are replaced so the name cannot leave the blueprint folder
                    NOME_BLUEPRINT.put(uuidPlayer,(Operazioni.getValueInsideTag(valore, "nome") + " [Global]").replace("/", "_").replace("\\", "_"));
                    try {
                        // An existing blueprint with the same name is removed when the upload
                        // starts, so the upload replaces it.
                        if(new File(Blueprint.getFileForBlueprints(level, uuidPlayer), NOME_BLUEPRINT.get(uuidPlayer) + ".bp").exists()){
                            new File(Blueprint.getFileForBlueprints(level, uuidPlayer), NOME_BLUEPRINT.get(uuidPlayer) + ".bp").delete();
                        }
                        File f = new File(Blueprint.getFileForBlueprints(level, uuidPlayer), NOME_BLUEPRINT.get(uuidPlayer) + ".tmp");
                        f.createNewFile();
                        // Writing an empty array empties the ".tmp" file, so data left from an
                        // earlier unfinished upload with the same name is discarded.
                        Files.write(f.toPath(),"".getBytes());
                        player.m_213846_(Component.m_237113_(Component.m_237115_("chat_message.portable_blueprints.server_global_blueprint_start").getString().replace("%v%",NOME_BLUEPRINT.get(uuidPlayer))).m_130940_(ChatFormatting.GOLD));
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }else{
                    // End marker: the temporary file becomes the final blueprint
                    if(valore.contains("[FINE DATI BLUEPRINT DI ID: ") && StaGiaGestendoUnaBlueprint.get(uuidPlayer) && valore.contains(ID_blueprint_in_gestione.get(uuidPlayer))){
                        File f = new File(Blueprint.getFileForBlueprints(level, uuidPlayer), NOME_BLUEPRINT.get(uuidPlayer) + ".tmp");

                        f.renameTo(new File(Blueprint.getFileForBlueprints(level, uuidPlayer), NOME_BLUEPRINT.get(uuidPlayer) + ".bp"));

                        player.m_213846_(Component.m_237113_(Component.m_237115_("chat_message.portable_blueprints.server_global_blueprint_end").getString().replace("%v%",NOME_BLUEPRINT.get(uuidPlayer))).m_130940_(ChatFormatting.GOLD));

                        // Resetting all three entries lets the next start marker open a new
                        // transfer.
                        NOME_BLUEPRINT.put(uuidPlayer,"");
                        StaGiaGestendoUnaBlueprint.put(uuidPlayer,false);
                        ID_blueprint_in_gestione.put(uuidPlayer,"");
                    }else{
                        // Data chunk tagged with the current id: append it to the temporary file
                        if(valore.contains("["+ID_blueprint_in_gestione.get(uuidPlayer)+"]")){
                            // The writer is opened in append mode and closed after each chunk, so
                            // chunks are stored in the order they are handled.
                            try(BufferedWriter writer = new BufferedWriter(new FileWriter(new File(Blueprint.getFileForBlueprints(level, uuidPlayer), NOME_BLUEPRINT.get(uuidPlayer) + ".tmp"),true))){
                                writer.write(valore.replace("["+ID_blueprint_in_gestione.get(uuidPlayer)+"]",""));
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        return true;
    }

    /**
     * After removal, the player's next message recreates the default entries.
     */
    public static void resetPlayer(UUID uuid){
        NOME_BLUEPRINT.remove(uuid);
        StaGiaGestendoUnaBlueprint.remove(uuid);
        ID_blueprint_in_gestione.remove(uuid);
    }
}
