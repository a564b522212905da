/*
 * Keeps a list of linked inventory containers inside a blueprint item, stored as one
 * pretty-printed JSON string under the "containers" tag key, and provides link, unlink, toggle,
 * prune, position-list and outline-render operations on it. Every operation reads the whole list
 * with getContainersFromBlueprint, changes it in memory and writes it back whole with
 * setContainersToBlueprint, so nothing is kept between calls. Linking requires a block entity with
 * an item-handler capability that Mod.isModContainerConsentito accepts, and records its registry
 * id. A chest that is not SINGLE is stored with both halves as two corners, so unlinking by a
 * position inside that area removes it whichever half is clicked. Container.exist later re-checks
 * the stored id and chest shape against the world.
 */
package nimble.portable_blueprints.altro;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.registries.ForgeRegistries;

import nimble.portable_blueprints.init.ModGameRules;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.StoC_SendLinkedContainer;
import nimble.portable_blueprints.portable_blueprints.Mod;
import nimble.portable_blueprints.portable_blueprints.ModConfig;
import nimble.portable_blueprints.robautile.Operazioni;
import nimble.portable_blueprints.robautile.RenderingGraphics;

public class ExternalBlueprintContainerMetodi {

    /**
     * Shared by reading and writing; the JSON keys come from Container's field names, so renaming
     * a field stops it from being read back out of strings already stored on blueprints.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static final String IDTAGCONTAINER = "containers";

    /**
     * Returns true only when an entry was appended; it returns false if there is no block entity,
     * it has no item handler, Mod.isModContainerConsentito rejects it, or the limit refuses it. A
     * null player just skips the client notification.
     */
    public static boolean linkToBlueprint(ItemStack item_blueprint,BlockPos _containerPos,ServerLevel level,ServerPlayer player) {
        // Copies the position so that a mutable position passed by the caller cannot later change
        // the one stored in the list.
        BlockPos containerPos=new BlockPos(_containerPos);

        if(level.m_7702_(containerPos)!=null&&level.m_7702_(containerPos).getCapability(ForgeCapabilities.ITEM_HANDLER).isPresent()&&Mod.isModContainerConsentito(level.m_7702_(containerPos)))
        {
            List<Container> containers=getContainersFromBlueprint(item_blueprint);
            // At most one entry is evicted, the oldest at index 0, before the append. For example,
            // with a limit of 5 and 5 stored, 5+1 > 5 drops index 0 and the list ends at 5 again.
            // A limit of 0 links nothing.
            if(containers.size()+1>level.m_46469_().m_46215_(ModGameRules.MaxBlueprintContainers))
            {
                // With nothing stored there is nothing to evict, so the link is refused instead of
                // exceeding the limit.
                if(containers.isEmpty()) return false;
                containers.remove(0);
            }
            // The block entity type's registry id is saved so that exist() can later tell whether
            // a different kind of block now stands here.
            String id = ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(level.m_7702_(containerPos).m_58903_()).toString();

            BlockEntity be = level.m_7702_(containerPos);
            if(be instanceof ChestBlockEntity)
            {
                // A chest whose type is not SINGLE is one half of a double chest, so the entry
                // must cover both blocks.
                if(be.m_58900_().m_61143_(ChestBlock.f_51479_)!= ChestType.SINGLE)
                {
                    BlockState state =be.m_58900_();
                    ChestType type=state.m_61143_(ChestBlock.f_51479_);
                    Direction direction = state.m_61143_(ChestBlock.f_51478_);
                    BlockPos p=null;
                    // p is the other half, one block away in a horizontal direction turned from
                    // the chest's facing; which turn is used depends on whether this half is LEFT
                    // or RIGHT.
                    if (type == ChestType.LEFT)p =containerPos.m_121945_(direction.m_122427_());
                    else p = containerPos.m_121945_(direction.m_122428_());

                    // The clicked half becomes position and the other half angolo2, which makes
                    // insideArea match a click on either half.
                    containers.add(new Container(_containerPos,p,id, Container.TYPE.DOUBLECHEST));
                }
                else
                    containers.add(new Container(containerPos,id, Container.TYPE.SINGLE));
            }
            else
                containers.add(new Container(containerPos,id, Container.TYPE.SINGLE));

            // The list is saved before the client is notified, so the notification always follows
            // a completed write.
            setContainersToBlueprint(item_blueprint,containers);

            // true in the packet means linked; the position is sent as text built by
            // Operazioni.getVec3iString.
            if (player!=null) PacketHandler.sendToPlayer(new StoC_SendLinkedContainer(true,Operazioni.getVec3iString(new Vec3i(containerPos.m_123341_(),containerPos.m_123342_(),containerPos.m_123343_()))),player);
            return true;
        }

        return false;
    }
    /**
     * Returns true only if an entry covering the position was removed; only the first match is
     * removed.
     */
    public static boolean unlinkToBlueprint(ItemStack item_blueprint,BlockPos _containerPos,ServerLevel level,ServerPlayer player) {

        //Lista vuota se la blueprint non ha contenitori salvati
        List<Container> containers=getContainersFromBlueprint(item_blueprint);


        Container toremove=null;
        //Cerco il contenitore che include la posizione e lo rimuovo
        for(Container container:containers)
        {
            if(container.insideArea(_containerPos))
            {
                toremove=container;
                break;
            }
        }


        if(toremove!=null)
        {
            containers.remove(toremove);
            // The packet carries the clicked position, which for a double chest may be angolo2 and
            // not the stored position.
            if (player!=null) PacketHandler.sendToPlayer(new StoC_SendLinkedContainer(false,Operazioni.getVec3iString(new Vec3i(_containerPos.m_123341_(),_containerPos.m_123342_(),_containerPos.m_123343_()))),player);
        }



        // This writes even when nothing was removed, so a blueprint with no key ends up storing an
        // empty JSON list.
        setContainersToBlueprint(item_blueprint,containers);

        return toremove != null;
    }
    public static void setContainersToBlueprint(ItemStack item_blueprint,List<Container> containers) {
        CompoundTag nbt = item_blueprint.m_41784_();
        // The whole list is serialised and replaces any previous string for the key.
        nbt.m_128359_(IDTAGCONTAINER, GSON.toJson(containers));
        item_blueprint.m_41751_(nbt);
    }
    /**
     * Returns a new list that the caller may change; it is empty when the key is absent, and any
     * parse exception is swallowed, so a corrupted string acts as no links until the next write
     * overwrites it.
     */
    public static List<Container> getContainersFromBlueprint(ItemStack item_blueprint) {

        List<Container> containers = new ArrayList<>();
        CompoundTag nbt = item_blueprint.m_41784_();
        if (nbt.m_128441_(IDTAGCONTAINER)) {
            // The Guava TypeToken captures the generic element type so that Gson builds Container
            // objects instead of generic maps.
            Type type = new TypeToken<List<Container>>() {}.getType();
            try {

                containers = GSON.fromJson(nbt.m_128461_(IDTAGCONTAINER), type);

            } catch (Exception ignored) {}
        }

        return containers;
    }
    public static void toggleContainerBlueprint(ItemStack item_blueprint,BlockPos _containerPos,ServerLevel level,ServerPlayer player)
    {//Prima prova a togliere dalla blueprint il contenitore se c'è, altrimenti me lo aggiunge alla items.blueprint
        if(!unlinkToBlueprint(item_blueprint,_containerPos,level,player)) linkToBlueprint(item_blueprint,_containerPos,level,player);
    }
    /**
     * Drops entries whose exist() check fails; the tag is rewritten only when the count changed,
     * so an unchanged blueprint is left alone.
     */
    public static void removeContainersNoLongerExist(ItemStack item_blueprint, Level level)
    {
        List<Container> containers = getContainersFromBlueprint(item_blueprint);
        int sizeBefore = containers.size();

        //Rimuovo i contenitori dalla lista se non esistono più
        containers.removeIf(container -> !container.exist(level));

        //Se la lista è stata modificata la salvo nella blueprint
        if(sizeBefore != containers.size()) {
            setContainersToBlueprint(item_blueprint, containers);
        }
    }

