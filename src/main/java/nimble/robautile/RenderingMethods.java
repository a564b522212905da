/*
 * Draws 2D GUI content, and items in the world, through a PoseStack. Text goes through
 * guiGraphicsTestoScalato, which reads an optional remove_size tag, splits the text into lines and
 * anchors each line on the left, in the centre or on the right. GuiGraphicsElement holds one
 * parameter object, chosen by its constructor, and render dispatches on that choice to a fill, a
 * textured blit, scaled text or a GUI item. Every drawing path places its pose changes between
 * m_85836_ and m_85849_.
 */
package nimble.robautile;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.model.data.ModelData;

public class RenderingMethods {
    /**
     * Chooses which point of each line the x coordinate marks: the left edge, the middle (x minus
     * half the width) or the right edge (x minus the full width).
     */
    public enum PosizioneTesto { SINISTRA, CENTRO, DESTRA }

    /**
     * Same as the next overload with YCentrale false, so the first line's top sits at position.y.
     */
    public static void GuiGraphicsTestoScalato(PoseStack poseStack, String testo, float Scala, Font font, Vec2 position, int Color, boolean Ombra, PosizioneTesto Position) { guiGraphicsTestoScalato(poseStack, testo, Scala, font, position, Color, Ombra, Position, false); }

    public static void GuiGraphicsTestoScalato(PoseStack poseStack, String testo, float Scala, Font font, Vec2 position, int Color, boolean Ombra, PosizioneTesto Position, boolean YCentrale) { guiGraphicsTestoScalato(poseStack, testo, Scala, font, position, Color, Ombra, Position, YCentrale); }

    private static void guiGraphicsTestoScalato(PoseStack poseStack, String testo, float Scala, Font font, Vec2 position, int Color, boolean Ombra, PosizioneTesto Position, boolean YCentrale) {

        // An empty value leaves the text and the scale untouched. Otherwise the tag is stripped
        // and its number lowers the scale, so "<remove_size>0.5</remove_size>Title" at Scala 1.5
        // draws "Title" at 1.0. A value that is not a number makes Float.parseFloat throw
        // NumberFormatException.
        String valore = Operazioni.getValueInsideTag(testo, "remove_size");
        if (!valore.isEmpty()) {
            testo = testo.replace("<remove_size>" + valore + "</remove_size>", "");
            Scala = Scala - Float.parseFloat(valore);
        }

        poseStack.m_85836_();
        poseStack.m_85841_(Scala, Scala, Scala);
        // "%n%" holds no regex metacharacters, so it splits literally; text without the marker
        // gives a single line.
        String[] split = testo.split("%n%");
        for (int x = 0; x < split.length; x++) {
            testo = split[x];
            float y;
            // f_92714_ is an int, so the half shift is rounded down: 9 gives 4.
            if (YCentrale) y = (position.f_82471_ / Scala) - font.f_92714_ / 2 + (x * font.f_92714_);
            else y = (position.f_82471_ / Scala) + (x * font.f_92714_);

            // The shadow is drawn first, in colour 0 and shifted one unit right and down, so the
            // coloured text is issued after it. Widths from m_92895_ are ints, so halving rounds
            // down.
            if (Position.equals(PosizioneTesto.CENTRO)) {
                if (Ombra) font.m_92883_(poseStack, testo, position.f_82470_ / Scala - font.m_92895_(testo) / 2 + 1, y + 1, 0);
                font.m_92883_(poseStack, testo, position.f_82470_ / Scala - font.m_92895_(testo) / 2, y, Color);
            } else if (Position.equals(PosizioneTesto.SINISTRA)) {
                if (Ombra) font.m_92883_(poseStack, testo, position.f_82470_ / Scala + 1, y + 1, 0);
                font.m_92883_(poseStack, testo, position.f_82470_ / Scala, y, Color);
            } else {
                if (Ombra) font.m_92883_(poseStack, testo, position.f_82470_ / Scala - font.m_92895_(testo) + 1, y + 1, 0);
                font.m_92883_(poseStack, testo, position.f_82470_ / Scala - font.m_92895_(testo), y, Color);
            }
        }
        poseStack.m_85849_();
    }

