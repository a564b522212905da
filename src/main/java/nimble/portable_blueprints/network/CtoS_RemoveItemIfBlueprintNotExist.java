package nimble.portable_blueprints.network;

import java.io.File;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.altro.Blueprint;

/**
 * Client-to-server message sent when a blueprint item is taken in hand: the server removes that
 * blueprint stack from the sender's inventory when its blueprint file no longer exists. The owner
 * in the item's NBT picks the folder: a player UUID, "server" or "worn".
 */
public class CtoS_RemoveItemIfBlueprintNotExist {
    private final String nome;
    private final ItemStack item;

    public CtoS_RemoveItemIfBlueprintNotExist(String nome, ItemStack item) {
        this.nome = nome;
        this.item = item;
    }

    public CtoS_RemoveItemIfBlueprintNotExist(FriendlyByteBuf buffer) {
        this.nome = buffer.m_130277_();
        this.item = buffer.m_130267_();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130070_(this.nome);
        buffer.m_130055_(this.item);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            ServerLevel level = player.m_284548_();
            String owner = this.item.m_41784_().m_128461_("owner");
            // A blank blueprint (no owner yet) has no file to lose.
            if (owner.isEmpty())
                return;
            boolean esiste = owner.equals("server") ? new File(Blueprint.getServerBlueprintFile(level), this.nome + Blueprint.extension).exists()
                    : owner.equals("worn") ? new File(Blueprint.getWornBlueprintFile(level), this.nome + Blueprint.extension).exists()
                    : Blueprint.BlueprintExist(level, this.nome, UUID.fromString(owner));
            if (esiste)
                return;
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack stack = player.m_150109_().m_8020_(i);
                // by item, owner and name: the client's copy carries tags (visualizeBuild) the server's stack may lack
                if (stack.m_150930_(this.item.m_41720_()) && owner.equals(stack.m_41784_().m_128461_("owner")) && this.nome.equals(stack.m_41784_().m_128461_("nome")))
                    player.m_150109_().m_36057_(stack);
            }
        });
        return true;
    }
}
