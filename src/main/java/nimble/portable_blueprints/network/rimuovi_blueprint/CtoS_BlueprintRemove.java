/*
 * Client-to-server request to delete one of the sender's blueprints by name. The name travels as a
 * single string, and on the server the sender's blueprint folder is scanned and
 * Blueprint.RimuoviBlueprint is called for each file whose name, minus its last three characters,
 * equals the requested name.
 */
package nimble.portable_blueprints.network.rimuovi_blueprint;

import java.io.File;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.altro.Blueprint;

public class CtoS_BlueprintRemove {

    private final String nome;

    public CtoS_BlueprintRemove()
    {
        this.nome = "";
    }

    public CtoS_BlueprintRemove(String nome)
    {
        this.nome = nome;
    }

    public CtoS_BlueprintRemove(FriendlyByteBuf buffer) {

        this.nome = buffer.m_130277_();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130070_(this.nome);
    }

    /**
     * Toglie il file blueprint del giocatore che ha il nome indicato.
     * */
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The folder scan and the removal run later on the server's main thread through
        // enqueueWork, not on the network thread that decoded the packet.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            ServerLevel level = player.m_284548_();
            for(File f : Blueprint.getFileForBlueprints(level,player.m_20148_()).listFiles()) {
                // Dropping the last three characters strips a ".bp" extension, so "casa.bp"
                // becomes "casa". If no file in the folder matches, nothing is removed.
                if(f.getName().substring(0,f.getName().length() -3).equals(nome)){
                    System.err.println("Elimina 2: "  + nome);
                    Blueprint.RimuoviBlueprint(level,player,nome);
                }
            }

        });
        return true;
    }
}
