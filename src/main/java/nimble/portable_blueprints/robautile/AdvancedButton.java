/*
 * A client-only button widget that picks one of several textures on each draw call, fires a
 * callback on click, and can repeat that callback while held. A press inside the button either
 * starts a hold or starts a countdown for the pressed image. A hold is recorded in tenendoPremuto
 * and the timestamps LastPressTime and AspettaTot. The draw method reads these fields to choose
 * the image and to fire repeats, and a release or a long drag ends the hold. The nested Builder
 * collects options and feeds them to the long constructor, Image describes one texture region, and
 * ColorHover holds a packed ARGB overlay color.
 */
package nimble.portable_blueprints.robautile;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec2;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Vector2i;

@OnlyIn(Dist.CLIENT)
public class AdvancedButton extends AbstractWidget {
    protected final OnPress onPress;

    /**
     * The number of draw calls the pressed-tick image stays visible after a click. It is copied
     * into PressedTickRemain on each press of a button without hold.
     */
    private final int tickTime;


    private final Font font;
    private int fontColor;
    /**
     * The color given at construction, kept so resetFontColor can undo setFontColor.
     */
    private final int originalColor;

    private final Vec2 fontOffset;
    private final boolean fontHasShadow;
    private final float fontSize;
    private final Vector2i messagePositionOffset;
    /**
     * The width bound for the message text. When null is passed, the widget's own width and height
     * are used.
     */
    private final Vector2i messageMaxSize;
    private Component Message;

    private Image DefaultImage;
    private Image ImageCondition;
    private Image PressedImageTick;
    private Image HoverImage;

    private boolean hasPressedCondition;
    private boolean hasPressedTick;

    /**
     * Public flag read by the draw method. Nothing in this class sets it to true, so the condition
     * image appears only once it is set to true and hasPressedCondition is on.
     */
    public boolean PressedImageCondition = false;
    /**
     * Draw calls left for the pressed-tick image. It drops by one per draw call while above zero,
     * and the hover overlay stays hidden until it reaches zero.
     */
    private int PressedTickRemain = 0;
    private ColorHover colorHover;
    private boolean hasHoverImage = false;
    /**
     * Time of the last press or repeat, in milliseconds. A repeat fires only after
     * TempoCheDevePassarePerIlProssimo has passed since this time.
     */
    private long LastPressTime = System.currentTimeMillis();
    /**
     * The earliest time a repeat may fire. A press sets it 500 ms ahead, so a hold pauses before
     * it starts repeating.
     */
    private long AspettaTot = System.currentTimeMillis();
    /**
     * The repeat interval for held presses, in milliseconds. The constructor replaces this initial
     * value with its argument.
     */
    private long TempoCheDevePassarePerIlProssimo = 500;
    private boolean hasHoldPress = false;
    /**
     * The point where the hold began. m_7979_ measures the drag distance from here.
     */
    private Vec2 LongPressPosStart;
    public Tooltip tooltip = null;

    /**
     * Stores the options as given, with two exceptions: a null fontOffset becomes (0,0), and a
     * null messageMaxSize becomes (pWidth, pHeight). posX and posY keep the starting position so
     * that setOffsetButton can move the button relative to it. The font is read from the Minecraft
     * client instance, which is why the class is limited to the client.
     */
    public AdvancedButton(int pX, int pY, int pWidth, int pHeight, Component pMessage, OnPress onPress, Image DefaultImage, @Nullable Image ImageCondition, boolean hasPressedCondition, boolean hasPressedTick, @Nullable Image PressedImageTick, int tickTime, int fontColor, Vec2 fontOffset, boolean fontHasShadow, float fontSize, Vector2i messagePositionOffset, Vector2i messageMaxSize, boolean hasHoverImage, @Nullable Image HoverImage, @Nullable ColorHover colorHover, boolean hasHoldPress, long TempoCheDevePassarePerIlProssimo) {
        super(pX, pY, pWidth, pHeight, pMessage);
        this.posX = pX;
        this.posY = pY;

        this.onPress = onPress;
        this.Message = pMessage;

        this.tickTime = tickTime;

        this.DefaultImage = DefaultImage;
        this.ImageCondition = ImageCondition;
        this.PressedImageTick = PressedImageTick;
        this.HoverImage = HoverImage;

        this.colorHover = colorHover;

        this.hasPressedCondition = hasPressedCondition;
        this.hasPressedTick = hasPressedTick;
        this.hasHoverImage =hasHoverImage;

        this.font = Minecraft.m_91087_().f_91062_;
        this.originalColor = fontColor;
        this.fontColor = this.originalColor;

        this.hasHoldPress = hasHoldPress;
        this.TempoCheDevePassarePerIlProssimo = TempoCheDevePassarePerIlProssimo;

        if (fontOffset == null)
            fontOffset = new Vec2(0,0);



        this.fontOffset = fontOffset;
        this.fontSize = fontSize;
        this.fontHasShadow = fontHasShadow;
        this.messagePositionOffset = messagePositionOffset;

        if (messageMaxSize == null)
            this.messageMaxSize = new Vector2i(pWidth, pHeight);
        else
            this.messageMaxSize = messageMaxSize;

    }

