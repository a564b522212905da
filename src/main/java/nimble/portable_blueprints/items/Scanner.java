/*
 * Implements an area selection tool that records two opposite corners of a box in its stack tag.
 * Once both are set, it asks the client to open the scanner screen with the box's block count.
 * Corners come from a ray cast from the player's eyes up to the current scrolling distance, not
 * from the clicked face. Block clicks and air clicks both go through impostaCoordinata, which
 * alternates corners and keeps corner 1 as the minimum and corner 2 as the maximum. While the item
 * is selected and the box incomplete, a ghost corner follows the ray, and sneaking right-click
 * clears everything through annullaSelezione.
 */
package nimble.portable_blueprints.items;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.StoC_OpenScannerScreen;
import nimble.portable_blueprints.robautile.Operazioni;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Scanner extends Item {
    public Scanner(Item.Properties pProperties) {
        super(pProperties);
    }

    /**
     * Bounds for the ray length passed to rayTrace; ScrollingDistanceAttuale starts at the minimum
     * of 5 and is a public static, so one value applies to every scanner at once.
     */
    public static final int MaxScrollingDistance = 100;
    public static final int MinScrollingDistance = 5;
    public static int ScrollingDistanceAttuale = MinScrollingDistance;

    //Right click su un blocco
    @Override
    public @NotNull InteractionResult m_6225_(UseOnContext context) {
        // Corners are set only on the server and only with the main hand; both sides return
        // SUCCESS.
        if(!context.m_43725_().m_5776_()) {
            //Impostiamo angolo
            if (context.m_43724_().equals(InteractionHand.MAIN_HAND)) {
                Player pl = context.m_43723_();
                CompoundTag nbt = context.m_43722_().m_41784_();
                // Missing flags count as false. The third argument picks the corner: none set or
                // both set gives corner 1, and only corner 1 set gives corner 2; when both were
                // set, impostaCoordinata clears the old box first.
                boolean angolo1 = (nbt.m_128441_("angolo1") ? nbt.m_128471_("angolo1") : false),angolo2 = (nbt.m_128441_("angolo2") ? nbt.m_128471_("angolo2") : false);
                // The ray is cast again instead of using the clicked position, so the corner lands
                // where the ray hits within the current scrolling distance.
                BlockHitResult rayTraceResult = rayTrace(pl, context.m_43725_(), pl.m_6047_() ? ClipContext.Fluid.NONE : ClipContext.Fluid.ANY,ScrollingDistanceAttuale); //Non contare i blocchi acqua se è shift
                impostaCoordinata(context.m_43722_(),rayTraceResult.m_82425_(),(angolo1 && angolo2) ? true : !angolo1); //Se sono settati tutti e due, allora imposta angolo 1
            }
        }
        return InteractionResult.SUCCESS;
    }

    //Aggiorna l'angolo fantasma mentre l'item è selezionato
    @Override
    public void m_6883_(ItemStack pStack, Level pLevel, Entity pEntity, int pSlot, boolean pSelected){
        if(pEntity instanceof Player && pSelected){
            // The even game-time check below casts the ray on every other tick.
            CompoundTag nbt = pStack.m_41784_();
            Player pl = (Player) pEntity;

            if(pLevel.m_46467_() % 2 == 0){
                BlockHitResult rayTraceResult = rayTrace(pl, pLevel, pl.m_6047_() ? ClipContext.Fluid.NONE : ClipContext.Fluid.ANY,ScrollingDistanceAttuale);
                // The ghost corner moves only while the box is incomplete; once both corners are
                // set, the last ghost position stays in the tag until the selection is cleared.
                if(!nbt.m_128441_("angolo1") || !nbt.m_128471_("angolo1") || !nbt.m_128441_("angolo2") || !nbt.m_128471_("angolo2")){
                    nbt.m_128379_("angoloFantasma",true);
                    nbt.m_128359_("coordinateAngoloFantasma", Operazioni.getVec3iString(new Vec3i(rayTraceResult.m_82425_().m_123341_(), rayTraceResult.m_82425_().m_123342_(), rayTraceResult.m_82425_().m_123343_())));
                }
            }
        }
    }

    //Right Click
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level pLevel, Player pPlayer, InteractionHand pUsedHand) {
        // Cast on both sides but used only in the server branch below.
        BlockHitResult rayTraceResult = rayTrace(pPlayer, pLevel, pPlayer.m_6047_() ? ClipContext.Fluid.NONE : ClipContext.Fluid.ANY,ScrollingDistanceAttuale); //Non contare i blocchi acqua se è shift
        if(!pLevel.f_46443_){
            ItemStack item = pPlayer.m_21120_(pUsedHand);
            CompoundTag nbt = item.m_41784_();

            //Diszelezionare tutto
            if(pPlayer.m_6144_()){
                annullaSelezione(item);
            }
            //Avviare GUI
            else if(!pPlayer.m_6144_() && nbt.m_128441_("angolo1") && nbt.m_128471_("angolo1") && !nbt.m_128461_("coordinateAngolo1").equals("") && nbt.m_128441_("angolo2") && nbt.m_128471_("angolo2") && !nbt.m_128461_("coordinateAngolo2").equals("")){
                BlockPos angolo1 = new BlockPos(Operazioni.getVec3iFromString(nbt.m_128461_("coordinateAngolo1"))), angolo2 = new BlockPos(Operazioni.getVec3iFromString(nbt.m_128461_("coordinateAngolo2")));
                // Minimum and maximum are taken per axis before counting, so the volume does not
                // depend on corner order.
                BlockPos angoloIniziale = new BlockPos((angolo1.m_123341_() < angolo2.m_123341_() ? angolo1.m_123341_() : angolo2.m_123341_()),(angolo1.m_123342_() < angolo2.m_123342_() ? angolo1.m_123342_() : angolo2.m_123342_()),(angolo1.m_123343_() < angolo2.m_123343_() ? angolo1.m_123343_() : angolo2.m_123343_()));
                BlockPos angoloFinale = new BlockPos((angolo1.m_123341_() < angolo2.m_123341_() ? angolo2.m_123341_() : angolo1.m_123341_()),(angolo1.m_123342_() < angolo2.m_123342_() ? angolo2.m_123342_() : angolo1.m_123342_()),(angolo1.m_123343_() < angolo2.m_123343_() ? angolo2.m_123343_() : angolo1.m_123343_()));
                // Count is width × depth × height with both ends inclusive; corners (0,60,0) and
                // (2,62,4) give 3 × 5 × 3 = 45 blocks.
                int quantitaBlocchi = ((angoloFinale.m_123341_()-angoloIniziale.m_123341_()+1)*(angoloFinale.m_123343_()-angoloIniziale.m_123343_()+1))*(angoloFinale.m_123342_()-angoloIniziale.m_123342_()+1);

                // The screen is opened by a packet to that player's client, since this branch runs
                // only on the server.
                PacketHandler.sendToPlayer(new StoC_OpenScannerScreen(item,quantitaBlocchi), (ServerPlayer) pPlayer);

            //Impostiamo angolo
            }else if(!pPlayer.m_6144_()){
                boolean angolo1 = (nbt.m_128441_("angolo1") ? nbt.m_128471_("angolo1") : false),angolo2 = (nbt.m_128441_("angolo2") ? nbt.m_128471_("angolo2") : false);
                // Same corner choice as the block-click path, using the ray hit.
                impostaCoordinata(item,rayTraceResult.m_82425_(),(angolo1 && angolo2) ? true : !angolo1); //Se sono settati tutti e due, allora imposta angolo 1
            }
        }
        return super.m_7203_(pLevel, pPlayer, pUsedHand);
    }

    /**
     * Stores one corner, first resetting a complete selection so a third click starts over. Corner
     * 1 turns the item glow on; corner 2 reads corner 1 back and rewrites both as per-axis minimum
     * and maximum, so corner 1 (5,70,-2) and a hit at (1,64,3) become (1,64,-2) and (5,70,3).
     */
    public void impostaCoordinata(ItemStack item,BlockPos pos, Boolean angolo1){

        CompoundTag nbt = item.m_41784_();

        //Sono già entrambe impostate
        if((nbt.m_128441_("angolo1") && nbt.m_128471_("angolo1")) && (nbt.m_128441_("angolo2") && nbt.m_128471_("angolo2"))) annullaSelezione(item);

        if(angolo1){
            //Impostiamo angolo 1
            nbt.m_128359_("coordinateAngolo1", Operazioni.getVec3iString(pos));
            nbt.m_128379_("angolo1",true);
            Operazioni.glowingItemStack(item,true);
        }else{
            BlockPos posAngolo1 = new BlockPos(Operazioni.getVec3iFromString(nbt.m_128461_("coordinateAngolo1"))), posAngolo2 = pos;
            BlockPos angoloMaggiore = new BlockPos(Math.max(posAngolo1.m_123341_(),posAngolo2.m_123341_()),Math.max(posAngolo1.m_123342_(),posAngolo2.m_123342_()),Math.max(posAngolo1.m_123343_(),posAngolo2.m_123343_()));
            BlockPos angoloMinore = new BlockPos(Math.min(posAngolo1.m_123341_(),posAngolo2.m_123341_()),Math.min(posAngolo1.m_123342_(),posAngolo2.m_123342_()),Math.min(posAngolo1.m_123343_(),posAngolo2.m_123343_()));

            //Impostiamo prima angolo 1
            nbt.m_128359_("coordinateAngolo1", Operazioni.getVec3iString(angoloMinore));
            //Impostiamo angolo 2
            nbt.m_128359_("coordinateAngolo2", Operazioni.getVec3iString(angoloMaggiore));
            nbt.m_128379_("angolo2",true);
        }

        //Glowing
        if((nbt.m_128441_("angolo1") && nbt.m_128471_("angolo1")) && (nbt.m_128441_("angolo2") && nbt.m_128471_("angolo2"))) {
            Operazioni.glowingItemStack(item,false);
        }
        // The edited tag is written back to the stack explicitly.
        item.m_41751_(nbt);
    }

    /**
     * Resets both corners and the ghost corner to false with empty coordinates and turns the glow
     * off; use() checks those empty strings before opening the screen.
     */
    public void annullaSelezione(ItemStack item){
        CompoundTag nbt = item.m_41784_();

        //Impostiamo angolo 1
        nbt.m_128379_("angolo1",false);
        nbt.m_128359_("coordinateAngolo1","");

        //Impostiamo angolo 2
        nbt.m_128379_("angolo2",false);
        nbt.m_128359_("coordinateAngolo2","");

        //Angolo fantasma
        nbt.m_128379_("angoloFantasma",false);
        nbt.m_128359_("coordinateAngoloFantasma","");

        Operazioni.glowingItemStack(item,false);
        item.m_41751_(nbt);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        stack.m_41784_();

        //Tasto shift premuto
        if(Screen.m_96638_()){
            boolean alterna_colore = true;
            for(String val : Component.m_237115_("item.portable_blueprints.description.scanner_2").getString().split("\n")){
                if(!val.equals("")){
                    tooltip.add(Component.m_237113_(val).m_130940_(alterna_colore ? ChatFormatting.GOLD : ChatFormatting.YELLOW));
                    alterna_colore = !alterna_colore;
                }

            }
        }else{
            tooltip.add(Component.m_237115_("item.portable_blueprints.description.scanner_1").m_130940_(ChatFormatting.GOLD));
        }

        super.m_7373_(stack, world, tooltip, flag);
    }

    //Raytrace dagli occhi del player fino a maxDistance
    public static BlockHitResult rayTrace(Player player, Level world, ClipContext.Fluid fluidMode, double maxDistance){
        Vec3 eyePosition = player.m_20299_(1.0F);
        Vec3 lookVector = player.m_20252_(1.0F);
        Vec3 reachVector = eyePosition.m_82520_(lookVector.f_82479_ * maxDistance, lookVector.f_82480_ * maxDistance, lookVector.f_82481_ * maxDistance);
        ClipContext context = new ClipContext(eyePosition, reachVector, ClipContext.Block.OUTLINE, fluidMode, player);
        return world.m_45547_(context);
    }

}
