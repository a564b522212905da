/*
 * Wire format: the position count, that many block positions, then the request id. The handler
 * totals items through Blueprint.getAllItemQuantityFromInventory and sends one reply per item in
 * the resulting map. An empty map therefore sends nothing back.
 */
package nimble.portable_blueprints.network.contenuto_container_selezionati;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.network.PacketHandler;

/**
 * Asks the server to count the items in the player's inventory and in the given containers. The
 * server answers one StoC_ContenutoContainerSelezionati per item, with the same request id.
 */
public class CtoS_ContenutoContainerSelezionati {
    private final List<BlockPos> pos;
    /**
     * Echoed in every reply, so the client can match the counts to the request that asked for
     * them.
     */
    private final int id;

    public CtoS_ContenutoContainerSelezionati(List<BlockPos> pos, int id) {
        this.pos = pos;
        this.id = id;
    }

    public CtoS_ContenutoContainerSelezionati(FriendlyByteBuf buffer) {
        this.pos = new ArrayList<>();
        // The count is read as sent; zero or a negative count reads no positions and leaves the
        // list empty.
        int n = buffer.readInt();
        for (int i = 0; i < n; i++)
            this.pos.add(buffer.m_130135_());
        this.id = buffer.readInt();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeInt(this.pos.size());
        for (BlockPos p : this.pos)
            buffer.m_130064_(p);
        buffer.writeInt(this.id);
    }

    public static void handle(CtoS_ContenutoContainerSelezionati msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Each map entry becomes its own message; for example, 5 stone and 3 logs give two
            // replies with the same id.
            for (Map.Entry<Item, Integer> e : Blueprint.getAllItemQuantityFromInventory(player, player.m_284548_(), msg.pos).entrySet())
                PacketHandler.sendToPlayer(new StoC_ContenutoContainerSelezionati(msg.id, e.getKey(), e.getValue()), player);
        });
    }
}