    /**
     * Only the parameter field that matches the constructor used is set; type is fixed at
     * construction. The public parameter objects can be changed between frames, and render reads
     * their current values each time.
     */
    public static class GuiGraphicsElement {
        public enum Tipo { FILL, BLIT, TESTO, ITEM }
        private Tipo type = Tipo.FILL;

        public FILL_Parametri fillParametri = null;
        public BLIT_Parametri blitParametri = null;
        public TESTO_Parametri testoParametri = null;
        private ITEM_Parametri itemParametri = null;

        public GuiGraphicsElement(FILL_Parametri fillParametri) {
            this.type = Tipo.FILL;
            this.fillParametri = fillParametri;
        }

        public GuiGraphicsElement(BLIT_Parametri blitParametri) {
            this.type = Tipo.BLIT;
            this.blitParametri = blitParametri;
        }

        public GuiGraphicsElement(TESTO_Parametri testoParametri) {
            this.type = Tipo.TESTO;
            this.testoParametri = testoParametri;
        }

        public GuiGraphicsElement(ITEM_Parametri itemParametri) {
            this.type = Tipo.ITEM;
            this.itemParametri = itemParametri;
        }

        /**
         * A missing parameter object makes render return without drawing. For FILL and BLIT,
         * PosOffsetX/Y go through m_85837_ on their own, separately from the start and end
         * coordinates.
         */
        public void render(PoseStack poseStack) {
            switch (type) {
                case FILL:
                    if (fillParametri == null) return;
                    poseStack.m_85836_();
                    poseStack.m_85837_(fillParametri.PosOffsetX,fillParametri.PosOffsetY, 0);
                    fill(poseStack, fillParametri.startPosX, fillParametri.startPosY, fillParametri.endPosX, fillParametri.endPosY, fillParametri.color);
                    poseStack.m_85849_();
                    break;
                case BLIT:
                    if (blitParametri == null) return;
                    // The same RenderSystem calls surround the draw again inside blit, so on this
                    // path each runs twice.
                    RenderSystem.m_69478_();
                    RenderSystem.m_69453_();
                    poseStack.m_85836_();
                    poseStack.m_85837_(blitParametri.PosOffsetX,blitParametri.PosOffsetY, 0);
                    blit(poseStack, blitParametri.img, blitParametri.startPosX, blitParametri.startPosY, blitParametri.offsetX, blitParametri.offsetY, blitParametri.width, blitParametri.height);
                    poseStack.m_85849_();
                    RenderSystem.m_69461_();
                    break;
                case TESTO:
                    if (testoParametri == null) return;
                    RenderingMethods.GuiGraphicsTestoScalato(poseStack, testoParametri.testo, testoParametri.scale, testoParametri.font, new Vec2(testoParametri.startPosX, testoParametri.startPosY), testoParametri.color, testoParametri.ombra, testoParametri.posizione, testoParametri.YCentrata);
                    break;
                case ITEM:
                    if (itemParametri == null) return;
                    // The id string is looked up through Operazioni on every render, not cached.
                    ItemStack itemStack = Operazioni.getCorrectItemStackFromId(Operazioni.getBlockFromString(itemParametri.id));
                    RenderItemInGui(poseStack, new Vec2(itemParametri.startPosX, itemParametri.startPosY), new Vec2(itemParametri.offsetX, itemParametri.offsetY), itemParametri.scale, itemStack);
                    break;
            }
        }

            private void fill(PoseStack poseStack, int startPosX, int startPosY, int endPosX, int endPosY, int color) {
                GuiComponent.m_93172_(poseStack, startPosX, startPosY, endPosX, endPosY, color);
            }

