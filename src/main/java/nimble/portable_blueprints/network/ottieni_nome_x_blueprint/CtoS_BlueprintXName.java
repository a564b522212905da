/*
 * Carries a client request for the name of the blueprint at a given index among the sender's ".bp"
 * files, and answers it on the server. The client-side constructor first drops any answer already
 * stored under the request id. The two ints then travel in a fixed order. On the server, handle
 * lists the player's blueprint folder, keeps the ".bp" files, and replies with a
 * StoC_BlueprintXName carrying the same id and the name, or an empty string when the index is out
 * of range.
 */
package nimble.portable_blueprints.network.ottieni_nome_x_blueprint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.client.ServerToClientDatasShared;
import nimble.portable_blueprints.network.PacketHandler;

public class CtoS_BlueprintXName {

    private final int idRichesta;
    private final int xPosition;

    public CtoS_BlueprintXName() {
        idRichesta = -1;
        xPosition = -1;
    }

    public CtoS_BlueprintXName(int idRichesta, int xPosition) {
        // Removing an answer already stored for this id means the client's shared map holds a
        // value for it only once the fresh reply arrives, not a leftover from an earlier request.
        if (ServerToClientDatasShared.RichiestaString.containsKey(idRichesta)) {
            ServerToClientDatasShared.RichiestaString.remove(idRichesta);
        }

        this.idRichesta = idRichesta;
        this.xPosition = xPosition;

    }

    /**
     * Reads the fields in the same order encode writes them, so changing one side requires
     * changing the other.
     */
    public CtoS_BlueprintXName(FriendlyByteBuf buffer) {
        idRichesta = buffer.readInt();
        xPosition = buffer.readInt();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeInt(idRichesta);
        buffer.writeInt(xPosition);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {

        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {

            ServerPlayer player = context.getSender();
            ServerLevel level = player.m_284548_();
            List<File> file_file = new ArrayList<>();

            // Index positions follow the order listFiles returns, counting only names that contain
            // ".bp".
            for (File file : Blueprint.getFileForBlueprints(level, player.m_20148_()).listFiles()) {
                if (file.getName().contains(".bp"))
                    file_file.add(file);
            }

            // name of the blueprint at the requested index, without the ".bp" extension
            String risultato = "";
            // Any out-of-range index, including the -1 from the no-argument constructor, leaves
            // the name empty; with 3 files, xPosition 3 gives "".
            if (xPosition < file_file.size() && xPosition >= 0) {
                // For example, "house.bp" has length 8, so substring(0, 5) gives "house".
                risultato = file_file.get(xPosition).getName().substring(0, file_file.get(xPosition).getName().length() - 3);
            }

            PacketHandler.sendToPlayer(new StoC_BlueprintXName(idRichesta, risultato), player);
        });
        return true;

    }


}
