/*
 * Answers a client's request for the name of the blueprint at a given position in the sender's
 * blueprint folder. The server lists the files whose names contain ".bp", takes the one at the
 * requested index and sends its name back in a StoC_BlueprintXName. The reply carries the same
 * request id, so the client can match it to its request.
 */
package nimble.network.ottieni_nome_x_blueprint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import nimble.altro.Blueprint;
import nimble.network.PacketHandler;

public class CtoS_BlueprintXName {
    /**
     * Sent back unchanged in the reply.
     */
    private final int idRichesta;
    /**
     * Zero-based index into the filtered file list.
     */
    private final int xPosition;

    public CtoS_BlueprintXName(){
        this.idRichesta = -1;
        this.xPosition = -1;
    }
    public CtoS_BlueprintXName(int id, int xPos){
        this.idRichesta = id;
        this.xPosition = xPos;
    }
    public CtoS_BlueprintXName(FriendlyByteBuf buffer){
        this.idRichesta = buffer.readInt();
        this.xPosition = buffer.readInt();
    }

    public void encode(FriendlyByteBuf buffer){
        buffer.writeInt(this.idRichesta);
        buffer.writeInt(this.xPosition);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier){
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() ->{
            ServerPlayer player = supplier.get().getSender();
            ServerLevel level = player.m_284548_();

            List<File> files = new ArrayList<>();
            // java.io.File does not specify the order of listFiles, so the index refers to
            // whatever order the file system returns.
            for(File f : Blueprint.getFileForBlueprints(level, player.m_20148_()).listFiles()){
                if(f.getName().contains(".bp")){
                    files.add(f);
                }
            }

            // Name of the blueprint at the requested position, without the ".bp" extension
            String risultato = "";
            // An out-of-range index, including the -1 from the no-argument constructor, gives an
            // empty name, and that empty name is still sent back.
            if(xPosition < files.size() && xPosition >= 0){
                // Drops the last three characters, so "house.bp" becomes "house".
                risultato = files.get(xPosition).getName().substring(0, files.get(xPosition).getName().length() - 3);
            }

            PacketHandler.sendToPlayer(new StoC_BlueprintXName(this.idRichesta, risultato), player);
        });
        return true;
    }
}
