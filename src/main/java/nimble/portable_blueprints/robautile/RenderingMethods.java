/*
 * Static client-side drawing helpers for the screen and the world: scaled and aligned multi-line
 * GUI text, GUI text fitted to a box, GUI items, text and items placed in the world, and scissor
 * rectangles converted from GUI units to framebuffer pixels. Every helper that changes a PoseStack
 * saves it first and restores it at the end, so the caller's transform is left as it was. The
 * world helpers translate by the target position minus the camera position, so they expect a pose
 * whose origin is the camera. GuiGraphicsElement holds one of four parameter objects and, when
 * rendered, sends it either to a GuiGraphics call or to the text and item helpers in this class.
 */
package nimble.portable_blueprints.robautile;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.model.data.ModelData;

import org.joml.Vector2i;

/**
 * Holds only static methods and nested types, with no static fields, so no state is shared between
 * calls.
 */
public class RenderingMethods{

    /**
     * posizione del testo
     */
    public enum PosizioneTesto{
        /**
         * Il testo inizia sulla coordinata X del punto
         */
        SINISTRA,
        /**
         * Il centro del testo si posiziona sulla X del punto
         */
        CENTRO,
        /**
         * Il testo termina sulla coordinata X del punto
         */
        DESTRA,
    }

    /**
     * Testo disegnato con la scala indicata quando si utilizza guiGraphics
     */
    public static void GuiGraphicsTestoScalato(GuiGraphics gg, String testo, float Scala, Font font, Vec2 position, int Color, boolean Ombra, PosizioneTesto Position){
        // Delegates with vertical centring off, so the vertical component of position marks the
        // top of the first line.
        guiGraphicsTestoScalato(gg,testo,Scala,font,position,Color,Ombra,Position,false);
    }

    /**
     * Testo disegnato con la scala indicata quando si utilizza guiGraphics
     * @param YCentrale true per centrare il testo verticalmente sulla Y del punto
     */
    public static void GuiGraphicsTestoScalato(GuiGraphics gg, String testo, float Scala, Font font, Vec2 position, int Color, boolean Ombra, PosizioneTesto Position, boolean YCentrale){
        // Both public overloads lead to the private method below, which holds all of the logic.
        guiGraphicsTestoScalato(gg,testo,Scala,font,position,Color,Ombra,Position,YCentrale);
    }

    /**
     * The pose is scaled by Scala, so every coordinate is divided by Scala to land on the
     * requested screen point; for example, position x 100 with Scala 2 draws at 50, which is 100
     * on screen.
     */
    private static void guiGraphicsTestoScalato(GuiGraphics gg, String testo, float Scala, Font font, Vec2 position, int Color, boolean Ombra, PosizioneTesto Position, boolean YCentrale){
        // Optional markup that lowers the scale: with "Hi<remove_size>0.5</remove_size>" and Scala
        // 1.5, the tag is stripped and the text "Hi" is drawn at scale 1.0.
        String valore = Operazioni.getValueInsideTag(testo,"remove_size");
        if(!valore.isEmpty()){
            testo = testo.replace("<remove_size>"+valore+"</remove_size>","");
            // A value that is not a number makes Float.parseFloat throw NumberFormatException
            // before the pose is saved, so the stack stays balanced.
            Scala-=Float.parseFloat(valore);
        }
        PoseStack poseStack = gg.m_280168_();
        poseStack.m_85836_(); // Salva lo stato attuale
        poseStack.m_85841_(Scala, Scala, Scala); // Applica la scalatura
        // Each "\n" starts a new line that sits x lineHeights lower in scaled units, so the gap
        // between lines grows with Scala.
        String[] split = testo.split("\n");
        for (int x = 0; x< split.length; x++){
            testo = split[x];
            float Y;
            if(YCentrale){
                // lineHeight/2 is integer division (9 gives 4), and only the first line is centred
                // on the point, while the following lines hang below it.
                Y = ((position.f_82471_ / Scala)-font.lineHeight/2)+x*font.lineHeight;
            }else{
                Y = (position.f_82471_ / Scala)+x*font.lineHeight;
            }
            // Position must be non-null because equals is called on it; any value other than
            // CENTRO or SINISTRA falls through to right alignment.
            if(Position.equals(PosizioneTesto.CENTRO)) {
                // The measured width is halved with integer division, so a text 31 units wide
                // moves left by 15.
                gg.drawString(font, testo, (position.f_82470_ / Scala) - font.m_92895_(testo) / 2, Y, Color, Ombra);
            }else if(Position.equals(PosizioneTesto.SINISTRA)){
                gg.drawString(font, testo, (position.f_82470_ / Scala), Y, Color, Ombra);
            }else{
                // The text is shifted left by its whole width, so it ends at the point.
                gg.drawString(font, testo, (position.f_82470_ / Scala)-font.m_92895_(testo), Y, Color, Ombra);
            }
        }
        poseStack.m_85849_(); // Ripristina lo stato originale
    }

