/*
 * Server-to-client message that either adds one block position to the client's obstruction block
 * set or, when built with the no-argument constructor, clears that set. The reset flag chooses the
 * action, and the handler runs it on the client's queued work.
 */
package nimble.portable_blueprints.network;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.Events.ModEventClientForge;

public class StoC_ObstructionBlock {
    private final boolean reset;
    private final BlockPos blockPos;

    public StoC_ObstructionBlock() {
        // a message that clears the client's obstruction blocks
        this.blockPos = BlockPos.f_121853_;
        this.reset = true;
    }

    public StoC_ObstructionBlock(BlockPos blockPos) {
        // this will only be called server-side
        this.blockPos = blockPos;
        this.reset = false;
    }

    public StoC_ObstructionBlock(FriendlyByteBuf buffer) {
        // this will only be called client-side
        this.blockPos = buffer.m_130135_();
        this.reset = buffer.readBoolean();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130064_(blockPos);
        buffer.writeBoolean(reset);
    }

    public static void handle(StoC_ObstructionBlock msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {

            // A reset message never adds its position, so a clear and an add always take two
            // separate messages.
            if(msg.reset) {
                ModEventClientForge.ObstructionBlockManager.reset();
            } else {
                ModEventClientForge.ObstructionBlockManager.aggiungiBlocco(msg.blockPos);
            }

        });
    }
}
