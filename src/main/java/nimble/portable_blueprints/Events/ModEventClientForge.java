/*
 * Client-only Forge event handlers that draw the scanner's selection box with a short sliding
 * corner animation, a filled highlight on one face of that box, fly-in animations of blocks and
 * red marks on listed blocks; they also reset state on logout, request data once after joining a
 * world and let Ctrl+scroll change the scanner distance. renderLevelStageEvent is the one drawing
 * entry point: it picks the work for each render stage and hands it to
 * renderHoloScannerSelectionBox and the two nested classes. Static fields carry state across
 * frames: the corner-slide fields, AnimPosBlocks (drained here once animations finish), and the
 * VBO cache and block list owned by the nested classes. All handlers run on the client tick or
 * render path, except the delayed sends, which run on a background daemon thread.
 */
package nimble.portable_blueprints.Events;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix4f;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.util.Tuple;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

import nimble.portable_blueprints.altro.ExternalBlueprintContainerMetodi;
import nimble.portable_blueprints.client.BlueprintsPreviewMethods;
import nimble.portable_blueprints.client.ClientMethods;
import nimble.portable_blueprints.init.ModItems;
import nimble.portable_blueprints.items.Scanner;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.ServerBlueprints.CtoS_ServerBlueprintsData;
import nimble.portable_blueprints.network.ottieni_shared_blueprint_data.CtoS_SharedBlueprintData;
import nimble.portable_blueprints.network.request_specific_data.CtoS_RequestSpecificData;
import nimble.portable_blueprints.network.save_global_blueprint.StoC_SaveGlobalBlueprint;
import nimble.portable_blueprints.portable_blueprints.ModConfig;
import nimble.portable_blueprints.robautile.Operazioni;
import nimble.portable_blueprints.robautile.RenderingGraphics;
import nimble.portable_blueprints.robautile.RenderingMethods;

