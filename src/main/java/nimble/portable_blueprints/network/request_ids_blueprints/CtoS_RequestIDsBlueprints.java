/*
 * Client request for blueprint IDs, answered on the server. A PERSONAL request names an owner and
 * one blueprint: handle finds "<BPnome>.bp" in that owner's blueprint folder, parses it as JSON
 * into Blueprint.BlueprintDatas, and sends back the ID that Blueprint.getIDBlueprint computes for
 * the given namespace. A SERVER request scans the server blueprint folder and answers each
 * matching ".bp" file, or every one when the name is empty. Each reply is a
 * StoC_RequestIDsBlueprints that echoes idRequest, and read or parse failures are printed and
 * produce no reply.
 */
package nimble.portable_blueprints.network.request_ids_blueprints;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.network.PacketHandler;

public class CtoS_RequestIDsBlueprints {
    /**
     * Used here only to parse blueprint files with fromJson.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    final Tipo tipo;
    final String BPnome;
    final UUID owner;
    final int idRequest;
    final String namespace;

    public CtoS_RequestIDsBlueprints(UUID owner, String BPnome, int idRequest, String namespace) {
        this.tipo = Tipo.PERSONAL;
        this.owner = owner;
        this.BPnome = BPnome;
        this.idRequest = idRequest;
        this.namespace = namespace;
    }

    /**
     * The boolean only selects this overload over the PERSONAL one; its value is not stored.
     */
    public CtoS_RequestIDsBlueprints(boolean isServer, String BPnome, int idRequest, String namespace) {
        this.tipo = Tipo.SERVER;
        this.owner = null;
        this.BPnome = BPnome;
        this.idRequest = idRequest;
        this.namespace = namespace;
    }


    /**
     * Sets an empty name and id -1, so the server sends every server blueprint and the client
     * handler appends each reply to its list instead of storing it under a request id.
     */
    public CtoS_RequestIDsBlueprints(boolean isServer) {
        this.tipo = Tipo.SERVER;
        this.owner = null;
        this.BPnome = "";
        this.idRequest = -1;
        this.namespace = "";
    }

    /**
     * The field order must match encode; owner is read only for PERSONAL, because encode writes it
     * only then.
     */
    public CtoS_RequestIDsBlueprints(FriendlyByteBuf buffer) {
        tipo = buffer.m_130066_(Tipo.class);
        BPnome = buffer.m_130277_();
        idRequest = buffer.readInt();
        namespace = buffer.m_130277_();
        if (tipo.equals(Tipo.PERSONAL)) {
            owner = buffer.m_130259_();
        } else {
            owner = null;
        }
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130068_(tipo);
        buffer.m_130070_(BPnome);
        buffer.writeInt(idRequest);
        buffer.m_130070_(namespace);
        // Leaving out the owner for SERVER is why decoding must branch on tipo before reading
        // further.
        if (tipo.equals(Tipo.PERSONAL)) {
            buffer.m_130077_(owner);
        }
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {

        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {

            ServerPlayer player = context.getSender();
            ServerLevel level = player.m_284548_();

            if (tipo.equals(Tipo.PERSONAL)) {

                // Matches the exact name plus extension; when no file matches, findFirst yields
                // null and nothing is sent.
                File blueprintFile = Arrays.stream(Blueprint.getFileForBlueprints(level, owner).listFiles())
                        .filter(f -> f.getName().equals(BPnome + ".bp"))
                        .findFirst().orElse(null);

                if (blueprintFile != null) {

                    try (Reader reader = new FileReader(blueprintFile)) {
                        Blueprint.BlueprintDatas bd = GSON.fromJson(reader, Blueprint.BlueprintDatas.class);
                        // fromJson returns null for an empty file, in which case no reply is sent.
                        if (bd != null) {
                            PacketHandler.sendToPlayer(new StoC_RequestIDsBlueprints(Blueprint.getIDBlueprint(namespace, bd), idRequest), player);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else if (tipo.equals(Tipo.SERVER)) {
                // This outer catch covers failures outside the per-file parse, such as listing the
                // folder.
                try {
                    // an empty name means every server blueprint is sent
                    for (File bpS : Blueprint.getServerBlueprintFile(level).listFiles()) {
                        if (bpS.getName().endsWith(".bp")) {
                            // For example, the file "tower.bp" matches BPnome "tower", and an
                            // empty BPnome matches every ".bp" file.
                            if (BPnome.isEmpty() || BPnome.equals(bpS.getName().replace(".bp", ""))) {
                                Blueprint.BlueprintDatas bd = null;
                                try (Reader reader = new FileReader(bpS)) {
                                    bd = GSON.fromJson(reader, Blueprint.BlueprintDatas.class);
                                } catch (Exception e) {

                                    // A file that fails to parse leaves bd null, so it is skipped
                                    // and the loop moves on to the remaining files.
                                    e.printStackTrace();
                                }
                                if (bd != null) {
                                    PacketHandler.sendToPlayer(new StoC_RequestIDsBlueprints(Blueprint.getIDBlueprint(namespace, bd), idRequest), player);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    /**
     * Written and read as an enum value; encode and decode branch on it to include the owner.
     */
    public enum Tipo {
        PERSONAL, SERVER
    }
}
