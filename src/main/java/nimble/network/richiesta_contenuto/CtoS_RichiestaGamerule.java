/*
 * Client-to-server request for the current value of one of three mod game rules, tagged with a
 * caller-chosen id. The server answers with a StoC_RichiestaGamerule carrying the same id, so the
 * client can match the reply to its request. The id is written before the request kind, and the
 * buffer constructor reads them back in that order. The handler defers its work to the server's
 * main thread, then reads the rule from the sender's level and sends the reply only to that
 * sender.
 */
package nimble.network.richiesta_contenuto;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import nimble.init.ModGameRules;
import nimble.network.PacketHandler;

public class CtoS_RichiestaGamerule {
    public enum TipoRichiesta{
        MAX_BLUEPRINTS_FOR_PLAYER,
        MAX_STRUCTURE_BLOCK_COUNT,
        ALLOW_GLOBAL_BLUEPRINTS
    }

    /**
     * Opaque to the server: it is never interpreted, only copied into the reply.
     */
    private final int idRichesta;
    private final TipoRichiesta tipoRichiesta;

    /**
     * Sets id -1 and no request kind, so a message meant to reach handle needs one of the other
     * constructors.
     */
    public CtoS_RichiestaGamerule() {
        this.idRichesta = -1;
        this.tipoRichiesta = null;
    }

    public CtoS_RichiestaGamerule(int idRichesta, TipoRichiesta tipoRichiesta) {
        this.idRichesta = idRichesta;
        this.tipoRichiesta = tipoRichiesta;
    }

    /**
     * Must read the same fields in the same order that encode writes them (int first, then the
     * enum).
     */
    public CtoS_RichiestaGamerule(FriendlyByteBuf buf) {
        this.idRichesta = buf.readInt();
        this.tipoRichiesta = buf.m_130066_(TipoRichiesta.class);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(idRichesta);
        buf.m_130068_(tipoRichiesta);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The rule lookup runs inside the queued work on the main thread, not on the network
        // thread that delivered the packet.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            ServerLevel serverLevel = player.m_284548_();
            
            // Each kind reads a different game rule from the sender's level, and every branch
            // echoes the original request id.
            switch (tipoRichiesta) {
                case MAX_BLUEPRINTS_FOR_PLAYER:
                    PacketHandler.sendToPlayer(new StoC_RichiestaGamerule(idRichesta, serverLevel.m_6106_().m_5470_().m_46215_(ModGameRules.Max_Blueprints_for_player)), player);
                    break;
        
                case MAX_STRUCTURE_BLOCK_COUNT:
                    PacketHandler.sendToPlayer(new StoC_RichiestaGamerule(idRichesta, serverLevel.m_6106_().m_5470_().m_46215_(ModGameRules.MaxScannerBlockCount)), player);
                    break;

                case ALLOW_GLOBAL_BLUEPRINTS:
                    PacketHandler.sendToPlayer(new StoC_RichiestaGamerule(idRichesta, serverLevel.m_6106_().m_5470_().m_46207_(ModGameRules.AllowGlobalBlueprints)), player);
                break;
        
                default:
                    // Non fare nulla per tipi non gestiti
                    break;
            }
        });
        // Returns true whichever branch later runs, because at this point the work has only been
        // queued.
        return true;
    }
}
