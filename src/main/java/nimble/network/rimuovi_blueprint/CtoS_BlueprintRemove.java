/*
 * Client request to delete one of the sender's own blueprints by name. On the server's main
 * thread, the handler lists the sender's blueprint directory and compares each file name, minus
 * its last three characters, to the requested name. It calls Blueprint.RimuoviBlueprint only when
 * a listed file matches, so a name with no file on disk removes nothing.
 */
package nimble.network.rimuovi_blueprint;

import java.io.File;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import nimble.altro.Blueprint;

public class CtoS_BlueprintRemove {
    private final String nome;

    public CtoS_BlueprintRemove() {
        this.nome = "";
    }

    public CtoS_BlueprintRemove(String valore) {
        this.nome = valore;
    }

    public CtoS_BlueprintRemove(FriendlyByteBuf buf) {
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
            
            for(File f : Blueprint.getFileForBlueprints(serverLevel, player.m_20148_()).listFiles()) {
                // Drops exactly three trailing characters, so "castello.bp" compares as
                // "castello", while "castello.tmp" becomes "castello." and never matches.
                if(f.getName().substring(0,f.getName().length() -3).equals(nome)) {
                    Blueprint.RimuoviBlueprint(serverLevel, player, nome);
                }
            }
            
        });
        return true;
    }
}
