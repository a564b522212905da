/*
 * Tells the client whether and how to clear the blueprint preview render after a blueprint NBT
 * change. The two flags travel in a fixed order. On the client, handle does nothing when doCleanUp
 * is false; otherwise doCleanOnlyBlueprint chooses between
 * RenderBlueprintsPreview.doCleanupOnlyBlueprint and RenderBlueprintsPreview.doCleanUp.
 */
package nimble.portable_blueprints.network.update_item_blueprint_nbt;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.Events.RenderBlueprintsPreview;

/**
 * Packet inviato dal server al client per eseguire il cleanup render del blueprint
 * 1. Boolean doCleanUp
 * 2. Boolean doCleanOnlyBlueprint
 **/

public class StoC_UpdateItemBlueprintNBT {
    private final boolean doCleanUp;
    private final boolean doCleanOnlyBlueprint;

    public StoC_UpdateItemBlueprintNBT(boolean doCleanUp, boolean doCleanOnlyBlueprint) {
        this.doCleanUp = doCleanUp;
        this.doCleanOnlyBlueprint = doCleanOnlyBlueprint;
    }

    public StoC_UpdateItemBlueprintNBT(FriendlyByteBuf buf) {
        this.doCleanUp = buf.readBoolean();
        this.doCleanOnlyBlueprint = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(this.doCleanUp);
        buf.writeBoolean(this.doCleanOnlyBlueprint);
    }

    //Eseguo il cleanup render lato CLIENT se riceve questo packet
    public static void handle(StoC_UpdateItemBlueprintNBT message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            if(message.doCleanUp){
                // Codice lato client
                if((message.doCleanOnlyBlueprint)){
                    // The cleanup runs 100 ms later on a new one-thread scheduler, not on the
                    // thread enqueueWork uses. Calling shutdown right after scheduling refuses new
                    // tasks, but under the default policy of ScheduledThreadPoolExecutor it still
                    // lets this delayed task run, and then the thread ends.
                    ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
                    executor.schedule(() -> {
                        RenderBlueprintsPreview.doCleanupOnlyBlueprint();
                    }, 100, TimeUnit.MILLISECONDS);
                    executor.shutdown();
                }else{
                    // Same delayed pattern, used for the full cleanup.
                    ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
                    executor.schedule(() -> {
                        RenderBlueprintsPreview.doCleanUp();
                    }, 100, TimeUnit.MILLISECONDS);
                    executor.shutdown();
                }
            }
        });
    }
}
