/*
 * Carries a scanner stack and its area's block count from server to client, where the handler
 * opens the scanner screen with them. The buffer constructor and encode must agree on order: the
 * stack first, then a four-byte int.
 */
package nimble.portable_blueprints.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.client.ClientMethods;

/**
 * Server-to-client message that opens the scanner screen for the scanner item, with the number of
 * blocks in its selected area.
 */
public class StoC_OpenScannerScreen {
    private final ItemStack item;
    private final int quantitaBlocchi;

    public StoC_OpenScannerScreen(ItemStack item, int quantitaBlocchi) {
        this.item = item;
        this.quantitaBlocchi = quantitaBlocchi;
    }

    /**
     * Reads in the same order encode writes; changing one without the other would read the count
     * from the wrong bytes.
     */
    public StoC_OpenScannerScreen(FriendlyByteBuf buffer) {
        this.item = buffer.m_130267_();
        this.quantitaBlocchi = buffer.readInt();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130055_(this.item);
        buffer.writeInt(this.quantitaBlocchi);
    }

    public static void handle(StoC_OpenScannerScreen msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // enqueueWork moves the call to the main thread, and DistExecutor runs it only on the
            // physical client, keeping ClientMethods unloaded on a dedicated server.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientMethods.openHoloScannerItemGUI(msg.item, msg.quantitaBlocchi));
        });
    }
}
