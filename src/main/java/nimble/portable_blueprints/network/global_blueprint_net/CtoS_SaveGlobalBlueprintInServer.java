/*
 * Server-side receiver for a blueprint uploaded by a client in several text messages, saved into
 * the sender's blueprint folder while the AllowGlobalBlueprints game rule is on. A message with
 * the begin marker opens an upload, taking name and ID from its tags and creating an empty
 * name.tmp. Messages carrying the marker [ID] are appended to that file with the marker stripped,
 * and the end marker naming the same ID renames the file to a free .bp name. Three static maps
 * keyed by player UUID hold each player's upload state between messages, and resetPlayer drops it.
 */
package nimble.portable_blueprints.network.global_blueprint_net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.init.ModGameRules;
import nimble.portable_blueprints.robautile.Operazioni;

public class CtoS_SaveGlobalBlueprintInServer {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public final String valore;
    /**
     * Whether the player has an upload open; a begin marker is accepted only while this is false
     * and an end marker only while it is true.
     */
    public static Map<UUID, Boolean> StaGiaGestendoUnaBlueprint = new HashMap<>();
    /**
     * ID of the open upload, used both to recognise data chunks by their [ID] marker and to match
     * the end message; empty when idle.
     */
    public static Map<UUID, String> ID_blueprint_in_gestione = new HashMap<>();
    /**
     * Requested blueprint name, which is also the stem of the .tmp file that chunks are appended
     * to.
     */
    public static Map<UUID, String> NOME_BLUEPRINT = new HashMap<>();

    public CtoS_SaveGlobalBlueprintInServer() {
        this.valore = "";
    }

    public CtoS_SaveGlobalBlueprintInServer(String valore) {
        this.valore = valore;
    }

    public CtoS_SaveGlobalBlueprintInServer(FriendlyByteBuf buffer) {
        this.valore = buffer.m_130277_();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130070_(this.valore);
    }


    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer playerEntity = context.getSender();
            ServerLevel world = playerEntity.m_284548_();
            UUID playerUUID = playerEntity.m_20148_();

