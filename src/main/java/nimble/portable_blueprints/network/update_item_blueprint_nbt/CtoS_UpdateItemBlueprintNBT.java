/*
 * Carries one blueprint-item setting from client to server as a key (nome) plus a boolean, a
 * double or a block position, and only one of these matters for a given key. Each typed
 * constructor fills the unused values with neutral defaults, so encode and the buffer constructor
 * can write and read the same five fields in the same order. On the server, handle chooses how to
 * write based on the key. It stores the value on the compound reached through the sender's
 * m_21205_().m_41784_(), then replies with StoC_UpdateItemBlueprintNBT so the client clears its
 * render.
 */
package nimble.portable_blueprints.network.update_item_blueprint_nbt;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.client.VisualizeBlueprintDatas;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.robautile.Operazioni;

/**
 * Packet inviato dal client al server per aggiornare un NBT del blueprint item
 * 1. Il blueprint item
 * 2. Il nome del parametro NBT
 * 3. Il valore booleano
 * 4. Il valore double
 * 5. La nuova posizione di origine
 **/

public class CtoS_UpdateItemBlueprintNBT {
    private final ItemStack item;
    private final String nome;
    private final boolean valore_booleano;
    private final double valore_double;
    private final BlockPos posNuova;

    public CtoS_UpdateItemBlueprintNBT() {
        this.item = null;
        this.nome = "";
        this.valore_booleano = false;
        this.valore_double = 0;
        this.posNuova = BlockPos.f_121853_;
    }

    //produce i dati per BOOLEANNBT
    public CtoS_UpdateItemBlueprintNBT(ItemStack item, String nome, boolean valore) {
        this.item = item;
        this.nome = nome;
        this.valore_booleano = valore;
        this.valore_double = 0;
        this.posNuova = BlockPos.f_121853_;
    }

    //produce i dati per DOUBLENBT
    public CtoS_UpdateItemBlueprintNBT(ItemStack item, String nome, double valore) {
        this.item = item;
        this.nome = nome;
        this.valore_booleano = false;
        this.valore_double = valore;
        this.posNuova = BlockPos.f_121853_;
    }

    //produce i dati per nuova origine del blueprint
    public CtoS_UpdateItemBlueprintNBT(ItemStack item, String nome, BlockPos posNuova) {
        this.item = item;
        this.nome = nome;
        this.valore_booleano = false;
        this.valore_double = 0;
        this.posNuova = posNuova;
        VisualizeBlueprintDatas.originPosVisualizeBlueprint = posNuova;
    }

    /**
     * Fields are read in exactly the order encode writes them: item, nome, boolean, double,
     * position. Changing one side without the other misaligns every later field.
     */
    public CtoS_UpdateItemBlueprintNBT(FriendlyByteBuf buf) {
        this.item = buf.m_130267_();
        this.nome = buf.m_130277_();
        this.valore_booleano = buf.readBoolean();
        this.valore_double = buf.readDouble();
        this.posNuova = buf.m_130135_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130055_(this.item);
        buf.m_130070_(this.nome);
        buf.writeBoolean(this.valore_booleano);
        buf.writeDouble(this.valore_double);
        buf.m_130064_(this.posNuova);
    }

    //Eseguo lato server
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The reply asks for cleanup only when the key is not originPos. Its second flag is true,
        // so the client clears only the blueprint render.
        context.enqueueWork(() -> {
            ServerPlayer serverPlayer = context.getSender();
            if(this.nome.equals("skipObstructionBlock") || this.nome.equals("mirrorX") || this.nome.equals("mirrorY") || this.nome.equals("mirrorZ") || this.nome.equals("buildAnyway") || this.nome.equals("projecte_active_emc")){
                serverPlayer.m_21205_().m_41784_().m_128379_(nome, valore_booleano);
            }else if(this.nome.equals("rotateValue")){
                serverPlayer.m_21205_().m_41784_().m_128347_(nome, this.valore_double);
            }else if(this.nome.equals("originPos")){
                serverPlayer.m_21205_().m_41784_().m_128359_(nome, Operazioni.getVec3iString(this.posNuova));
            }else if(this.nome.equals("autofillmode")){
                serverPlayer.m_21205_().m_41784_().m_128376_(nome, (short)this.valore_double);
            }

            //faccio cleanup se non è stata cambiata l'origine
            PacketHandler.sendToPlayer(new StoC_UpdateItemBlueprintNBT(!this.nome.equals("originPos"), true), serverPlayer);
        });
        // Returns true at once; the enqueued work runs later on the server thread.
        return true;
    }
}
