/*
 * Sends a text value for the scanner item from client to server. The four fields are written and
 * read in the same order. On the server, handle stores valore_stringa under nome on the compound
 * reached through the sender's m_21205_().m_41784_(). It does so only when the sender exists,
 * is_valore_string is set and the key is coordinateAngolo1 or coordinateAngolo2.
 */
package nimble.portable_blueprints.network.update_item_scanner_nbt;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet inviato dal client al server per aggiornare un NBT stringa del blueprintScanner item
 **/

public class CtoS_UpdateItemScannerNBT {
    private final ItemStack item;
    private final String nome;
    private final boolean is_valore_string;
    private final String valore_stringa;

    /**
     * This form leaves is_valore_string false, so handle ignores such a packet.
     */
    public CtoS_UpdateItemScannerNBT() {
        this.item = null;
        this.nome = "";
        this.is_valore_string = false;
        this.valore_stringa = "";
    }

    /**
     * The only constructor that sets is_valore_string to true.
     */
    public CtoS_UpdateItemScannerNBT(ItemStack item, String nome, String valore) {
        this.item = item;
        this.nome = nome;
        this.is_valore_string = true;
        this.valore_stringa = valore;
    }

    public CtoS_UpdateItemScannerNBT(FriendlyByteBuf buf) {
        this.item = buf.m_130267_();
        this.nome = buf.m_130277_();
        this.is_valore_string = buf.readBoolean();
        this.valore_stringa = buf.m_130277_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130055_(this.item);
        buf.m_130070_(this.nome);
        buf.writeBoolean(this.is_valore_string);
        buf.m_130070_(this.valore_stringa);
    }

    //Eseguo lato server
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer serverPlayer = context.getSender();
            if(serverPlayer != null){
                // Any other key, or a packet without a text value, is dropped silently with no
                // reply.
                if(is_valore_string && (nome.equals("coordinateAngolo1") || nome.equals("coordinateAngolo2"))){
                    serverPlayer.m_21205_().m_41784_().m_128359_(nome, valore_stringa);
                }
            }
        });
        return true;
    }
}