@Mod.EventBusSubscriber(modid = "portable_blueprints", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ModEventClientForge {
    /**
     * Block fly-in animations in progress; each stage in AllUsedStage draws them, and finished
     * ones are removed after the drawing loop.
     */
    public static List<AnimazionePosizionamentoBlocco> AnimPosBlocks = new ArrayList<>();
    /**
     * Cleared on logout together with offsetVisualizeBlueprint; neither is read anywhere in this
     * class.
     */
    public static List<Tuple<BlockState, Vec3>> datiBlocchi = new ArrayList<>();
    public static BlockPos offsetVisualizeBlueprint = BlockPos.f_121853_;
    public static BlockPos ultimaLXAltezzaLZSalvata = BlockPos.f_121853_;
    /**
     * posPrima, posNonFinita and posTarget hold the start, the last drawn in-between point and the
     * destination of the second corner's slide; posNonFinita is set to null when no slide is being
     * drawn, so the next slide starts from corner 1.
     */
    public static Vec3 posPrima = Vec3.f_82478_;
    public static Vec3 posNonFinita = Vec3.f_82478_;
    public static Vec3 posTarget = Vec3.f_82478_;
    /**
     * Holds the moment the current 300 ms corner slide ends, set to now + 300 when a slide starts;
     * the interpolation factor is derived from the time left until then.
     */
    public static Long inizioAnim = System.currentTimeMillis();
    /**
     * Face of the scanner area that renderScannerShapeZone fills; while null, no face is filled.
     */
    public static Direction DirezioneHitboxSelected = null;

    /**
     * Called once for each render stage of every frame. The two m_85836_ calls are matched by the
     * two m_85849_ calls below, one before and one after the animation pass, so every path leaves
     * the pose stack as it found it.
     */
    @SubscribeEvent
    public static void renderLevelStageEvent(RenderLevelStageEvent event) {
        event.getPoseStack().m_85836_();
        event.getPoseStack().m_85836_();
        // The scanner box and the blueprint container borders are drawn only in AFTER_PARTICLES,
        // so each is drawn once per frame.
        if (event.getStage().equals(RenderLevelStageEvent.Stage.AFTER_PARTICLES)) {
            renderHoloScannerSelectionBox(event);
            // Container borders are drawn only while a blueprint item is in the main hand, and
            // that stack is passed on.
            ItemStack item = Minecraft.m_91087_().f_91074_.m_21120_(InteractionHand.MAIN_HAND);
            if (ModItems.getBlueprintItems().contains(item.m_41720_())) {
                ExternalBlueprintContainerMetodi.renderBordoAllContainers(item, event);

            }
        } else if (event.getStage().equals(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS)){
            // Obstruction marks are drawn in AFTER_TRANSLUCENT_BLOCKS only; their expiry pruning
            // and mesh rebuild also run from that call, so they advance only while this stage
            // fires.
            ObstructionBlockManager.render(event.getPoseStack(), event.getProjectionMatrix(), event.getCamera());
        }

        event.getPoseStack().m_85849_();
        // Block animations run in every stage listed in AllUsedStage, because each cached model
        // layer draws only in the stage its render type maps to.
        if (BlueprintsPreviewMethods.BlueprintPreviewData.AllUsedStage.contains(event.getStage())) {
            renderAnimazionePosizionamentoBlocco(event);
        }
        event.getPoseStack().m_85849_();
    }

    /**
     * Draws every active animation for the current stage, then drops the ones that have finished.
     */
    private static void renderAnimazionePosizionamentoBlocco(RenderLevelStageEvent event) {
        if (AnimPosBlocks.isEmpty()) return;
        List<AnimazionePosizionamentoBlocco> daRimuovere = new ArrayList<>();
        for (AnimazionePosizionamentoBlocco apb : AnimPosBlocks) {
            apb.render(event.getPoseStack(), event.getProjectionMatrix(),event.getStage());
            if (apb.animazioneFinita) {
                daRimuovere.add(apb);
            }
        }
        // Removal happens after the loop; removing from AnimPosBlocks while the for-each walks it
        // would throw ConcurrentModificationException.
        for (AnimazionePosizionamentoBlocco apb : daRimuovere) {
            AnimPosBlocks.remove(apb);
        }
        // Cached VBOs are shared by every animation of the same block state, so they are closed
        // only once no animation can still draw them; a later animation rebuilds them through
        // getOrCreate.
        if (AnimPosBlocks.isEmpty()) {
            if (!AnimazionePosizionamentoBlocco.CACHE.isEmpty()) {
                for (List<AnimazionePosizionamentoBlocco.LayerVBO> layers : AnimazionePosizionamentoBlocco.CACHE.values()) {
                    for (AnimazionePosizionamentoBlocco.LayerVBO layer : layers) {
                        layer.vbo().close();
                    }
                }
                AnimazionePosizionamentoBlocco.CACHE.clear(); //pulisco la cache solo quando non ci sono più animazioni attive
            }
        }
    }

    /**
     * Draws the scanner's selection box while a scanner that has a tag is in the main hand.
     * Corners come from coordinate strings in the item's NBT, and the second corner glides to a
     * new spot over 300 ms instead of jumping.
     */
    public static void renderHoloScannerSelectionBox(RenderLevelStageEvent event){
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null) return;
        if (player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(ModItems.SCANNER.get()) && player.m_21120_(InteractionHand.MAIN_HAND).m_41783_() != null) {
            ItemStack item = player.m_21120_(InteractionHand.MAIN_HAND);
            CompoundTag nbt = item.m_41784_();
            // Each flag counts as false when its key is missing, so a scanner with none of these
            // keys draws nothing.
            boolean angolo1 = nbt.m_128441_("angolo1") ? nbt.m_128471_("angolo1") : false;
            boolean angolo2 = nbt.m_128441_("angolo2") ? nbt.m_128471_("angolo2") : false;
            boolean angoloFantasma = nbt.m_128441_("angoloFantasma") ? nbt.m_128471_("angoloFantasma") : false;
            Vec3i coordinate1, coordinate2;
            coordinate1 = coordinate2 = null;
            // Only the ghost corner is known: the box is the single block at it.
            if (!angolo1 && angoloFantasma) {
                coordinate1 = Operazioni.getVec3iFromString(item.m_41784_().m_128461_("coordinateAngoloFantasma"));
                coordinate2 = coordinate1;
            } else if (!angolo2 && angoloFantasma) {
                coordinate1 = Operazioni.getVec3iFromString(item.m_41784_().m_128461_("coordinateAngolo1"));
                coordinate2 = Operazioni.getVec3iFromString(item.m_41784_().m_128461_("coordinateAngoloFantasma"));
            } else if (angolo1 && angolo2) {
                coordinate1 = Operazioni.getVec3iFromString(item.m_41784_().m_128461_("coordinateAngolo1"));
                coordinate2 = Operazioni.getVec3iFromString(item.m_41784_().m_128461_("coordinateAngolo2"));
            }
            if (coordinate1 != null && coordinate2 != null) {
                Vec3 Vec3Angolo2 = new Vec3(coordinate2.m_123341_(), coordinate2.m_123342_(), coordinate2.m_123343_());
                // With both corners set and the last slide over, the slide state is reset. While a
                // slide still runs, the angolo1 branch below is taken instead, so the box finishes
                // gliding onto corner 2.
                if (angolo1 && angolo2 && System.currentTimeMillis() >= inizioAnim) {
                    posNonFinita = null;
                    posPrima = Vec3.f_82478_;
                    posTarget = Vec3.f_82478_;
                } else if (angolo1){
                    // A new destination starts a slide. If a slide was cut short, it restarts from
                    // posNonFinita, the point last drawn, so the corner does not jump back.
                    if (!posTarget.equals(Vec3Angolo2)) {
                        if (posNonFinita == null) {
                            posPrima = new Vec3(coordinate1.m_123341_(), coordinate1.m_123342_(), coordinate1.m_123343_());
                        } else {
                            posPrima = posNonFinita;
                        }
                        posTarget = Vec3Angolo2;
                        inizioAnim = System.currentTimeMillis() + 300L;
                    }
                    // t is 1 minus the time left divided by 300. Example: 75 ms after the start
                    // 225 ms remain, t = 1 - 225/300 = 0.25, and a slide from (0,64,0) to
                    // (10,64,0) draws the corner at (2.5,64,0). After the end the time left is
                    // negative, t exceeds 1, the lerp is skipped and the real corner is drawn.
                    float t = 1;
                    if (inizioAnim - System.currentTimeMillis() <= 300L) t = 1- ((inizioAnim - System.currentTimeMillis()) / 300F); //LERP - INTERPOLAZIONE LINEARE
                    if (t <= 1f) {
                        Vec3Angolo2 = Operazioni.lerp(posPrima, posTarget, t);
                        posNonFinita = Vec3Angolo2;
                    }
                } else {
                    posNonFinita = null;
                }
                // Without corner 1 the box starts at the drawn second corner as well, which in the
                // ghost-only case equals coordinate1 anyway.
                RenderingGraphics.renderBorderBox(event.getPoseStack(),
                        angolo1 ? new Vec3(coordinate1.m_123341_(), coordinate1.m_123342_(), coordinate1.m_123343_()) : Vec3Angolo2,
                        Vec3Angolo2, ModConfig.getScannerAreaColor(), 1, ModConfig.ScanningAreaTextureEnabled.get());
                // The face highlight uses the animated second corner, so it slides together with
                // the box.
                if(DirezioneHitboxSelected != null) {
                    renderScannerShapeZone(event.getPoseStack(), new Vec3(coordinate1.m_123341_(), coordinate1.m_123342_(), coordinate1.m_123343_()), Vec3Angolo2);
                }
            }
        }
    }

    /**
     * Fills the face named by DirezioneHitboxSelected with a translucent quad in the configured
     * area color. Corner 2 is moved by (1,1,1) so the far block is covered: corners (0,64,0) and
     * (2,65,3) span x 0..3, y 64..66, z 0..4.
     */
    private static void renderScannerShapeZone(PoseStack poseStack, Vec3 angolo1, Vec3 angolo2) {
        angolo2 = angolo2.m_82520_(1,1,1);
        AABB box = null;
        float plus = 0.001F;
        // Each case builds a flat AABB: NORTH, WEST and DOWN sit at angolo1's z, x or y, the
        // others at the enlarged angolo2's, pushed plus = 0.001 outward so the plane does not lie
        // exactly on the border box's face. AABB sorts min and max itself, so the corners may come
        // in any order.
        if (DirezioneHitboxSelected.equals(Direction.NORTH)) {
            box = new AABB(angolo1.m_82520_(0,0,-plus), new Vec3(angolo2.f_82479_, angolo2.f_82480_, angolo1.f_82481_ - plus));
        } else if(DirezioneHitboxSelected.equals(Direction.SOUTH)) {
            box = new AABB(angolo2.m_82520_(0, 0, plus), new Vec3(angolo1.f_82479_, angolo1.f_82480_, angolo2.f_82481_ + plus));
        } else if(DirezioneHitboxSelected.equals(Direction.WEST)){
            box = new AABB(angolo1.m_82520_(-plus, 0, 0), new Vec3(angolo1.f_82479_ - plus, angolo2.f_82480_, angolo2.f_82481_));
        } else if(DirezioneHitboxSelected.equals(Direction.EAST)){
            box = new AABB(angolo2.m_82520_(plus, 0, 0), new Vec3(angolo2.f_82479_ + plus, angolo1.f_82480_, angolo1.f_82481_));
        } else if(DirezioneHitboxSelected.equals(Direction.DOWN)){
            box = new AABB(angolo1.m_82520_(0,-plus, 0), new Vec3(angolo2.f_82479_, angolo1.f_82480_ - plus, angolo2.f_82481_));
        } else if(DirezioneHitboxSelected.equals(Direction.UP)){
            box = new AABB(angolo2.m_82520_(0,plus, 0), new Vec3(angolo1.f_82479_, angolo2.f_82480_ + plus, angolo1.f_82481_));
        }
        Vec3 colore = ModConfig.getScannerAreaColor();
        float r = (float) colore.f_82479_;
        float g = (float) colore.f_82480_;
        float b = (float) colore.f_82481_;
        float alpha= 0.8f; // trasparenza leggera
        if(box == null) return;
        Minecraft mc = Minecraft.m_91087_();
        // As in ObstructionBlockManager.render, world coordinates are made camera-relative by
        // subtracting the camera position.
        Vec3 view = mc.f_91063_.m_109153_().m_90583_();
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_85861_();
        float minX = (float)(box.f_82288_ - view.f_82479_);
        float maxX = (float)(box.f_82291_ - view.f_82479_);
        float minZ = (float)(box.f_82290_ - view.f_82481_);
        float maxZ = (float)(box.f_82293_ - view.f_82481_);
        float maxY = (float)(box.f_82292_ - view.f_82480_);
        float minY = (float)(box.f_82289_ - view.f_82480_);
        RenderSystem.m_69478_();
        RenderSystem.m_69453_();
        RenderSystem.m_69472_();
        RenderSystem.m_69482_();
        RenderSystem.m_69458_(true);
        RenderSystem.m_157427_(GameRenderer::m_172811_);
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // The box is flat, so min and max agree on the face's own axis and one value serves for
        // it. The second four vertices repeat the rectangle in reverse order, giving one quad
        // wound each way.
        if (DirezioneHitboxSelected.equals(Direction.NORTH) || DirezioneHitboxSelected.equals(Direction.SOUTH)) {
            buffer.m_85982_(matrix, minX, minY, minZ).m_85950_(r, g, b, alpha).m_5752_();
            buffer.m_85982_(matrix, maxX, minY, minZ).m_85950_(r, g, b, alpha).m_5752_();
            buffer.m_85982_(matrix, maxX, maxY, maxZ).m_85950_(r, g, b, alpha).m_5752_();
            buffer.m_85982_(matrix, minX, maxY, maxZ).m_85950_(r, g, b, alpha).m_5752_();
            buffer.m_85982_(matrix, maxX, minY, minZ).m_85950_(r, g, b, alpha).m_5752_();
            buffer.m_85982_(matrix, minX, minY, minZ).m_85950_(r, g, b, alpha).m_5752_();
            buffer.m_85982_(matrix, minX, maxY, maxZ).m_85950_(r, g, b, alpha).m_5752_();
            buffer.m_85982_(matrix, maxX, maxY, maxZ).m_85950_(r, g, b, alpha).m_5752_();
        }
        if (DirezioneHitboxSelected.equals(Direction.EAST) || DirezioneHitboxSelected.equals(Direction.WEST)) {
            buffer.m_85982_(matrix, maxX, minY, minZ).m_85950_(r, g, b, alpha).m_5752_();
            buffer.m_85982_(matrix, maxX, minY, maxZ).m_85950_(r, g, b, alpha).m_5752_();
            buffer.m_85982_(matrix, maxX, maxY, maxZ).m_85950_(r, g, b, alpha).m_5752_();
            buffer.m_85982_(matrix, maxX, maxY, minZ).m_85950_(r, g, b, alpha).m_5752_();
            buffer.m_85982_(matrix, maxX, minY, maxZ).m_85950_(r, g, b, alpha).m_5752_();
            buffer.m_85982_(matrix, maxX, minY, minZ).m_85950_(r, g, b, alpha).m_5752_();
            buffer.m_85982_(matrix, maxX, maxY, minZ).m_85950_(r, g, b, alpha).m_5752_();
            buffer.m_85982_(matrix, maxX, maxY, maxZ).m_85950_(r, g, b, alpha).m_5752_();
        }
        if (DirezioneHitboxSelected.equals(Direction.UP) || DirezioneHitboxSelected.equals(Direction.DOWN)) {
            buffer.m_85982_(matrix, minX, maxY, minZ).m_85950_(r, g, b, alpha).m_5752_();
            buffer.m_85982_(matrix, maxX, maxY, minZ).m_85950_(r, g, b, alpha).m_5752_();
            buffer.m_85982_(matrix, maxX, maxY, maxZ).m_85950_(r, g, b, alpha).m_5752_();
            buffer.m_85982_(matrix, minX, maxY, maxZ).m_85950_(r, g, b, alpha).m_5752_();
            buffer.m_85982_(matrix, maxX, maxY, minZ).m_85950_(r, g, b, alpha).m_5752_();
            buffer.m_85982_(matrix, minX, maxY, minZ).m_85950_(r, g, b, alpha).m_5752_();
            buffer.m_85982_(matrix, minX, maxY, maxZ).m_85950_(r, g, b, alpha).m_5752_();
            buffer.m_85982_(matrix, maxX, maxY, maxZ).m_85950_(r, g, b, alpha).m_5752_();
        }
        tesselator.m_85914_();

        RenderSystem.m_69461_();
        RenderSystem.m_69493_();
        RenderSystem.m_69465_();
    }

    /**
     * On logout, resets this class's static fields and calls the reset methods of ClientMethods,
     * RenderBlueprintsPreview and RenderScannerAnimation, and clears the StoC_SaveGlobalBlueprint
     * flag, so nothing carries over into the next world.
     */
    @SubscribeEvent
    public static void playerEsceDalMondo(PlayerEvent.PlayerLoggedOutEvent event){
        ClientMethods.Reset();
        ModEventClientForge.offsetVisualizeBlueprint = BlockPos.f_121853_;
        ModEventClientForge.datiBlocchi.clear();
        StoC_SaveGlobalBlueprint.StaGiaGestendoUnaBlueprint = false;
        RenderBlueprintsPreview.doCleanUp();
        RenderScannerAnimation.resetAll();
    }


    /**
     * Stays true from the first tick in a world until the level becomes null, so the requests
     * below go out once per join.
     */
    private static boolean hasJoinedWorld = false;
    @SubscribeEvent
    public static void playerEntraNelMondo(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the check runs once per tick rather than twice.
        if(event.phase == TickEvent.Phase.END) {
            Minecraft mc = Minecraft.m_91087_();
            // This runs once per world join, on the first tick end that has both a level and a player.
            if (mc.f_91073_ == null) hasJoinedWorld = false;
            if (mc.f_91073_ == null || mc.f_91074_ == null || hasJoinedWorld) return;
            hasJoinedWorld = true;
            // Schedula l'invio dei pacchetti dopo 1 secondo
            Thread tickerThread = new Thread(() -> {
                try {
                    Thread.sleep(1000L); // Aspetta 1 secondo
                    PacketHandler.sendToServer(new CtoS_RequestSpecificData(510, CtoS_RequestSpecificData.TipoRichiesta.ALLOW_GLOBAL_BLUEPRINTS));
                    PacketHandler.sendToServer(new CtoS_SharedBlueprintData());
                    PacketHandler.sendToServer(new CtoS_ServerBlueprintsData());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            tickerThread.setDaemon(true);
            tickerThread.start();
        }
    }

    /**
     * The two other scroll handlers see every scroll first, even with no player or with f_91080_
     * set; the scanner distance is changed only afterwards.
     */
    @SubscribeEvent
    public static void ScrollingMouseEvent(InputEvent.MouseScrollingEvent event){
        BlueprintEvent.ScrollingMouseEvent(event);
        ChangeShapeScanningAreaEvent.ScrollingMouseEvent(event);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        if (mc.f_91080_ != null) return;
        ItemStack item = mc.f_91074_.m_21205_().m_41777_();
        // A delta of exactly 0 counts as backward and lowers the distance.
        boolean scrollAvanti = event.getScrollDelta() > 0;
        if(item.m_150930_(ModItems.SCANNER.get())){
            // Either Control key allows the change; without one the scroll is left alone for
            // normal handling.
            boolean isCtrlDown = (InputConstants.m_84830_(mc.m_91268_().m_85439_(), GLFW.GLFW_KEY_LEFT_CONTROL) || InputConstants.m_84830_(mc.m_91268_().m_85439_(), GLFW.GLFW_KEY_RIGHT_CONTROL));
            if(!isCtrlDown) return;
            // The distance moves one step per event and is clamped to 5..100: at 100 a forward
            // scroll gives 101 and stays 100, at 5 a backward scroll gives 4 and stays 5.
            int valore = Scanner.ScrollingDistanceAttuale + (scrollAvanti ? 1 : -1);
            if (valore > 100) {
                valore = 100;
            } else if (valore < 5) {
                valore = 5;
            }
            Scanner.ScrollingDistanceAttuale = valore;
            // Cancelling keeps the game from also acting on this scroll.
            event.setCanceled(true);
            return;
        }
    }


    /**
     * One block flying from posIniziale to posObbiettivo and finishing at EndTime. It draws the
     * block's model from cached VBOs when the model has layers, and otherwise falls back to its
     * item.
     */
    public static class AnimazionePosizionamentoBlocco {

        public Vec3 posIniziale;
        public Vec3 posObbiettivo;
        public Item item;
        public Long EndTime;
        public boolean animazioneFinita = false;
        public Block block;

        /**
         * blockData is parsed into a block; item stays null when the matching item equals
         * Items.f_41852_, which turns off the item fallback in render.
         */
        public AnimazionePosizionamentoBlocco(String blockData, Long EndTime, Vec3 posIniziale, Vec3 posObbiettivo) {
            this.EndTime = EndTime;
            this.posIniziale = posIniziale;
            this.posObbiettivo = posObbiettivo;
            block = Operazioni.getBlockFromString(blockData);
            Item it = Operazioni.getCorrectItemStackFromId(block).m_41720_();
            if (!it.equals(Items.f_41852_) ) {
                item = it;
            }
        }

        public void render(PoseStack poseStack, Matrix4f projectionMatrix, RenderLevelStageEvent.Stage stageAttuale) {

            // Layers are fetched once per instance. getOrCreate keys by block state only, so this
            // position affects only the tint when the cache entry is first built; (int) truncates
            // toward zero, so -3.7 gives -3.
            if (block != null && datiBlocco == null) {
                datiBlocco = getOrCreate(block.m_49966_(), new BlockPos((int) posObbiettivo.f_82479_, (int) posObbiettivo.f_82480_, (int) posObbiettivo.f_82481_));
            }

            // time spans the last second before EndTime: with EndTime 400 ms away, time = 1 -
            // 400/1000 = 0.6; more than a second away clamps to 0, and past EndTime it clamps to
            // 1.
            float time = 1.0f - ((float) (EndTime - System.currentTimeMillis()) / 1000);
            if (time > 1.0f) time = 1.0f;
            if (time < 0.0f) time = 0.0f;

            if (datiBlocco != null && !datiBlocco.isEmpty()) {
                Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
                Vec3 cam = camera.m_90583_();

                Vec3 pos = Operazioni.lerp(posIniziale, posObbiettivo, time).m_82520_(-0.5D, -0.5D, -0.5D); // centratura blocco

                poseStack.m_85836_();
                poseStack.m_85837_(pos.f_82479_ - cam.f_82479_, pos.f_82480_ - cam.f_82480_, pos.f_82481_ - cam.f_82481_);

                // Keyed by state alone, so the position passed here matters only when the cache no
                // longer holds this state.
                List<LayerVBO> layers = getOrCreate(block.m_49966_(), new BlockPos((int) pos.f_82479_, (int) pos.f_82480_, (int) pos.f_82481_));

                RenderSystem.m_69478_(); // abilita blend
                RenderSystem.m_69453_(); // funzione di blend predefinita
                RenderSystem.m_69482_(); // depth test

                for (LayerVBO layer : layers) {
                    // Layers are skipped outside their own stage, so each is drawn only in the
                    // stage its render type maps to.
                    if (!layer.stage.equals(stageAttuale)) continue;
                    RenderType rt = layer.layer();
                    rt.m_110185_(); // setup universale per ogni RenderType

                    layer.vbo().m_85921_(); // bind VBO specifico
                    layer.vbo().m_166867_(
                            poseStack.m_85850_().m_85861_(),
                            projectionMatrix,
                            Objects.requireNonNull(RenderSystem.m_157196_())
                    ); // disegna
                    VertexBuffer.m_85931_(); // unbind VBO

                    rt.m_110188_(); // cleanup universale
                }

                RenderSystem.m_69461_(); // disabilita blend
                poseStack.m_85849_();
            } else if (item != null) {
                RenderingMethods.RenderItemInWorld(poseStack, Operazioni.lerp(posIniziale, posObbiettivo, time), item, (time < 0.25f ? 0.25f : time));
            }
            // The flag is set only after EndTime, so the final frames still draw at time 1;
            // renderAnimazionePosizionamentoBlocco removes the instance once it sees the flag.
            if (System.currentTimeMillis() > EndTime) {
                animazioneFinita = true;
            }
        }

        /**
         * Shared by all animations and keyed by block state; its VBOs are closed and the map
         * cleared by renderAnimazionePosizionamentoBlocco once no animation is active.
         */
        private static final Map<BlockState, List<LayerVBO>> CACHE = new HashMap<>();
        private List<LayerVBO> datiBlocco = null;

        /**
         * One render type of a block model, its uploaded vertices and the stage in which it is
         * drawn.
         */
        private record LayerVBO(RenderType layer, VertexBuffer vbo, RenderLevelStageEvent.Stage stage) {}

        /**
         * On a miss, builds one VBO per render type of the state's model and caches the list;
         * later calls return that same list whatever pos is given.
         */
        public static List<LayerVBO> getOrCreate(BlockState state, BlockPos pos) {
            if (CACHE.containsKey(state)) return CACHE.get(state);

            BlockRenderDispatcher dispatcher = Minecraft.m_91087_().m_91289_();
            BakedModel model = dispatcher.m_110910_(state);
            List<LayerVBO> list = new ArrayList<>();

            BlockColors blockColors = Minecraft.m_91087_().m_91298_();
            // Tint at index 0 for this level and pos, split into 0..1 channels: 0x80FF40 gives r =
            // 128/255 ≈ 0.50, g = 1.0, b = 64/255 ≈ 0.25.
            int color = blockColors.m_92577_(state, Minecraft.m_91087_().f_91073_, pos, 0);
            float r = ((color >> 16) & 0xFF) / 255f;
            float g = ((color >> 8) & 0xFF) / 255f;
            float b = (color & 0xFF) / 255f;

            // A fixed seed of 42 makes random model variants come out the same on every build.
            for (RenderType layer : model.getRenderTypes(state, RandomSource.m_216335_(42), ModelData.EMPTY)) {
                // Each layer gets its own builder in the layer's own mode and vertex format, since
                // each result is kept in a separate VBO.
                BufferBuilder builder = new BufferBuilder(2048);
                builder.m_166779_(layer.m_173186_(), layer.m_110508_());
                PoseStack ps = new PoseStack();

                dispatcher.m_110937_().renderModel(
                        ps.m_85850_(), builder, state, model,
                        r, g, b,
                        15728880, // sempre luminoso
                        OverlayTexture.f_118083_, // nessun overlay
                        ModelData.EMPTY, layer
                );

                // The finished data is uploaded between bind and unbind; the VBO then belongs to
                // CACHE until renderAnimazionePosizionamentoBlocco closes it.
                BufferBuilder.RenderedBuffer rendered = builder.m_231175_();
                VertexBuffer vbo = new VertexBuffer();
                vbo.m_85921_();
                vbo.m_231221_(rendered);
                VertexBuffer.m_85931_();

                list.add(new LayerVBO(layer, vbo, getStageForLayer(layer)));
            }

            CACHE.put(state, list);
            return list;
        }

        /**
         * Matches by identity against the shared RenderType instances; any type not listed falls
         * back to AFTER_TRANSLUCENT_BLOCKS, as m_110466_ does.
         */
        public static RenderLevelStageEvent.Stage getStageForLayer(RenderType type) {
            if (type == RenderType.m_110451_()) {
                return RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS;
            } else if (type == RenderType.m_110463_() || type == RenderType.m_110457_()) {
                return RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS;
            } else if (type == RenderType.m_110466_()) {
                return RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS;
            }
            return RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS; // fallback sicuro
        }

    }



    /**
     * Keeps block positions marked with translucent red cubes for 60 seconds each and draws them
     * all from one VBO. Changes only schedule a rebuild 100 ms ahead and render performs it, so a
     * burst of changes costs a single rebuild.
     */
    public static class ObstructionBlockManager {
        /**
         * Pairs of expiry time in ms and position; aggiungiBlocco keeps each position in the list
         * at most once.
         */
        public static List<Tuple<Long, BlockPos>> Blocks_2 = new ArrayList<>();
        private static VertexBuffer dynamicMesh = null;
        /**
         * updateAfter and updated form the debounce: with updated false, a rebuild is due once the
         * clock passes updateAfter. updated starts true, so no mesh exists until a block is added
         * or reset runs.
         */
        private static Long updateAfter = System.currentTimeMillis();
        private static boolean updated = true;

        /**
         * A new position is added with a 60 s expiry and schedules a rebuild. A known one is
         * re-added with a fresh expiry and no rebuild, as its geometry is unchanged. Example:
         * marking the same block twice 10 s apart keeps one entry, which expires 60 s after the
         * second call.
         */
        public static void aggiungiBlocco(BlockPos pos) {
            boolean trovato = false;
            Tuple<Long, BlockPos> toRemove = null;
            for (Tuple<Long, BlockPos> data : Blocks_2) {
                if (data.m_14419_().equals(pos)) {
                    trovato = true;
                    toRemove = data;
                    break;
                }
            }
            if (!trovato) {
                Blocks_2.add(new Tuple<>(System.currentTimeMillis() + (1000L * 60L), pos));
                updateAfter = System.currentTimeMillis() + 100L;
                updated = false;
            } else {
                Blocks_2.remove(toRemove);
                Blocks_2.add(new Tuple<>(System.currentTimeMillis() + (1000L * 60L), pos));
            }
        }

        /**
         * Closes the previous VBO before replacing it, then bakes every listed block in world
         * coordinates; render shifts them by the camera later.
         */
        private static void updateMesh() {
            if (dynamicMesh != null) {
                dynamicMesh.close();
            }

            BufferBuilder builder = Tesselator.m_85913_().m_85915_();
            builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
            for (Tuple<Long, BlockPos> pos : Blocks_2) {
                // Each cube starts 0.0025 below the block corner and is 1.005 wide, so it sticks
                // out 0.0025 on every side: block (10,64,-3) gets a cube from
                // (9.9975,63.9975,-3.0025) to (11.0025,65.0025,-1.9975), colored 255,0,0 with
                // alpha 80.
                addCube(builder, pos.m_14419_().m_123341_() - 0.0025F, pos.m_14419_().m_123342_() - 0.0025F, pos.m_14419_().m_123343_() -0.0025F, 1.005F, 255, 0, 0, 80);
            }
            BufferBuilder.RenderedBuffer meshData = builder.m_231175_();

            dynamicMesh = new VertexBuffer();
            dynamicMesh.m_85921_();
            dynamicMesh.m_231221_(meshData);
            VertexBuffer.m_85931_();
        }

        /**
         * Appends the six faces of an axis-aligned cube of edge size as quads, four vertices each,
         * all in one color.
         */
        private static void addCube(BufferBuilder builder, float x, float y, float z, float size, int r, int g, int b, int a) {
            float x1 = x, y1 = y, z1 = z;
            float x2 = x + size, y2 = y + size, z2 = z + size;

            // Sud
            builder.m_5483_(x1, y1, z2).m_6122_(r, g, b, a).m_5752_();
            builder.m_5483_(x2, y1, z2).m_6122_(r, g, b, a).m_5752_();
            builder.m_5483_(x2, y2, z2).m_6122_(r, g, b, a).m_5752_();
            builder.m_5483_(x1, y2, z2).m_6122_(r, g, b, a).m_5752_();

            // Nord
            builder.m_5483_(x2, y1, z1).m_6122_(r, g, b, a).m_5752_();
            builder.m_5483_(x1, y1, z1).m_6122_(r, g, b, a).m_5752_();
            builder.m_5483_(x1, y2, z1).m_6122_(r, g, b, a).m_5752_();
            builder.m_5483_(x2, y2, z1).m_6122_(r, g, b, a).m_5752_();

            // Ovest
            builder.m_5483_(x1, y1, z1).m_6122_(r, g, b, a).m_5752_();
            builder.m_5483_(x1, y1, z2).m_6122_(r, g, b, a).m_5752_();
            builder.m_5483_(x1, y2, z2).m_6122_(r, g, b, a).m_5752_();
            builder.m_5483_(x1, y2, z1).m_6122_(r, g, b, a).m_5752_();

            // Est
            builder.m_5483_(x2, y1, z2).m_6122_(r, g, b, a).m_5752_();
            builder.m_5483_(x2, y1, z1).m_6122_(r, g, b, a).m_5752_();
            builder.m_5483_(x2, y2, z1).m_6122_(r, g, b, a).m_5752_();
            builder.m_5483_(x2, y2, z2).m_6122_(r, g, b, a).m_5752_();

            // Sopra
            builder.m_5483_(x1, y2, z2).m_6122_(r, g, b, a).m_5752_();
            builder.m_5483_(x2, y2, z2).m_6122_(r, g, b, a).m_5752_();
            builder.m_5483_(x2, y2, z1).m_6122_(r, g, b, a).m_5752_();
            builder.m_5483_(x1, y2, z1).m_6122_(r, g, b, a).m_5752_();

            // Sotto
            builder.m_5483_(x1, y1, z1).m_6122_(r, g, b, a).m_5752_();
            builder.m_5483_(x2, y1, z1).m_6122_(r, g, b, a).m_5752_();
            builder.m_5483_(x2, y1, z2).m_6122_(r, g, b, a).m_5752_();
            builder.m_5483_(x1, y1, z2).m_6122_(r, g, b, a).m_5752_();
        }

        /**
         * Clearing also schedules a rebuild, so once 100 ms have passed the next render replaces
         * the drawn mesh.
         */
        public static void reset() {
            Blocks_2.clear();
            updateAfter = System.currentTimeMillis() + 100L;
            updated = false;
        }

        /**
         * Called from the AFTER_TRANSLUCENT_BLOCKS stage. Draws the current mesh, then prunes
         * entries and runs any rebuild that is due.
         */
        public static void render(PoseStack poseStack, Matrix4f projectMatrix4f, Camera camera) {
            if (dynamicMesh != null) {
                poseStack.m_85836_();
                // The mesh holds world coordinates, so translating by minus the camera position
                // makes it camera-relative.
                poseStack.m_85837_(-camera.m_90583_().f_82479_, -camera.m_90583_().f_82480_, -camera.m_90583_().f_82481_);

                RenderSystem.m_69465_();
                RenderSystem.m_157427_(GameRenderer::m_172811_);

                dynamicMesh.m_85921_();
                dynamicMesh.m_166867_(poseStack.m_85850_().m_85861_(), projectMatrix4f, RenderSystem.m_157196_());
                VertexBuffer.m_85931_();

                RenderSystem.m_69482_();
                poseStack.m_85849_();


                // Entries are dropped once past their expiry or when the block at their position
                // is now Blocks.f_50016_; pruning runs only while a mesh exists, and removals are
                // applied after the loop.
                List<Tuple<Long, BlockPos>> toRemove = new ArrayList<>();
                for (Tuple<Long, BlockPos> pos : Blocks_2) {
                    if (System.currentTimeMillis() > pos.m_14418_() || Minecraft.m_91087_().f_91074_.f_19853_.m_8055_(pos.m_14419_()).m_60734_().equals(Blocks.f_50016_)){
                        toRemove.add(pos);
                    }
                }
                for (Tuple<Long, BlockPos> pos : toRemove) {
                    Blocks_2.remove(pos);
                }
                if (toRemove.size() > 0) {
                    updateAfter = System.currentTimeMillis() + 100L;
                    updated = false;
                }
            }
            // Kept outside the mesh check so the very first mesh can be built; the rebuild waits
            // until 100 ms after the most recent scheduled change.
            if (!updated && System.currentTimeMillis() > updateAfter) {
                updated = true;
                updateMesh();
            }
        }
    }

}
