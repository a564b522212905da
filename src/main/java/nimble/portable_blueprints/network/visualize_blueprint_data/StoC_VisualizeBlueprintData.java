package nimble.portable_blueprints.network.visualize_blueprint_data;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.client.VisualizeBlueprintDatas;

/**
 * Packet inviato dal server al client per visualizzare i dati di un blueprint
 * 1. id richiesta blueprint
 * 2. il json del blueprintDatas
 **/

public class StoC_VisualizeBlueprintData {
    private final String jsonData;
    private final int IDRichiestaBlueprint;

    public StoC_VisualizeBlueprintData() {
        this.jsonData = "";
        this.IDRichiestaBlueprint = -1;
    }

    public StoC_VisualizeBlueprintData(int IDRichiestaBlueprint, String blueprintDatasSerializzato) {
        this.IDRichiestaBlueprint = IDRichiestaBlueprint;
        this.jsonData = blueprintDatasSerializzato;
    }

    public StoC_VisualizeBlueprintData(FriendlyByteBuf buf) {
        this.IDRichiestaBlueprint = buf.readInt();
        this.jsonData = buf.m_130277_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(this.IDRichiestaBlueprint);
        buf.m_130070_(this.jsonData);
    }

    //Passo i dati ricevuti alla visualizzazione del blueprint lato CLIENT
    public static void handle(StoC_VisualizeBlueprintData message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            VisualizeBlueprintDatas.sendJsonToVisualizeBlueprint(message.IDRichiestaBlueprint, message.jsonData);
        });
    }
}