    /**
     * Client-only: draws one outline per linked container during a level render stage.
     */
    @OnlyIn(Dist.CLIENT)
    public static void renderBordoAllContainers(ItemStack item_blueprint, RenderLevelStageEvent event)
    {
        List<Container> containers = getContainersFromBlueprint(item_blueprint);
        for(Container container:containers)
        {
            container.renderBordoContainer(event);
        }
    }

    /**
     * Only position is collected, so for a double chest this gives the linked half and never
     * angolo2.
     */
    public static List<BlockPos> getContainersBlockPosFromBlueprint(ItemStack item_blueprint)
    {
        List<Container> containers = getContainersFromBlueprint(item_blueprint);
        List<BlockPos> blockPosList = new ArrayList<>();
        for(Container container:containers)
        {
            blockPosList.add(container.position);
        }
        return blockPosList;
    }

    /**
     * One linked container as saved in JSON; islarge is set only by the two-corner constructor,
     * and then angolo2 holds the second corner, otherwise it stays null.
     */
    public static class Container
    {
        static enum TYPE
        {
            SINGLE,
            DOUBLECHEST,
        }
        TYPE type =TYPE.SINGLE;
        BlockPos position;
        boolean islarge=false;
        BlockPos angolo2=null;
        String idBlockContainer="";
        public Container(BlockPos position,String idBlockContainer,TYPE type)
        {
            this.idBlockContainer=idBlockContainer;
            this.position=position;
            this.type=type;
        }
        public Container(BlockPos angolo1,BlockPos angolo2,String idBlockContainer, TYPE type)
        {
            this.idBlockContainer=idBlockContainer;
            this.position=angolo1;
            this.angolo2=angolo2;
            islarge=true;
            this.type=type;
        }
        /**
         * For two-corner entries this is an inclusive axis-aligned box: with position (10,64,5)
         * and angolo2 (11,64,5), (11,64,5) is inside and (12,64,5) is not. Single entries need
         * exact equality.
         */
        public boolean insideArea(BlockPos containerPos) {
            if (islarge){
                int minX = Math.min(this.position.m_123341_(), this.angolo2.m_123341_());
                int maxX = Math.max(this.position.m_123341_(), this.angolo2.m_123341_());
                int minY = Math.min(this.position.m_123342_(), this.angolo2.m_123342_());
                int maxY = Math.max(this.position.m_123342_(), this.angolo2.m_123342_());
                int minZ = Math.min(this.position.m_123343_(), this.angolo2.m_123343_());
                int maxZ = Math.max(this.position.m_123343_(), this.angolo2.m_123343_());

                int x = containerPos.m_123341_();
                int y = containerPos.m_123342_();
                int z = containerPos.m_123343_();

                return x >= minX && x <= maxX &&
                        y >= minY && y <= maxY &&
                        z >= minZ && z <= maxZ;
            }
            else{
                return position.equals(containerPos);
            }
        }
        @OnlyIn(Dist.CLIENT)
        public void renderBordoContainer(RenderLevelStageEvent event) {
                    // A single container draws a box whose two corners are the same block.
                    if(islarge) RenderingGraphics.renderBorderBox(event.getPoseStack(), event.getProjectionMatrix(), new Vec3(position.m_123341_(),position.m_123342_(),position.m_123343_()), new Vec3(angolo2.m_123341_(),angolo2.m_123342_(),angolo2.m_123343_()), ModConfig.getContainerAreaColor(),1f,ModConfig.SelectedContainerAreaTextureEnabled.get());
                    else RenderingGraphics.renderBorderBox(event.getPoseStack(), event.getProjectionMatrix(), new Vec3(position.m_123341_(),position.m_123342_(),position.m_123343_()), new Vec3(position.m_123341_(),position.m_123342_(),position.m_123343_()), ModConfig.getContainerAreaColor(),1f,ModConfig.SelectedContainerAreaTextureEnabled.get());
        }
        /**
         * True only when a block entity is at position, its registry id equals the stored one and
         * its shape fits type. SINGLE accepts any non-chest or a single chest, DOUBLECHEST needs a
         * chest that is not SINGLE, and a null type gives false. angolo2 is not checked.
         */
        public boolean exist(Level level) {
            BlockEntity be = level.m_7702_(position);
            if(be != null){
                String idBlocco = ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(be.m_58903_()).toString();
                if(idBlockContainer.equals(idBlocco)) {            // CONTROLLO IL BLOCCO
                    if(type != null){                               // CONTROLLO IL TIPO DI CONTENITORE

                        switch (type){

                            //Normale contenitore a blocco singolo
                            case SINGLE:
                                if(be instanceof ChestBlockEntity) {
                                    return be.m_58900_().m_61143_(ChestBlock.f_51479_) == ChestType.SINGLE;
                                }
                                return true;

                            //È necessario che il contenitore sia esattamente una doppia chest
                            case DOUBLECHEST:
                                return (be instanceof ChestBlockEntity) && be.m_58900_().m_61143_(ChestBlock.f_51479_) != ChestType.SINGLE;
                        }
                    }
                }
            }
            return false;
        }
    }

}