    /**
     * Skips drawing when the target is beyond MaxDistanceRender; beyond MinDistanceResize it
     * enlarges the text so that it stays readable from far away.
     */
    public static void renderTextInWorld(PoseStack poseStack, MultiBufferSource bufferSource, Camera camera, Vec3 pos, String testo, Font font, float Scale, int Color, float MaxDistanceRender, float MinDistanceResize, boolean onTopOfBlocks) {
        Minecraft mc = Minecraft.m_91087_();

        // Posizione del target nel mondo
        double targetX = pos.f_82479_ + 0.5;
        double targetY = pos.f_82480_ + 0.5;
        double targetZ = pos.f_82481_ + 0.5;

        // Posizione della telecamera
        double camX = camera.m_90583_().f_82479_;
        double camY = camera.m_90583_().f_82480_;
        double camZ = camera.m_90583_().f_82481_;

        // Calcola la differenza tra le posizioni
        double distanceX = targetX - camX;
        double distanceY = targetY - camY;
        double distanceZ = targetZ - camZ;

        // Calcola la distanza effettiva tra il giocatore e il target
        double distance = mc.f_91074_.m_20182_().m_82554_(pos);

        // Controlla l'intervallo di rendering
        if(distance > MaxDistanceRender) {
            return;
        }

        // Inizia a applicare le trasformazioni
        poseStack.m_85836_();

        // Posiziona il testo rispetto alla posizione della telecamera
        poseStack.m_85837_(distanceX, distanceY, distanceZ);
        poseStack.m_252781_(mc.m_91290_().m_253208_());
        // The factor 0.025 means 40 font units span one block, and the negative sign mirrors the
        // axes before the caller's Scale is applied.
        poseStack.m_85841_(-0.025F, -0.025F, -0.025F);

        // Regola la scala in base alla distanza
        if(distance > MinDistanceResize) {
            // Reached only when MinDistanceResize < distance <= MaxDistanceRender, so the fraction
            // lies in (0, 1]; with min 8, max 24 and distance 16 it is 0.5, halfway between Scale
            // and Scale*10.
            Scale = (float) Operazioni.lerp(Scale, Scale * 10, (distance - MinDistanceResize) / (MaxDistanceRender - MinDistanceResize));
        }

        // Applica la scala
        poseStack.m_85841_(Scale, Scale, Scale);

        // Disegna il testo
        float textWidth = -font.m_92895_(testo) / 2f;
        float textHeight = -(font.lineHeight / 2);

        font.m_271703_(testo, textWidth, textHeight, Color, !onTopOfBlocks,
                poseStack.m_85850_().m_252922_(), bufferSource,
                onTopOfBlocks ? Font.DisplayMode.SEE_THROUGH : Font.DisplayMode.NORMAL, 0, 15728880);

        // Resets the shader colour to opaque white so that later draws are not tinted.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        poseStack.m_85849_();
    }

    /**
     * Scales the pose, then shifts it by offset, so offset is multiplied by Scale on screen; an
     * offset of 3 at Scale 2 moves the item 6 units.
     */
    public static void RenderItemInGui(GuiGraphics gg, Vector2i pos, Vec2 offset, float Scale,ItemStack item){
        PoseStack pMatrixStack = gg.m_280168_();
        pMatrixStack.m_85836_();
        pMatrixStack.m_85841_(Scale,Scale,Scale);
        pMatrixStack.m_252880_(offset.f_82470_,offset.f_82471_,0);
        // pos is divided by Scale and truncated; pos (101, 50) at Scale 2 becomes (50, 25), which
        // is (100, 50) on screen, so odd values lose one unit.
        gg.m_280203_(item,(int)(pos.x/Scale),(int)(pos.y/Scale));
        pMatrixStack.m_85849_();
    }

