/*
 * Client-to-server message that builds a blueprint from a block region, sent as a sequence of
 * packets sharing uuidRichiesta. A first packet with a non-empty nome stores the corners, name and
 * creative flag in the static DatiPachetto map. Following packets with an empty nome each add one
 * datoLista string to that entry's ScannerIgnoredBlocks. The END marker packet then calls
 * Blueprint.CreateBlueprint and removes the entry. creaListaDati builds the data strings for such
 * a sequence, closing it with the marker.
 */
package nimble.portable_blueprints.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.altro.BlockBlueprintUsage;
import nimble.portable_blueprints.altro.Blueprint;

public class CtoS_CreateBlueprint {

    /**
     * Keyed by request UUID and shared by all senders. An entry lives from its named packet until
     * the END marker arrives, and the map is touched only inside enqueueWork.
     */
    private static Map<UUID, PachettoDati> DatiPachetto = new HashMap<>();
    private final BlockPos angolo1;
    private final BlockPos angolo2;
    private final String nome;
    private final boolean consideraCreativeBlocks;
    private final UUID uuidRichiesta;
    private final String datoLista;

    public CtoS_CreateBlueprint(){
        this.angolo1 = new BlockPos(0, 0 , 0);
        this.angolo2 = new BlockPos(0, 0 , 0);
        this.nome = "";
        this.consideraCreativeBlocks = false;
        this.datoLista = "";
        this.uuidRichiesta = UUID.randomUUID();
    }

    //Create BP
    public CtoS_CreateBlueprint(BlockPos angolo1, BlockPos angolo2, String nome, boolean consideraCreativeBlocks, UUID uuidRichiesta) {
        this.angolo1 = angolo1;
        this.angolo2 = angolo2;
        this.nome = nome;
        this.consideraCreativeBlocks = consideraCreativeBlocks;
        this.datoLista = "";
        this.uuidRichiesta = uuidRichiesta;
    }

    //Pacchetto con ConsideredIgnoredBlock List
    public CtoS_CreateBlueprint(String dato, UUID uuidRichiesta) {
        this.angolo1 = new BlockPos(0, 0 , 0);
        this.angolo2 = new BlockPos(0, 0 , 0);
        this.nome = "";
        this.consideraCreativeBlocks = false;
        this.datoLista = dato;
        this.uuidRichiesta = uuidRichiesta;
    }

    /**
     * Every packet carries all six fields in this order, with unused ones as zero positions or
     * empty strings, so encode and this constructor must stay in step.
     */
    public CtoS_CreateBlueprint(FriendlyByteBuf buffer) {
        this.angolo1 = buffer.m_130135_();
        this.angolo2 = buffer.m_130135_();
        this.nome = buffer.m_130277_();
        this.consideraCreativeBlocks = buffer.readBoolean();
        this.datoLista = buffer.m_130277_();
        this.uuidRichiesta = buffer.m_130259_();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130064_(angolo1);
        buffer.m_130064_(angolo2);
        buffer.m_130070_(this.nome);
        buffer.writeBoolean(this.consideraCreativeBlocks);
        buffer.m_130070_(this.datoLista);
        buffer.m_130077_(this.uuidRichiesta);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() ->{
            ServerPlayer player = context.getSender();
            ServerLevel level = player.m_284548_();

            // Senders whose m_7755_ string is in BlockBlueprintUsage.PlayersBlock are refused on
            // every packet. The chat warning is sent only for the named packet, so a refused
            // request warns once.
            if(BlockBlueprintUsage.PlayersBlock.contains(player.m_7755_().getString())){
                if(!this.nome.equals("")){
                    player.m_5661_(Component.m_237115_("chat_message.portable_blueprints.block_scanner").m_130940_(ChatFormatting.RED), false);
                }
                return;
            }

            // Named packets register only if the UUID is new, so a repeat does not reset collected
            // data. An unnamed packet for an unknown UUID also lands here and is dropped, so data
            // sent before its named packet is lost.
            if ((!this.nome.equals("") && !this.nome.isEmpty()) || !DatiPachetto.containsKey(this.uuidRichiesta)) {
                if (!this.nome.equals("") && !this.nome.isEmpty() && !DatiPachetto.containsKey(this.uuidRichiesta)) {
                    DatiPachetto.put(this.uuidRichiesta, new PachettoDati(this.angolo1, this.angolo2, this.nome, this.consideraCreativeBlocks));
                }
            } else {
                // ultimo pacchetto
                if (this.datoLista.equals("\ufffdEND\ufffd")) {
                    // The sender of the END packet is used as owner. The entry is then removed, so
                    // the same UUID could start a new sequence.
                    PachettoDati pachettoDati = DatiPachetto.get(this.uuidRichiesta);
                    Blueprint.CreateBlueprint(level, pachettoDati.angolo1, pachettoDati.angolo2, pachettoDati.nome, player.m_20148_(), pachettoDati.consideraCreativeBlocks, pachettoDati.ScannerIgnoredBlocks);
                    DatiPachetto.remove(this.uuidRichiesta);
                }
                // altri pacchetti
                else {
                    // Strings are appended in arrival order.
                    DatiPachetto.get(this.uuidRichiesta).ScannerIgnoredBlocks.add(this.datoLista);
                }

            }
        });
        return true;
    }

    /**
     * Holds per-request state gathered across packets; after creation only ScannerIgnoredBlocks
     * grows.
     */
    private class PachettoDati{
        public List<String> ScannerIgnoredBlocks = new ArrayList<>();
        private final BlockPos angolo1;
        private final BlockPos angolo2;
        private final String nome;
        private final boolean consideraCreativeBlocks;
        public PachettoDati(BlockPos angolo1, BlockPos angolo2, String nome, boolean consideraCreativeBlocks){
            this.angolo1 = angolo1;
            this.angolo2 = angolo2;
            this.nome = nome;
            this.consideraCreativeBlocks = consideraCreativeBlocks;
        }
    }

    /**
     * Example: input ["a", a 30005-character string] gives ["a", its first 30000 characters, END
     * marker], and an empty input gives just the marker. Input order is kept, and the last element
     * always matches the marker test in handle.
     */
    public static List<String> creaListaDati(List<String> dati) {
        List<String> listaDati = new ArrayList<>();

        for(String s : dati){
            if(s.length() <= 30000){
                listaDati.add(s);
            }
            else{
                listaDati.add(s.substring(0, 30000));
            }
        }
        listaDati.add("\ufffdEND\ufffd");

        return listaDati;
    }

}
