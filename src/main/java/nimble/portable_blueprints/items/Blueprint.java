/*
 * Defines the blueprint item, whose stack tag stores a saved build (name, owner, size, transform
 * flags, origin) and drives the client preview and the tablet GUI. On the client, each tick checks
 * whether the local player may use the main-hand stack and pushes its origin into
 * VisualizeBlueprintDatas. A change of held blueprint triggers onItemEquipped, which requests the
 * shared and global lists from the server and reloads the preview. On the server, the tick drops
 * linked containers that no longer exist. Clicking a block links an allowed container or toggles
 * the build origin, clicking air opens the GUI, and access checks go through condiviso_con_player.
 */
package nimble.portable_blueprints.items;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fml.DistExecutor;

import nimble.portable_blueprints.Events.RenderBlueprintsPreview;
import nimble.portable_blueprints.altro.ExternalBlueprintContainerMetodi;
import nimble.portable_blueprints.client.ClientMethods;
import nimble.portable_blueprints.client.ServerToClientDatasShared;
import nimble.portable_blueprints.client.VisualizeBlueprintDatas;
import nimble.portable_blueprints.init.ModItems;
import nimble.portable_blueprints.network.CtoS_RemoveItemIfBlueprintNotExist;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.ServerBlueprints.CtoS_ServerBlueprintsData;
import nimble.portable_blueprints.network.ottieni_shared_blueprint_data.CtoS_SharedBlueprintData;
import nimble.portable_blueprints.portable_blueprints.Mod;
import nimble.portable_blueprints.robautile.Operazioni;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Blueprint extends Item{

    public Blueprint(Properties pProperties) {
        super(pProperties);
    }

    private int Tick = 0;
    /**
     * Key of the last blueprint seen in the local player's main hand, built as owner + "_" + name
     * (owner "server", name "house" gives "server_house"); being static, one value serves every
     * blueprint stack on the client.
     */
    public static String currentInHandBlueprint = "";
    /**
     * Last main-hand stack seen by the client tick, starting as the empty stack; being static, a
     * switch of held item is detected once rather than once per blueprint in the inventory.
     */
    private static ItemStack beforeHolding = ItemStack.f_41583_;

    @Override
    //Viene eseguito sia lato server sia lato client
    public void m_6883_(ItemStack pStack, Level pLevel, Entity pEntity, int pSlotId, boolean pIsSelected) {
        // Runs for each blueprint stack a player carries; the client part handles only the local
        // player, and the server part only prunes the linked container list.
        if (pEntity instanceof Player) {
            Player player = (Player) pEntity;
            CompoundTag nbt = pStack.m_41784_();
            if(pLevel.f_46443_){

                if(pEntity instanceof LocalPlayer){
                    LocalPlayer Lplayer = (LocalPlayer) pEntity;
                    ItemStack mainHand = Lplayer.m_21205_();

                    //Se è in mano al player e il player può usarlo
                    if(ItemStack.m_41728_(pStack,mainHand) && (nbt.m_128461_("owner").equals(Lplayer.m_20148_().toString()) || condiviso_con_player(nbt))){
                        // The origin is copied only when both origin and name exist; after
                        // originPos is cleared the value already in VisualizeBlueprintDatas is
                        // left as it was.
                        if(nbt.m_128441_("originPos") && nbt.m_128441_("nome"))
                            VisualizeBlueprintDatas.originPosVisualizeBlueprint = new BlockPos(Operazioni.getVec3iFromString(nbt.m_128461_("originPos")));
                    }else{
                        //Spegniamo la visualizzazione del blueprint
                        nbt.m_128379_("visualizeBuild",false);
                    }
                    //Se è in mano al player
                    boolean hasBlueprintInHand = ItemStack.m_150942_(pStack, mainHand);
                    // Comparing the owner+name key rather than the stack means re-holding the same
                    // blueprint sends nothing, while switching to a different blueprint of the
                    // same item type triggers onItemEquipped.
                    if(hasBlueprintInHand && (currentInHandBlueprint.isEmpty() || !currentInHandBlueprint.equals(nbt.m_128461_("owner")+"_"+nbt.m_128461_("nome")))){
                        currentInHandBlueprint = nbt.m_128461_("owner")+"_"+nbt.m_128461_("nome");
                        onItemEquipped(player,nbt,pStack);
                    }
                    //Per segnalare al Render se disegnare o meno i blueprint
                    if(!ItemStack.m_41656_(beforeHolding,mainHand)){
                        beforeHolding = mainHand;
                        if(ModItems.getBlueprintItems().contains(mainHand.m_41720_())){
                            mainHand.m_41784_().m_128379_("visualizeBuild",true);
                        }
                    }
                }
            }else{
                //Controlla che i contenitori con i blueprint "salvati" esistano ancora
                if(!pLevel.f_46443_){
                    // Runs on each server tick for each carried blueprint, so a broken linked
                    // container is removed without the player holding the item.
                    ExternalBlueprintContainerMetodi.removeContainersNoLongerExist(pStack,pLevel);
                }
            }
            return;
        }
    }

    @Override
    public @NotNull InteractionResult m_6225_(UseOnContext context) {
        // Only the server side edits the tag, and only for main-hand use; other cases fall through
        // to the default result.
        if(!context.m_43725_().m_5776_()){
            if(context.m_43724_().equals(InteractionHand.MAIN_HAND)){
                Level level = context.m_43725_();
                BlockPos positionClicked = context.m_8083_();
                CompoundTag nbt = context.m_43722_().m_41784_();
                //Aggiunge/Rimuove il container al blueprint se è consentito nella lista
                if(level.m_7702_(positionClicked) != null && level.m_7702_(positionClicked).getCapability(ForgeCapabilities.ITEM_HANDLER).isPresent() && Mod.isModContainerConsentito(level.m_7702_(positionClicked)) ){
                    ExternalBlueprintContainerMetodi.toggleContainerBlueprint(context.m_43722_(),positionClicked,(ServerLevel) level,(ServerPlayer) context.m_43723_());
                    return InteractionResult.FAIL;
                }
                //Spengiamo la visualizzazione del blueprint se la position è uguale
                if(nbt.m_128441_("originPos") && positionClicked.equals(new BlockPos(Operazioni.getVec3iFromString(nbt.m_128461_("originPos"))).m_7918_(0,-1,0))){
                    nbt.m_128473_("originPos");
                }else{
                    nbt.m_128379_("visualizeBuild",true);
                    nbt.m_128359_("originPos", Operazioni.getVec3iString(new Vec3i(positionClicked.m_123341_(),positionClicked.m_123342_()+1,positionClicked.m_123343_())));
                }
            }
        }
        return super.m_6225_(context);
    }

    @Override
    public @NotNull InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        //Controllo distanza 5 blocchi
        if(player.m_19907_(5, 0, false).m_6662_() == HitResult.Type.MISS){
            if(world.f_46443_){
                CompoundTag nbt = player.m_21205_().m_41784_();
                //Controlla se condiviso con il player
                if(condiviso_con_player(nbt) || nbt.m_128461_("owner").equals("server") || nbt.m_128461_("owner").equals("worn") || (!nbt.m_128461_("owner").equals("") && UUID.fromString(nbt.m_128461_("owner")).equals(player.m_20148_()))){
                    // Runs only on the client distribution and passes the held stack with the
                    // positions of its linked containers.
                    DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientMethods.openBlueprintItemGUI(player.m_21205_(),ExternalBlueprintContainerMetodi.getContainersBlockPosFromBlueprint(player.m_21205_()),true));
                }
            }
        }
        // Gives success on the client and consume on the server for the stack in the hand used.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), world.f_46443_);
    }

    /**
     * Fills a blueprint tag for a player-owned build: the owner is stored as a UUID string, and
     * the display name comes from the server profile cache, or "?" when not cached; all transform
     * and build flags are reset (rotation 0, no mirrors, preview off), overwriting earlier
     * settings.
     */
    public void setBlueprint(ItemStack b,ServerPlayer player,UUID owner,String nome,int altezza,int lunghezzaX,int lunghezzaZ){
        CompoundTag nbt = b.m_41784_();
        String owner_name = "?";
        Optional<GameProfile> profile = player.m_20194_().m_129927_().m_11002_(owner);
        if(profile != null && profile.isPresent()) owner_name = profile.get().getName();
        nbt.m_128359_("nome",nome);
        nbt.m_128359_("owner",owner.toString());
        nbt.m_128359_("owner_name",owner_name);
        nbt.m_128405_("altezza",altezza);
        nbt.m_128405_("lunghezzaX",lunghezzaX);
        nbt.m_128405_("lunghezzaZ",lunghezzaZ);
        nbt.m_128379_("visualizeBuild",false);
        nbt.m_128376_("rotateValue", (short) 0);
        nbt.m_128379_("mirrorX",false);
        nbt.m_128379_("mirrorY",false);
        nbt.m_128379_("mirrorZ",false);
        nbt.m_128379_("wasHolding",false);
        nbt.m_128379_("skipObstructionBlock",false);
        nbt.m_128379_("buildAnyway",false);
        nbt.m_128379_("projecte_active_emc",false);
    }

    /**
     * Same layout as setBlueprint but for a server-wide blueprint: owner is the literal "server",
     * which condiviso_con_player and onItemEquipped test for, and owner_name is the translated
     * label resolved when this runs.
     */
    public void setServerBlueprint(ItemStack blueprint,String nome,int altezza,int lunghezzaX,int lunghezzaZ){
        CompoundTag nbt = blueprint.m_41784_();
        String owner_name = Component.m_237115_("gui.portable_blueprints.tablet.shared_by_server").getString();
        nbt.m_128359_("nome",nome);
        nbt.m_128359_("owner","server");
        nbt.m_128359_("owner_name",owner_name);
        nbt.m_128405_("altezza",altezza);
        nbt.m_128405_("lunghezzaX",lunghezzaX);
        nbt.m_128405_("lunghezzaZ",lunghezzaZ);
        nbt.m_128379_("visualizeBuild",false);
        nbt.m_128376_("rotateValue", (short) 0);
        nbt.m_128379_("mirrorX",false);
        nbt.m_128379_("mirrorY",false);
        nbt.m_128379_("mirrorZ",false);
        nbt.m_128379_("wasHolding",false);
        nbt.m_128379_("skipObstructionBlock",false);
        nbt.m_128379_("buildAnyway",false);
        nbt.m_128379_("projecte_active_emc",false);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag nbt = stack.m_41784_();

        //Tasto shift premuto
        if(Screen.m_96638_()){
            boolean alterna_colore = true;
            for(String val : Component.m_237115_("item.portable_blueprints.description.blueprint_4").getString().split("\n")){
                if(!val.equals("")){
                    tooltip.add(Component.m_237113_(val).m_130940_(alterna_colore ? ChatFormatting.GOLD : ChatFormatting.YELLOW));
                    alterna_colore = !alterna_colore;
                }

            }
        }else{
            //Se è il blueprint base
            if(stack.m_150930_(ModItems.BLUEPRINT.get())){
                tooltip.add(Component.m_237113_(
                    Component.m_237115_("item.portable_blueprints.description.blueprint_1").getString().replace("%v%",nbt.m_128441_("owner_name") ? nbt.m_128461_("owner_name") : "?")
                ).m_130940_(ChatFormatting.DARK_AQUA));
            }

            //Se [Global]
            if(nbt.m_128441_("nome") && nbt.m_128461_("nome").contains("[Global]")){
                tooltip.add(Component.m_237113_(Component.m_237115_("item.portable_blueprints.description.blueprint_2").getString()
                        .replace("%v%",nbt.m_128461_("nome").replace("[Global]","")))
                    .m_130940_(ChatFormatting.DARK_AQUA).m_7220_(Component.m_237113_("§d[Global]")));
            }else{
                tooltip.add(Component.m_237113_(Component.m_237115_("item.portable_blueprints.description.blueprint_2").getString()
                        .replace("%v%",nbt.m_128441_("nome") ? nbt.m_128461_("nome") : "?"))
                    .m_130940_(ChatFormatting.DARK_AQUA));
            }

            //Se condiviso con il player
            if(condiviso_con_player(nbt)){
                tooltip.add(Component.m_237115_("item.portable_blueprints.description.blueprint_swm").m_130940_(ChatFormatting.LIGHT_PURPLE));
            }

            tooltip.add(Component.m_237115_("item.portable_blueprints.description.blueprint_3").m_130940_(ChatFormatting.GOLD));
        }

        super.m_7373_(stack, world, tooltip, flag);
    }

    /**
     * Called from the client tick when the held blueprint changes: it asks the server for the
     * shared-with-me and global lists and to remove the item if its blueprint no longer exists,
     * then loads preview data if the player may view it.
     */
    public void onItemEquipped(Player player,CompoundTag nbt,ItemStack item) {
        PacketHandler.sendToServer(new CtoS_SharedBlueprintData()); //Condivisi con me
        PacketHandler.sendToServer(new CtoS_ServerBlueprintsData()); //Globali
        PacketHandler.sendToServer(new CtoS_RemoveItemIfBlueprintNotExist(nbt.m_128461_("nome"),item)); //Rimuovi
        //Visualizzazione
        if(nbt.m_128461_("owner").equals("server") || nbt.m_128461_("owner").equals("worn") || ((!nbt.m_128461_("owner").equals("server") && !nbt.m_128461_("owner").equals("")) && UUID.fromString(nbt.m_128461_("owner")).equals(player.m_20148_())) || condiviso_con_player(nbt)){
            if(nbt.m_128461_("owner").equals("server")) VisualizeBlueprintDatas.newVisualizeBlueprint(true, nbt.m_128461_("nome"), false, true);
            else if(nbt.m_128461_("owner").equals("worn")) VisualizeBlueprintDatas.newVisualizeBlueprint(false,true, nbt.m_128461_("nome"), false, true);
            else if(!nbt.m_128461_("owner").equals("")) VisualizeBlueprintDatas.newVisualizeBlueprint(UUID.fromString(nbt.m_128461_("owner")), nbt.m_128461_("nome"), false, true);
            // Preview clean-up runs after the new data is loaded, and only when the blueprint was
            // viewable.
            RenderBlueprintsPreview.doCleanUp();
        }
    }

    public void onItemUnequipped(Player player,CompoundTag nbt) {
    }

    /**
     * Tells whether the client may use a blueprint it does not own: "server" ones must be in the
     * global list last received, "worn" always passes, and any other owner is looked up by UUID
     * and name in the shared-with-me list.
     */
    public static boolean condiviso_con_player(CompoundTag nbt){
        try{
            //Richiede al server la lista aggiornata dei blueprint globali
            PacketHandler.sendToServer(new CtoS_ServerBlueprintsData());
            if(nbt.m_128461_("owner").equals("server")){
                return ServerToClientDatasShared.ServerBlueprints.contains(nbt.m_128461_("nome"));
            }else if(nbt.m_128461_("owner").equals("worn")){
                return true;
            }
            // A shared list that is still null counts as not shared.
            return (ServerToClientDatasShared.SharedWithMeBlueprints != null && ServerToClientDatasShared.SharedWithMeBlueprints.ContieneSWMBlueprint(UUID.fromString(nbt.m_128461_("owner")), nbt.m_128461_("nome")));
        }catch (Exception e){
            return false;
        }
    }
}
