/*
 * Client-side receiver that rebuilds a global blueprint streamed by the server in three kinds of
 * message. A start message records the transfer's id, name and chunk count in static fields and
 * empties a .tmp file in the global blueprint directory. It is accepted only while no transfer is
 * active and only if the name is valid. Messages tagged with that id append their payload to the
 * .tmp file. The end message with the same id renames the file to a free .bp name and clears the
 * state. Because the state is static, only one transfer is handled at a time, and each step also
 * updates progress bar 2 or shows a toast.
 */
package nimble.portable_blueprints.network.save_global_blueprint;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.altro.ProgressBarBlueprintPlayer;
import nimble.portable_blueprints.init.ModItems;
import nimble.portable_blueprints.init.ModToast;
import nimble.portable_blueprints.robautile.Operazioni;

public class StoC_SaveGlobalBlueprint {

    /**
     * The static fields hold the one active transfer between messages: its id, its received name
     * and its chunk count.
     */
    public static boolean StaGiaGestendoUnaBlueprint = false;
    private static String ID_blueprint_in_gestione = "";
    private static String NOME_BLUEPRINT = "";
    private static int sizeData = 0;
    private static String BlueprintDatasString = "";

    private final String valore;

    public StoC_SaveGlobalBlueprint()
    {
        this.valore = "";
    }

    public StoC_SaveGlobalBlueprint(String valore)
    {
        this.valore = valore;
    }

    public StoC_SaveGlobalBlueprint(FriendlyByteBuf buffer) {

        this.valore = buffer.m_130277_();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130070_(this.valore);
    }

    /**
     * A name passes only if it has no slash, backslash or platform separator and "<name>.tmp" is
     * its own last path element. This way the .tmp and .bp files are made directly inside the
     * global blueprint directory. "casa" passes, but "a/b" and null fail.
     */
    private static boolean nomeFileValido(String nome) {
        if (nome == null) return false;
        if (nome.indexOf('/') >= 0 || nome.indexOf('\\') >= 0 || nome.indexOf(File.separatorChar) >= 0) return false;
        String file = nome + ".tmp";
        return new File(file).getName().equals(file);
    }

