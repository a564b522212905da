/*
 * Client-to-server request that sends one of the sender's saved blueprints back so the client can
 * store it as a global blueprint. If the AllowGlobalBlueprints game rule is on, the server finds
 * the sender's file named after the requested blueprint, replaces its name field, turns it into
 * JSON and streams it back from a background thread as StoC_SaveGlobalBlueprint messages. The
 * stream is a header with id, name and chunk count, then the chunks each tagged with the request
 * id, then an end marker carrying the same id, from which the client rebuilds the file.
 */
package nimble.portable_blueprints.network.save_global_blueprint;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.init.ModGameRules;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.robautile.Operazioni;

public class CtoS_SaveGlobalBlueprint {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final String nome;

    public CtoS_SaveGlobalBlueprint()
    {
        this.nome = "";
    }

    public CtoS_SaveGlobalBlueprint(String nome)
    {
        this.nome = nome;
    }

    public CtoS_SaveGlobalBlueprint(FriendlyByteBuf buffer) {

        this.nome = buffer.m_130277_();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130070_(this.nome);
    }

    /**
     * Legge la blueprint del giocatore e la rimanda al client a pezzi,
     * cosi' che il client la salvi come blueprint globale.
     * Il nome puo' essere "nomeBlueprint;nuovoNome".
     * */
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            ServerLevel level = player.m_284548_();

            // If the game rule is off, the request is dropped without any reply.
            if(!level.m_46469_().m_46207_(ModGameRules.AllowGlobalBlueprints))return;

            // With a semicolon the name splits into source and new name, so "casa;villa" reads
            // "casa" and renames it to "villa". Without a semicolon both parts are the whole name.
            String nomeBlueprint = nome.contains(";") ? nome.split(";")[0] : nome;
            String nomeDiRename = nome.contains(";") ? nome.split(";")[1] : nome;
            File blueprintFile = null;
            // Only an exact "<name>.bp" match counts, and the first match found is used.
            for(File f : Blueprint.getFileForBlueprints(level,player.m_20148_()).listFiles()) {
                if(f.getName().equals(nomeBlueprint + ".bp")){
                    blueprintFile = f;
                    break;
                }
            }
            if(blueprintFile != null){
                File finalBlueprintFile = blueprintFile;
                // The reading and the 10 ms pauses between chunks run on their own thread, so they
                // do not hold up the server's main thread.
                new Thread(() -> {
                    try (Reader reader = new FileReader(finalBlueprintFile)) {
                    Blueprint.BlueprintDatas bd = GSON.fromJson(reader,Blueprint.BlueprintDatas.class);
                        // The name field inside the data is overwritten, so the client's copy
                        // carries the new name and not the source name.
                        bd.nome = nomeDiRename;
                        String bd_string_datas = GSON.toJson(bd);
                        // A fresh random id tags every message of this transfer, so the client can
                        // tell its chunks and end marker apart from other messages.
                        String id_richiesta = UUID.randomUUID().toString();
                        List<String> dati = Operazioni.splitStringByLength(bd_string_datas, 10000); //pezzi da 10000 caratteri


                        // The header's id, nome and l tags are what the client reads to start the
                        // transfer. For a 25,000-character JSON string, l is 3.
                        PacketHandler.sendToPlayer(new StoC_SaveGlobalBlueprint("[INIZIO DATI BLUEPRINT <id>" + id_richiesta + "</id><nome>" + nomeDiRename + "</nome><l>" + dati.size() + "</l>"),player);
                        PacketHandler.sendToPlayer(new StoC_SaveGlobalBlueprint("[NOME DEL FILE:" + nomeDiRename),player);

                        for(String val : dati){

                            // Each chunk is prefixed with "[id]", which the client matches and
                            // strips before appending.
                            PacketHandler.sendToPlayer(new StoC_SaveGlobalBlueprint("[" + id_richiesta + "]" + val),player);
                            Thread.sleep(10);
                        }
                        PacketHandler.sendToPlayer(new StoC_SaveGlobalBlueprint("[FINE DATI BLUEPRINT DI ID: " + id_richiesta + "]"),player);
                    } catch (Exception e){
                        // A failed read or parse only prints the stack trace. If it happens after
                        // the header was sent, no end marker follows.
                        e.printStackTrace();
                    }
                }).start();
                return;
            }
        });
        return true;
    }
}