            /**
             * img is handed to RenderSystem.m_157456_ with index 0 before the draw.
             * offsetX/offsetY follow the start position, then width and height, and the last four
             * arguments are the fixed values 0, 0, 1, 1.
             */
            private void blit(PoseStack poseStack, ResourceLocation img, int startPosX, int startPosY, int offsetX, int offsetY, int width, int height) {
                RenderSystem.m_157456_(0, img);
                RenderSystem.m_69478_();
                RenderSystem.m_69453_();
                GuiComponent.m_93160_(poseStack, startPosX, startPosY, offsetX, offsetY, width, height,0,0,1,1);
                RenderSystem.m_69461_();
            }

            /**
             * The five-argument constructor leaves PosOffsetX/Y at Java's default of 0.0.
             */
            public static class FILL_Parametri {
                public int startPosX;
                public int startPosY;
                public int endPosX;
                public int endPosY;
                public int color;
                public double PosOffsetX;
                public double PosOffsetY;

                public FILL_Parametri(int startPosX, int startPosY, int endPosX, int endPosY, int color) {
                    this.startPosX = startPosX;
                    this.startPosY = startPosY;
                    this.endPosX = endPosX;
                    this.endPosY = endPosY;
                    this.color = color;
                }

                /**
                 * The offsets are kept apart from the corners and applied by render through
                 * m_85837_, so setPosOffset can move the whole fill without rewriting its corners.
                 */
                public FILL_Parametri(int startPosX, int startPosY, int endPosX, int endPosY, int color,double PosOffsetX,double PosOffsetY) {
                    this.startPosX = startPosX;
                    this.startPosY = startPosY;
                    this.endPosX = endPosX;
                    this.endPosY = endPosY;
                    this.color = color;
                    this.PosOffsetX = PosOffsetX;
                    this.PosOffsetY = PosOffsetY;
                }

                public void setPosOffset(double PosOffsetX,double PosOffsetY) {
                    this.PosOffsetX = PosOffsetX;
                    this.PosOffsetY = PosOffsetY;
                }

                public void setColor(int color) {
                    this.color = color;
                }
            }

            /**
             * PosOffsetX/Y start at 0. setPos moves the draw position; setImage swaps the texture
             * and its region and leaves the position as it is.
             */
            public static class BLIT_Parametri {
                public int startPosX;
                public int startPosY;
                public int offsetX;
                public int offsetY;
                public int width;
                public int height;
                public float PosOffsetX = 0;
                public float PosOffsetY = 0;
                public ResourceLocation img;

                public BLIT_Parametri(int startPosX, int startPosY,int offsetX, int offsetY, int width, int height, ResourceLocation img) {
                    this.startPosX = startPosX;
                    this.startPosY = startPosY;
                    this.img = img;
                    this.offsetX = offsetX;
                    this.offsetY = offsetY;
                    this.width = width;
                    this.height = height;
                }

                public void setPos(int startPosX, int startPosY) {
                    this.startPosX = startPosX;
                    this.startPosY = startPosY;
                }

                public void setPosOffset(float PosOffsetX, float PosOffsetY) {
                    this.PosOffsetX = PosOffsetX;
                    this.PosOffsetY = PosOffsetY;
                }

                public void setImage(int offsetX, int offsetY, int width, int height, ResourceLocation img) {
                    this.img = img;
                    this.offsetX = offsetX;
                    this.offsetY = offsetY;
                    this.width = width;
                    this.height = height;
                }
            }

            /**
             * testo may contain "%n%" line breaks and a remove_size tag. Both are read again on
             * every draw, so setTesto can change them at any time.
             */
            public static class TESTO_Parametri {
                public int color;
                public String testo;
                public Font font;
                public float startPosX;
                public float startPosY;
                public float scale;
                public boolean ombra;
                public boolean YCentrata;
                public PosizioneTesto posizione;

