/*
 * Carries a blueprint name from the server back to the client together with the id of the request
 * it answers, and on arrival passes the pair to ClientMethods.addRichiestaString on the client's
 * main thread.
 */
package nimble.network.ottieni_nome_x_blueprint;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import nimble.client.ClientMethods;

public class StoC_BlueprintXName {
    private final int idRichiesta;
    private final String nome;


    public StoC_BlueprintXName(){
        this.idRichiesta = -1;
        this.nome = "";
    }

    public StoC_BlueprintXName(int idRichiesta, String nome){
        this.idRichiesta = idRichiesta;
        this.nome = nome;
    }

    /**
     * Fields are read in the same order encode writes them: the int id first, then the string.
     */
    public StoC_BlueprintXName(FriendlyByteBuf buffer){
        this.idRichiesta = buffer.readInt();
        this.nome = buffer.m_130277_();
    }

    public void encode(FriendlyByteBuf buffer){
        buffer.writeInt(this.idRichiesta);
        buffer.m_130070_(this.nome);
    }

    public static void handle(StoC_BlueprintXName msg, Supplier<NetworkEvent.Context> ctx){
        NetworkEvent.Context context = ctx.get();

        context.enqueueWork(() ->{
            // An empty name means the server found no blueprint at the requested position.
            ClientMethods.addRichiestaString(msg.idRichiesta, msg.nome);
        });
    }
}
