// Stand-in for the host (Minecraft/Forge): not the real PacketDistributor, only what the mod uses (see README).
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Where a message goes: the server, one player, or every player. */
public class PacketDistributor<T> {
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(null, true);
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> List.of(p), false);
    /**
     * With no running server this gives no players, so the send goes nowhere, whereas Forge's ALL
     * looks up the current server without a null check.
     */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(v -> {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? List.of() : new ArrayList<>(server.getPlayerList().getPlayers());
    }, false);

    private final Function<T, List<ServerPlayer>> players;
    private final boolean toServer;

    private PacketDistributor(Function<T, List<ServerPlayer>> players, boolean toServer) {
        this.players = players;
        this.toServer = toServer;
    }

    public PacketTarget with(Supplier<T> arg) {
        // The players are resolved once, here, and kept as a list; Forge's PacketTarget holds a
        // packet-sending consumer instead.
        return toServer ? new PacketTarget(true, List.of()) : new PacketTarget(false, players.apply(arg.get()));
    }

    public PacketTarget noArg() {
        return with(() -> null);
    }

    public static class PacketTarget {
        public final boolean toServer;
        public final List<ServerPlayer> players;

        PacketTarget(boolean toServer, List<ServerPlayer> players) {
            this.toServer = toServer;
            this.players = players;
        }
    }
}
