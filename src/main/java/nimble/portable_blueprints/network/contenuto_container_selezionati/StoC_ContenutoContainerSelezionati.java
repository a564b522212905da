/*
 * Server reply carrying one item's total for a container-count request. On the main thread, the
 * handler passes the id, item and total to ClientMethods.addItemQuantityContainer.
 */
package nimble.portable_blueprints.network.contenuto_container_selezionati;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.client.ClientMethods;

public class StoC_ContenutoContainerSelezionati {
    private final int id;
    private final Item item;
    private final int quantita;

    public StoC_ContenutoContainerSelezionati(int id, Item item, int quantita) {
        this.id = id;
        this.item = item;
        this.quantita = quantita;
    }

    public StoC_ContenutoContainerSelezionati(FriendlyByteBuf buffer) {
        this.id = buffer.readInt();
        // Only the item survives the trip: it travels as a one-count stack built without NBT, and
        // only that stack's item is kept.
        this.item = buffer.m_130267_().m_41720_();
        this.quantita = buffer.readInt();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeInt(this.id);
        // The total goes in its own int rather than the stack's count, so totals larger than a
        // stack still arrive whole.
        buffer.m_130055_(new ItemStack(this.item));
        buffer.writeInt(this.quantita);
    }

    public static void handle(StoC_ContenutoContainerSelezionati msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ClientMethods.addItemQuantityContainer(msg.id, msg.item, msg.quantita);
        });
    }
}