    /**
     * Like renderTextInWorld, but the orientation comes from rotation instead of the view, and the
     * size does not change with distance.
     */
    public static void renderFixedTextInWorld(PoseStack poseStack, MultiBufferSource bufferSource, Camera camera, Vec3 pos, Vec3 rotation, String testo, Font font, float Scale, int Color, float MaxDistanceRender, boolean onTopOfBlocks) {
        Minecraft mc = Minecraft.m_91087_();

        // Posizione del target nel mondo
        double targetX = pos.f_82479_ + 0.5;
        double targetY = pos.f_82480_ + 0.5;
        double targetZ = pos.f_82481_ + 0.5;

        // Posizione della telecamera
        double camX = camera.m_90583_().f_82479_;
        double camY = camera.m_90583_().f_82480_;
        double camZ = camera.m_90583_().f_82481_;

        // Calcola la differenza tra le posizioni
        double distanceX = targetX - camX;
        double distanceY = targetY - camY;
        double distanceZ = targetZ - camZ;

        // Calcola la distanza effettiva tra il giocatore e il target
        double distance = mc.f_91074_.m_20182_().m_82554_(pos);

        // Controlla l'intervallo di rendering
        if(distance > MaxDistanceRender) {
            return;
        }

        // Inizia a applicare le trasformazioni
        poseStack.m_85836_();

        // Posiziona il testo rispetto alla posizione della telecamera
        poseStack.m_85837_(distanceX, distanceY, distanceZ);
        // The rotations apply in the order of rotation's three components, and changing that order
        // changes the final orientation.
        poseStack.m_252781_(Axis.f_252529_.m_252977_((float)rotation.f_82479_));
        poseStack.m_252781_(Axis.f_252436_.m_252977_((float)rotation.f_82480_));
        poseStack.m_252781_(Axis.f_252403_.m_252977_((float)rotation.f_82481_));
        // There is no built-in world-unit factor here, so Scale alone converts font units to world
        // units and has to be small; the negation mirrors the axes as in the other method.
        poseStack.m_85841_(-Scale, -Scale, -Scale);


        // Disegna il testo
        float textWidth = -font.m_92895_(testo) / 2f;
        float textHeight = -(font.lineHeight / 2);

        font.m_271703_(testo, textWidth, textHeight, Color, !onTopOfBlocks,
                poseStack.m_85850_().m_252922_(), bufferSource,
                onTopOfBlocks ? Font.DisplayMode.SEE_THROUGH : Font.DisplayMode.NORMAL, 0, 15728880);

        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        poseStack.m_85849_();
    }


    /**
     * Creates a new ItemStack on each call and positions it relative to the camera that it reads
     * itself, so poseStack should have the camera as its origin.
     */
    public static void RenderItemInWorld(PoseStack poseStack, Vec3 renderPos, Item item, float scale){
        Minecraft mc = Minecraft.m_91087_();
        ItemStack stack = new ItemStack(item);
        Camera camera = mc.f_91063_.m_109153_();
        Vec3 cameraPos = camera.m_90583_();

        // Calcola la posizione rispetto alla telecamera
        double x = renderPos.f_82479_ - cameraPos.f_82479_;
        double y = renderPos.f_82480_ - cameraPos.f_82480_;
        double z = renderPos.f_82481_ - cameraPos.f_82481_;

        poseStack.m_85836_();

        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();

        // Controlla se l'item è un blocco
        if (stack.m_41720_() instanceof BlockItem) {
            BlockItem blockItem = (BlockItem) stack.m_41720_();
            // This centres the scaled unit block on renderPos: at scale 0.5, val is 0.25, so the
            // block spans renderPos-0.25 to renderPos+0.25 on each axis.
            float val = (1f-scale)/2f;
            poseStack.m_85837_(x-0.5+val, y-0.5+val, z-0.5+val);
            poseStack.m_85841_(scale, scale, scale);
            BlockRenderDispatcher render = mc.m_91289_();
            // The model data is looked up at the fixed origin position, not at renderPos.
            BlockPos pos = new BlockPos(0,0,0);
            ModelData modelData = render.m_110910_(blockItem.m_40614_().m_49966_()).getModelData(mc.f_91073_,pos,blockItem.m_40614_().m_49966_(), ModelData.builder().build());
            render.renderSingleBlock(blockItem.m_40614_().m_49966_(),poseStack,buffer,15728880,OverlayTexture.f_118083_,modelData,RenderType.m_110463_());
        } else {
            // Items are translated straight to renderPos, with no centring offset, before scaling.
            poseStack.m_85837_(x, y, z);
            poseStack.m_85841_(scale, scale, scale);


            ItemRenderer itemRenderer = mc.m_91291_();
            itemRenderer.m_115143_(stack, ItemDisplayContext.FIXED, true, poseStack, buffer, 15728880, OverlayTexture.f_118083_, itemRenderer.m_174264_(stack, null, null, 0));
        }

        // Called after both branches, before the pose is restored, so blocks and items end the
        // same way.
        buffer.m_109911_();
        poseStack.m_85849_();
    }


