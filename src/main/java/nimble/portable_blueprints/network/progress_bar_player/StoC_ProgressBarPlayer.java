/*
 * Server message telling the client to create or advance a progress bar identified by an int id.
 * When da_creare is true, handle registers a bar with that id and value through
 * ProgressBarBlueprintPlayer.aggiungi. Otherwise it calls progressoPlus for that id. The fields
 * travel as int, int, boolean, in the same order on both sides.
 */
package nimble.portable_blueprints.network.progress_bar_player;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.altro.ProgressBarBlueprintPlayer;

public class StoC_ProgressBarPlayer {


    private final int IDProgressBar;
    private final int valore;
    /**
     * Chooses between creating a bar and advancing an existing one.
     */
    private final boolean da_creare;


    public StoC_ProgressBarPlayer(int IDProgressBar, int valore, boolean da_creare) {
        this.IDProgressBar = IDProgressBar;
        this.valore = valore;
        this.da_creare = da_creare;
    }


    public StoC_ProgressBarPlayer(FriendlyByteBuf buffer) {

        IDProgressBar = buffer.readInt();
        valore = buffer.readInt();
        da_creare = buffer.readBoolean();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeInt(IDProgressBar);
        buffer.writeInt(valore);
        buffer.writeBoolean(da_creare);
    }

    public static void handle(StoC_ProgressBarPlayer msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // valore is only passed on when creating; an advance message carries it but handle
            // does not use it.
            if (msg.da_creare)
                ProgressBarBlueprintPlayer.aggiungi(msg.IDProgressBar, msg.valore);
            else
                ProgressBarBlueprintPlayer.progressoPlus(msg.IDProgressBar);
        });
    }


}
