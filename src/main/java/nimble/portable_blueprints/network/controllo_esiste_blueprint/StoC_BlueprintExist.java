/*
 * Carries the server's boolean answer to a numbered client request and, on the client, records it
 * through ServerToClientDatasShared.addRichiestaBooleana under that request number.
 */
package nimble.portable_blueprints.network.controllo_esiste_blueprint;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.client.ServerToClientDatasShared;

public class StoC_BlueprintExist {

    private final boolean valore;
    private final int idRichesta;

    /**
     * The no-argument form yields request number -1 with a false answer.
     */
    public StoC_BlueprintExist() {
        this.valore = false;
        this.idRichesta = -1;
    }

    public StoC_BlueprintExist(int idRichesta, boolean valore) {
        this.valore = valore;
        this.idRichesta = idRichesta;
    }

    /**
     * Boolean first, then the int, matching the order encode writes them.
     */
    public StoC_BlueprintExist(FriendlyByteBuf buffer) {
        this.valore = buffer.readBoolean();
        this.idRichesta = buffer.readInt();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(this.valore);
        buffer.writeInt(this.idRichesta);
    }


    public static void handle(StoC_BlueprintExist msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            LocalPlayer playerEntity = Minecraft.m_91087_().f_91074_;
            // Runs on the client main thread through the queued task; the answer is stored keyed
            // by the request number.
            ServerToClientDatasShared.addRichiestaBooleana(msg.idRichesta, msg.valore);
        });
    }
}
