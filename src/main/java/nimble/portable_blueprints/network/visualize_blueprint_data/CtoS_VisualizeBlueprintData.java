/*
 * Serves a client request for a stored blueprint's contents. The client sends a request id, a
 * blueprint name and which store to search. On the server, handle finds name.bp in the chosen
 * directory, checks that it parses as Blueprint.BlueprintDatas, then sends the raw file text back
 * in chunks as StoC_VisualizeBlueprintData messages tagged with the same id. A background thread
 * sends a header carrying the chunk count, then the chunks, then a closing marker, so the client
 * can match replies to its request and tell when the stream ends.
 */
package nimble.portable_blueprints.network.visualize_blueprint_data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.robautile.Operazioni;

/**
 * Packet inviato dal client al server per visualizzare i dati di un blueprint
 * 1. id richiesta blueprint
 * 2. il nome del blueprint
 **/

public class CtoS_VisualizeBlueprintData {
    private final String nomeBlueprintRichiesto;
    private final int IDRichiestaBlueprint;
    private final UUID owner_blueprint;
    private final boolean isServerBlueprint;
    private final boolean isWornBlueprint;
    /**
     * Gson is used only to check that the file parses; what gets sent is the file text as read,
     * not re-serialized.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public CtoS_VisualizeBlueprintData() {
        this.nomeBlueprintRichiesto = "";
        this.IDRichiestaBlueprint = 0;
        this.owner_blueprint = null;
        this.isServerBlueprint = false;
        this.isWornBlueprint = false;
    }

    //real blueprints
    public CtoS_VisualizeBlueprintData(int IDRichiestaBlueprint, String nome, UUID owner_blueprint) {
        this.IDRichiestaBlueprint = IDRichiestaBlueprint;
        this.nomeBlueprintRichiesto = nome;
        this.owner_blueprint = owner_blueprint;
        this.isServerBlueprint = false;
        this.isWornBlueprint = false;
    }

    //server blueprints
    public CtoS_VisualizeBlueprintData(int IDRichiestaBlueprint, String nome, boolean isServerBlueprint) {
        this.IDRichiestaBlueprint = IDRichiestaBlueprint;
        this.nomeBlueprintRichiesto = nome;
        this.owner_blueprint = UUID.randomUUID();
        this.isServerBlueprint = isServerBlueprint;
        this.isWornBlueprint = false;
    }

    //worn blueprints
    public CtoS_VisualizeBlueprintData(int IDRichiestaBlueprint, String nome, boolean isServerBlueprint, boolean isWornBlueprint) {
        this.IDRichiestaBlueprint = IDRichiestaBlueprint;
        this.nomeBlueprintRichiesto = nome;
        this.owner_blueprint = UUID.randomUUID();
        this.isServerBlueprint = false;
        this.isWornBlueprint = isWornBlueprint;
    }

    /**
     * Reads in the same order encode writes: id, name, UUID, then the two flags.
     */
    public CtoS_VisualizeBlueprintData(FriendlyByteBuf buf) {
        this.IDRichiestaBlueprint = buf.readInt();
        this.nomeBlueprintRichiesto = buf.m_130277_();
        this.owner_blueprint = buf.m_130259_();
        this.isServerBlueprint = buf.readBoolean();
        this.isWornBlueprint = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(this.IDRichiestaBlueprint);
        buf.m_130070_(this.nomeBlueprintRichiesto);
        buf.m_130077_(this.owner_blueprint);
        buf.writeBoolean(this.isServerBlueprint);
        buf.writeBoolean(this.isWornBlueprint);
    }

    //Eseguo lato server
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer serverPlayer = context.getSender();
            ServerLevel level = serverPlayer.m_284548_();
            File file = null;
            // Picks the server store when isServerBlueprint is set, else the worn store when
            // isWornBlueprint is set, else the per-owner store for owner_blueprint. Names must
            // match exactly, so a request for castle matches only castle.bp. If nothing matches,
            // file stays null and no reply is sent.
            for(File f : this.isServerBlueprint ? Blueprint.getServerBlueprintFile(level).listFiles() : this.isWornBlueprint ? Blueprint.getWornBlueprintFile(level).listFiles() : Blueprint.getFileForBlueprints(level, this.owner_blueprint).listFiles()){
                if(f.getName().equals(this.nomeBlueprintRichiesto + ".bp")){
                    file = f;
                    break;
                }
            }
            if(file != null){
                Blueprint.BlueprintDatas blueprintDatas = null;
                // Parse failures are only printed; blueprintDatas stays null and the request ends
                // without a reply.
                try (Reader reader = new FileReader(file)) {
                    blueprintDatas = GSON.fromJson(reader, Blueprint.BlueprintDatas.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(blueprintDatas != null){
                    final long millis_sleep_pulse = 1;
                    //leggo le datas da inviare
                    List<String> Pachetti = null;
                    try {
                        //inizialmente i dati del blueprint sono stringhe json
                        String bd_string_datas = new String(Files.readAllBytes(file.toPath()));
                        if(bd_string_datas.isEmpty()) return;
                        // Dividi la stringa in pacchetti di 30000 caratteri
                        int numeroMassimoByteDataConsiderati = 30000;
                        // Passes 30000 as the length limit to Operazioni.splitStringByLength,
                        // which keeps each string packet bounded.
                        Pachetti = Operazioni.splitStringByLength(bd_string_datas, numeroMassimoByteDataConsiderati);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    if(Pachetti == null) return;
                    List<String> finalPachetti = Pachetti;
                    // Sending runs on a new thread so the server thread is not held while chunks
                    // go out. The order is the header, then the chunks in list order, then [DATI
                    // FINITI].
                    new Thread(() -> {
                        int volte = 0;
                        //invio al client un packet con la grandezza della lista di pacchetti
                        PacketHandler.sendToPlayer(new StoC_VisualizeBlueprintData(this.IDRichiestaBlueprint, "[DATI INIZIALI]<bsize>"+ finalPachetti.size()+"</bsize>"), serverPlayer);
                        try {
                            //invio dati dei blueprintDatas al client
                            for (String data : finalPachetti) {
                                PacketHandler.sendToPlayer(new StoC_VisualizeBlueprintData(this.IDRichiestaBlueprint, data), serverPlayer);
                                volte++;
                                // Pauses 1 ms after every fourth chunk. With 10 chunks, volte
                                // reaches 4 and 8, so there are two pauses.
                                if(volte % 4 == 0) Thread.sleep(millis_sleep_pulse);
                            }
                        }catch (Exception ignored){}
                        // Sent even if the loop stops on an exception. The client still gets the
                        // end marker, possibly after fewer chunks than the header announced.
                        PacketHandler.sendToPlayer(new StoC_VisualizeBlueprintData(this.IDRichiestaBlueprint, "[DATI FINITI]"), serverPlayer);
                    }).start();
                }
            }
        });
        // Returns true at once; the lookup and sending happen later.
        return true;
    }
}
