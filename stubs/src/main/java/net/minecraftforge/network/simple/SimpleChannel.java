// Stand-in for the host (Minecraft/Forge): not the real SimpleChannel, only what the mod uses (see README).
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkQueue;
import net.minecraftforge.network.PacketDistributor;

/**
 * A channel of registered messages. A send encodes the message into a FriendlyByteBuf and queues the bytes;
 * the launcher's tick decodes them on the other side and runs the handler there.
 */
public class SimpleChannel {
    private static class Registration<M> {
        int id;
        Class<M> type;
        NetworkDirection direction;
        BiConsumer<M, FriendlyByteBuf> encoder;
        Function<FriendlyByteBuf, M> decoder;
        BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Registration<?>> byClass = new HashMap<>();
    private final Map<Integer, Registration<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() {
        return name;
    }

    public boolean isRegistered(Class<?> type) {
        return byClass.containsKey(type);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type, id, null);
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
        messageBuilder(type, id).encoder(encoder).decoder(decoder).consumerMainThread(consumer).add();
    }

    private void add(Registration<?> r) {
        Registration<?> old = byClass.get(r.type);
        if (old != null) byId.remove(old.id); // registered again (a second start in the same JVM)
        if (byId.containsKey(r.id))
            throw new IllegalArgumentException("Message id " + r.id + " already used on channel " + name);
        byClass.put(r.type, r);
        byId.put(r.id, r);
    }

    public void sendToServer(Object message) {
        send(PacketDistributor.SERVER.noArg(), message);
    }

    public void send(PacketDistributor.PacketTarget target, Object message) {
        if (target.toServer) {
            queue(message, NetworkDirection.PLAY_TO_SERVER, NetworkQueue.clientPlayer.get(), null);
        } else {
            for (ServerPlayer p : target.players)
                queue(message, NetworkDirection.PLAY_TO_CLIENT, null, p.m_20148_());
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void queue(Object message, NetworkDirection direction, ServerPlayer sender, java.util.UUID receiver) {
        Registration<M> r = (Registration<M>) byClass.get(message.getClass());
        if (r == null)
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " (not registered on channel " + name + ")");
        // Forge writes the id as a leading discriminator byte in the payload; here the id travels
        // beside the bytes in the Packet.
        ByteBuf raw = Unpooled.buffer();
        if (r.encoder != null) r.encoder.accept((M) message, new FriendlyByteBuf(raw));
        byte[] data = new byte[raw.readableBytes()];
        raw.getBytes(raw.readerIndex(), data);
        NetworkQueue.add(new NetworkQueue.Packet(this, r.id, data, direction, sender, receiver));
    }

    /** Decodes a queued message and runs its handler (called by the launcher on the receiving side). */
    @SuppressWarnings("unchecked")
    public <M> void deliver(NetworkQueue.Packet packet) {
        Registration<M> r = (Registration<M>) byId.get(packet.id());
        if (r.direction != null && r.direction != packet.direction()) {
            System.err.println("[network] dropped " + r.type.getSimpleName() + ": registered " + r.direction + ", sent " + packet.direction());
            return;
        }
        M message = r.decoder.apply(new FriendlyByteBuf(Unpooled.wrappedBuffer(packet.data())));
        NetworkEvent.Context context = new NetworkEvent.Context(packet.direction(), packet.sender());
        if (r.consumer != null) r.consumer.accept(message, () -> context);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Registration<M> registration = new Registration<>();

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            registration.type = type;
            registration.id = id;
            registration.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            registration.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            registration.decoder = decoder;
            return this;
        }

        /**
         * Stored as given, exactly like consumerNetworkThread; Forge's version wraps the handler
         * in enqueueWork and marks the packet handled, which this stub leaves to the handler.
         */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            registration.consumer = consumer;
            return this;
        }

        public MessageBuilder<M> consumerNetworkThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            registration.consumer = consumer;
            return this;
        }

        public void add() {
            channel.add(registration);
        }
    }
}
