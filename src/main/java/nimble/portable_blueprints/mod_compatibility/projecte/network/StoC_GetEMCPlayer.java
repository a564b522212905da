/*
 * Carries one EMC amount from server to client, written and read as a single long. On arrival it
 * is stored in ProjectEBlueprintScreen.PlayerEMC on the client main thread, and PlayerEMCRicevuto
 * is set to true.
 */
package nimble.portable_blueprints.mod_compatibility.projecte.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.mod_compatibility.projecte.ProjectEBlueprintScreen;

public class StoC_GetEMCPlayer {

    private final Long EMC;

    /**
     * The no-argument form carries 0.
     */
    public StoC_GetEMCPlayer(){
        this.EMC = 0L;
    }

    public StoC_GetEMCPlayer(long EMC) {
        this.EMC = EMC;
    }

    public StoC_GetEMCPlayer(FriendlyByteBuf buffer) {
        this.EMC = buffer.readLong();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeLong(this.EMC);
    }

    public static void handle(StoC_GetEMCPlayer msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() ->{
            // The amount is written before the flag is raised, both inside the same queued task.
            ProjectEBlueprintScreen.PlayerEMC = msg.EMC;
            ProjectEBlueprintScreen.PlayerEMCRicevuto = true;
        });
    }
}
