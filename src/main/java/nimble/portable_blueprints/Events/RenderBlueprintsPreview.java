/*
 * Draws a client-side preview of a blueprint while a blueprint item is in the main hand. On each
 * render-stage event the handler builds a BlueprintPreviewData from VisualizeBlueprintDatas if
 * none exists. Once that data's vertex flag is set, it draws the area border, the structure and
 * the highlighted face. All state is static and shared between the event handler and the public
 * methods other code calls. Cleanup requests only raise flags, and the release happens at the
 * start of the next render event. Origin changes glide toward the new position, and after a full
 * cleanup the structure drops in from above.
 */
package nimble.portable_blueprints.Events;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix4f;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import nimble.portable_blueprints.client.BlueprintsPreviewMethods;
import nimble.portable_blueprints.client.VisualizeBlueprintDatas;
import nimble.portable_blueprints.init.ModItems;
import nimble.portable_blueprints.portable_blueprints.ModConfig;
import nimble.portable_blueprints.robautile.Operazioni;
import nimble.portable_blueprints.robautile.RenderingGraphics;

@Mod.EventBusSubscriber(modid = "portable_blueprints", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class RenderBlueprintsPreview {

    public static boolean prepared = false;
    /**
     * Set by doCleanUp or doCleanupOnlyBlueprint and consumed at the start of the next
     * onRenderLevel call, so the preview data is released inside the render callback rather than
     * by the caller.
     */
    private static boolean doCleanup = false;
    /**
     * Set together with doCleanup only by doCleanupOnlyBlueprint. When true, the pending cleanup
     * keeps TimeAnimation, so the drop-in animation is not replayed. It is reset to false after
     * each cleanup.
     */
    private static boolean CleanupOnlyBlueprint = false;
    /**
     * End time in milliseconds of the drop-in animation. It starts as the class-load time, so no
     * drop plays until a full cleanup sets it to 0. The first later frame with an origin then sets
     * it to now plus 2000.
     */
    private static Long TimeAnimation = System.currentTimeMillis(); // tempo per animazione iniziale
    private static Vec3 originPos = Vec3.f_82478_; //attuale posizione dell'origine, e animazione di movimento
    private static Vec3 finalOriginPos = Vec3.f_82478_; //il punto da far raggiungere alla variabile originPos
    /**
     * End time in milliseconds of the glide animation, not a duration. Before any glide starts it
     * is 0, which is in the past, so t in onRenderLevel evaluates to 1.
     */
    private static long moveTimeAnimation = 0; //tempo per l'animazione di movimento
    /**
     * Public and read here only. When non-null, the AFTER_PARTICLES stage draws the matching face
     * of the blueprint area.
     */
    public static Direction DirezioneHitboxSelected = null; //la direzione verso cui si sta guardando quando si prova a ridimensionare il Blueprint
    /**
     * Null means no preview is built. It is created lazily in onRenderLevel and dropped only
     * through the cleanup flags.
     */
    private static BlueprintsPreviewMethods.BlueprintPreviewData BPD = null; //istanza del blupeprintdata che prepara tutti i dati del rendering



    /**
     * Called once per render stage, so each drawing step below checks event.getStage() and runs
     * only in its own stage.
     */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) { //il rendering principale
        ItemStack item = Minecraft.m_91087_().f_91074_.m_21120_(InteractionHand.MAIN_HAND);

        // Deferred cleanup runs before anything else, so a request made since the last frame takes
        // effect before data is rebuilt in this same call.
        if (doCleanup) {
            if (BPD != null)
                BPD.cleanupStructureData();
            BPD = null;
            if (!CleanupOnlyBlueprint) //se si pulisce solo la blueprint non resettiamo il time animazione
                TimeAnimation = 0L;
            CleanupOnlyBlueprint = false;
            doCleanup = false;
        }

        // The preview is built once, when no data exists, a blueprint is selected in
        // VisualizeBlueprintDatas and the main-hand item is a blueprint item. prepareData receives
        // that item's tag.
        if (BPD == null && VisualizeBlueprintDatas.VisualizeBlueprint != null && ModItems.getBlueprintItems().contains(item.m_41720_())) {
            BPD = new BlueprintsPreviewMethods.BlueprintPreviewData(VisualizeBlueprintDatas.VisualizeBlueprint);
            BPD.prepareData(item.m_41784_());
        }

        // Nothing is drawn until the data reports its vertex data ready. Switching to a
        // non-blueprint item stops drawing but keeps BPD.
        if (BPD != null && BPD.isDatiVertexPronti) {
            if (ModItems.getBlueprintItems().contains(item.m_41720_())) {
                CompoundTag nbt = item.m_41784_();

                if (nbt.m_128441_("originPos") && VisualizeBlueprintDatas.originPosVisualizeBlueprint != null) {
                    // 0 is only set by a full cleanup. This arms the 2 second drop-in window on
                    // the first frame after it.
                    if (TimeAnimation == 0) {
                        TimeAnimation = System.currentTimeMillis() + 2 * 1000L;
                    }

                    Minecraft mc = Minecraft.m_91087_();
                    Vec3 cameraPos = mc.f_91063_.m_109153_().m_90583_();
                    PoseStack poseStack = event.getPoseStack();
                    Vec3 vOriginPos = new Vec3(VisualizeBlueprintDatas.originPosVisualizeBlueprint.m_123341_(), VisualizeBlueprintDatas.originPosVisualizeBlueprint.m_123342_(), VisualizeBlueprintDatas.originPosVisualizeBlueprint.m_123343_());
                    int moveDuration = 100000;

                    // A new target origin restarts the glide only when the previous target passes
                    // the check against four times the summed X and Z lengths. With lengths 5 and
                    // 5 the limit is 40. Otherwise moveTimeAnimation stays in the past, t is 1,
                    // and the preview jumps straight to the new origin.
                    if (!finalOriginPos.equals(vOriginPos)) {
                        if (finalOriginPos.m_82554_(net.minecraft.client.Minecraft.m_91087_().f_91074_.m_20182_()) <= (BPD.lunghezza.m_123341_() + BPD.lunghezza.m_123343_()) * 4) //non attivare l'animazione di spostamento se siamo troppo lontani
                            moveTimeAnimation = System.currentTimeMillis() + moveDuration;
                        finalOriginPos = vOriginPos;
                    }
                    float t = 1f; //per raggiungere il valore finale di originPos
                    // t climbs from 0 to 1 over the duration; once the end time has passed, t stays
                    // at 1 and the lerp lands on the target. Because the lerp starts each
                    // frame from the current originPos, the motion eases instead of being linear.
                    if ((moveTimeAnimation - System.currentTimeMillis()) <= moveDuration) { //definisce la durata dell'animazione
                        // Example: 1 second into the 100000 ms window, t = 1 - 99000 / 100000 =
                        // 0.01.
                        t = Math.min(1f, 1f - (moveTimeAnimation - System.currentTimeMillis()) / (float) moveDuration);
                    }
                    originPos = Operazioni.lerp(originPos, finalOriginPos, t);

                    // If the interpolation yields NaN on any axis, the position snaps to the
                    // target instead of carrying the NaN into later frames.
                    if (Double.isNaN(originPos.f_82479_) || Double.isNaN(originPos.f_82480_) || Double.isNaN(originPos.f_82481_))
                        originPos = vOriginPos;

                    // Skipped while the size equals Vec3i.f_123288_, the same value getLunghezza
                    // returns without data. The far corner is lengths minus 1, so a 3x3x3
                    // blueprint spans origin to origin+2 on each axis.
                    if (!BPD.lunghezza.equals(Vec3i.f_123288_) && event.getStage().equals(RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS)) //renderizza il bordo dell'area della blueprint
                        RenderingGraphics.renderBorderBox(poseStack, originPos, originPos.m_82520_(BPD.lunghezza.m_123341_() - 1, BPD.lunghezza.m_123342_() - 1, BPD.lunghezza.m_123343_() - 1), ModConfig.getBlueprintAreaColor(), 1, false);

                    float yAdd = 0;

                    if (TimeAnimation >= System.currentTimeMillis()) { //aninmazione che fa "scendere" dall alto la blueprint: si basa sul cambiare della posizione Y finale della blueprint;
                        // Over the 2 s window the structure starts 2 times its height above its
                        // place and descends; for example, with a height of 10 and 1 s left, yAdd =
                        // 10 * 0.5 * 2 = 10.
                        yAdd = VisualizeBlueprintDatas.VisualizeBlueprint.altezza * ((TimeAnimation - System.currentTimeMillis()) / 2000f);
                        yAdd *= 2;
                    }

                    // The drop offset moves only the structure. The border and the face highlight
                    // stay at originPos.
                    Vec3 posStruttura = new Vec3(originPos.f_82479_, originPos.f_82480_ + yAdd, originPos.f_82481_);

                    // Called in every stage, with the stage passed along and the offset position
                    // used in place of originPos.
                    BPD.renderStructure(poseStack, cameraPos, event.getProjectionMatrix(), event.getStage(), posStruttura, true);

                    if (DirezioneHitboxSelected != null && event.getStage().equals(RenderLevelStageEvent.Stage.AFTER_PARTICLES))//renderizza la faccia dell'hitbox del Blueprint che si sta puntando
                        renderingSelectMovingArea(poseStack);
                }
            }
        }
    }

    /**
     * Highlights the face of the blueprint area matching DirezioneHitboxSelected as a
     * half-transparent quad in the configured area color. The box is built flat on that face,
     * pushed 0.001 outward, then drawn relative to the view position through the pose matrix.
     */
    private static void renderingSelectMovingArea(PoseStack poseStack) {//renderizza la faccia dell'hitbox del Blueprint che si sta puntando
        if (BPD == null) return;
        // Unlike the border, the opposite corner here uses the full lengths, not lengths minus 1.
        Vec3 angolo2 = originPos.m_82520_(BPD.lunghezza.m_123341_(), BPD.lunghezza.m_123342_(), BPD.lunghezza.m_123343_());
        AABB box = null;
        float plus = 0.001f;
        if (DirezioneHitboxSelected.equals(Direction.NORTH)) {
            // Each branch builds a box with zero thickness on the selected axis. For NORTH both Z
            // bounds equal originPos z minus 0.001, just outside the area.
            box = new AABB(originPos.m_82520_(0, 0, -plus), new Vec3(angolo2.f_82479_, angolo2.f_82480_, originPos.f_82481_ - plus));
        } else if (DirezioneHitboxSelected.equals(Direction.SOUTH))
            box = new AABB(angolo2.m_82520_(0, 0, plus), new Vec3(originPos.f_82479_, originPos.f_82480_, angolo2.f_82481_ + plus));
        else if (DirezioneHitboxSelected.equals(Direction.WEST))
            box = new AABB(originPos.m_82520_(-plus, 0, 0), new Vec3(originPos.f_82479_ - plus, angolo2.f_82480_, angolo2.f_82481_));
        else if (DirezioneHitboxSelected.equals(Direction.EAST))
            box = new AABB(angolo2.m_82520_(plus, 0, 0), new Vec3(angolo2.f_82479_ + plus, originPos.f_82480_, originPos.f_82481_));
        else if (DirezioneHitboxSelected.equals(Direction.DOWN))
            box = new AABB(originPos.m_82520_(0, -plus, 0), new Vec3(angolo2.f_82479_, originPos.f_82480_ - plus, angolo2.f_82481_));
        else if (DirezioneHitboxSelected.equals(Direction.UP))
            box = new AABB(angolo2.m_82520_(0, plus, 0), new Vec3(originPos.f_82479_, angolo2.f_82480_ + plus, originPos.f_82481_));

        Vec3 colore = ModConfig.getBlueprintAreaColor();
        float r = (float) colore.f_82479_;
        float g = (float) colore.f_82480_;
        float b = (float) colore.f_82481_;
        float a = 0.5F;
        if (box == null) return;
        Minecraft mc = Minecraft.m_91087_();
        Vec3 view = mc.f_91063_.m_109153_().m_90583_();
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_85861_();

        // Box coordinates are made relative to the view position before they go through the pose
        // matrix.
        float minX = (float) (box.f_82288_ - view.f_82479_);
        float maxX = (float) (box.f_82291_ - view.f_82479_);
        float minZ = (float) (box.f_82290_ - view.f_82481_);
        float maxZ = (float) (box.f_82293_ - view.f_82481_);
        float maxY = (float) (box.f_82292_ - view.f_82480_);
        float minY = (float) (box.f_82289_ - view.f_82480_);

        RenderSystem.m_69478_();
        RenderSystem.m_69453_();
        RenderSystem.m_69472_();
        RenderSystem.m_69482_();
        RenderSystem.m_69458_(true);

        RenderSystem.m_157427_(GameRenderer::m_172811_);
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();

        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // On this flat face minZ equals maxZ, so the four vertices lie in one plane. The second
        // quad lists the same corners in reverse order, giving the face both windings.
        if (DirezioneHitboxSelected.equals(Direction.NORTH) || DirezioneHitboxSelected.equals(Direction.SOUTH)) {
            buffer.m_85982_(matrix, minX, minY, minZ).m_85950_(r, g, b, a).m_5752_();
            buffer.m_85982_(matrix, maxX, minY, minZ).m_85950_(r, g, b, a).m_5752_();
            buffer.m_85982_(matrix, maxX, maxY, maxZ).m_85950_(r, g, b, a).m_5752_();
            buffer.m_85982_(matrix, minX, maxY, maxZ).m_85950_(r, g, b, a).m_5752_();

            buffer.m_85982_(matrix, maxX, minY, minZ).m_85950_(r, g, b, a).m_5752_(); // invertito
            buffer.m_85982_(matrix, minX, minY, minZ).m_85950_(r, g, b, a).m_5752_();
            buffer.m_85982_(matrix, minX, maxY, maxZ).m_85950_(r, g, b, a).m_5752_();
            buffer.m_85982_(matrix, maxX, maxY, maxZ).m_85950_(r, g, b, a).m_5752_();
        }
        // Only maxX is used, since the WEST and EAST boxes have equal X bounds.
        if (DirezioneHitboxSelected.equals(Direction.EAST) || DirezioneHitboxSelected.equals(Direction.WEST)) {
            buffer.m_85982_(matrix, maxX, minY, minZ).m_85950_(r, g, b, a).m_5752_();
            buffer.m_85982_(matrix, maxX, minY, maxZ).m_85950_(r, g, b, a).m_5752_();
            buffer.m_85982_(matrix, maxX, maxY, maxZ).m_85950_(r, g, b, a).m_5752_();
            buffer.m_85982_(matrix, maxX, maxY, minZ).m_85950_(r, g, b, a).m_5752_();

            buffer.m_85982_(matrix, maxX, minY, maxZ).m_85950_(r, g, b, a).m_5752_(); // invertito
            buffer.m_85982_(matrix, maxX, minY, minZ).m_85950_(r, g, b, a).m_5752_();
            buffer.m_85982_(matrix, maxX, maxY, minZ).m_85950_(r, g, b, a).m_5752_();
            buffer.m_85982_(matrix, maxX, maxY, maxZ).m_85950_(r, g, b, a).m_5752_();
        }
        // Only maxY is used, since the UP and DOWN boxes have equal Y bounds.
        if (DirezioneHitboxSelected.equals(Direction.UP) || DirezioneHitboxSelected.equals(Direction.DOWN)) {
            buffer.m_85982_(matrix, minX, maxY, minZ).m_85950_(r, g, b, a).m_5752_();
            buffer.m_85982_(matrix, maxX, maxY, minZ).m_85950_(r, g, b, a).m_5752_();
            buffer.m_85982_(matrix, maxX, maxY, maxZ).m_85950_(r, g, b, a).m_5752_();
            buffer.m_85982_(matrix, minX, maxY, maxZ).m_85950_(r, g, b, a).m_5752_();

            buffer.m_85982_(matrix, maxX, maxY, minZ).m_85950_(r, g, b, a).m_5752_(); // invertito
            buffer.m_85982_(matrix, minX, maxY, minZ).m_85950_(r, g, b, a).m_5752_();
            buffer.m_85982_(matrix, minX, maxY, maxZ).m_85950_(r, g, b, a).m_5752_();
            buffer.m_85982_(matrix, maxX, maxY, maxZ).m_85950_(r, g, b, a).m_5752_();
        }

        // Draws every quad added since the QUADS buffer was begun.
        tesselator.m_85914_();
        RenderSystem.m_69461_();
        RenderSystem.m_69493_();
        RenderSystem.m_69465_();

    }

    /**
     * Requests a full cleanup on the next render event. This also resets TimeAnimation to 0, so
     * the next preview replays the drop-in.
     */
    public static void doCleanUp() { //pulisce tutto
        doCleanup = true;
    }

    /**
     * Requests the same cleanup but keeps TimeAnimation, so the rebuilt preview appears without
     * the drop-in.
     */
    public static void doCleanupOnlyBlueprint() { //non pulisce il tempo aninmazione su client ma pulisce tutto il resto
        CleanupOnlyBlueprint = true;
        doCleanup = true;
    }

    public static boolean haBlueprintPreviewData() {
        return BPD != null;

    }

    /**
     * Without preview data this returns the same Vec3i.f_123288_ constant that onRenderLevel
     * compares against before drawing the border.
     */
    public static Vec3i getLunghezza() {
        if (haBlueprintPreviewData())
            return BPD.lunghezza;
        else
            return Vec3i.f_123288_;
    }


}
