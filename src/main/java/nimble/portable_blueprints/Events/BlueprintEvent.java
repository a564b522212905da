/*
 * Handles client-side editing of a blueprint hologram preview while a blueprint item is held. Each
 * END client tick, with left Ctrl down and preview data present, clientTick casts the player's
 * view ray against six flat boxes on the faces of the preview volume, keeps the nearest hit face
 * in direzioneColpita and publishes it to RenderBlueprintsPreview. ScrollingMouseEvent reads that
 * face: Ctrl plus scroll sends the origin, shifted one block along the face's axis, to the server,
 * and Shift plus scroll steps a 0–100 transparency value. The shared static lastTime deadline
 * throttles both scroll actions.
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
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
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

import nimble.portable_blueprints.client.VisualizeBlueprintDatas;
import nimble.portable_blueprints.init.ModItems;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.update_item_blueprint_nbt.CtoS_UpdateItemBlueprintNBT;
import nimble.portable_blueprints.portable_blueprints.ModConfig;

@Mod.EventBusSubscriber(modid = "portable_blueprints", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class BlueprintEvent {
    /**
     * Length of the view ray in blocks, passed to rayHitbox as its float reachDistance.
     */
    public static final int MaxRayDistance = 500;

    /**
     * Milliseconds added to the current time after an origin move; scroll events before that
     * deadline are consumed without moving again.
     */
    public static final int maxCooldownTime = 260;
    /**
     * Deadline in epoch milliseconds, shared by both scroll actions, so an origin move also blocks
     * transparency steps for 260 ms, and a transparency step delays the next origin move by up to
     * 10 ms.
     */
    private static long lastTime = 0;


    /**
     * Acts only while f_91080_ is null and the stack from f_91074_ is one of
     * ModItems.getBlueprintItems(); a positive scroll delta counts as forward, and zero or
     * negative counts as backward.
     */
    public static void ScrollingMouseEvent(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91080_ == null) {
            ItemStack item = mc.f_91074_.m_21205_().m_41777_();
            boolean scrollAvanti = event.getScrollDelta() > 0;

            if (ModItems.getBlueprintItems().contains(item.m_41720_())) {
                CompoundTag nbt = item.m_41784_();
                // The Ctrl branch needs the "originPos" check on the tag, both preview fields set
                // and left Ctrl held; Shift is consulted only when this whole test fails, so Ctrl
                // wins when both keys are held and the rest passes.
                if (   nbt.m_128441_("originPos")
                    && VisualizeBlueprintDatas.originPosVisualizeBlueprint != null
                    && VisualizeBlueprintDatas.VisualizeBlueprint != null
                    && InputConstants.m_84830_(mc.m_91268_().m_85439_(), GLFW.GLFW_KEY_LEFT_CONTROL)) {
                    // Cancelled even while cooling down or with no face aimed at, so the scroll is
                    // consumed throughout a Ctrl edit.
                    event.setCanceled(true);
                    if (lastTime < System.currentTimeMillis()) {
                        BlockPos posOrigin = VisualizeBlueprintDatas.originPosVisualizeBlueprint;
                        // direzioneColpita comes from the latest clientTick; when it is null no
                        // packet is sent and the cooldown is not restarted.
                        if (direzioneColpita != null) {
                            int v = -1;
                            if (scrollAvanti) v=1;
                            // Moves the origin one block along the aimed face's axis, e.g. forward
                            // scroll (v = 1) on NORTH passes (0, 0, -1) and backward passes (0, 0,
                            // 1); NORTH, WEST and DOWN negate v, and the other three use it as is.
                            switch (direzioneColpita) {
                                case NORTH -> posOrigin = posOrigin.m_7918_(0, 0, -v);
                                case EAST -> posOrigin = posOrigin.m_7918_(v, 0, 0);
                                case SOUTH -> posOrigin = posOrigin.m_7918_(0, 0, v);
                                case WEST -> posOrigin = posOrigin.m_7918_(-v, 0, 0);
                                case DOWN -> posOrigin = posOrigin.m_7918_(0, -v, 0);
                                case UP -> posOrigin = posOrigin.m_7918_(0, v, 0);
                            }
                            // Only the server is told of the new origin;
                            // VisualizeBlueprintDatas.originPosVisualizeBlueprint is not changed
                            // here.
                            PacketHandler.sendToServer(new CtoS_UpdateItemBlueprintNBT(item, "originPos", posOrigin));
                            lastTime = System.currentTimeMillis()+maxCooldownTime;
                        }
                    }
                }
                else if (InputConstants.m_84830_(mc.m_91268_().m_85439_(), GLFW.GLFW_KEY_LEFT_SHIFT)) {
                    if (lastTime < System.currentTimeMillis()) {

                        // Steps one percent per event and clamps to 0–100, so 100 plus a forward
                        // scroll stays 100; HologramTrasparency is then 1 - t/100, so t = 25 gives
                        // 0.75 and t = 100 gives 0.
                        int newValue = trasparency + (scrollAvanti ? 1 : -1);
                        if (newValue>100) newValue = 100;
                        if (newValue<0) newValue = 0;
                        trasparency = newValue;
                        HologramTrasparency = 1-(trasparency/100f);
                        // Shows the percentage to the player through m_5661_, styled with the
                        // configured BlueprintAreaColor; any exception is ignored, and the value
                        // was already stored above, so it is kept.
                        try {mc.f_91074_.m_5661_(Component.m_237113_(String.valueOf(newValue)).m_130946_("%").m_130948_(Style.f_131099_.m_131148_(TextColor.m_131268_(ModConfig.BlueprintAreaColor.get()))), true);}catch (Exception ignored) {}
                        // Only a 10 ms gap here, so fast scrolling steps nearly once per event.
                        lastTime = System.currentTimeMillis()+10;
                    }
                    // Cancelled whether or not the cooldown allowed a step, so Shift plus scroll
                    // on a blueprint item is always consumed.
                    event.setCanceled(true);
                }
            }
        }
    }


    /**
     * Face picked by the latest clientTick, or null when nothing qualifies; read by
     * ScrollingMouseEvent.
     */
    private static Direction direzioneColpita = null;

    /**
     * Derived from trasparency as 1 - trasparency/100, or set straight from the config getter in
     * clientTick.
     */
    public static float HologramTrasparency = 0;
    /**
     * Percent from 0 to 100 that the Shift scroll steps.
     */
    private static int trasparency = 0;
    /**
     * Last seen value of ModConfig.getDefaultHologramTransparency(); starting at -1 makes the
     * first END tick copy the config, unless the getter itself returns -1.
     */
    private static float lastHologramTrasparencyConfig = -1;
    /**
     * Runs on END ticks with a player present; a config change resets both hologram fields, so a
     * Shift-scrolled value lasts only until the getter reports a different number.
     */
    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (event.phase == TickEvent.Phase.END && mc.f_91074_ != null) {
            if (lastHologramTrasparencyConfig != ModConfig.getDefaultHologramTransparency()) {
                lastHologramTrasparencyConfig = ModConfig.getDefaultHologramTransparency();
                HologramTrasparency = lastHologramTrasparencyConfig;
                int v = ModConfig.DefaultHologramTransparency.get();
                // The percent is clamped to 0–100 independently of the getter value stored in
                // HologramTrasparency.
                if (v>100)v=100; if (v<0)v=0;
                trasparency = v;
            }

            //faccio il rey trace per ogni direzione dell'AABB
            ItemStack item = mc.f_91074_.m_21205_().m_41777_();
            // All conditions are rechecked each tick; if any fails, e.g. Ctrl is released, the
            // selected face is cleared.
            if (   RenderBlueprintsPreview.haBlueprintPreviewData()
                && mc.f_91080_ == null
                && item != null
                && ModItems.getBlueprintItems().contains(item.m_41720_())
                && VisualizeBlueprintDatas.VisualizeBlueprint != null
                && VisualizeBlueprintDatas.originPosVisualizeBlueprint != null
                && InputConstants.m_84830_(mc.m_91268_().m_85439_(), GLFW.GLFW_KEY_LEFT_CONTROL) ) {

                BlockPos posOrigin = VisualizeBlueprintDatas.originPosVisualizeBlueprint;
                // posAngolo2 is the opposite corner: the origin plus getLunghezza().
                BlockPos posAngolo2 = posOrigin.m_121955_(RenderBlueprintsPreview.getLunghezza());

                // Each box spans the two corners but pins one coordinate to make a flat face:
                // NORTH, WEST and DOWN pin z, x and y to the origin, while SOUTH, EAST and UP pin
                // them to posAngolo2.
                AABB NORTH_HITBOX = new AABB( posOrigin, new BlockPos(posAngolo2.m_123341_(), posAngolo2.m_123342_(), posOrigin.m_123343_()) );//lato faccia
                AABB EAST_HITBOX = new AABB( posAngolo2, new BlockPos(posAngolo2.m_123341_(), posOrigin.m_123342_(), posOrigin.m_123343_()));
                AABB SOUTH_HITBOX = new AABB( posAngolo2, new BlockPos(posOrigin.m_123341_(), posOrigin.m_123342_(), posAngolo2.m_123343_()) );
                AABB WEST_HITBOX = new AABB( posOrigin, new BlockPos(posOrigin.m_123341_(), posAngolo2.m_123342_(), posAngolo2.m_123343_()));
                AABB DOWN_HITBOX = new AABB( posOrigin, new BlockPos(posAngolo2.m_123341_(), posOrigin.m_123342_(), posAngolo2.m_123343_()));
                AABB UP_HITBOX = new AABB( posAngolo2, new BlockPos(posOrigin.m_123341_(), posAngolo2.m_123342_(), posOrigin.m_123343_()));
                //ottengo la direzione colpita più vicina al giocatore in caso ne fossero colpite più di una
                List<Tuple<Direction, Vec3>> hitboxToccate = new ArrayList<Tuple<Direction, Vec3>>();
                Tuple<Boolean, Vec3> valore;

                // Faces are tested in the order NORTH, EAST, SOUTH, WEST, DOWN, UP, and each hit
                // is collected with its hit point.
                valore = rayHitbox(mc.f_91074_, NORTH_HITBOX, MaxRayDistance);
                if (valore.m_14418_()) hitboxToccate.add(new Tuple<>(Direction.NORTH, valore.m_14419_()));
                valore = rayHitbox(mc.f_91074_, EAST_HITBOX, MaxRayDistance);
                if (valore.m_14418_()) hitboxToccate.add(new Tuple<>(Direction.EAST, valore.m_14419_()));
                valore = rayHitbox(mc.f_91074_, SOUTH_HITBOX, MaxRayDistance);
                if (valore.m_14418_()) hitboxToccate.add(new Tuple<>(Direction.SOUTH, valore.m_14419_()));
                valore = rayHitbox(mc.f_91074_, WEST_HITBOX, MaxRayDistance);
                if (valore.m_14418_()) hitboxToccate.add(new Tuple<>(Direction.WEST, valore.m_14419_()));
                valore = rayHitbox(mc.f_91074_, DOWN_HITBOX, MaxRayDistance);
                if (valore.m_14418_()) hitboxToccate.add(new Tuple<>(Direction.DOWN, valore.m_14419_()));
                valore = rayHitbox(mc.f_91074_, UP_HITBOX, MaxRayDistance);
                if (valore.m_14418_()) hitboxToccate.add(new Tuple<>(Direction.UP, valore.m_14419_()));

                if (!hitboxToccate.isEmpty()) {
                    Direction _direzioneColpita = hitboxToccate.get(0).m_14418_();
                    Vec3 valCalcolo = hitboxToccate.get(0).m_14419_();

                    // Keeps the hit point with the smallest m_20238_ value from the player; the
                    // strict > keeps the earlier face on a tie, so equal values on NORTH and EAST
                    // pick NORTH.
                    for (Tuple<Direction, Vec3> i : hitboxToccate) {
                        if (mc.f_91074_.m_20238_(valCalcolo) > mc.f_91074_.m_20238_(i.m_14419_())) {
                            _direzioneColpita = i.m_14418_();
                            valCalcolo = i.m_14419_();
                        }
                    }
                    direzioneColpita = _direzioneColpita;
                }
                else {direzioneColpita = null;}
            }
            else {
                direzioneColpita = null;
            }
            // Published on every END tick with a player, null included, so the renderer sees the
            // face cleared as soon as a condition fails.
            RenderBlueprintsPreview.DirezioneHitboxSelected = direzioneColpita;
        }
    }

    //se torna vero vorrà dire che ti ha colpito
    private static Tuple<Boolean, Vec3> rayHitbox(Player player, AABB box, float reachDistance) {
        Tuple<Boolean, Vec3> ret = new Tuple<>(false, Vec3.f_82478_);

        // Ottieni la posizione degli occhi del giocatore
        Vec3 eyePos = player.m_20299_(1.0F);

        // Calcola il vettore di visuale
        Vec3 lookVec = player.m_20154_();
        Vec3 reachVec = eyePos.m_82549_(lookVec.m_82490_(reachDistance));

        // Esegue il raytrace sull'AABB
        Optional<Vec3> hit = box.m_82371_(eyePos, reachVec);


        // Verifica se il raycast ha colpito l'AABB
        if (hit.isPresent()) {
            // The tuple is changed in place rather than replaced.
            ret.m_145023_(true);
            ret.m_145025_(hit.get());
        }

        return ret;
    }
}
