/*
 * Lets a player holding the scanner resize its stored box one face at a time with left Control and
 * the mouse wheel, on the client. clientTick runs at the end of each client tick with a player
 * present. It rebuilds the box from the item's two corner strings, casts the player's view ray
 * against the box's six faces, and keeps the nearest face hit in direzioneColpita, copying it to
 * ModEventClientForge.DirezioneHitboxSelected. ScrollingMouseEvent reads that face, moves it one
 * block per accepted scroll and sends both corners to the server, so a tick must pick a face
 * before a scroll can act.
 */
package nimble.portable_blueprints.Events;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Tuple;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

import nimble.portable_blueprints.init.ModItems;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.update_item_scanner_nbt.CtoS_UpdateItemScannerNBT;
import nimble.portable_blueprints.robautile.Operazioni;

@Mod.EventBusSubscriber(modid = "portable_blueprints", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ChangeShapeScanningAreaEvent {
    /**
     * Length in blocks of the ray cast from the player's eyes; faces farther away than this are
     * never picked.
     */
    public static final int MaxRayDistance = 500;

    public static final int maxCooldownTime = 50; //In millisecondi il tempo di cooldown
    /**
     * Time in milliseconds until which scrolls are ignored; starting at 0 lets the first scroll
     * through.
     */
    private static long lastTime = 0;

    /**
     * Face picked by the last clientTick, or null when no face is hit or a condition fails;
     * ScrollingMouseEvent only reads it.
     */
    private static Direction direzioneColpita = null;

    /**
     * Moves the selected face outward by one block on a forward scroll and inward on a backward
     * one. The corners are first re-sorted into min and max, so NORTH, WEST and DOWN change only
     * the min corner and SOUTH, EAST and UP only the max corner.
     */
    public static void ScrollingMouseEvent(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if(mc.f_91074_ != null && mc.f_91080_ == null){
            ItemStack item = mc.f_91074_.m_21205_().m_41777_();
            boolean scrollAvanti = event.getScrollDelta() > 0;
            if(ModItems.SCANNER.get().equals(item.m_41720_())){
                CompoundTag nbt = item.m_41784_();
                // Both corners must be flagged in the tag before the box can be edited.
                if(nbt.m_128441_("angolo1") && nbt.m_128471_("angolo1") && nbt.m_128441_("angolo2") && nbt.m_128471_("angolo2")){
                    boolean isControlKeyDown = InputConstants.m_84830_(mc.m_91268_().m_85439_(), GLFW.GLFW_KEY_LEFT_CONTROL);
                    if(isControlKeyDown){
                        // The cancel comes before the cooldown and face checks, so a scroll with
                        // Control held is consumed even when nothing moves.
                        event.setCanceled(true);
                        if(lastTime < System.currentTimeMillis()){
                            BlockPos posAngolo1 = new BlockPos(Operazioni.getVec3iFromString(nbt.m_128461_("coordinateAngolo1")));
                            BlockPos posAngolo2 = new BlockPos(Operazioni.getVec3iFromString(nbt.m_128461_("coordinateAngolo2")));

                            // Per-axis max and min make the stored corner order irrelevant; unlike
                            // clientTick no 1 is added, since these are block positions that get
                            // written back.
                            BlockPos angoloMaggiore = new BlockPos(Math.max(posAngolo1.m_123341_(), posAngolo2.m_123341_()), Math.max(posAngolo1.m_123342_(), posAngolo2.m_123342_()), Math.max(posAngolo1.m_123343_(), posAngolo2.m_123343_()));
                            BlockPos angoloMinore = new BlockPos(Math.min(posAngolo1.m_123341_(), posAngolo2.m_123341_()), Math.min(posAngolo1.m_123342_(), posAngolo2.m_123342_()), Math.min(posAngolo1.m_123343_(), posAngolo2.m_123343_()));
                            // Without a face chosen by clientTick the scroll does nothing, though
                            // it has already been cancelled.
                            if(direzioneColpita != null){
                                // step is +1 forward and -1 backward; negative-side faces subtract
                                // it and positive-side faces add it, so forward always grows the
                                // box. Example: min z 0 and max z 4 with NORTH gives min z -1
                                // forward and 1 backward.
                                int step = -1;
                                if(scrollAvanti){
                                    step = 1;
                                }
                                angoloMinore = switch (direzioneColpita){
                                    case NORTH -> angoloMinore.m_7918_(0, 0, -step);
                                    case WEST -> angoloMinore.m_7918_(-step, 0, 0);
                                    case DOWN -> angoloMinore.m_7918_(0, -step, 0);
                                    default -> angoloMinore;
                                };
                                angoloMaggiore = switch (direzioneColpita){
                                    case SOUTH -> angoloMaggiore.m_7918_(0, 0, step);
                                    case EAST -> angoloMaggiore.m_7918_(step, 0, 0);
                                    case UP -> angoloMaggiore.m_7918_(0, step, 0);
                                    default -> angoloMaggiore;
                                };
                                // One packet per corner, with angolo1 getting the min and angolo2
                                // the max. If a face is pulled past its opposite, e.g. min z 0 and
                                // max z 0 with NORTH backward gives min z 1, the next read simply
                                // re-sorts them.
                                PacketHandler.sendToServer(new CtoS_UpdateItemScannerNBT(item, "coordinateAngolo1", Operazioni.getVec3iString(angoloMinore)));
                                PacketHandler.sendToServer(new CtoS_UpdateItemScannerNBT(item, "coordinateAngolo2", Operazioni.getVec3iString(angoloMaggiore)));
                                // The next scroll is accepted only more than 50 ms later; the
                                // cooldown starts only after an edit, not after an ignored scroll.
                                lastTime = System.currentTimeMillis() + maxCooldownTime;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Recomputes the aimed face in the END phase of each client tick. Every failed condition sets
     * direzioneColpita to null, and the result is copied to the shared field on every such tick
     * with a player present.
     */
    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event){
        Minecraft mc = Minecraft.m_91087_();
        if(event.phase == TickEvent.Phase.END && mc.f_91074_ != null){
            ItemStack item = mc.f_91074_.m_21205_().m_41777_();
            CompoundTag nbt = item.m_41784_();
            // Same conditions as ScrollingMouseEvent except Control, which is checked separately
            // below; any failure clears the selection.
            if(mc.f_91080_ == null && item != null && ModItems.SCANNER.get().equals(item.m_41720_()) && nbt.m_128441_("angolo1") && nbt.m_128471_("angolo1") && nbt.m_128441_("angolo2") && nbt.m_128471_("angolo2")){
                boolean isControlKeyDown = InputConstants.m_84830_(mc.m_91268_().m_85439_(), GLFW.GLFW_KEY_LEFT_CONTROL);
                if(isControlKeyDown){
                    BlockPos posAngolo1 = new BlockPos(Operazioni.getVec3iFromString(nbt.m_128461_("coordinateAngolo1")));
                    BlockPos posAngolo2 = new BlockPos(Operazioni.getVec3iFromString(nbt.m_128461_("coordinateAngolo2")));

                    // Corners are block positions. Adding 1 to the larger corner makes the box
                    // reach the far side of the last block. For example, (0,0,0) and (2,1,3)
                    // become a box from (0,0,0) to (3,2,4).

                    BlockPos angoloMaggiore = new BlockPos(Math.max(posAngolo1.m_123341_(), posAngolo2.m_123341_()), Math.max(posAngolo1.m_123342_(), posAngolo2.m_123342_()), Math.max(posAngolo1.m_123343_(), posAngolo2.m_123343_()));
                    BlockPos angoloMinore = new BlockPos(Math.min(posAngolo1.m_123341_(), posAngolo2.m_123341_()), Math.min(posAngolo1.m_123342_(), posAngolo2.m_123342_()), Math.min(posAngolo1.m_123343_(), posAngolo2.m_123343_()));
                    angoloMaggiore = angoloMaggiore.m_7918_(1,1,1);

                    // Six zero-thickness boxes, one per face plane: NORTH at min z, SOUTH at max
                    // z, WEST at min x, EAST at max x, DOWN at min y, UP at max y. For the box
                    // (0,0,0) to (3,2,4), NORTH spans x 0 to 3 and y 0 to 2 at z 0.
                    AABB NORTH_HITBOX = new AABB(angoloMinore, new BlockPos(angoloMaggiore.m_123341_(), angoloMaggiore.m_123342_(), angoloMinore.m_123343_()));
                    AABB EAST_HITBOX = new AABB(angoloMaggiore, new BlockPos(angoloMaggiore.m_123341_(), angoloMinore.m_123342_(), angoloMinore.m_123343_()));
                    AABB SOUTH_HITBOX = new AABB(angoloMaggiore, new BlockPos(angoloMinore.m_123341_(), angoloMinore.m_123342_(), angoloMaggiore.m_123343_()));
                    AABB WEST_HITBOX = new AABB(angoloMinore, new BlockPos(angoloMinore.m_123341_(), angoloMaggiore.m_123342_(), angoloMaggiore.m_123343_()));
                    AABB DOWN_HITBOX = new AABB(angoloMinore, new BlockPos(angoloMaggiore.m_123341_(), angoloMinore.m_123342_(), angoloMaggiore.m_123343_()));
                    AABB UP_HITBOX = new AABB(angoloMaggiore, new BlockPos(angoloMinore.m_123341_(), angoloMaggiore.m_123342_(), angoloMinore.m_123343_()));

                    // A ray through the box can cross more than one face plane, so every hit is
                    // kept with its point and compared afterwards.
                    List<Tuple<Direction, Vec3>> hitboxToccate = new ArrayList<>();

                    Tuple<Boolean, Vec3> valore = rayHitbox(mc.f_91074_, NORTH_HITBOX, MaxRayDistance);
                    if(valore.m_14418_()) hitboxToccate.add(new Tuple<>(Direction.NORTH, valore.m_14419_()));
                    valore = rayHitbox(mc.f_91074_, EAST_HITBOX, MaxRayDistance);
                    if(valore.m_14418_()) hitboxToccate.add(new Tuple<>(Direction.EAST, valore.m_14419_()));
                    valore = rayHitbox(mc.f_91074_, SOUTH_HITBOX, MaxRayDistance);
                    if(valore.m_14418_()) hitboxToccate.add(new Tuple<>(Direction.SOUTH, valore.m_14419_()));
                    valore = rayHitbox(mc.f_91074_, WEST_HITBOX, MaxRayDistance);
                    if(valore.m_14418_()) hitboxToccate.add(new Tuple<>(Direction.WEST, valore.m_14419_()));
                    valore = rayHitbox(mc.f_91074_, DOWN_HITBOX, MaxRayDistance);
                    if(valore.m_14418_()) hitboxToccate.add(new Tuple<>(Direction.DOWN, valore.m_14419_()));
                    valore = rayHitbox(mc.f_91074_, UP_HITBOX, MaxRayDistance);
                    if(valore.m_14418_()) hitboxToccate.add(new Tuple<>(Direction.UP, valore.m_14419_()));

                    Direction _direzioneColpita;
                    // Keeps the hit point with the lowest m_20238_ value from the player; the
                    // strict comparison keeps the earlier face on ties, in NORTH, EAST, SOUTH,
                    // WEST, DOWN, UP order.
                    if(!hitboxToccate.isEmpty()){
                        _direzioneColpita = hitboxToccate.get(0).m_14418_();
                        Vec3 valCalcolo = hitboxToccate.get(0).m_14419_();
                        for (Tuple<Direction, Vec3> hitbox : hitboxToccate) {
                            if(mc.f_91074_.m_20238_(valCalcolo) > mc.f_91074_.m_20238_(hitbox.m_14419_())){
                                _direzioneColpita = hitbox.m_14418_();
                                valCalcolo = hitbox.m_14419_();
                            }
                        }
                    }else{
                        _direzioneColpita = null;
                    }
                    direzioneColpita = _direzioneColpita;
                }else{
                    direzioneColpita = null;
                }
            }else{
                direzioneColpita = null;
            }
            // Written on every END tick with a player present, so the other class sees null as
            // soon as any condition fails.
            ModEventClientForge.DirezioneHitboxSelected = direzioneColpita;
        }
    }

    // Lancia un raggio dagli occhi del giocatore: restituisce se colpisce la hitbox e il punto colpito
    private static Tuple<Boolean, Vec3> rayHitbox(Player player, AABB box, float reachDistance) {
        // Defaults to no hit at Vec3.f_82478_; both entries are overwritten only when the segment
        // meets the box.
        Tuple<Boolean, Vec3> ret = new Tuple<>(false, Vec3.f_82478_);
        Vec3 eyePos = player.m_20299_(1.0F);
        Vec3 lookVec = player.m_20154_();
        // Segment end: the look vector scaled by reachDistance through m_82490_, added to the eye
        // position.
        Vec3 reachVec = eyePos.m_82549_(lookVec.m_82490_(reachDistance));

        Optional<Vec3> hit = box.m_82371_(eyePos, reachVec);
        if (hit.isPresent()) {
            Vec3 hitVec = hit.get();
            ret.m_145023_(true);
            ret.m_145025_(hitVec);
        }
        return ret;
    }
}
