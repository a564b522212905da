/*
 * Defines the network stream codecs that packets use for item stacks, block positions, UUIDs,
 * items, vectors, tag data and several request and value enums. Every codec wraps the raw ByteBuf
 * in a FriendlyByteBuf and writes fields in a fixed order that its decoder reads back in the same
 * order, so both sides must agree on layout. Item stacks go through OldVersionUtilities to carry
 * their custom data component as NBT. The list and map decoders reject negative or oversized
 * counts before looping, so a corrupt length fails fast instead of allocating or reading past the
 * data.
 */
package nimble.portable_blueprints.network.custom_codecs;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import nimble.portable_blueprints.init.ModTabletTags;
import nimble.portable_blueprints.network.CtoS_UpdateServerConfigurationValue;
import nimble.portable_blueprints.network.request_ids_blueprints.CtoS_RequestIDsBlueprints;
import nimble.portable_blueprints.network.request_specific_data.CtoS_RequestSpecificData;
import nimble.portable_blueprints.network.request_specific_data.StoC_RequestSpecificData;
import nimble.portable_blueprints.portable_blueprints.OldVersionUtilities;
import nimble.portable_blueprints.robautile.Operazioni;

public class ModCustomCodecs {
    /**
     * Wire layout is registry id as a string, then the count as a full int, then the custom data
     * tag (an empty tag when the stack has none).
     */
    public static final StreamCodec<ByteBuf, ItemStack> ITEM_STACK = StreamCodec.of(
            (buf, stack) -> {
                FriendlyByteBuf fb = new FriendlyByteBuf(buf);
                ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
                fb.writeUtf(id.toString());
                fb.writeInt(stack.getCount());
                fb.writeNbt(OldVersionUtilities.getItemStackNBT(stack));

            },
            (buf) -> {
                FriendlyByteBuf fb = new FriendlyByteBuf(buf);
                // The constructor arguments are evaluated left to right, so the id is read before
                // the count, matching the encoder.
                ItemStack itemStack = new ItemStack(
                        BuiltInRegistries.ITEM.get(ResourceLocation.parse(fb.readUtf())),
                        fb.readInt()
                );
                // readNbt is evaluated before the call, so the tag bytes are always consumed even
                // when the setter ignores an empty stack (count 0 or air); this keeps the buffer
                // aligned for whatever follows.
                OldVersionUtilities.impostaItemStackNBT(itemStack,fb.readNbt());
                return itemStack;
            }
    );

    public static final StreamCodec<ByteBuf, BlockPos> BLOCKPOS = StreamCodec.of(
            (buf, pos) -> {
                FriendlyByteBuf fb = new FriendlyByteBuf(buf);
                fb.writeBlockPos(pos);
            },
            (buf) -> {
                FriendlyByteBuf fb = new FriendlyByteBuf(buf);
                return fb.readBlockPos();
            }
    );

    /**
     * Layout is an int count followed by that many packed positions.
     */
    public static final StreamCodec<ByteBuf, List<BlockPos>> LIST_BLOCKPOS = StreamCodec.of(
            (buf, poss) -> {
                FriendlyByteBuf fb = new FriendlyByteBuf(buf);
                fb.writeInt(poss.size());
                for (BlockPos pos : poss){
                    fb.writeBlockPos(pos);
                }
            },
            (buf) -> {
                FriendlyByteBuf fb = new FriendlyByteBuf(buf);
                List<BlockPos> poss = new ArrayList<>();
                int size = fb.readInt();
                // Each encoded BlockPos takes 8 bytes, so a count above the remaining readable
                // bytes can never be satisfied; for example 5 readable bytes with a size of 10
                // throws here rather than failing partway through the loop.
                if (size < 0 || size > fb.readableBytes()){
                    throw new DecoderException("Invalid BlockPos list size: " + size);
                }
                for (int i=0;i<size;i++){
                    poss.add(fb.readBlockPos());
                }
                return poss;
            }
    );

    /**
     * A leading boolean marks presence, which lets a null UUID round-trip as null instead of
     * failing in writeUUID.
     */
    public static final StreamCodec<ByteBuf, UUID> UUID = StreamCodec.of(
            (buf, uuid) -> {
                FriendlyByteBuf fb = new FriendlyByteBuf(buf);
                fb.writeBoolean(uuid!=null);
                if (uuid!=null){
                    fb.writeUUID(uuid);
                }

            },
            (buf) -> {
                FriendlyByteBuf fb = new FriendlyByteBuf(buf);
                return (fb.readBoolean() ? fb.readUUID() : null);
            }
    );

