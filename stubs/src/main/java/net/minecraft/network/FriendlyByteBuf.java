// Stand-in for the host (Minecraft/Forge): not the real FriendlyByteBuf, only what the mod uses (see README).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Packet data over a netty ByteBuf: numbers, varints, UTF-8 strings, UUIDs, positions, enums, NBT, item stacks. */
public class FriendlyByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;

    public final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }
    public FriendlyByteBuf() { this(Unpooled.buffer()); }

    // ---- plain ByteBuf operations ----
    public int readableBytes() { return source.readableBytes(); }
    public boolean isReadable() { return source.isReadable(); }
    public FriendlyByteBuf writeBoolean(boolean v) { source.writeBoolean(v); return this; }
    public boolean readBoolean() { return source.readBoolean(); }
    public FriendlyByteBuf writeByte(int v) { source.writeByte(v); return this; }
    public byte readByte() { return source.readByte(); }
    public FriendlyByteBuf writeShort(int v) { source.writeShort(v); return this; }
    public short readShort() { return source.readShort(); }
    public FriendlyByteBuf writeInt(int v) { source.writeInt(v); return this; }
    public int readInt() { return source.readInt(); }
    public FriendlyByteBuf writeLong(long v) { source.writeLong(v); return this; }
    public long readLong() { return source.readLong(); }
    public FriendlyByteBuf writeFloat(float v) { source.writeFloat(v); return this; }
    public float readFloat() { return source.readFloat(); }
    public FriendlyByteBuf writeDouble(double v) { source.writeDouble(v); return this; }
    public double readDouble() { return source.readDouble(); }
    public FriendlyByteBuf writeBytes(byte[] v) { source.writeBytes(v); return this; }
    public byte[] readBytes(int length) { byte[] b = new byte[length]; source.readBytes(b); return b; }

    // ---- varints ----
    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) {
            source.writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        source.writeByte(v);
        return this;
    }
    public FriendlyByteBuf writeVarInt(int v) { return m_130130_(v); }

    public int m_130242_() {
        int value = 0, shift = 0;
        byte b;
        do {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            b = source.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }
    public int readVarInt() { return m_130242_(); }

    // ---- strings ----
    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        // Throws IllegalArgumentException where the host throws netty's EncoderException, and
        // skips the host's second check that the UTF-8 bytes fit three per allowed character.
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }
    public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, MAX_STRING_LENGTH); }
    public FriendlyByteBuf writeUtf(String s) { return m_130070_(s); }
    public FriendlyByteBuf writeUtf(String s, int maxLength) { return m_130072_(s, maxLength); }

    public String m_130136_(int maxLength) {
        int length = m_130242_();
        // The host throws DecoderException and caps the byte length at three times maxLength; this
        // checks it only against the readable bytes.
        if (length < 0 || length > source.readableBytes()) throw new IllegalStateException("Bad string length " + length);
        String s = source.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (s.length() > maxLength) throw new IllegalStateException("String too long (" + s.length() + " > " + maxLength + ")");
        return s;
    }
    public String m_130277_() { return m_130136_(MAX_STRING_LENGTH); }
    public String readUtf() { return m_130277_(); }
    public String readUtf(int maxLength) { return m_130136_(maxLength); }

    // ---- UUID, BlockPos, ResourceLocation, enums ----
    public FriendlyByteBuf m_130077_(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }
    public FriendlyByteBuf writeUUID(UUID id) { return m_130077_(id); }
    public UUID m_130259_() { return new UUID(source.readLong(), source.readLong()); }
    public UUID readUUID() { return m_130259_(); }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        // Three ints, 12 bytes, where the host packs the position into a single long.
        source.writeInt(pos.m_123341_());
        source.writeInt(pos.m_123342_());
        source.writeInt(pos.m_123343_());
        return this;
    }
    public FriendlyByteBuf writeBlockPos(BlockPos pos) { return m_130064_(pos); }
    public BlockPos m_130135_() { return new BlockPos(source.readInt(), source.readInt(), source.readInt()); }
    public BlockPos readBlockPos() { return m_130135_(); }

    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); }
    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) { return m_130085_(id); }
    public ResourceLocation m_130281_() { return new ResourceLocation(m_130277_()); }
    public ResourceLocation readResourceLocation() { return m_130281_(); }

    public FriendlyByteBuf m_130068_(Enum<?> value) { return m_130130_(value.ordinal()); }
    public FriendlyByteBuf writeEnum(Enum<?> value) { return m_130068_(value); }
    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }
    public <T extends Enum<T>> T readEnum(Class<T> type) { return m_130066_(type); }

    // ---- NBT and item stacks ----
    /** A nullable compound, carried as its SNBT text. */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        // The host sends binary NBT, a single zero byte for null; this sends a boolean and then
        // the SNBT text, with no length limit.
        source.writeBoolean(tag != null);
        if (tag != null) m_130072_(tag.toString(), Integer.MAX_VALUE);
        return this;
    }
    public FriendlyByteBuf writeNbt(CompoundTag tag) { return m_130079_(tag); }
    public CompoundTag m_130260_() { return source.readBoolean() ? TagParser.m_129359_(m_130136_(Integer.MAX_VALUE)) : null; }
    public CompoundTag readNbt() { return m_130260_(); }

    /** Item registry id, count and tag; an empty stack is a single false. */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            source.writeBoolean(false);
            return this;
        }
        source.writeBoolean(true);
        // The host sends the item's numeric registry id as a varint and the count as one byte;
        // this sends the id as a name string and the count as a varint.
        m_130085_(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
        m_130130_(stack.m_41613_());
        m_130079_(stack.m_41783_());
        return this;
    }
    public FriendlyByteBuf writeItem(ItemStack stack) { return m_130055_(stack); }

    public ItemStack m_130267_() {
        if (!source.readBoolean()) return ItemStack.f_41583_;
        Item item = BuiltInRegistries.f_257033_.m_7745_(m_130281_());
        ItemStack stack = new ItemStack(item, m_130242_());
        stack.m_41751_(m_130260_());
        return stack;
    }
    public ItemStack readItem() { return m_130267_(); }
}
