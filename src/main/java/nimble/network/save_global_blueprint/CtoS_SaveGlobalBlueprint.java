/*
 * Client request asking the server to send back one of the sender's blueprints so the client can
 * store it as a global blueprint. Nothing happens unless the AllowGlobalBlueprints rule is true.
 * The name may be "source;target", which picks the file to send and the name the client saves it
 * under. After finding <source>.bp, the server streams the file's text to the sender on its own
 * thread, in this order: a start message with a random id and the target name, a file-name line,
 * the data chunks each prefixed with "[id]", and an end message carrying the id.
 * StoC_SaveGlobalBlueprint relies on that order to rebuild the file.
 */
package nimble.network.save_global_blueprint;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import nimble.altro.Blueprint;
import nimble.init.ModGameRules;
import nimble.network.PacketHandler;

import robautile.Operazioni;

public class CtoS_SaveGlobalBlueprint {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final String nome;

    public CtoS_SaveGlobalBlueprint() {
        this.nome = "";
    }

    public CtoS_SaveGlobalBlueprint(String valore) {
        this.nome = valore;
    }

    public CtoS_SaveGlobalBlueprint(FriendlyByteBuf buf) {
        this.nome = buf.m_130277_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(nome);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            ServerLevel serverLevel = player.m_284548_();
            
            if(!serverLevel.m_46469_().m_46207_(ModGameRules.AllowGlobalBlueprints)){
                return; 
            }

            // "casa;villa" gives source "casa" and target "villa"; without ';' both are the whole
            // name, and any parts after the second are ignored.
            String nomeBlueprint = nome.contains(";") ? nome.split(";")[0] : nome;
            String nomeDiRename = nome.contains(";") ? nome.split(";")[1] : nome;

            File blueprintFile = null;
            for(File f : Blueprint.getFileForBlueprints(serverLevel, player.m_20148_()).listFiles()) {
                // Needs an exact match on source plus ".bp", so extension-less or differently
                // cased names are not found.
                if(f.getName().equals(nomeBlueprint + ".bp")) {
                    blueprintFile = f;
                    break;
                }
            }

            if(blueprintFile != null){
                final File finalBlueprintFile = blueprintFile; // Utilizziamo una variabile finale per la lambda
                // Reading the file and the per-chunk sleeps happen off the server main thread, so
                // they do not stall it.
                new Thread(() -> {
                    try {
    
                    String bd_string_datas = new String(Files.readAllBytes(finalBlueprintFile.toPath()));
                    // The random id lets the client accept only chunks and an end marker that
                    // belong to the transfer it started.
                    String id_richiesta = UUID.randomUUID().toString();

                    //setting inizio richiesta blueprint
                    PacketHandler.sendToPlayer(new StoC_SaveGlobalBlueprint("[INIZIO DATI BLUEPRINT <id>" + id_richiesta + "</id><nome>" +nomeDiRename + "</nome>"), player);
                    PacketHandler.sendToPlayer(new StoC_SaveGlobalBlueprint("[NOME DEL FILE:" + nomeDiRename), player);
                    // The file text is split with a length of 10000, and each piece is sent with
                    // the "[id]" prefix that the client strips before appending.
                    for (String val : Operazioni.splitStringByLength(bd_string_datas, 10000)) {
                        PacketHandler.sendToPlayer(new StoC_SaveGlobalBlueprint("[" + id_richiesta + "]" + val), player);
                        // Spaces the chunk packets 10 ms apart instead of sending them all at
                        // once.
                        Thread.sleep(10); // Aggiunge un ritardo di 10 millisecondi
                    }
                    // The end marker repeats the id so the client finalizes only the matching
                    // transfer.
                    PacketHandler.sendToPlayer(new StoC_SaveGlobalBlueprint("[FINE DATI BLUEPRINT DI ID: " + id_richiesta + "]"), player);
    
                } catch (Exception e) {
                    // If reading or sleeping fails, the stack trace is printed and the remaining
                    // messages, including the end marker, are not sent.
                    e.printStackTrace();
                }
                }).start();
            }

        });
        return true;
    }
}
