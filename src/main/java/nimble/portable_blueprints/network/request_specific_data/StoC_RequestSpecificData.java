/*
 * Server-to-client reply to a specific-data request, carrying the request id and exactly one value
 * tagged INT, BOOL or STRING. On the wire it is the id, then the tag, then only the value that the
 * tag selects. The two unused value fields hold 0, false or "". On the client the handler stores
 * the value under the id in the ServerToClientDatasShared store for its type, completing the round
 * trip started by CtoS_RequestSpecificData.
 */
package nimble.portable_blueprints.network.request_specific_data;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.client.ServerToClientDatasShared;

public class StoC_RequestSpecificData {
    private final int IDRichiesta;
    private final int int_valore;
    private final boolean bool_valore;
    /**
     * Decides which single value field is meaningful, which one is encoded, and which client store
     * receives it.
     */
    private final TipoDato tipoDato;
    private final String string_valore;

    public enum TipoDato {
        BOOL, INT, STRING
    }

    public StoC_RequestSpecificData() {
        this.IDRichiesta = -1;
        this.int_valore = 0;
        this.tipoDato = TipoDato.BOOL;
        this.bool_valore = false;
        this.string_valore = "";
    }

    public StoC_RequestSpecificData(int IDRichiesta, int valore) {
        this.IDRichiesta = IDRichiesta;
        this.int_valore = valore;
        this.tipoDato = TipoDato.INT;
        this.bool_valore = false;
        this.string_valore = "";
    }

    public StoC_RequestSpecificData(int IDRichiesta, boolean valore) {
        this.IDRichiesta = IDRichiesta;
        this.int_valore = 0;
        this.tipoDato = TipoDato.BOOL;
        this.bool_valore = valore;
        this.string_valore = "";
    }

    public StoC_RequestSpecificData(int IDRichiesta, String valore) {
        this.IDRichiesta = IDRichiesta;
        this.int_valore = 0;
        this.tipoDato = TipoDato.STRING;
        this.bool_valore = false;
        this.string_valore = valore;
    }

    public StoC_RequestSpecificData(FriendlyByteBuf buffer) {
        IDRichiesta = buffer.readInt();

        this.tipoDato = buffer.m_130066_(TipoDato.class);

        // Locals are used because each final field must be assigned exactly once, while the switch
        // below sets only one of them; the other two keep their defaults.
        int int_v = 0;
        boolean bool_v = false;
        String string_v = "";

        // Reads only the one value that encode wrote for this tag, so the order id, tag, value
        // must stay the same as in encode.
        switch (tipoDato) {
            case INT -> int_v = buffer.readInt();
            case BOOL -> bool_v = buffer.readBoolean();
            case STRING -> string_v = buffer.m_130277_();
        }

        this.int_valore = int_v;
        this.bool_valore = bool_v;
        this.string_valore = string_v;
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeInt(IDRichiesta);
        buffer.m_130068_(tipoDato);

        // For example, an INT reply of 5 for request 7 writes 7, the INT tag and 5, with nothing
        // for the boolean or string fields.
        switch (tipoDato) {
            case INT -> buffer.writeInt(int_valore);
            case BOOL -> buffer.writeBoolean(bool_valore);
            case STRING -> buffer.m_130070_(string_valore);
        }
    }

    public static void handle(StoC_RequestSpecificData msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // Picks the store by the declared type, the same int/boolean/string grouping that the
            // request constructor cleared before sending.
            switch (msg.tipoDato) {
                case INT -> ServerToClientDatasShared.addRichiestaInteger(msg.IDRichiesta, msg.int_valore);
                case BOOL -> ServerToClientDatasShared.addRichiestaBooleana(msg.IDRichiesta, msg.bool_valore);
                case STRING -> ServerToClientDatasShared.addRichiestaString(msg.IDRichiesta, msg.string_valore);
            }
        });
    }
}