    /**
     * Pacchetto di inizio -> crea il file .tmp della blueprint globale
     * Pacchetti con l'id -> aggiungono i dati al file .tmp
     * Pacchetto di fine -> rinomina il file .tmp in .bp con un nome libero
     */
    public static void handle(StoC_SaveGlobalBlueprint msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {


            // A start message that arrives while a transfer is active matches none of the
            // branches, so it is ignored.
            if(msg.valore.contains("[INIZIO DATI BLUEPRINT ") && !StoC_SaveGlobalBlueprint.StaGiaGestendoUnaBlueprint){
                String nomeRicevuto = Operazioni.getValueInsideTag(msg.valore,"nome");
                // A rejected name leaves all state unchanged, so that transfer's later messages
                // find no matching id.
                if(!nomeFileValido(nomeRicevuto)) return;
                StoC_SaveGlobalBlueprint.StaGiaGestendoUnaBlueprint = true;
                StoC_SaveGlobalBlueprint.ID_blueprint_in_gestione = Operazioni.getValueInsideTag(msg.valore,"id");
                StoC_SaveGlobalBlueprint.NOME_BLUEPRINT = nomeRicevuto;
                // This value is the chunk count the server sent in the l tag.
                StoC_SaveGlobalBlueprint.sizeData = Integer.valueOf(Operazioni.getValueInsideTag(msg.valore,"l"));
                try {
                    // An empty .tmp is created, or a stale one truncated, so that the appends start
                    // from nothing. A global .bp of the same name is left alone.
                    File f = new File(Blueprint.getGlobalBlueprintDir(),NOME_BLUEPRINT + ".tmp");
                    f.createNewFile();
                    Files.write(f.toPath(), "".getBytes());

                } catch (Exception e){ e.printStackTrace();}
                // The toast is shown only when the message is received on the client side.
                if (ctx.get().getDirection().getReceptionSide().isClient()) {
                ModToast.showToast(
                        Component.m_237115_("portable_blueprints.toast.global_blueprints.export.title"),  // Titolo del toast
                        Component.m_237115_("portable_blueprints.toast.global_blueprints.export.subtitle"), // Descrizione del toast
                        new ItemStack((ItemLike) ModItems.GLOBAL_BLUEPRINT.get()),  // Icona
                        0xFFE9D317,  // Bordo
                        0xFFFFFFFF   // Sfondo
                ); }


                // The total passed is the chunk count plus one. For a two-chunk transfer it is 3:
                // each chunk then advances bar 2 by one step, and the end sets it to 3.
                ProgressBarBlueprintPlayer.aggiungi(2,sizeData + 1);


            }else if(msg.valore.contains("[FINE DATI BLUEPRINT DI ID: ") && StoC_SaveGlobalBlueprint.StaGiaGestendoUnaBlueprint && msg.valore.contains(StoC_SaveGlobalBlueprint.ID_blueprint_in_gestione)){
                String nome = StoC_SaveGlobalBlueprint.NOME_BLUEPRINT;
                int count = 0;
                // While the name is taken, suffixes "(0)", "(1)" and so on are tried, each
                // starting again from the received name, which is cut so the total stays at 25
                // characters. A 24-character name becomes its first 22 characters plus "(0)".
                while (Blueprint.globalBlueprintExist(nome)) {
                    nome = StoC_SaveGlobalBlueprint.NOME_BLUEPRINT;
                    String add = "(" + count + ")";
                    if(nome.length() + add.length() > 25){
                        nome = nome.substring(0,25- add.length());
                    }
                    nome += add;
                    count++;
                }
                // A name that needed no suffix is still cut to 25 characters.
                if(nome.length() > 25){
                    nome = nome.substring(0,25);
                }
                // The .tmp file is always under the received name, while the .bp file gets the
                // name chosen above.
                new File(Blueprint.getGlobalBlueprintDir(),NOME_BLUEPRINT + ".tmp").renameTo(new File(Blueprint.getGlobalBlueprintDir(),nome + ".bp"));

                // Resetting the flag and id lets the next start message be accepted. sizeData is
                // kept because the progress update below still reads it.
                StoC_SaveGlobalBlueprint.NOME_BLUEPRINT = "";
                StoC_SaveGlobalBlueprint.StaGiaGestendoUnaBlueprint = false;
                StoC_SaveGlobalBlueprint.ID_blueprint_in_gestione = "";
                if (ctx.get().getDirection().getReceptionSide().isClient()) {
                ModToast.showToast(
                        Component.m_237115_("portable_blueprints.toast.global_blueprints.export.title"),  // Titolo del toast
                        Component.m_237115_("portable_blueprints.toast.global_blueprints.export.subtitle2"), // Descrizione del toast
                        new ItemStack((ItemLike) ModItems.GLOBAL_BLUEPRINT.get()),  // Icona
                        0xFF32CD32,  // Bordo
                        0xFFFFFFFF   // Sfondo
                ); }


                ProgressBarBlueprintPlayer.impostaValore(2,sizeData + 1);


            }else if(msg.valore.contains("[" + StoC_SaveGlobalBlueprint.ID_blueprint_in_gestione + "]")){
                // The writer is opened in append mode, so each chunk adds to the file that the
                // start message emptied.
                try (BufferedWriter writer = new BufferedWriter(new FileWriter(new File(Blueprint.getGlobalBlueprintDir(),NOME_BLUEPRINT + ".tmp"), true))) {
                    writer.write(msg.valore.replace("[" + StoC_SaveGlobalBlueprint.ID_blueprint_in_gestione + "]", ""));
                }catch (Exception e){e.printStackTrace();}
                ProgressBarBlueprintPlayer.progressoPlus(2);

            }


            });
    }
}