    /**
     * Disegna il testo a schermo automaticamente ridimensionato per entrare in uno spazio definito.
     * @param gg GuiGraphics utilizzato per il rendering.
     * @param testo Testo da disegnare.
     * @param font Font da utilizzare per il rendering del testo.
     * @param Color Colore del testo.
     * @param StartPosX Posizione X iniziale.
     * @param StartPosY Posizione Y iniziale.
     * @param width Larghezza dello spazio disponibile.
     * @param height Altezza dello spazio disponibile.
     * @param Ombra Impostare a true per disegnare l'ombra del testo.
     */
    public static void GUITextAutoResize(GuiGraphics gg, String testo, Font font, int Color, float StartPosX, float StartPosY, int width, int height, boolean Ombra) {
        // Starts at scale 1 and steps by 0.01 until the single-line text just fits or just fills
        // the box, then centres it in the box.
        float scale = 1.0F; // Scala iniziale
        int textWidth = font.m_92895_(testo); // Larghezza del testo
        int textHeight = font.lineHeight; // Altezza del testo

        // Controlla se ridimensionare
        if ((textWidth * scale > width) || (textHeight * scale > height)) {
            // Ridimensiona se il testo è troppo grande
            do {
                if ((textWidth * scale > width) || (textHeight * scale > height)) {
                    scale -= 0.01F; // Riduci la scala
                } else {
                    break;
                }
                // Shrinking stops at about 0.1 even if the text still overflows.
                if (scale <= 0.1F) {
                    break;
                }
            }while (true);
        } else if ((textWidth * scale < width) && (textHeight * scale < height)) {
            // Espandi se il testo è più piccolo
            do {
                if ((textWidth * scale < width) && (textHeight * scale < height)) {
                    scale += 0.01F; // Aumenta la scala
                } else {
                    break;
                }
                // The cap of 100 bounds the loop at about 9900 steps; empty text has width 0, so
                // only the height limits it.
                if (scale >= 100F) {
                    break;
                }
            }while (true);
        }

        // Ricalcola le dimensioni scalate
        float scaledWidth = textWidth * scale;
        float scaledHeight = textHeight * scale;

        // Centro il testo nella posizione calcolata
        float centeredPosX = StartPosX + (width - scaledWidth) / 2;
        float centeredPosY = StartPosY + (height - scaledHeight) / 2;

        // Disegna il testo ridimensionato e centrato
        gg.m_280168_().m_85836_();
        gg.m_280168_().m_85841_(scale, scale, 1.0F);
        // The positions are divided by scale because the pose was scaled just before.
        gg.drawString(font, testo, centeredPosX / scale, centeredPosY / scale, Color, Ombra);
        gg.m_280168_().m_85849_();
    }


    /**
     * One drawable item whose kind is fixed by the constructor used; only the parameter object
     * that matches that kind is set, and its public fields can be changed between renders.
     */
    public static class GuiGraphicsElement{
        public enum Tipo{
            FILL,BLIT,TESTO,ITEM
        }

