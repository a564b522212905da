/*
 * Client request to withdraw a named blueprint's share from one player, or to withdraw its global
 * status. The server picks the owner from the sender unless the sender passes the operator check.
 * It then calls the matching Blueprint removal for the sender's level.
 */
package nimble.portable_blueprints.network.SharedBlueprints;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.altro.Blueprint;

public class CtoS_RemoveShareWithOthers {
    /**
     * Owner named by the client; it is honoured only for senders who pass the operator check.
     */
    private final UUID creatore_richiesta;
    private final UUID ricevente;
    private final String nome;

    public CtoS_RemoveShareWithOthers() {
        this.creatore_richiesta = null;
        this.ricevente = null;
        this.nome = "";
    }

    public CtoS_RemoveShareWithOthers(String nome, UUID creatore_richiesta, UUID ricevente) {
        this.ricevente = ricevente;
        this.creatore_richiesta = creatore_richiesta;
        this.nome = nome;
    }

    /**
     * Reads owner, recipient, then name, the same order encode writes them.
     */
    public CtoS_RemoveShareWithOthers(FriendlyByteBuf buffer) {
        this.creatore_richiesta = buffer.m_130259_();
        this.ricevente = buffer.m_130259_();
        this.nome = buffer.m_130277_();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130077_(creatore_richiesta);
        buffer.m_130077_(ricevente);
        buffer.m_130070_(nome);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            ServerLevel level = player.m_284548_();
            // The creator is the sender; an operator (level 3, as IS_PLAYER_OP answers) may name another owner (ban).
            UUID creatore = player.m_20310_(3) ? creatore_richiesta : player.m_20148_();
            // the creator as recipient stands for the global share
            if(creatore.equals(ricevente)) {
                // Clears the global sharing of this owner's blueprint rather than a share with one
                // player.
                Blueprint.removeSharedBlueprintAsGlobal(level, creatore, nome);
            } else {
                // Removes just the share between this owner and the named recipient; other
                // recipients keep theirs.
                Blueprint.removeSharedBlueprint(level, nome, creatore, ricevente);
            }
        });
        return true;
    }
}