            // With the game rule off every message is dropped, including messages for an upload
            // already open.
            if(world.m_46469_().m_46207_(ModGameRules.AllowGlobalBlueprints)) {
                /// controllo se i 3 dati da utilizzare sono presenti
                /// altrimenti creo qualcosa pur di evitare problemi

                if(!StaGiaGestendoUnaBlueprint.containsKey(playerUUID)) {
                    StaGiaGestendoUnaBlueprint.put(playerUUID, false);
                }
                if(!ID_blueprint_in_gestione.containsKey(playerUUID)) {
                    ID_blueprint_in_gestione.put(playerUUID, "");
                }
                if(!NOME_BLUEPRINT.containsKey(playerUUID)) {
                    NOME_BLUEPRINT.put(playerUUID, "");
                }

                // A begin marker that arrives while an upload is open is not handled here and
                // falls through to the later branches.
                if(valore.contains("[INIZIO DATI BLUEPRINT ") && !StaGiaGestendoUnaBlueprint.get(playerUUID)) {
                    String nomeRichiesto = Operazioni.getValueInsideTag(valore, "nome");
                    /*** il nome arriva dal client: deve restare nella cartella delle blueprint ***/
                    if(!isInsideDir(Blueprint.getFileForBlueprints(world, playerUUID), nomeRichiesto)) {
                        // A rejected name returns before any state is set, so the upload never
                        // opens.
                        return;
                    }

                    StaGiaGestendoUnaBlueprint.put(playerUUID, true);
                    ID_blueprint_in_gestione.put(playerUUID, Operazioni.getValueInsideTag(valore, "id"));
                    NOME_BLUEPRINT.put(playerUUID, nomeRichiesto);

                    try {
                        // Creating and then truncating means a leftover .tmp with the same name
                        // starts empty instead of keeping old content ahead of the new chunks.
                        File f = new File(Blueprint.getFileForBlueprints(world, playerUUID), NOME_BLUEPRINT.get(playerUUID) + ".tmp");
                        f.createNewFile();

                        Files.write(f.toPath(), "".getBytes());
                    }
                    catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }
                else if(valore.contains("[FINE DATI BLUEPRINT DI ID: ") && StaGiaGestendoUnaBlueprint.get(playerUUID) && valore.contains(ID_blueprint_in_gestione.get(playerUUID))) {

                    /*** faccio in modo di rinominare questa blueprint con un nome non uguale ad altre! ***/
                    /*** 25 caratteri massimi ***/
                    String nome = NOME_BLUEPRINT.get(playerUUID);
                    // Names are capped at 25 characters; the loop below runs only if the capped
                    // name is already taken.
                    String nomeFinale = nome.length()>25 ? nome.substring(0, 25) : nome;

                    int tantativi = 0;

                    // Each try rebuilds from the full requested name plus a suffix (0), (1), and
                    // so on, trimmed so the total stays at 25. Example: a taken 30-character name
                    // becomes its first 22 characters plus "(0)", then "(1)" if that is taken too.
                    while (Blueprint.BlueprintExist(world, nomeFinale, playerUUID)) {
                        nomeFinale = NOME_BLUEPRINT.get(playerUUID);
                        String add = "("+tantativi+")";

                        if(nomeFinale.length()+add.length()>25) {
                            nomeFinale = nomeFinale.substring(0, (25-add.length()));
                        }

                        nomeFinale = nomeFinale + add;

                        tantativi++;
                    }

                    if(nomeFinale.length()>25) {
                        nomeFinale = nomeFinale.substring(0, 25);
                    }


                    /***** ho trovato un nome libero (uguale all'altro salvo il suffisso numerico) ****/

                    File f = new File(Blueprint.getFileForBlueprints(world, playerUUID), NOME_BLUEPRINT.get(playerUUID) + ".tmp");
                    // The .tmp is found by the uncapped requested name it was created under, while
                    // the target uses the free name found above.
                    File newFile = new File(Blueprint.getFileForBlueprints(world, playerUUID), nomeFinale + ".bp");

                    /** rinomino il file nel nome **/
                    f.renameTo(newFile);

                    // When the final name differs from the requested one, the .bp JSON is read as
                    // Blueprint.BlueprintDatas, its nome is set to the final name and it is
                    // written back pretty-printed, so the file name and the stored name agree.
                    if(!nome.equals(nomeFinale)) {
                        /*** correggo il nome della blueprint ***/
                        Path playerbluePrintDir = Blueprint.getFileForBlueprints(world, playerUUID).toPath();

                        try (Reader reader = new FileReader(playerbluePrintDir.resolve(nomeFinale+".bp").toFile())) {
                            Blueprint.BlueprintDatas datas = GSON.fromJson(reader, Blueprint.BlueprintDatas.class);

                            datas.nome = nomeFinale;

                            try (FileWriter writer = new FileWriter(playerbluePrintDir.resolve(nomeFinale+".bp").toFile())) {
                                GSON.toJson(datas, writer);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    // Clearing the state closes the upload so the player can begin another;
                    // exceptions above are only printed and do not prevent this reset.
                    NOME_BLUEPRINT.put(playerUUID, "");
                    StaGiaGestendoUnaBlueprint.put(playerUUID, false);
                    ID_blueprint_in_gestione.put(playerUUID, "");

                } else if(valore.contains("["+ID_blueprint_in_gestione.get(playerUUID)+"]")) {
                    // Opens the open upload's .tmp in append mode and writes the chunk with every
                    // occurrence of the [ID] marker removed; no separator is added, so chunks join
                    // exactly as sent.
                    try (BufferedWriter writer = new BufferedWriter(new FileWriter(
                            new File(Blueprint.getFileForBlueprints(world, playerUUID), NOME_BLUEPRINT.get(playerUUID)+".tmp"), true)
                        )) {

                        writer.write(valore.replace("["+ID_blueprint_in_gestione.get(playerUUID)+"]", ""));
                    }
                    catch (Exception ignored) {
                        ignored.printStackTrace();
                    }

                }
            }
        });


        return true;
    }

    /**
     * Resolves dir/nome.tmp canonically and accepts only when its parent is the canonical folder
     * itself; a name such as "a/b" or "../x" lands elsewhere and returns false, as does an
     * IOException while resolving.
     */
    private static boolean isInsideDir(File dir, String nome) {
        try {
            File f = new File(dir, nome + ".tmp").getCanonicalFile();
            return dir.getCanonicalFile().equals(f.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Forgets the player's upload state so the next message starts from the idle defaults; an
     * unfinished .tmp file stays on disk.
     */
    public static void resetPlayer(UUID playerUUID) {
        NOME_BLUEPRINT.remove(playerUUID);
        StaGiaGestendoUnaBlueprint.remove(playerUUID);
        ID_blueprint_in_gestione.remove(playerUUID);
    }
}