        /**
         * Every constructor overwrites this default, so it never survives construction.
         */
        private Tipo type = Tipo.FILL; // Definito: fill,blit,testo,item
        public FILL_Parametri fillParametri = null;
        public BLIT_Parametri blitParametri = null;
        public TESTO_Parametri testoParametri = null;
        private ITEM_Parametri itemParametri = null;


        public GuiGraphicsElement(FILL_Parametri fillParametri){
            this.type = Tipo.FILL;
            this.fillParametri = fillParametri;
        }

        public GuiGraphicsElement(BLIT_Parametri blitParametri){
            this.type = Tipo.BLIT;
            this.blitParametri = blitParametri;
        }

        public GuiGraphicsElement(TESTO_Parametri testoParametri){
            this.type = Tipo.TESTO;
            this.testoParametri = testoParametri;
        }

        public GuiGraphicsElement(ITEM_Parametri itemParametri){
            this.type = Tipo.ITEM;
            this.itemParametri = itemParametri;
        }

        /**
         * A null parameter object for the current kind makes render draw nothing, and the pose is
         * not touched.
         */
        public void render(GuiGraphics gg){
            switch (type){
                case FILL:
                    if(this.fillParametri==null)return;
                    gg.m_280168_().m_85836_();
                    gg.m_280168_().m_85837_(this.fillParametri.PosOffsetX,this.fillParametri.PosOffsetY,0);
                    gg.m_280509_(this.fillParametri.startPosX, this.fillParametri.startPosY, this.fillParametri.endPosX, this.fillParametri.endPosY, this.fillParametri.color);
                    gg.m_280168_().m_85849_();
                    break;
                case BLIT:
                    if(this.blitParametri==null)return;
                    // Blending is enabled only for this blit and is then disabled, whatever its
                    // state was before.
                    RenderSystem.enableBlend();
                    RenderSystem.defaultBlendFunc();
                    gg.m_280168_().m_85836_();
                    gg.m_280168_().m_252880_(this.blitParametri.PosOffsetX,this.blitParametri.PosOffsetY,0);
                    gg.m_280218_(blitParametri.img, blitParametri.startPosX, blitParametri.startPosY, this.blitParametri.offsetX, this.blitParametri.offsetY, this.blitParametri.width, this.blitParametri.height);
                    gg.m_280168_().m_85849_();
                    RenderSystem.disableBlend();
                    break;
                case TESTO:
                    if(this.testoParametri==null)return;
                    // Goes through the scaled-text path, so remove_size markup and "\n" line
                    // breaks in testo are honoured.
                    RenderingMethods.GuiGraphicsTestoScalato(gg, testoParametri.testo, testoParametri.scale, testoParametri.font, new Vec2(testoParametri.startPosX, testoParametri.startPosY), testoParametri.color, testoParametri.ombra, testoParametri.posizione, testoParametri.YCentrata);
                    break;
                case ITEM:
                    if(this.itemParametri!=null) {
                        // The id string is converted into an ItemStack on every render, using
                        // Operazioni helpers.
                        RenderingMethods.RenderItemInGui(gg, new Vector2i(itemParametri.startPosX, itemParametri.startPosY), new Vec2(itemParametri.offsetX, itemParametri.offsetY), itemParametri.scale, Operazioni.getCorrectItemStackFromId(Operazioni.getBlockFromString(itemParametri.id)));
                    }
                    break;
                default:
            }
        }

        public static class FILL_Parametri{
            public int startPosX;
            public int startPosY;
            public int endPosX;
            public int endPosY;
            public int color;
            /**
             * Left at 0.0 when the five-argument constructor is used.
             */
            public double PosOffsetX;
            public double PosOffsetY;

            public FILL_Parametri(int startPosX, int startPosY, int endPosX, int endPosY, int color){
                this.startPosX = startPosX;
                this.startPosY = startPosY;
                this.endPosX = endPosX;
                this.endPosY = endPosY;
                this.color = color;
            }

