/*
 * Client-to-server request for the blueprint names the server allows the sending player, answered
 * by a stream of StoC_ServerBlueprintsData replies. The client-side constructor clears the shared
 * end-of-transfer flag and tags the request with a random UUID. The server echoes that UUID on
 * every reply, so the client can drop replies from any other request. The server handler reads a
 * JSON permission file with Gson, then sends "<START>", one message per allowed name, and "<END>",
 * in that order.
 */
package nimble.portable_blueprints.network.ServerBlueprints;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.client.ServerToClientDatasShared;
import nimble.portable_blueprints.network.PacketHandler;

public class CtoS_ServerBlueprintsData {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Per-request tag and the packet's only payload field; a new one is made for each request
     * built on the client.
     */
    final UUID randomUUIDSending;

    public CtoS_ServerBlueprintsData() {
        // this will only be called client-side
        ServerToClientDatasShared.endTrasferingServerBlueprints = false;
        this.randomUUIDSending = UUID.randomUUID();
    }

    public CtoS_ServerBlueprintsData(FriendlyByteBuf buffer) {
        // Reads the single field that encode writes.
        this.randomUUIDSending = buffer.m_130259_();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130077_(randomUUIDSending);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            ServerLevel level = player.m_284548_();
            File permissionFile =  Blueprint.getServerPremissionFile(level);
            // Stays null if the file is missing, unreadable or not valid JSON; the exception is
            // printed and the reply is then just "<START>" followed by "<END>", an empty list.
            Blueprint.BlueprintPermission bp = null;

            try {
                try (Reader reader = new FileReader(permissionFile)) {
                    bp = GSON.fromJson(reader, Blueprint.BlueprintPermission.class);
                } catch (Exception e){
                    e.printStackTrace();
                }

                // "<START>" must go first: it makes the client clear its list and adopt this UUID,
                // without which the later replies would not be accepted.
                PacketHandler.sendToPlayer(new StoC_ServerBlueprintsData("<START>", randomUUIDSending), player);

                if (bp != null) {
                    for(String v : bp.getPlayerAllAllowedBlueprints(player.m_20148_())) {
                        PacketHandler.sendToPlayer(new StoC_ServerBlueprintsData(v, randomUUIDSending), player);
                    }
                }

                PacketHandler.sendToPlayer(new StoC_ServerBlueprintsData("<END>", randomUUIDSending), player);
            } catch (Exception e) {
                // Any failure while sending is rethrown unchecked inside the queued task.
                throw new RuntimeException(e);
            }

        });
        return true;
    }
}
