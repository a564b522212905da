/*
 * Receives a blueprint from the client as a sequence of string messages and assembles it into a
 * file on the server. A start message with an id and a name opens a per-player session and creates
 * an empty .tmp file. Data messages tagged with that id in square brackets are appended to the
 * .tmp file with the tag removed. An end message naming the same id renames the .tmp file to .bp.
 * Session state lives in three static maps keyed by player UUID, so messages must arrive in start,
 * data, end order, and nothing happens unless the AllowGlobalBlueprints game rule is on.
 */
package nimble.portable_blueprints.network;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.init.ModGameRules;
import nimble.portable_blueprints.robautile.Operazioni;

public record CtoS_SaveGlobalBlueprintInServer(String valore) implements CustomPacketPayload {

    /**
     * True while a player has an open upload; another start message is ignored until the end
     * message sets it back to false.
     */
    public static final Map<UUID, Boolean> StaGiaGestendoUnaBlueprint = new HashMap<>();

    /**
     * Id read from the start message; data and end messages are matched against it.
     */
    public static final Map<UUID, String> ID_blueprint_in_gestione = new HashMap<>();

    /**
     * Base file name shared by the .tmp and .bp files: the client's name with " [Global]"
     * appended.
     */
    public static final Map<UUID, String> NOME_BLUEPRINT = new HashMap<>();

    public static final CustomPacketPayload.Type<CtoS_SaveGlobalBlueprintInServer> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("portable_blueprints", "ctos_save_global_blueprint_in_server"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The payload is a single UTF-8 string, encoded through the valore accessor and decoded with
     * the record constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, CtoS_SaveGlobalBlueprintInServer> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8,
            CtoS_SaveGlobalBlueprintInServer::valore,
            CtoS_SaveGlobalBlueprintInServer::new
    );

    // riceve e memorizza i dati blueprint globali inviati dal client
    public static boolean handle(final CtoS_SaveGlobalBlueprintInServer msg, final IPayloadContext context) {
        // The body runs later on the server thread; handle returns true without waiting for it.
        context.enqueueWork(() -> {
            final ServerPlayer player = (ServerPlayer) context.player();
            if (player == null) return;

            ServerLevel level = player.serverLevel();

            UUID uuidPlayer = player.getUUID();

            if (!level.getGameRules().getBoolean(ModGameRules.AllowGlobalBlueprints))
                return;

            // Defaults are added so the get calls below never unbox null on a player's first
            // message.
            StaGiaGestendoUnaBlueprint.putIfAbsent(uuidPlayer, false);
            ID_blueprint_in_gestione.putIfAbsent(uuidPlayer, "");
            NOME_BLUEPRINT.putIfAbsent(uuidPlayer, "");

            String valore = msg.valore;

            // avvio lettura blueprint
            if (valore.contains("[INIZIO DATI BLUEPRINT ") && !StaGiaGestendoUnaBlueprint.get(uuidPlayer)) {

                StaGiaGestendoUnaBlueprint.put(uuidPlayer, true);
                ID_blueprint_in_gestione.put(uuidPlayer, Operazioni.getValueInsideTag(valore, "id"));
                // il nome arriva dal client: niente separatori di percorso
                String nome = Operazioni.getValueInsideTag(valore, "nome");
                if (nome != null)
                    nome = nome.replaceAll("[\\\\/]", "_");
                NOME_BLUEPRINT.put(uuidPlayer, nome + " [Global]");

                try {
                    File dir = Blueprint.getFileForBlueprints(level, uuidPlayer);
                    File tmpFile = new File(dir, NOME_BLUEPRINT.get(uuidPlayer) + ".tmp");
                    tmpFile.createNewFile();
                    // Truncating the file means a leftover .tmp from an earlier upload with the
                    // same name is not appended to.
                    Files.write(tmpFile.toPath(), "".getBytes());

                    // The translated text has its %v% placeholder replaced by the blueprint name.
                    player.sendSystemMessage(Component.literal(Component.translatable("chat_message.portable_blueprints.server_global_blueprint_start").getString().replace("%v%", NOME_BLUEPRINT.get(uuidPlayer))).withStyle(ChatFormatting.GOLD));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // fine lettura blueprint
            else if (valore.contains("[FINE DATI BLUEPRINT DI ID: ") && StaGiaGestendoUnaBlueprint.get(uuidPlayer) && valore.contains(ID_blueprint_in_gestione.get(uuidPlayer))) {
                File dir = Blueprint.getFileForBlueprints(level, uuidPlayer);
                File blueprintFile = new File(dir, NOME_BLUEPRINT.get(uuidPlayer) + ".bp");
                // The existing blueprint is deleted first so the rename can take its place.
                if (blueprintFile.exists())
                    blueprintFile.delete();
                new File(dir, NOME_BLUEPRINT.get(uuidPlayer) + ".tmp").renameTo(blueprintFile);

                player.sendSystemMessage(Component.literal(Component.translatable("chat_message.portable_blueprints.server_global_blueprint_end").getString().replace("%v%", NOME_BLUEPRINT.get(uuidPlayer))).withStyle(ChatFormatting.GOLD));

                // Clearing the session lets the next start message be accepted.
                NOME_BLUEPRINT.put(uuidPlayer, "");
                StaGiaGestendoUnaBlueprint.put(uuidPlayer, false);
                ID_blueprint_in_gestione.put(uuidPlayer, "");
            }
            // scrivo i dati ricevuti dal client sul file temporaneo
            else if (valore.contains("[" + ID_blueprint_in_gestione.get(uuidPlayer) + "]"))
                try (BufferedWriter writer = new BufferedWriter(new FileWriter(new File(Blueprint.getFileForBlueprints(level, uuidPlayer), NOME_BLUEPRINT.get(uuidPlayer) + ".tmp"), true))) { // true -> append

                    // Chunks are appended back to back with no separator, so the file holds their
                    // concatenation in arrival order.
                    writer.write(valore.replace("[" + ID_blueprint_in_gestione.get(uuidPlayer) + "]", ""));

                } catch (Exception e) {
                    e.printStackTrace();
                }

        });
        return true;
    }

    /**
     * Drops all three entries for the player, and the next message seeds fresh defaults.
     */
    public static void resetPlayer(UUID uuid) {
        NOME_BLUEPRINT.remove(uuid);
        StaGiaGestendoUnaBlueprint.remove(uuid);
        ID_blueprint_in_gestione.remove(uuid);
    }
}
