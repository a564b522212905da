/*
 * Server-to-client reply carrying one game-rule value, either an integer or a boolean, plus the
 * request id copied from the client's request. The is_int flag picks which value field is
 * meaningful, and the unused field stays at 0 or false. All four fields are written every time in
 * a fixed order, and the buffer constructor mirrors that order. On the client thread the handler
 * passes the id and value to the ClientMethods store that matches the type.
 */
package nimble.network.richiesta_contenuto;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import nimble.client.ClientMethods;

public class StoC_RichiestaGamerule {
    private final int IDRichiesta;
    
    private final int valore;
    private final boolean b_valore;
    /**
     * True for the no-arg and int constructors and false for the boolean one; the handler uses it
     * to choose the target store.
     */
    private final boolean is_int;

    public StoC_RichiestaGamerule() {
        this.IDRichiesta = -1;
        this.valore = 0;
        this.is_int = true;
        this.b_valore = false;
    }

    public StoC_RichiestaGamerule(int IDRichiesta, int valore) {
        this.IDRichiesta = IDRichiesta;
        this.valore = valore;
        this.is_int = true;
        this.b_valore = false;
    }

    public StoC_RichiestaGamerule(int IDRichiesta, boolean valore) {
        this.IDRichiesta = IDRichiesta;
        this.valore = 0;
        this.is_int = false;
        this.b_valore = valore;
    }

    /**
     * Reads id, int value, flag, then boolean value, the same order encode writes them.
     */
    public StoC_RichiestaGamerule(FriendlyByteBuf buf) {
        this.IDRichiesta = buf.readInt();
        this.valore = buf.readInt();
        this.is_int = buf.readBoolean();
        this.b_valore = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(IDRichiesta);
        buf.writeInt(valore);
        buf.writeBoolean(is_int);
        buf.writeBoolean(b_valore);
    }

    public static void handle(StoC_RichiestaGamerule msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // For example, an int reply (id 5, valore 200) goes to addRichiestaInteger(5, 200),
            // and b_valore is ignored.
            if(msg.is_int){
                ClientMethods.addRichiestaInteger(msg.IDRichiesta,msg.valore); 
            } else {
                
                ClientMethods.addRichiestaBooleana(msg.IDRichiesta,msg.b_valore); 
                
            }
        });
    }
}
