/*
 * Client-side clickable widget that draws a textured image, an optional colored hover overlay, a
 * scaled text label and a tooltip, and reports presses to an OnPress callback. Instances are
 * normally built through the nested Builder, whose fields feed the long constructor. The mouse
 * press, release and drag handlers set shared state: the hold flag, press timestamps and the tick
 * countdown. The per-frame m_6305_ draw method reads that state, repeats the callback while the
 * button is held, picks one image by a fixed priority and decrements the countdown. Outside code
 * can switch on the condition image through the public PressedImageCondition flag and change the
 * label color with setFontColor and resetFontColor.
 */
package nimble.robautile;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec2;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class AdvancedButton extends AbstractWidget {
    protected final OnPress onPress;
    /**
     * Number of m_6305_ calls the tick image stays visible after a press. It is copied into
     * PressedTickRemain on each non-hold press, so it counts drawn frames, not game ticks.
     */
    private final int tickTime;
    private final Font font;
    private int fontColor;
    /**
     * Color given at construction, kept so resetFontColor can undo setFontColor.
     */
    private final int originalColor;
    private final Vec2 fontOffset;
    private final boolean fontHasShadow;
    private final float fontSize;
    private final Vec2 messagePositionOffset;
    private final Vec2 messageMaxSize;
    private Component Message;
    private Image DefaultImage;
    /**
     * Drawn while hasPressedCondition and PressedImageCondition are both true. It is also the
     * first choice while a hold press is active.
     */
    private Image ImageCondition;
    private Image PressedImageTick;
    private Image HoverImage;
    private boolean hasPressedCondition;
    private boolean hasPressedTick;
    /**
     * Public switch set by outside code. It only has an effect when the button was built with a
     * condition image.
     */
    public boolean PressedImageCondition = false;
    /**
     * Frames left to show PressedImageTick. While this is positive, the hover color overlay is not
     * drawn.
     */
    private int PressedTickRemain = 0;
    private ColorHover colorHover;
    private boolean hasHoverImage = false;
    /**
     * Milliseconds of the last hold callback. The next repeat needs the current time to be greater
     * than LastPressTime + TempoCheDevePassarePerIlProssimo.
     */
    private long LastPressTime = System.currentTimeMillis();
    /**
     * Earliest time, in milliseconds, at which a hold repeat may fire. A press sets it 500 ms
     * ahead, so a short click does not repeat at once.
     */
    private long AspettaTot = System.currentTimeMillis();
    /**
     * Milliseconds between repeated callbacks while held; it comes from Builder.setHoldButton.
     */
    private long TempoCheDevePassarePerIlProssimo = 500;
    private boolean hasHoldPress = false;
    /**
     * Mouse position when the hold began, used by the drag handler to decide when to cancel the
     * hold.
     */
    private Vec2 LongPressPosStart;
    /**
     * Set only by the Builder constructor, so it stays null when the long constructor is called
     * directly.
     */
    private Component tooltip;


    /**
     * A null fontOffset becomes (0, 0), and a null messageMaxSize becomes the widget's own width
     * and height, so by default the label is limited to the button width. The font is read from
     * the Minecraft client object here, so construction needs a running client.
     */
    public AdvancedButton(int pX, int pY, int pWidth, int pHeight, Component pMessage, OnPress onPress,
                          Image DefaultImage, Image ImageCondition, boolean hasPressedCondition, boolean hasPressedTick,
                          Image PressedImageTick, int tickTime, int fontColor, Vec2 fontOffset, boolean fontHasShadow,
                          float fontSize, Vec2 messagePositionOffset, Vec2 messageMaxSize, boolean hasHoverImage,
                          Image HoverImage, ColorHover colorHover, boolean hasHoldPress, long TempoCheDevePassarePerIlProssimo) {
        super(pX, pY, pWidth, pHeight, pMessage);
        this.onPress = onPress;
        Message = pMessage;
        this.tickTime = tickTime;
        this.DefaultImage = DefaultImage;
        this.ImageCondition = ImageCondition;
        this.PressedImageTick = PressedImageTick;
        this.HoverImage = HoverImage;
        this.colorHover = colorHover;
        this.hasPressedCondition = hasPressedCondition;
        this.hasPressedTick = hasPressedTick;
        this.hasHoverImage = hasHoverImage;
        this.font = Minecraft.m_91087_().f_91062_;
        this.originalColor = fontColor;
        this.fontColor = fontColor;
        this.hasHoldPress = hasHoldPress;
        this.TempoCheDevePassarePerIlProssimo = TempoCheDevePassarePerIlProssimo;
        if(fontOffset == null) fontOffset = new Vec2(0, 0);
        this.fontOffset = fontOffset;
        this.fontSize = fontSize;
        this.fontHasShadow = fontHasShadow;
        this.messagePositionOffset = messagePositionOffset;
        if(messageMaxSize == null) {
            this.messageMaxSize = new Vec2(pWidth, pHeight);
        } else {
            this.messageMaxSize = messageMaxSize;
        }
    }

    /**
     * The builder's hasPressedImage becomes hasPressedCondition, and DistaccoDaUnaChiamataELAltra
     * becomes the repeat interval. The tooltip, which the long constructor does not take, is
     * assigned afterwards.
     */
    public AdvancedButton(Builder builder) {
        this(builder.x, builder.y, builder.width, builder.height, builder.message, builder.onPress,
                builder.DefaultImage, builder.PressedImageCondition, builder.hasPressedImage, builder.hasPressedTick,
                builder.PressedImageTick, builder.tickTime, builder.fontColor, builder.fontOffset, builder.fontHasShadow,
                builder.fontSize, builder.messagePositionOffset, builder.messageMaxSize, builder.hasHoverImage,
                builder.HoverImage, builder.colorHover, builder.hasHoldPress, builder.DistaccoDaUnaChiamataELAltra);
        this.tooltip = builder.tooltip;
    }

    /**
     * Entry point for fluent setup, for example builder(text, callback).pos(x, y).size(w,
     * h).build().
     */
    public static Builder builder(Component pMessage, AdvancedButton.OnPress pOnPress) {

        return new Builder(pMessage, pOnPress);
    }

    /**
     * Runs once per frame. It first handles hold-to-repeat, then draws a single image in this
     * priority: the hold state, then the condition flag, then the tick countdown, then hover, then
     * the default image. After that it adds the hover overlay, the scaled label and the tooltip.
     */
    @Override
    public void m_6305_(PoseStack poseStack, int pMouseX, int pMouseY, float pPartialTick) {
        // Pressione ripetuta mentre il pulsante viene tenuto premuto
        if(hasHoldPress && tenendoPremuto) {
            // Both limits must be passed. For example, a press at t=1000 with an interval of 100
            // sets LastPressTime 1000 and AspettaTot 1500. Repeats start on the first frame after
            // 1500, then about every 100 ms, but never more often than frames are drawn.
            if(System.currentTimeMillis() > LastPressTime+TempoCheDevePassarePerIlProssimo && System.currentTimeMillis() > AspettaTot) {
                LastPressTime = System.currentTimeMillis();
                onPress();
            }
        }
        // The default label anchor is f_93620_ plus half of f_93618_, and f_93621_ plus half of
        // f_93619_. Branches that draw a pressed or condition image move it.
        int messageX = f_93620_ + f_93618_ / 2;
        int messageY = f_93621_ + (f_93619_) / 2;
        RenderSystem.m_69478_();
        RenderSystem.m_69453_();
        // The shader color is reset to 1,1,1,1 so the image is drawn without a tint.
        RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
        // While held, the condition image wins over the tick image. If neither exists, nothing is
        // drawn here, not even DefaultImage.
        if(hasHoldPress && tenendoPremuto)  {
            if(ImageCondition != null) {
                RenderSystem.m_157456_(0, ImageCondition.ButtonImageResource);
                m_93228_(poseStack, ImageCondition.x, ImageCondition.y, ImageCondition.offsetX, ImageCondition.offsetY, ImageCondition.width, ImageCondition.height);
                // Image x and y are used as absolute screen positions, so the label moves to the
                // image corner plus half the widget size.
                messageX = ImageCondition.x+(f_93618_ / 2);
                messageY = ImageCondition.y+(f_93619_) / 2;
            } else if(PressedImageTick != null) {
                RenderSystem.m_157456_(0, PressedImageTick.ButtonImageResource);
                m_93228_(poseStack, PressedImageTick.x, PressedImageTick.y, PressedImageTick.offsetX, PressedImageTick.offsetY, PressedImageTick.width, PressedImageTick.height);
                messageX = PressedImageTick.x+(f_93618_ / 2);
                messageY = PressedImageTick.y+(f_93619_) / 2;
            }
        } else if(hasPressedCondition && this.PressedImageCondition && this.ImageCondition != null) {
            RenderSystem.m_157456_(0, ImageCondition.ButtonImageResource);
            m_93228_(poseStack, ImageCondition.x, ImageCondition.y, ImageCondition.offsetX, ImageCondition.offsetY, ImageCondition.width, ImageCondition.height);
            messageX = ImageCondition.x+(f_93618_ / 2);
            messageY = ImageCondition.y+(f_93619_) / 2;
        } else if(hasPressedTick && PressedTickRemain > 0) {
            // Counting down inside the draw method measures tickTime in drawn frames; for example,
            // tickTime 5 shows the pressed image for the next 5 frames.
            PressedTickRemain--;
            RenderSystem.m_157456_(0, PressedImageTick.ButtonImageResource);
            m_93228_(poseStack, PressedImageTick.x, PressedImageTick.y, PressedImageTick.offsetX, PressedImageTick.offsetY, PressedImageTick.width, PressedImageTick.height);
            messageX = PressedImageTick.x+(f_93618_ / 2);
            messageY = PressedImageTick.y+(f_93619_) / 2;
        } else if(hasHoverImage && this.m_5953_(pMouseX, pMouseY)) {
            RenderSystem.m_157456_(0, HoverImage.ButtonImageResource);
            m_93228_(poseStack, HoverImage.x, HoverImage.y, HoverImage.offsetX, HoverImage.offsetY, HoverImage.width, HoverImage.height);
        } else {
            // DefaultImage may be null; then only the overlay and the label appear.
            if(DefaultImage != null) {
                RenderSystem.m_157456_(0, DefaultImage.ButtonImageResource);
                m_93228_(poseStack, DefaultImage.x, DefaultImage.y, DefaultImage.offsetX, DefaultImage.offsetY, DefaultImage.width, DefaultImage.height);
            }
        }
        RenderSystem.m_69461_();

        // Skipped while the tick countdown runs, so the pressed image is not tinted.
        if(colorHover != null && this.m_5953_(pMouseX, pMouseY) && PressedTickRemain == 0) {
            // Channels stored as 0–255 doubles are divided down to 0–1. For example, ColorHover
            // 0x80FF0000 gives 1.0, 0.0, 0.0 and an alpha of about 0.5.
            RenderSystem.m_157429_((float)(colorHover.R/255), (float)(colorHover.G/255), (float)(colorHover.B/255), (float)(colorHover.alpha/255));
            m_93172_(poseStack, (int) colorHover.StartPos.f_82470_, (int) colorHover.StartPos.f_82471_,
                    (int) colorHover.EndPos.f_82470_, (int) colorHover.EndPos.f_82471_, -1);
            // Reset so that later drawing is not tinted by the overlay color.
            RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
        }


        // An empty label skips all text work.
        if(!Message.getString().equalsIgnoreCase("")) {
            float scale = 1.0f*fontSize;
            // A <remove_size>n</remove_size> tag is stripped from the shown text, and its number
            // is subtracted from the scale. For example, fontSize 1.0 with a value of 0.25 gives a
            // scale of 0.75.
            String valore = Operazioni.getValueInsideTag(Message.getString(), "remove_size");
            String messaggio = Message.getString();
            if(!valore.isEmpty()) {
                messaggio = messaggio.replace("<remove_size>"+valore+"</remove_size>", "");
                scale -= Float.parseFloat(valore);
            }
            // If the measured width times fontSize exceeds messageMaxSize's x, the scale is
            // replaced so the text fits exactly. For example, a 120 px string with a limit of 100
            // gets 100/120 ≈ 0.83, and any remove_size reduction is discarded.
            if((int) (font.m_92895_(messaggio)*fontSize) > messageMaxSize.f_82470_) {
                scale = (messageMaxSize.f_82470_/((float) font.m_92895_(messaggio)));
            }
            // Drawn at the anchor chosen above with PosizioneTesto.CENTRO and the current
            // fontColor, so setFontColor shows on the next frame.
            RenderingMethods.GuiGraphicsTestoScalato(poseStack, messaggio, scale, font, new Vec2(messageX, messageY), fontColor, false, RenderingMethods.PosizioneTesto.CENTRO, true);
        }

        // The tooltip hook runs only while m_5953_ reports the mouse over the button.
        if(this.m_5953_(pMouseX, pMouseY)) {
            m_7428_(poseStack, pMouseX, pMouseY);
        }
    }

    @Override
    public void m_7428_(PoseStack poseStack, int pMouseX, int pMouseY) {
        super.m_7428_(poseStack, pMouseX, pMouseY);
    }

    private boolean tenendoPremuto = false;

    /**
     * Any mouse button pressed inside the widget triggers the callback. In hold mode the callback
     * fires once at once and the repeat timer is armed; otherwise the tick countdown starts if one
     * is configured. The super call runs either way.
     */
    @Override
    public boolean m_6375_(double MouseX, double MouseY, int Button) {

        if(m_5953_(MouseX, MouseY)) {
            if(hasHoldPress) {
                tenendoPremuto = true;
                LastPressTime = System.currentTimeMillis();
                // This 500 ms grace period before the first repeat applies regardless of the
                // configured interval.
                AspettaTot = System.currentTimeMillis() + 500;
                LongPressPosStart = new Vec2((float) MouseX, (float) MouseY);
                onPress();
            } else {
                if(hasPressedTick) {
                    PressedTickRemain = tickTime;
                }
                onPress();
            }
        }
        return super.m_6375_(MouseX, MouseY, Button);
    }

    /**
     * Any release, wherever the mouse is, ends the hold, which stops the repeats in the draw
     * method.
     */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if(tenendoPremuto) {
            tenendoPremuto = false;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * Moving farther than f_93618_ from the hold start point, measured by
     * Operazioni.calculateDistance, ends the hold. Moving back toward the start does not resume
     * it.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Trascinare troppo lontano annulla la pressione prolungata
        if(tenendoPremuto) {
            if(Operazioni.calculateDistance(LongPressPosStart, new Vec2((float) mouseX, (float) mouseY)) > f_93618_) {
                tenendoPremuto = false;
            }
        }
        return super.m_7979_(mouseX, mouseY, button, deltaX, deltaY);
    }

    /**
     * The only route to the callback; both the press handler and the hold repeat go through it.
     */
    public void onPress() {
        this.onPress.onPress(this);
    }

    @Override
    public void m_142291_(NarrationElementOutput pNarrationElementOutput) {

    }

    /**
     * Takes effect on the next frame, and originalColor stays unchanged.
     */
    public void setFontColor(int color) {
        this.fontColor = color;
    }

    public void resetFontColor() {
        this.fontColor = this.originalColor;
    }

    public Component getTooltip() {
        return tooltip;
    }

    /**
     * A texture region passed to m_93228_ as x, y, offsetX, offsetY, width and height, in that
     * order. x and y are used as given, without adding the button's position.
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
     * Unpacks a 32-bit ARGB int, with alpha in the top byte, into 0–255 channels; for example,
     * 0x80FF0000 gives alpha 128, R 255, G 0 and B 0. StartPos and EndPos are the rectangle
     * corners and are cast to int when drawn.
     */
    public static class ColorHover {
        public double R;
        public double G;
        public double B;
        public double alpha;
        public Vec2 StartPos;
        public Vec2 EndPos;
        public ColorHover(int Color, Vec2 StartPos, Vec2 EndPos) {
            // Masking with 0xFF after the shift removes sign extension, so a negative color such
            // as 0xFF000000 still gives an alpha of 255.
            alpha = (Color >> 24) & 0xFF;
            R = (Color >> 16) & 0xFF;
            G = (Color >> 8) & 0xFF;
            B = Color & 0xFF;
            this.StartPos = StartPos;
            this.EndPos = EndPos;
        }
    }

    /**
     * Called with the pressed button on every press and on every hold repeat.
     */
    @OnlyIn(Dist.CLIENT)
    public interface OnPress {
        void onPress(AdvancedButton button);
    }

    /**
     * Unset images stay null and their flags stay false, so those draw branches are skipped. The
     * defaults are 150x20, fontSize 1.0, fontColor 0 and a message offset of (0, 0).
     */
    @OnlyIn(Dist.CLIENT)
    public static class Builder  {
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
        private Component tooltip;
        private float fontSize = 1.0f;
        private Vec2 messagePositionOffset = new Vec2(0, 0);
        private Vec2 messageMaxSize;
        private ColorHover colorHover;
        private boolean hasHoverImage = false;
        //Tempo tra una pressione e la successiva
        private long DistaccoDaUnaChiamataELAltra;
        private boolean hasHoldPress = false;


        public Builder(Component TestoPulsante, AdvancedButton.OnPress pOnPress) {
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

        /**
         * Also sets hasPressedImage, which becomes hasPressedCondition. The image shows only while
         * PressedImageCondition is true.
         */
        public Builder pressedImageCondition(Image PressedImageCondition) {
            this.PressedImageCondition = PressedImageCondition;
            this.hasPressedImage = true;
            return this;
        }

        /**
         * tickTime is a count of drawn frames, because the countdown runs in the draw method.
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
         * Turns on hold-to-repeat; the argument is the number of milliseconds between repeats
         * after the first 500 ms. In this mode presses never start the tick countdown.
         */
        public Builder setHoldButton(long DistaccoDaUnaChiamataELAltra) {
            this.DistaccoDaUnaChiamataELAltra = DistaccoDaUnaChiamataELAltra;
            this.hasHoldPress = true;
            return this;
        }

        public Builder tooltip(@Nullable Component pTooltip) {
            this.tooltip = pTooltip;
            return this;
        }

        public AdvancedButton build() {
            return this.build(AdvancedButton::new);
        }

        /**
         * Lets a caller supply its own factory, such as a subclass constructor that takes a
         * Builder.
         */
        public AdvancedButton build(Function<AdvancedButton.Builder, AdvancedButton> builder) {
            return builder.apply(this);
        }

        public Builder messagePositionOffset(int offsetX, int offsetY) {
            this.messagePositionOffset = new Vec2(offsetX, offsetY);
            return this;
        }

        /**
         * Only sizeX is read when the label is fitted.
         */
        public Builder messageMaxSize(int sizeX, int sizeY) {
            this.messageMaxSize = new Vec2(sizeX, sizeY);
            return this;
        }

    }
}