    /**
     * Maps the builder fields onto the long constructor. pressedImageCondition fills
     * ImageCondition and hasPressedCondition, and DistaccoDaUnaChiamataELAltra becomes the hold
     * repeat interval. The tooltip is kept in the public field and is also passed to m_257544_
     * after construction.
     */
    public AdvancedButton(Builder builder) {
        this(builder.x, builder.y, builder.width, builder.height, builder.message, builder.onPress, builder.DefaultImage, builder.PressedImageCondition, builder.hasPressedImage, builder.hasPressedTick, builder.PressedImageTick, builder.tickTime, builder.fontColor, builder.fontOffset, builder.fontHasShadow, builder.fontSize, builder.messagePositionOffset, builder.messageMaxSize, builder.hasHoverImage, builder.HoverImage, builder.colorHover, builder.hasHoldPress,builder.DistaccoDaUnaChiamataELAltra);
        this.tooltip = builder.tooltip;
        m_257544_(builder.tooltip);
    }

    public static Builder builder(Component pMessage, OnPress pOnPress) {
        return new Builder(pMessage, pOnPress);
    }

    /**
     * Draws the button and drives hold repeats, and the first matching case picks the image. A
     * held hold button shows ImageCondition, or PressedImageTick when that is null. Next comes the
     * condition image, when both its flag and hasPressedCondition are set, then the tick image
     * while PressedTickRemain is positive. After those comes HoverImage while m_5953_ is true for
     * the mouse, and otherwise DefaultImage if one exists.
     */
    protected void m_87963_(GuiGraphics pGuiGraphics, int pMouseX, int pMouseY, float pPartialTick) {
        // While held, repeat the press after the initial delay at the configured interval
        if (hasHoldPress && tenendoPremuto && System.currentTimeMillis() > LastPressTime + TempoCheDevePassarePerIlProssimo && System.currentTimeMillis() > AspettaTot){
            // Resetting LastPressTime makes the next repeat wait a full interval. For example,
            // with a 100 ms interval, the first repeat comes about 500 ms after the press because
            // of AspettaTot, then roughly every 100 ms, checked only when this method runs.
            LastPressTime = System.currentTimeMillis();
            this.onPress();
        }
        // The message center starts at the widget center. The held, condition and tick branches
        // move it to the chosen image's x and y plus half the widget size, while the hover and
        // default branches keep it.
        int messageX = (this.m_252754_() + this.f_93618_ / 2);
        int messageY = (this.m_252907_() + this.f_93619_ / 2);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Resets the shader color to white so that any tint set before this call does not color
        // the textures.
        RenderSystem.setShaderColor(1,1,1,1);
        if ((this.hasHoldPress && this.tenendoPremuto)) {
            if (this.ImageCondition != null) {
                pGuiGraphics.m_280218_(this.ImageCondition.ButtonImageResource, this.ImageCondition.x, this.ImageCondition.y, this.ImageCondition.offsetX, this.ImageCondition.offsetY, this.ImageCondition.width, this.ImageCondition.height);
                messageX = (this.ImageCondition.x + this.f_93618_ / 2);
                messageY = (this.ImageCondition.y + this.f_93619_ / 2);
            } else if (PressedImageTick != null){
                pGuiGraphics.m_280218_(this.PressedImageTick.ButtonImageResource, this.PressedImageTick.x, this.PressedImageTick.y, this.PressedImageTick.offsetX, this.PressedImageTick.offsetY, this.PressedImageTick.width, this.PressedImageTick.height);
                messageX = (this.PressedImageTick.x + this.f_93618_ / 2);
                messageY = (this.PressedImageTick.y + this.f_93619_ / 2);
            }
        }else if (this.hasPressedCondition && this.PressedImageCondition && this.ImageCondition != null) {
            pGuiGraphics.m_280218_(this.ImageCondition.ButtonImageResource, this.ImageCondition.x, this.ImageCondition.y, this.ImageCondition.offsetX, this.ImageCondition.offsetY, this.ImageCondition.width, this.ImageCondition.height);
            messageX = (this.ImageCondition.x + this.f_93618_ / 2);
            messageY = (this.ImageCondition.y + this.f_93619_ / 2);
        } else if (this.hasPressedTick && this.PressedTickRemain > 0) {
            // Spends one tick per draw call, so a tickTime of 5 shows this image for five calls
            // after a click.
            PressedTickRemain--;
            pGuiGraphics.m_280218_(this.PressedImageTick.ButtonImageResource, this.PressedImageTick.x, this.PressedImageTick.y, this.PressedImageTick.offsetX, this.PressedImageTick.offsetY, this.PressedImageTick.width, this.PressedImageTick.height);
            messageX = (this.PressedImageTick.x + this.f_93618_ / 2);
            messageY = (this.PressedImageTick.y + this.f_93619_ / 2);
        } else if (hasHoverImage && this.m_5953_(pMouseX, pMouseY)) {
            pGuiGraphics.m_280218_(this.HoverImage.ButtonImageResource, this.HoverImage.x, this.HoverImage.y, this.HoverImage.offsetX, this.HoverImage.offsetY, this.HoverImage.width, this.HoverImage.height);
        } else if (DefaultImage != null) {
            pGuiGraphics.m_280218_(this.DefaultImage.ButtonImageResource, this.DefaultImage.x, this.DefaultImage.y, this.DefaultImage.offsetX, this.DefaultImage.offsetY, this.DefaultImage.width, this.DefaultImage.height);
        }

        RenderSystem.disableBlend();

        // The overlay is skipped while the pressed-tick image is still counting down. The channels
        // are doubles divided by 255, so 0x80FF0000 gives a shader color of (1, 0, 0, about 0.5).
        // The rectangle uses ColorHover's own start and end points, and the shader color is reset
        // to white afterwards.
        if (colorHover != null && m_5953_(pMouseX, pMouseY) && PressedTickRemain == 0)
        {
            RenderSystem.setShaderColor((float)(colorHover.R / 255), (float)(colorHover.G / 255), (float)(colorHover.B / 255), (float)(colorHover.alpha / 255));
            pGuiGraphics.m_280509_((int) colorHover.StartPos.f_82470_, (int) colorHover.StartPos.f_82471_, (int) colorHover.EndPos.f_82470_, (int) colorHover.EndPos.f_82471_,-1);
            RenderSystem.setShaderColor(1,1,1,1);
        }


        // An empty message skips all text drawing.
        if (!this.Message.getString().equalsIgnoreCase("")) {

            float scale = 1.0f * this.fontSize;

            // A <remove_size> tag in the message shrinks the text scale by its value
            String valore = Operazioni.getValueInsideTag(this.Message.getString(), "remove_size");

            String mess = this.Message.getString();

            // When the tag is present, it is stripped from the drawn text and its value is
            // subtracted from the scale. For example, fontSize 1 with
            // <remove_size>0.2</remove_size> draws at 0.8. A non-numeric value makes
            // Float.parseFloat throw.
            if (!valore.isEmpty()){
                mess = mess.replace("<remove_size>" + valore + "</remove_size>", "");
                scale -= Float.parseFloat(valore);

            }

            // If the text at fontSize is wider than messageMaxSize.x, the scale is recomputed to
            // fit that width exactly, replacing any remove_size reduction. For example, a text
            // width of 120 with a bound of 100 gives a scale of 100/120, about 0.83.
            if ((int) (this.font.m_92895_(mess) * this.fontSize) > this.messageMaxSize.x){
                scale = (float) this.messageMaxSize.x / this.font.m_92895_(mess);
            }


            RenderingMethods.GuiGraphicsTestoScalato(pGuiGraphics, mess, scale, this.font, new Vec2( messageX, messageY), fontColor, false, RenderingMethods.PosizioneTesto.CENTRO, true);
        }
    }