            public FILL_Parametri(int startPosX, int startPosY, int endPosX, int endPosY, int color, double PosOffsetX,double PosOffsetY){
                this.startPosX = startPosX;
                this.startPosY = startPosY;
                this.endPosX = endPosX;
                this.endPosY = endPosY;
                this.color = color;
                this.PosOffsetX = PosOffsetX;
                this.PosOffsetY = PosOffsetY;
            }

            public void setPosOffset(double PosOffsetX, double PosOffsetY){
                this.PosOffsetX = PosOffsetX;
                this.PosOffsetY = PosOffsetY;
            }

            public void setColor(int color){
                this.color = color;
            }
        }

        public static class BLIT_Parametri{
            public int startPosX;
            public int startPosY;
            public int offsetX;
            public int offsetY;
            public int width;
            public int height;
            public float PosOffsetX = 0;
            public float PosOffsetY = 0;
            public ResourceLocation img;

            public BLIT_Parametri(int startPosX, int startPosY, int offsetX, int offsetY, int width, int height, ResourceLocation img){
                this.startPosX = startPosX;
                this.startPosY = startPosY;
                this.img = img;
                this.offsetX = offsetX;
                this.offsetY = offsetY;
                this.width = width;
                this.height = height;
            }

            /**
             * The float offsets are cast toward zero: 3.7 becomes 3 and -1.5 becomes -1.
             */
            public BLIT_Parametri(int startPosX, int startPosY, float offsetX, float offsetY, int width, int height, ResourceLocation img){
                this(startPosX, startPosY, (int) offsetX, (int) offsetY, width, height, img);
            }

            public void setPos(int startPosX, int startPosY){
                this.startPosX = startPosX;
                this.startPosY = startPosY;
            }

            public void setPosOffset(float PosOffsetX, float PosOffsetY){
                this.PosOffsetX = PosOffsetX;
                this.PosOffsetY = PosOffsetY;
            }

            public void setImage(int offsetX, int offsetY, int width, int height, ResourceLocation img){
                this.img = img;
                this.offsetX = offsetX;
                this.offsetY = offsetY;
                this.width = width;
                this.height = height;
            }
        }


        public static class TESTO_Parametri{
            public int color;
            public String testo;
            public Font font;
            public float startPosX;
            public float startPosY;
            public float scale;
            public boolean ombra;
            public boolean YCentrata;
            public PosizioneTesto posizione;


            public TESTO_Parametri(float startPosX, float startPosY, String testo, float scale, Font font, int color, boolean ombra, PosizioneTesto posizione, boolean YCentrata){
                this.startPosX = startPosX;
                this.startPosY = startPosY;
                this.color = color;
                this.testo = testo;
                this.font = font;
                this.scale = scale;
                this.posizione = posizione;
                this.ombra = ombra;
                this.YCentrata = YCentrata;
            }

            public void setTesto(String val){
                this.testo = val;
            }
        }

        public static class ITEM_Parametri{
            public String id;
            public int startPosX;
            public int startPosY;
            public float scale;
            public float offsetX;
            public float offsetY;

            public ITEM_Parametri(int startPosX, int startPosY,float offsetX,float offsetY,String id, float scale){
                this.startPosX = startPosX;
                this.startPosY = startPosY;
                this.offsetX = offsetX;
                this.offsetY = offsetY;
                this.id = id;
                this.scale = scale;
            }

        }
    }


    /**
     * Scissor coordinates are in framebuffer pixels with the origin at the bottom left, so the GUI
     * values are multiplied by scale and the y axis is flipped.
     */
    public static void enableScissorFromGui(Minecraft mc, int x, int y, int width, int height) {
        double scale = mc.m_91268_().m_85449_();
        mc.m_91268_().m_85441_();
        int windowHeight = mc.m_91268_().m_85442_();

        // Converti i parametri GUI in coordinate OpenGL
        int px = (int) (x * scale);
        int py = (int) (y * scale);
        int pw = (int) (width * scale);
        int ph = (int) (height * scale);

        // Inverti l'asse Y per lo scissor
        py = windowHeight - ph - py;

        // Abilita lo scissor
        RenderSystem.enableScissor(px, py, pw, ph);
    }

    /**
     * Pairs with enableScissorFromGui and turns off the clipping it enabled.
     */
    public static void disableScissor() {
        RenderSystem.disableScissor();
    }

}