                public TESTO_Parametri(float startPosX, float startPosY, String testo, float scale, Font font, int color, boolean ombra, PosizioneTesto posizione, boolean YCentrata) {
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

                public void setTesto(String val) {
                    testo = val;
                }
            }

        /**
         * startPosX/Y are divided by scale when drawn. offsetX/Y reach m_85837_ after m_85841_ has
         * been given the scale.
         */
        public static class ITEM_Parametri {
            public String id;
            public int startPosX;
            public int startPosY;
            public float scale;
            public float offsetX;
            public float offsetY;

            public ITEM_Parametri(int startPosX, int startPosY, float offsetX, float offsetY, String id, float scale) {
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
     * pos is divided by Scale and cast to int, so (50, 30) at Scale 2 gives (25, 15), and
     * fractions are dropped. offset goes to m_85837_ after m_85841_, the reverse of the order in
     * RenderItemInWorld's non-block branch.
     */
    public static void RenderItemInGui(PoseStack poseStack, Vec2 pos, Vec2 offset, float Scale, ItemStack item) {
        poseStack.m_85836_();
        poseStack.m_85841_(Scale, Scale, Scale);
        poseStack.m_85837_(offset.f_82470_, offset.f_82471_, 0);
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91291_().m_115123_(item, (int) (pos.f_82470_/Scale), (int) (pos.f_82471_/Scale));
        poseStack.m_85849_();
    }

    /**
     * x, y and z are renderPos minus the camera position, so the pose is placed relative to the
     * camera. Block items are drawn as their block's m_49966_ state through the
     * BlockRenderDispatcher; any other item goes through the ItemRenderer with TransformType
     * FIXED.
     */
    public static void RenderItemInWorld(PoseStack poseStack, Vec3 renderPos, Item item, float scale) {
        Minecraft mc = Minecraft.m_91087_();
        ItemStack stack = new ItemStack(item);

        Camera camera = mc.f_91063_.m_109153_();
        Vec3 cameraPos = camera.m_90583_();
        double x = renderPos.f_82479_ - cameraPos.f_82479_;
        double y = renderPos.f_82480_ - cameraPos.f_82480_;
        double z = renderPos.f_82481_ - cameraPos.f_82481_;

        poseStack.m_85836_();
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();

        if (stack.m_41720_() instanceof BlockItem blockItem) {
            // val centres the scaled block. With scale 0.5, val is 0.25 and the offset is x -
            // 0.25; a unit block scaled by 0.5 from there spans x - 0.25 to x + 0.25. With scale
            // 1, val is 0.
            float val = (1 - scale)/2;
            poseStack.m_85837_(x - 0.5 + val, y - 0.5 + val, z - 0.5 + val);
            poseStack.m_85841_(scale, scale, scale);
            BlockRenderDispatcher render = mc.m_91289_();
            // The fixed origin position is used only to look up model data, not to place the
            // block.
            BlockPos pos = new BlockPos(0, 0, 0);
            ModelData modelData = render.m_110910_(blockItem.m_40614_().m_49966_()).getModelData(mc.f_91073_, pos, blockItem.m_40614_().m_49966_(), ModelData.builder().build());
            render.renderSingleBlock(blockItem.m_40614_().m_49966_(), poseStack, buffer, 15728880, OverlayTexture.f_118083_, modelData, RenderType.m_110463_());
        } else {
            // In this branch m_85837_ comes before m_85841_, so x, y and z stay in world units.
            poseStack.m_85837_(x, y, z);
            poseStack.m_85841_(scale, scale, scale);
            ItemRenderer itemRenderer = mc.m_91291_();
            itemRenderer.m_115143_(stack, ItemTransforms.TransformType.FIXED, true, poseStack, buffer, 15728880, OverlayTexture.f_118083_, itemRenderer.m_174264_(stack, null, null, 0));
        }

        // m_109911_ runs on the buffer taken from m_110104_ before m_85849_, inside the same pair
        // that wrapped the draw.
        buffer.m_109911_();
        poseStack.m_85849_();
    }
}
