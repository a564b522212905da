/*
 * Maps older NBT-style item and block entity handling onto data components and supplies a
 * camera-aligned pose stack for rendering. Item custom data is exposed as a CompoundTag and item
 * container contents are read and set directly, with null or empty stacks treated as having
 * nothing to read or write. A block entity is flattened into a string of two tagged sections,
 * components as JSON and the update tag as SNBT, which convertJsonToDataComponentMapAndNBT splits
 * back apart with Operazioni.getValueInsideTag. Each section is handled on its own, so one failing
 * leaves the other intact.
 */
package nimble.portable_blueprints.portable_blueprints;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializer;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.util.Tuple;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.entity.BlockEntity;

import nimble.portable_blueprints.robautile.Operazioni;

import org.joml.Quaternionf;

public class OldVersionUtilities {



    /**
     * Optional values serialize to their contents when present and to JSON null when empty.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(
                    Optional.class,
                    (JsonSerializer<Optional<?>>) (src, typeOfSrc, context) ->
                            src.isPresent()
                                    ? context.serialize(src.get())
                                    : JsonNull.INSTANCE
            )
            .create();

    /**
     * Returns a copy of the custom data tag, or a new empty tag when there is nothing, so callers
     * never get null.
     */
    public static CompoundTag getItemStackNBT(ItemStack stack){
        if (stack==null || stack.isEmpty() || stack.get(DataComponents.CUSTOM_DATA)==null){return new CompoundTag();}
        return stack.get(DataComponents.CUSTOM_DATA).copyTag();
    }

    /**
     * Empty stacks are skipped because their components are not kept, so the tag would be lost
     * anyway.
     */
    public static void impostaItemStackNBT(ItemStack stack, CompoundTag nbt){
        if (stack==null || stack.isEmpty()){
            return;
        }else{
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(nbt));
        }
    }

    public static PoseStack getEventPosestack(){
        PoseStack p = new PoseStack();
        // The camera rotation is copied before invert, since invert modifies the quaternion in
        // place and would otherwise alter the camera's own rotation.
        Quaternionf rotation = new Quaternionf(Minecraft.getInstance().gameRenderer.getMainCamera().rotation());
        p.mulPose(rotation.invert());
        return p;
    }

    public static ItemContainerContents getItemInventoryData(ItemStack stack){
        // Unlike getItemStackNBT, this returns null when no container component is set, so callers
        // must check.
        if (stack==null || stack.isEmpty() || stack.get(DataComponents.CONTAINER)==null){return null;}
        return stack.get(DataComponents.CONTAINER);
    }

    public static void impostaItemInventoryData(ItemStack stack, ItemContainerContents icc){
        if (stack==null || stack.isEmpty()){
            return;
        }else{
            stack.set(DataComponents.CONTAINER,icc);
        }
    }

    /**
     * Builds "<components>{json}</components><nbt>{snbt}</nbt>", where each component is stored as
     * its toString text; either section may be absent, giving an empty string when both are.
     */
    public static String getAllComponentasAndNBTInJson(BlockEntity blockEntity){
        String nbt = "";
        try {
            DataComponentMap map = blockEntity.collectComponents();
            JsonObject obj = new JsonObject();
            for (DataComponentType<?> entry : map.keySet()){
                // A component whose value fails to stringify is dropped on its own without
                // discarding the rest.
                try {
                    obj.addProperty(entry.toString(), Objects
                            .requireNonNull(map.get(entry))
                            .toString()
                    );
                } catch (Exception ignored) {
                }
            }
            String json = obj.toString();
            if (json!=null && !json.isEmpty() && !json.equals("null")){
                nbt = "<components>"+json+"</components>";
            }
            // The update tag needs the level's registry access, so block entities without a level
            // contribute no nbt section.
            if (blockEntity.getLevel()!=null){
                nbt += "<nbt>"+blockEntity.getUpdateTag(blockEntity.getLevel().registryAccess())+"</nbt>";
            }

        }catch (Exception ignored){
            MOD.LOGGER.error("[Portable Blueprint] error extracting block entity nbt");
        }
        return nbt;
    }

    /**
     * Defaults are an empty component map and an empty tag; each section is parsed in its own try
     * block, so a bad components section still lets the nbt section load.
     */
    public static Tuple<DataComponentMap,CompoundTag> convertJsonToDataComponentMapAndNBT(String json){
        DataComponentMap map = DataComponentMap.EMPTY;
        CompoundTag nbt = new CompoundTag();
        try {
            if (json.contains("<components>")){
                map = GSON.fromJson(Operazioni.getValueInsideTag(json,"components"), DataComponentMap.class);
            }
        }catch (Exception ignored){
            MOD.LOGGER.error("[Portable Blueprint] error load block entity nbt id:1");
            System.out.println("DataComponentMap"+" ERROR!");
        }
        try {
            // The nbt section is stored as SNBT text and is parsed back with TagParser.
            if (json.contains("<nbt>") && TagParser.parseTag(Operazioni.getValueInsideTag(json,"nbt"))!=null){
                nbt = TagParser.parseTag(Operazioni.getValueInsideTag(json,"nbt"));
            }
        }catch (Exception ignored){
            MOD.LOGGER.error("[Portable Blueprint] error load block entity nbt id:2");
            System.out.println("NBT"+" ERROR!");
        }
        return new Tuple<>(map,nbt);
    }
}