    /**
     * Items travel by registry id string, so both sides resolve the same entry as long as their
     * item registries match.
     */
    public static final StreamCodec<ByteBuf, Item> ITEM = StreamCodec.of(
            (buf, item) -> {
                FriendlyByteBuf fb = new FriendlyByteBuf(buf);
                ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
                fb.writeUtf(id.toString());
            },
            (buf) -> {
                FriendlyByteBuf fb = new FriendlyByteBuf(buf);
                return BuiltInRegistries.ITEM.get(ResourceLocation.parse(fb.readUtf()));
            }
    );

    /**
     * The vector is sent as the string built by Operazioni and parsed back by its matching reader,
     * so the two helpers must stay inverse to each other.
     */
    public static final StreamCodec<ByteBuf, Vec3> VEC3 = StreamCodec.of(
            (buf, vec3) -> {
                FriendlyByteBuf fb = new FriendlyByteBuf(buf);
                fb.writeUtf(Operazioni.getVec3String(vec3));
            },
            (buf) -> {
                FriendlyByteBuf fb = new FriendlyByteBuf(buf);
                return Operazioni.getVec3FromString(fb.readUtf());
            }
    );

    /**
     * writeEnum sends the constant's ordinal, so client and server need the same constant order in
     * the enum.
     */
    public static final StreamCodec<ByteBuf, CtoS_RequestIDsBlueprints.Tipo> ENUM_TIPOIDsBlueprints = StreamCodec.of(
            (buf, tipo) -> {
                FriendlyByteBuf fb = new FriendlyByteBuf(buf);
                fb.writeEnum(tipo);
            },
            (buf) -> {
                FriendlyByteBuf fb = new FriendlyByteBuf(buf);
                return fb.readEnum(CtoS_RequestIDsBlueprints.Tipo.class);
            }
    );

    public static final StreamCodec<ByteBuf, ModTabletTags.TagData> TAGDATA = StreamCodec.of(
            (buf, tagData) -> {
                FriendlyByteBuf fb = new FriendlyByteBuf(buf);
                // Layout is an int pair count followed by key and value strings alternating; map
                // iteration order does not matter because the decoder rebuilds a map.
                fb.writeInt(tagData.tag_name.keySet().size());
                for (String key : tagData.tag_name.keySet()){
                    fb.writeUtf(key);
                    fb.writeUtf(tagData.tag_name.get(key));
                }
            },
            (buf) -> {
                FriendlyByteBuf fb = new FriendlyByteBuf(buf);
                Map<String,String> tagdatas = new HashMap<>();
                int count = fb.readInt();
                // Each pair needs at least one length byte per string, so a count larger than the
                // readable bytes cannot be valid and is rejected before the loop.
                if (count < 0 || count > fb.readableBytes()){
                    throw new DecoderException("Invalid tag data size: " + count);
                }
                for (int x=0;x<count;x++){
                    tagdatas.put(fb.readUtf(),fb.readUtf());
                }
                return new ModTabletTags.TagData(tagdatas);
            }
    );

    /**
     * Same ordinal-based encoding as the other enum codecs; reordering the enum constants changes
     * what decodes.
     */
    public static final StreamCodec<ByteBuf, CtoS_RequestSpecificData.TipoRichiesta> ENUM_CtoS_RequestSpecificData_TIPORICHIESTA = StreamCodec.of(
            (buf, tipo) -> {
                FriendlyByteBuf fb = new FriendlyByteBuf(buf);
                fb.writeEnum(tipo);
            },
            (buf) -> {
                FriendlyByteBuf fb = new FriendlyByteBuf(buf);
                return fb.readEnum(CtoS_RequestSpecificData.TipoRichiesta.class);
            }
    );

    public static final StreamCodec<ByteBuf, StoC_RequestSpecificData.TipoDato> ENUM_StoC_RequestSpecificData_TIPODATO = StreamCodec.of(
            (buf, tipo) -> {
                FriendlyByteBuf fb = new FriendlyByteBuf(buf);
                fb.writeEnum(tipo);
            },
            (buf) -> {
                FriendlyByteBuf fb = new FriendlyByteBuf(buf);
                return fb.readEnum(StoC_RequestSpecificData.TipoDato.class);
            }
    );

    public static final StreamCodec<ByteBuf, CtoS_UpdateServerConfigurationValue.TipoValore> ENUM_TIPOVALOREUPDATESERVER = StreamCodec.of(
            (buf, tipo) -> {
                FriendlyByteBuf fb = new FriendlyByteBuf(buf);
                fb.writeEnum(tipo);
            },
            (buf) -> {
                FriendlyByteBuf fb = new FriendlyByteBuf(buf);
                return fb.readEnum(CtoS_UpdateServerConfigurationValue.TipoValore.class);
            }
    );


}
