/*
 * Draws a fading, rising translucent plane for each running scan on the client, keyed by a UUID.
 * addAnimation registers a box, addProgress advances it one step, and removeAnimazione or reaching
 * the last step starts a 250 ms fade-out; the entry leaves the map only after that fade ends.
 * onRenderLevel draws every entry once per frame at the AFTER_PARTICLES stage, and the plane's
 * height follows the ratio of steps done to blocks in the box. resetAll drops every entry at once
 * with no fade.
 */
package nimble.portable_blueprints.Events;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import nimble.portable_blueprints.portable_blueprints.ModConfig;
import nimble.portable_blueprints.robautile.Operazioni;
import nimble.portable_blueprints.robautile.RenderingGraphics;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "portable_blueprints", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class RenderScannerAnimation {

    /**
     * Shared by the static methods and the render handler; entries stay until their fade-out
     * finishes or resetAll runs.
     */
    private static Map<UUID, AnimazioneScanningDatas> animazioneScanningDatas = new HashMap<>();

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires for several stages per frame; drawing at just one keeps each plane from
        // being built more than once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

        // Finished ids are gathered and removed after the loop, since removing from a HashMap
        // while iterating its keySet throws ConcurrentModificationException.
        List<UUID> toRemove = new ArrayList<>();
        for (UUID id : animazioneScanningDatas.keySet()) {
            AnimazioneScanningDatas animazioneScanningData = animazioneScanningDatas.get(id);
            animazioneScanningData.render(event);
            if(animazioneScanningData.canRemove) toRemove.add(id);
        }
        for (UUID id : toRemove) {
            animazioneScanningDatas.remove(id);
        }
    }

    public static void resetAll(){
        animazioneScanningDatas.clear();
    }

    public static void addAnimation(UUID idAnimazione, BlockPos angolo1, BlockPos angolo2){
        // An id already present is replaced, restarting its fade-in and its progress count.
        animazioneScanningDatas.put(idAnimazione, new AnimazioneScanningDatas(angolo1, angolo2));
    }

    public static void removeAnimazione(UUID idAnimazione){
        // Starts the fade-out instead of removing the entry, so the plane disappears smoothly;
        // unknown ids are ignored.
        if(animazioneScanningDatas.containsKey(idAnimazione)) animazioneScanningDatas.get(idAnimazione).stop();
    }

    /**
     * Unknown ids are ignored; addProgresso handles the stop at the last step.
     */
    public static void addProgress(UUID animationID){
        if(animazioneScanningDatas.containsKey(animationID)){
            animazioneScanningDatas.get(animationID).addProgresso();
        }
    }

    private static class AnimazioneScanningDatas {
        private static final int TempoOscillazione = 1000;
        private final BlockPos angolo1, angolo2;
        /**
         * Start of the current fade; stop resets it so the fade-out is timed from that moment.
         */
        private long startTime;
        private boolean canStartOscillatingScanArea = false;
        private long startOscillatingTime = System.currentTimeMillis();
        private boolean oscillatingDirection = false;
        private final Vec3 minAngolo, maxAngolo;
        private boolean isStopped = false;
        public boolean canRemove = false;
        private boolean usedOnce = false;
        /**
         * Plane height from the previous frame, eased toward the target on each render.
         */
        private double altezzaLast = 0;
        /**
         * Steps counted so far, compared with the number of blocks in the box.
         */
        private int progresso = 0;
        private int maxProgresso;

        public AnimazioneScanningDatas(BlockPos angolo1, BlockPos angolo2){
            this.angolo1 = angolo1;
            this.angolo2 = angolo2;
            startTime = System.currentTimeMillis();

            // Max bounds get +1 so the box reaches the far side of the last block; each side is
            // therefore at least 1 and maxProgresso is never 0. Example: corners (0,0,0) and
            // (2,1,3) give 3 by 2 by 4, so maxProgresso is 24.
            int minX = Math.min(angolo1.m_123341_(), angolo2.m_123341_());
            int maxX = Math.max(angolo1.m_123341_(), angolo2.m_123341_())+1;
            int minZ = Math.min(angolo1.m_123343_(), angolo2.m_123343_());
            int maxZ = Math.max(angolo1.m_123343_(), angolo2.m_123343_())+1;

            int maxY = Math.max(angolo1.m_123342_(), angolo2.m_123342_())+1;
            int minY = Math.min(angolo1.m_123342_(), angolo2.m_123342_());

            minAngolo = new Vec3(minX, minY, minZ);
            maxAngolo = new Vec3(maxX, maxY, maxZ);

            maxProgresso = (maxX - minX) * (maxY - minY) * (maxZ - minZ);
            // The plane starts 0.05 above the bottom of the box.
            altezzaLast = minAngolo.f_82480_ + 0.05f;
        }

        public void addProgresso(){
            progresso++;
            // Stops once progress reaches the block count; later calls keep counting, but stop
            // acts only once.
            if(progresso >= maxProgresso) this.stop();
        }

        /**
         * Builds a new vertex buffer each frame, fills it with the plane and its border, draws it
         * and closes it, so nothing is kept between frames.
         */
        public void render(RenderLevelStageEvent event){
            Vec3 view = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
            Tesselator tesselator = Tesselator.m_85913_();
            BufferBuilder buffer = tesselator.m_85915_();

            VertexBuffer vertexBuffer = new VertexBuffer(VertexBuffer.Usage.STATIC);

            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
            PoseStack poseStack = event.getPoseStack();

            //BEGIN RENDERIZZAZIONE CON MEMORIZZAZIONE DEL VERTEXBUFFER
            renderScanningArea(poseStack, buffer);

            vertexBuffer.m_85921_();
            vertexBuffer.m_231221_(buffer.m_231175_());
            //END RENDERIZZAZIONE CON MEMORIZZAZIONE DEL VERTEXBUFFER

            //BEGIN RENDERIZZAZIONE USANDO IL VERTEXBUFFER PRECEDENTEMENTE SALVATO
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.enableDepthTest();


            poseStack.m_85836_();
            // The vertices are in world coordinates, so shifting by minus view draws them relative
            // to the view position; the push and pop leave the event's pose stack unchanged for
            // later renderers.
            poseStack.m_85837_(-view.f_82479_, -view.f_82480_, -view.f_82481_);
            ShaderInstance shader = GameRenderer.m_172811_();
            vertexBuffer.m_253207_(poseStack.m_85850_().m_252922_(), event.getProjectionMatrix(), shader);
            poseStack.m_85849_();

            VertexBuffer.m_85931_();
            vertexBuffer.close();
            RenderSystem.disableBlend();
            //END RENDERIZZAZIONE USANDO IL VERTEXBUFFER PRECEDENTEMENTE SALVATO
        }

        private void renderScanningArea(PoseStack poseStack, BufferBuilder bufferBuilder){
            float minX = (float) minAngolo.f_82479_;
            float minY = (float) minAngolo.f_82480_;
            float minZ = (float) minAngolo.f_82481_;
            float maxX = (float) maxAngolo.f_82479_;
            float maxY = (float) maxAngolo.f_82480_;
            float maxZ = (float) maxAngolo.f_82481_;

            // alphaV is elapsed time over 250 ms, clamped to 0 to 1, then reversed once stopped;
            // 100 ms after start it is 0.4, and 100 ms after stop it is 0.6.
            double alphaV = (System.currentTimeMillis() - startTime) / 250f; // durata 250 milli secondi
            if(alphaV > 1){
                alphaV = 1;
            }else if(alphaV < 0){
                alphaV = 0;
            }
            alphaV = !isStopped ? alphaV : 1-alphaV;
            // The fill goes only up to 0.5 while the border goes up to 1.
            float alphaInside = (float) Operazioni.lerp(0, 0.5, alphaV);
            float alphaOutside = (float) Operazioni.lerp(0, 1, alphaV);

            //Quando lo stop della scanning area viene chiamato l'effetto di rimozione dura 0.25 secondi
            if(isStopped && alphaV <= 0) canRemove = true;

            //Gestione altezza
            double Targetaltezza = minAngolo.f_82480_ + 0.05f;
            // Height follows progress only once fully faded in or while fading out. For box y 0 to
            // 2 with 12 of 24 steps, the target is 0 + 0.5 × (2 − 0.05 − 0.05) = 0.95.
            if(alphaV >= 1 || isStopped) Targetaltezza = minAngolo.f_82480_ + ((float) progresso/maxProgresso * (maxAngolo.f_82480_-0.05f - (minAngolo.f_82480_ + 0.05f)));
            // Moves from last frame's height toward the target with factor 0.05 and stores the
            // result, so the plane glides rather than jumps on each step.
            double altezza = Operazioni.lerp(altezzaLast, Targetaltezza, 0.05f);
            altezzaLast = altezza;

            float lunghezzaX = (float) (maxAngolo.f_82479_ - minAngolo.f_82479_);
            float lunghezzaZ = (float) (maxAngolo.f_82481_ - minAngolo.f_82481_);

            //inside
            Vec3 color = ModConfig.getScannerAreaColor();
            // Two quads over the same four corners in opposite vertex order, one facing each side
            // of the plane.
            bufferBuilder.m_5483_(minX, altezza, minZ).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alphaInside).m_5752_();
            bufferBuilder.m_5483_(maxX, altezza, minZ).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alphaInside).m_5752_();
            bufferBuilder.m_5483_(maxX, altezza, maxZ).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alphaInside).m_5752_();
            bufferBuilder.m_5483_(minX, altezza, maxZ).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alphaInside).m_5752_();
            bufferBuilder.m_5483_(minX, altezza, maxZ).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alphaInside).m_5752_();
            bufferBuilder.m_5483_(maxX, altezza, maxZ).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alphaInside).m_5752_();
            bufferBuilder.m_5483_(maxX, altezza, minZ).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alphaInside).m_5752_();
            bufferBuilder.m_5483_(minX, altezza, minZ).m_85950_((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_, alphaInside).m_5752_();

            float scale = 0.25f; //larghezza delle linee del bordo



            // meta, half the line width, offsets each border line's start sideways.
            float meta = scale/2;

            //outs
            RenderingGraphics.addLineWidthToBufferBuilder(bufferBuilder, new Vec3(minX - meta, altezza, minZ - scale), (lunghezzaZ + scale), scale, Direction.SOUTH,color.m_82490_(0.8), alphaOutside);
            RenderingGraphics.addLineWidthToBufferBuilder(bufferBuilder, new Vec3(maxX + meta, altezza, maxZ + scale), (lunghezzaZ + scale), scale, Direction.NORTH, color.m_82490_(0.8), alphaOutside);

            RenderingGraphics.addLineWidthToBufferBuilder(bufferBuilder, new Vec3(minX - scale, altezza, maxZ + meta), (lunghezzaX + scale), scale, Direction.EAST, color.m_82490_(0.8), alphaOutside);
            RenderingGraphics.addLineWidthToBufferBuilder(bufferBuilder, new Vec3(maxX + scale, altezza, minZ - meta), (lunghezzaX + scale), scale, Direction.WEST, color.m_82490_(0.8), alphaOutside);

            // Particles only while fully faded in; once stopped, alphaV drops below 1 right away.
            if(alphaV >= 1){
                renderParticles(altezza);
            }
        }

        private void renderParticles(double altezza){
            // Spawns only on frames whose millisecond clock is divisible by 5, so on average about
            // one frame in five gets a particle.
            if(System.currentTimeMillis() % 5 != 0) return; //Renderizza particle ogni 5 millisecondi
            Player player = Minecraft.m_91087_().f_91074_;
            double randomX = minAngolo.f_82479_ + (maxAngolo.f_82479_-minAngolo.f_82479_) * Math.random();
            double randomZ = minAngolo.f_82481_ + (maxAngolo.f_82481_-minAngolo.f_82481_) * Math.random();
            // Spread within one block above or below the plane.
            altezza = altezza + 2 * Math.random() - 1;

            // Skips points whose m_123333_ distance from the player's block position exceeds 30;
            // the int casts truncate toward zero.
            if(player.m_20183_().m_123333_(new Vec3i((int)randomX, (int)altezza, (int)randomZ)) > 30) return;

            Vec3 color = ModConfig.getScannerAreaColor();
            player.m_9236_().m_7106_(new DustParticleOptions(new Vector3f((float) color.f_82479_, (float) color.f_82480_, (float) color.f_82481_), 1.5f), randomX, altezza, randomZ, 0, 0, 0);
        }

        /**
         * Only the first call takes effect, so repeated stops don't restart the fade-out.
         */
        public void stop(){
            if(!isStopped){
                isStopped = true;
                startTime = System.currentTimeMillis();
            }
        }
    }
}
