/*
 * Lets the client ask the server for one setting or derived value, tagged with a caller-chosen
 * request id so the answer can be matched up. Building a request with an id clears any previous
 * answer for that id in the ServerToClientDatasShared store matching the kind's value type. On the
 * server the kind is turned into a game rule lookup, a check on the player, a joined config string
 * or a count of the player's blueprint files. The server answers with a StoC_RequestSpecificData
 * carrying the same id. Callers therefore construct the request, send it, and later read the
 * answer that the reply handler puts into the store under that id.
 */
package nimble.portable_blueprints.network.request_specific_data;

import java.io.File;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.client.ServerToClientDatasShared;
import nimble.portable_blueprints.init.ModGameRules;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.portable_blueprints.ModServerConfig;

public class CtoS_RequestSpecificData {
    /**
     * Request id chosen by the caller and echoed unchanged in the reply; it is the key under which
     * the answer is stored on the client.
     */
    private final int idRichesta;
    private final TipoRichiesta tipoRichiesta;

    public enum TipoRichiesta{
        MAX_DIGITIZED_STRUCTURES_FOR_PLAYER,
        MAX_SCANNER_BLOCK_COUNT,
        ALLOW_GLOBAL_BLUEPRINTS,
        IS_PLAYER_OP,
        PLAYER_BLUEPRINTS_QUANTITY,
        GET_TABLET_SOCIAL_LINKS,
        MAX_BLUEPRINT_CONTAINERS,
        BLUEPRINTS_COOLDOWN,
        ALLOW_NBT_DATA_COPY,
        BUSINESS_VILLAGER_ENABLED,
    }

    public CtoS_RequestSpecificData() {
        this.idRichesta = -1;
        this.tipoRichiesta = null;
    }

    public CtoS_RequestSpecificData(int idRichesta, TipoRichiesta tipoRichiesta) {
        this.idRichesta = idRichesta;
        this.tipoRichiesta = tipoRichiesta;

        // The three groups must match the value type the server replies with for each kind. Five
        // kinds answer as int, four as boolean and one as string, and the reply lands in the store
        // of that type. Clearing first means a reader polling the store sees no value until the
        // fresh reply arrives.
        switch (this.tipoRichiesta) {
            case MAX_DIGITIZED_STRUCTURES_FOR_PLAYER, MAX_SCANNER_BLOCK_COUNT, MAX_BLUEPRINT_CONTAINERS, BLUEPRINTS_COOLDOWN, PLAYER_BLUEPRINTS_QUANTITY -> ServerToClientDatasShared.RichiesteInteger.remove(this.idRichesta);
            case BUSINESS_VILLAGER_ENABLED, ALLOW_GLOBAL_BLUEPRINTS, IS_PLAYER_OP, ALLOW_NBT_DATA_COPY -> ServerToClientDatasShared.RichiesteBooleane.remove(this.idRichesta);
            case GET_TABLET_SOCIAL_LINKS -> ServerToClientDatasShared.RichiestaString.remove(this.idRichesta);
        }
    }
    public CtoS_RequestSpecificData(FriendlyByteBuf buffer) {
        idRichesta = buffer.readInt();
        // Reads the request kind back as an enum; client and server must share the same
        // TipoRichiesta definition for the decoded kind to match.
        tipoRichiesta = buffer.m_130066_(TipoRichiesta.class);
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeInt(idRichesta);
        buffer.m_130068_(tipoRichiesta);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();

        context.enqueueWork(() -> {

            ServerPlayer player = context.getSender();
            ServerLevel level = player.m_284548_();

            // Every case sends exactly one reply to the requesting player, reusing idRichesta so
            // the client files the answer under the id it asked with.
            switch (tipoRichiesta) {
                case MAX_DIGITIZED_STRUCTURES_FOR_PLAYER -> PacketHandler.sendToPlayer(new StoC_RequestSpecificData(idRichesta, level.m_6106_().m_5470_().m_46215_(ModGameRules.Max_digitized_structures_for_player)), player);
                case MAX_SCANNER_BLOCK_COUNT -> PacketHandler.sendToPlayer(new StoC_RequestSpecificData(idRichesta, level.m_6106_().m_5470_().m_46215_(ModGameRules.MaxScannerBlockCount)), player);
                case MAX_BLUEPRINT_CONTAINERS -> PacketHandler.sendToPlayer(new StoC_RequestSpecificData(idRichesta, level.m_6106_().m_5470_().m_46215_(ModGameRules.MaxBlueprintContainers)), player);
                case BLUEPRINTS_COOLDOWN -> PacketHandler.sendToPlayer(new StoC_RequestSpecificData(idRichesta, level.m_6106_().m_5470_().m_46215_(ModGameRules.BlueprintsCooldown)), player);
                case ALLOW_GLOBAL_BLUEPRINTS -> PacketHandler.sendToPlayer(new StoC_RequestSpecificData(idRichesta, level.m_6106_().m_5470_().m_46207_(ModGameRules.AllowGlobalBlueprints)), player);
                case IS_PLAYER_OP -> PacketHandler.sendToPlayer(new StoC_RequestSpecificData(idRichesta, player.m_20310_(3)), player);
                case ALLOW_NBT_DATA_COPY -> PacketHandler.sendToPlayer(new StoC_RequestSpecificData(idRichesta, level.m_6106_().m_5470_().m_46207_(ModGameRules.AllowNBTDataCopy)), player);
                case BUSINESS_VILLAGER_ENABLED -> PacketHandler.sendToPlayer(new StoC_RequestSpecificData(idRichesta, level.m_6106_().m_5470_().m_46207_(ModGameRules.BusinessVillagerEnabled)), player);
                // The five config values are joined with ";" into one string. For example, values
                // a, b, c, d and e are sent as "a;b;c;d;e", and the receiver must split on ";" to
                // get them back.
                case GET_TABLET_SOCIAL_LINKS -> PacketHandler.sendToPlayer(new StoC_RequestSpecificData(idRichesta, ModServerConfig.tablet_social_1 + ";" + ModServerConfig.tablet_social_2 + ";" + ModServerConfig.tablet_social_3 + ";" + ModServerConfig.tablet_social_4 + ";" + ModServerConfig.tablet_social_5), player);
                case PLAYER_BLUEPRINTS_QUANTITY -> {
                    int risultato = 0;
                    // Counts entries in the player's blueprint folder whose name contains ".bp"
                    // anywhere. "house.bp" counts, "notes.txt" does not, and "house.bp.bak" also
                    // counts because contains is used rather than an ending check.
                    for(File file : Blueprint.getFileForBlueprints(level, player.m_20148_()).listFiles()) if (file.getName().contains(".bp")) risultato++;
                    PacketHandler.sendToPlayer(new StoC_RequestSpecificData(idRichesta, risultato), player);
                }
            }
        });

        return true;
    }

}
