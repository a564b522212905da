/*
 * Sends one integer from the server to the client, where ClientMethods.setQuantitaFileBlueprint
 * stores it when the message is processed on the client's main thread.
 */
package nimble.network.ottieni_quantita_blueprint;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import nimble.client.ClientMethods;

public class StoC_BlueprintQuantity {
    /**
     * Sent as a 4-byte int; the no-argument constructor sets it to 0.
     */
    private final int valore;

    public StoC_BlueprintQuantity(){
        this.valore = 0;
    }

    public StoC_BlueprintQuantity(int valore){
        this.valore = valore;
    }

    public StoC_BlueprintQuantity(FriendlyByteBuf buffer){
        this.valore = buffer.readInt();
    }

    public void encode(FriendlyByteBuf buffer){
        buffer.writeInt(this.valore);
    }

    public static void handle(StoC_BlueprintQuantity msg, Supplier<NetworkEvent.Context> ctx){
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ClientMethods.setQuantitaFileBlueprint(msg.valore);
        });
    }
}