    protected void m_168797_(NarrationElementOutput pNarrationElementOutput) {

    }


    /**
     * True from a press on a hold-enabled button until a release, or until a drag moves farther
     * than f_93618_ from LongPressPosStart. The draw method repeats onPress only while this is
     * set.
     */
    private boolean tenendoPremuto = false;

    /**
     * The position given at construction. setOffsetButton always offsets from here, so repeated
     * calls do not add up: with posX 10 and an offset of 5, the button ends at 15 no matter how
     * often it is called.
     */
    public int posX, posY;

    /**
     * When m_5953_ is true for the point, a hold button starts the hold and fires onPress once
     * straight away. Any other button arms the tick image, if that is enabled, and fires onPress.
     * In every case the return value comes from the super call, which runs whether or not the
     * press landed inside the button.
     */
    @Override
    public boolean m_6375_(double MouseX, double MouseY, int Button) {
        if (m_5953_(MouseX,MouseY)) {

            if (hasHoldPress){
                tenendoPremuto = true;
                LastPressTime = System.currentTimeMillis();
                // Delays the first repeat by 500 ms, even when the configured interval is shorter.
                AspettaTot = System.currentTimeMillis() + 500;
                LongPressPosStart = new Vec2( (float) MouseX, (float) MouseY);
                onPress();

            }else {
                if (hasPressedTick)
                    PressedTickRemain = tickTime;
                onPress();
            }
        }
        return super.m_6375_(MouseX, MouseY, Button);
    }

