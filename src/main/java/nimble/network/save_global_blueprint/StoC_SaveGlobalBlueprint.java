/*
 * Client-side receiver that rebuilds a streamed blueprint inside the global blueprint directory.
 * Static fields hold the state of one transfer at a time: a busy flag, its id and its target name.
 * A start message, accepted only when idle, validates the name, deletes any existing .bp with that
 * name, empties a .tmp file and posts a chat notice. Chunk messages carrying "[id]" are appended
 * to the .tmp file, and a matching end message renames .tmp to .bp, posts a second notice and
 * clears the state. All branches run inside enqueueWork, so these static fields are changed only
 * from the queued client work.
 */
package nimble.network.save_global_blueprint;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkEvent;

import nimble.altro.Blueprint;

import robautile.Operazioni;

public class StoC_SaveGlobalBlueprint {
    /**
     * Set by an accepted start and cleared by the matching end or a rejected name; while it is
     * set, further start messages are not accepted.
     */
    public static boolean StaGiaGestendoUnaBlueprint = false;
    /**
     * Empty whenever no transfer is in progress.
     */
    private static String ID_blueprint_in_gestione = "";
    private static String NOME_BLUEPRINT = "";
    private static String BlueprintDatasString = "";
    private final String valore;

    public StoC_SaveGlobalBlueprint() {
        this.valore = "";
    }

    public StoC_SaveGlobalBlueprint(String valore) {
        this.valore = valore;
    }

    public StoC_SaveGlobalBlueprint(FriendlyByteBuf buf) {
        this.valore = buf.m_130277_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(valore);
    }

    /**
     * Canonical paths resolve "." and ".." segments, so a name like "../x" resolves outside the
     * base and returns false; the directory itself is also rejected.
     */
    private static boolean staNellaCartellaGlobale(String nomeFile) throws IOException {
        File base = new File(Blueprint.getGlobalBlueprintDir(), ".").getCanonicalFile();
        File file = new File(Blueprint.getGlobalBlueprintDir(), nomeFile).getCanonicalFile();
        return file.toPath().startsWith(base.toPath()) && !file.equals(base);
    }

    public static void handle(StoC_SaveGlobalBlueprint msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {

            // The start check comes first; a start that arrives while busy falls through to the
            // end and chunk checks instead.
            if(msg.valore.contains("[INIZIO DATI BLUEPRINT ") && !StaGiaGestendoUnaBlueprint){
                StaGiaGestendoUnaBlueprint = true;

                // The id and name come from the <id> and <nome> tags the server puts in the start
                // message.
                ID_blueprint_in_gestione = Operazioni.getValueInsideTag(msg.valore,"id");
                NOME_BLUEPRINT = Operazioni.getValueInsideTag(msg.valore,"nome");

                try {
                    // Both the final .bp and the working .tmp names must stay inside the global
                    // directory; otherwise all state is reset so a later start can still be
                    // accepted.
                    if(!staNellaCartellaGlobale(NOME_BLUEPRINT + ".bp") || !staNellaCartellaGlobale(NOME_BLUEPRINT + ".tmp")){
                        NOME_BLUEPRINT = "";
                        ID_blueprint_in_gestione = "";
                        StaGiaGestendoUnaBlueprint = false;
                        return;
                    }

                    // An existing global blueprint with the same name is deleted when the transfer
                    // starts, before any data arrives.
                    if(new File(Blueprint.getGlobalBlueprintDir(),NOME_BLUEPRINT + ".bp").exists()){
                        new File(Blueprint.getGlobalBlueprintDir(),NOME_BLUEPRINT + ".bp").delete();
                    }

                    File f = new File(Blueprint.getGlobalBlueprintDir(),NOME_BLUEPRINT + ".tmp");
                    // createNewFile does nothing when the file already exists, so the empty write
                    // below is what clears leftover .tmp content before appending begins.
                    f.createNewFile();
                    
                    // Aggiungiamo questa riga per scrivere una stringa vuota nel file
                    Files.write(f.toPath(), "".getBytes());
                    
                    // The translated start text has "%v%" replaced with the blueprint name and is
                    // shown in gold to the local player.
                    Minecraft.m_91087_().f_91074_.m_5661_(
                        Component.m_237113_(Component.m_237115_("chat_message.portable_blueprints.global_blueprint_start").getString().replace("%v%", NOME_BLUEPRINT))
                            .m_130940_(ChatFormatting.GOLD), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(msg.valore.contains("[FINE DATI BLUEPRINT DI ID: ") && StaGiaGestendoUnaBlueprint && msg.valore.contains(ID_blueprint_in_gestione)){
                // The file becomes visible under its .bp name only once the whole stream has been
                // appended.
                new File(Blueprint.getGlobalBlueprintDir(),NOME_BLUEPRINT + ".tmp").renameTo(new File(Blueprint.getGlobalBlueprintDir(),NOME_BLUEPRINT + ".bp"));
                Minecraft.m_91087_().f_91074_.m_5661_(
                    Component.m_237113_(Component.m_237115_("chat_message.portable_blueprints.global_blueprint_end").getString().replace("%v%", NOME_BLUEPRINT))
                        .m_130940_(ChatFormatting.GOLD), false);
                // Clearing the name, flag and id lets the next start message be accepted.
                NOME_BLUEPRINT = "";
                StaGiaGestendoUnaBlueprint = false;
                ID_blueprint_in_gestione = "";
            } else if(msg.valore.contains("[" + ID_blueprint_in_gestione + "]")){
                // FileWriter opens in append mode, so chunks are added in arrival order after the
                // truncation done at start.
                try (BufferedWriter writer = new BufferedWriter(new FileWriter(new File(Blueprint.getGlobalBlueprintDir(), NOME_BLUEPRINT + ".tmp"), true))) {
                    // replace removes every occurrence of "[id]", and the server places it only at
                    // the front of each chunk.
                    writer.write(msg.valore.replace("[" + ID_blueprint_in_gestione + "]", ""));
                } catch (Exception e) {
                    // A failed write is only printed, so that chunk is missing from the file that
                    // is later renamed.
                    e.printStackTrace();
                }
            }
        });
    }
}
