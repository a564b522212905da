/*
 * Carries the server's answer to a blueprint-name request back to the client. The request id and
 * the name travel as an int and then a string. handle stores the pair in the client's shared
 * request-string map through addRichiestaString, running on the main thread, where the requester
 * can look the name up by id.
 */
package nimble.portable_blueprints.network.ottieni_nome_x_blueprint;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.client.ServerToClientDatasShared;

public class StoC_BlueprintXName {


    private final int idRichiesta;
    private final String nome;

    public StoC_BlueprintXName() {
        idRichiesta = -1;
        nome = "";
    }

    public StoC_BlueprintXName(int idRichiesta, String nome) {
        this.idRichiesta = idRichiesta;
        this.nome = nome;
    }

    /**
     * Must read in the order encode writes: the id first, then the name.
     */
    public StoC_BlueprintXName(FriendlyByteBuf buffer) {
        idRichiesta = buffer.readInt();
        nome = buffer.m_130277_();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeInt(idRichiesta);
        buffer.m_130070_(nome);
    }

    public static void handle(StoC_BlueprintXName msg, Supplier<NetworkEvent.Context> ctx) {

        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() ->
                ServerToClientDatasShared.addRichiestaString(msg.idRichiesta, msg.nome));
    }
}