    /**
     * Ends any hold on release, then defers to the superclass for the return value.
     */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (tenendoPremuto)
            tenendoPremuto = false;

        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Dragging farther than the button width cancels the hold
        if (tenendoPremuto && Operazioni.calculateDistance(this.LongPressPosStart, new Vec2( (float) mouseX, (float) mouseY)) > f_93618_ )
            tenendoPremuto = false;

        return super.m_7979_(mouseX, mouseY, button, deltaX, deltaY);
    }

    /**
     * Forwards to the callback with this button, both for clicks and for hold repeats.
     */
    public void onPress() {
        this.onPress.onPress(this);
    }

    @OnlyIn(Dist.CLIENT)
    public interface OnPress {
        void onPress(AdvancedButton button);
    }

    public void setFontColor(int color){
        this.fontColor = color;
    }
    /**
     * Restores the color given at construction, undoing any setFontColor.
     */
    public void resetFontColor(){
        this.fontColor = this.originalColor;
    }

    public void setOffsetButton(int offsetX, int offsetY){

        m_264152_(posX + offsetX, posY + offsetY);
    }




    /**
     * Collects options through fluent setters that return this. Unset fields keep their defaults:
     * a 150x20 size, fontSize 1, font color 0, no images and no hold. A messageMaxSize left null
     * later falls back to the widget size. The setters for condition, tick and hover images and
     * for hold also switch on the matching flag.
     */
    @OnlyIn(Dist.CLIENT)
    public static class Builder {
        private final Component message;
        private final OnPress onPress;

        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private Image DefaultImage;
        private Image PressedImageCondition;
        private Image PressedImageTick;
        private Image HoverImage;

        private boolean hasPressedImage = false;
        private boolean hasPressedTick = false;
        private int tickTime;
        private int fontColor;

        private Vec2 fontOffset;

        private boolean fontHasShadow;
        private Tooltip tooltip;

        private float fontSize = 1f;

        private Vector2i messagePositionOffset = new Vector2i(0,0);
        private Vector2i messageMaxSize;

        private ColorHover colorHover;

        private boolean hasHoverImage = false;

        /**
         * The hold repeat interval in milliseconds. It takes effect only because setHoldButton
         * also sets hasHoldPress.
         */
        private long DistaccoDaUnaChiamataELAltra;
        private boolean hasHoldPress = false;

        public Builder(Component TestoPulsante, OnPress pOnPress) {
            this.message = TestoPulsante;
            this.onPress = pOnPress;
        }

        public Builder pos(int pX, int pY) {
            this.x = pX;
            this.y = pY;
            return this;
        }

        public Builder size(int pWidth, int pHeight) {
            this.width = pWidth;
            this.height = pHeight;
            return this;
        }

        public Builder addColorHover(ColorHover colorHover) {
            this.colorHover = colorHover;
            return this;
        }

        public Builder defaultImage(Image DefaultImage) {
            this.DefaultImage = DefaultImage;
            return this;
        }



        public Builder pressedImageCondition(Image PressedImageCondition) {
            this.PressedImageCondition = PressedImageCondition;
            this.hasPressedImage = true;
            return this;
        }

        /**
         * tickTime is the number of draw calls the image stays visible after a click.
         */
        public Builder pressedImageTick(Image PressedImageTick, int tickTime) {
            this.hasPressedTick = true;
            this.PressedImageTick = PressedImageTick;
            this.tickTime = tickTime;
            return this;
        }

        public Builder hoverImage(Image HoverImage) {
            this.HoverImage = HoverImage;
            this.hasHoverImage = true;
            return this;
        }

        public Builder fontColor(int colore) {
            this.fontColor = colore;
            return this;
        }

        public Builder fontOffset(int offsetX, int offsetY) {
            this.fontOffset = new Vec2(offsetX, offsetY);
            return this;
        }

        public Builder fontHasShadow(boolean fontHasShadow) {
            this.fontHasShadow = fontHasShadow;
            return this;
        }

        public Builder fontSize(float fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        /**
         * Turns on hold repeats with the given interval in milliseconds. Repeats still wait at
         * least 500 ms after the initial press.
         */
        public Builder setHoldButton(long DistaccoDaUnaChiamataELAltra) {
            this.DistaccoDaUnaChiamataELAltra = DistaccoDaUnaChiamataELAltra;
            this.hasHoldPress = true;
            return this;
        }


        public AdvancedButton.Builder tooltip(@Nullable Tooltip pTooltip) {
            this.tooltip = pTooltip;
            return this;
        }


        public AdvancedButton build() {
            return this.build(AdvancedButton::new);
        }

        /**
         * Lets a caller supply a different constructor that takes this builder, for example one
         * from a subclass.
         */
        public AdvancedButton build(Function<Builder, AdvancedButton> builder) {
            return builder.apply(this);
        }

        public Builder messagePositionOffset(int offsetX, int offsetY) {
            this.messagePositionOffset = new Vector2i(offsetX, offsetY);
            return this;
        }

        public Builder messageMaxSize(int sizeX, int sizeY) {
            this.messageMaxSize = new Vector2i(sizeX, sizeY);
            return this;
        }


    }

    /**
     * A texture region: the resource, a position, texture offsets and a size, all passed unchanged
     * to m_280218_. The x and y are used as given and are not added to the widget position.
     */
    public static class Image {
        private final ResourceLocation ButtonImageResource;
        private final int x;
        private final int y;
        private final int offsetX;
        private final int offsetY;
        private final int width;
        private final int height;

        public Image(ResourceLocation ButtonImageResource, int x, int y, int offsetX, int offsetY, int width, int height) {
            this.ButtonImageResource = ButtonImageResource;
            this.x = x;
            this.y = y;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.width = width;
            this.height = height;
        }

    }

    /**
     * Splits a packed ARGB int into channels from 0 to 255. For example, 0x80FF8000 gives alpha
     * 128, R 255, G 128 and B 0. StartPos and EndPos are passed as the overlay corners.
     */
    public static class ColorHover {
        public ColorHover(int Color, Vec2 StartPos, Vec2 EndPos) {
            this.alpha = (Color >> 24) & 0xFF;
            this.R =     (Color >> 16) & 0xFF;
            this.G =     (Color >> 8) & 0xFF;
            this.B =      Color & 0xFF;

            this.StartPos = StartPos;
            this.EndPos = EndPos;
        }
        public double R;
        public double G;
        public double B;
        public double alpha;
        public Vec2 StartPos,EndPos;
    }
}
