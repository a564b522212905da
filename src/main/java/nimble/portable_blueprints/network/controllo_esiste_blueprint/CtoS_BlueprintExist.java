/*
 * Asks whether a blueprint of the given name exists. The server looks it up under the sender's own
 * UUID and replies with StoC_BlueprintExist, carrying the same request id and the result.
 */
package nimble.portable_blueprints.network.controllo_esiste_blueprint;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.network.PacketHandler;

public class CtoS_BlueprintExist {

    /**
     * Chosen by the client and only echoed back, letting it pair the reply with this question.
     */
    private final int idRichesta;
    private final String nome;

    public CtoS_BlueprintExist(int idRichesta, String nome) {
        this.idRichesta = idRichesta;
        this.nome = nome;
    }

    public CtoS_BlueprintExist(FriendlyByteBuf buffer) {
        this.idRichesta = buffer.readInt();
        this.nome = buffer.m_130277_();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeInt(this.idRichesta);
        buffer.m_130070_(this.nome);
    }

    public static void handle(CtoS_BlueprintExist msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // The owner is always the sender's UUID, so this checks only the sender's own
            // blueprints, not server or worn ones.
            PacketHandler.sendToPlayer(new StoC_BlueprintExist(msg.idRichesta, Blueprint.BlueprintExist(player.m_284548_(), msg.nome, player.m_20148_())), player);
        });
    }
}
