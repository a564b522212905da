// Stand-in for the host (Minecraft/Forge): the in-process "connection" between the client and the server (see README).
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

/**
 * Encoded messages waiting for delivery, in order. The launcher delivers them on its tick:
 * toward the server (with the sending player) and toward the client (only messages for the player the client plays).
 */
public class NetworkQueue {
    /** One message in flight: its channel, encoded bytes and, toward a client, the receiving player. */
    public record Packet(net.minecraftforge.network.simple.SimpleChannel channel, int id, byte[] data,
                         NetworkDirection direction, ServerPlayer sender, UUID receiver) {}

    private static final List<Packet> toServer = new ArrayList<>();
    private static final List<Packet> toClient = new ArrayList<>();

    /** The ServerPlayer a client-side send comes from (set by the launcher: the player the client plays). */
    public static Supplier<ServerPlayer> clientPlayer = () -> null;

    public static synchronized void add(Packet p) {
        (p.direction() == NetworkDirection.PLAY_TO_SERVER ? toServer : toClient).add(p);
    }

    /** Takes every message now waiting toward the server. */
    public static synchronized List<Packet> takeToServer() {
        List<Packet> out = new ArrayList<>(toServer);
        toServer.clear();
        return out;
    }

    /** Takes every message now waiting toward a client. */
    public static synchronized List<Packet> takeToClient() {
        List<Packet> out = new ArrayList<>(toClient);
        toClient.clear();
        return out;
    }

    public static synchronized void clear() {
        toServer.clear();
        toClient.clear();
    }
}
