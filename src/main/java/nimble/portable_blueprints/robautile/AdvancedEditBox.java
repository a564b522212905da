/*
 * Provides a text field widget that can be hidden entirely and can paint a tinted rectangle while
 * the pointer hovers over it. Instances come from the full constructor or from the nested Builder,
 * whose defaults fill any option left unset. The Builder path also applies a tooltip after
 * construction. During rendering the base field draws first, then the hover rectangle is drawn
 * with a temporary shader color that is reset afterwards so later drawing is not tinted.
 */
package nimble.portable_blueprints.robautile;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec2;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class AdvancedEditBox extends EditBox {

    /**
     * Holds a hover color split into 0 to 255 channels, plus the screen corners of the rectangle
     * to paint; the corners are used as given, not offset by the widget position.
     */
    public static class ColorHover{
        public double R, G, B, alpha;
        public Vec2 StartPos, EndPos;

        public ColorHover(int Color,Vec2 StartPos,Vec2 EndPos){
            // Masking with 0xFF after the shift discards sign extension, so a color such as
            // 0x80FF0000, which is a negative int, yields alpha 128, R 255, G 0 and B 0.
            alpha = ((Color>>24) &0xFF);
            R = ((Color>>16) &0xFF);
            G = ((Color>>8) &0xFF);
            B = (Color&0xFF);
            this.StartPos = StartPos;
            this.EndPos = EndPos;
        }
    }

    private final Font font;

    private ColorHover colorHover;
    private final float fontSize;
    private Component Message;
    private boolean visibleText;
    public int _posX = 0,_posY = 0;

    public AdvancedEditBox(int pX, int pY, int pWidth, int pHeight, Component pMessage, Font font,float fontSize, ColorHover colorHover,boolean withBorder,boolean visibleText) {
        super(font, pX, pY, pWidth, pHeight, pMessage);
        _posX = pX;_posY = pY;
        Message = pMessage;this.font = Minecraft.m_91087_().f_91062_;
        // withBorder is passed to m_94182_ only here, and a null colorHover turns off hover
        // painting during rendering.
        this.colorHover = colorHover; this.m_94182_(withBorder);
        this.visibleText = visibleText;
        this.fontSize = fontSize;
    }

    public AdvancedEditBox(Builder builder) {
        this(builder.x, builder.y,
             builder.width, builder.height,
             builder.message, builder.font,builder.fontSize,builder.colorHover,builder.withBorder,builder.visibleText
        );
        // The tooltip is applied after the delegated constructor returns, so a Builder that never
        // called tooltip() passes null to m_257544_.
        this.m_257544_(builder.tooltip);
    }
    public static Builder builder(Component pMessage) { return new Builder(pMessage); }
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int MouseX, int MouseY, float partialTick) {
        // With visibleText false the method returns before the base rendering, so neither the
        // field nor the hover rectangle is drawn.
        if(!visibleText)
            return;
        
        super.m_88315_(guiGraphics, MouseX, MouseY,partialTick);
        // Hover painting needs a ColorHover, m_93696_ returning false and m_5953_ accepting the
        // mouse position, checked in that order.
        if(colorHover != null && !this.m_93696_() && this.m_5953_(MouseX, MouseY)){
            // Channels are scaled from 0 to 255 down to 0 to 1; an alpha of 128 becomes a shader
            // alpha of about 0.502.
            RenderSystem.setShaderColor((float)(colorHover.R/255D),(float)(colorHover.G/255D),(float)(colorHover.B/255D), (float)(colorHover.alpha/255D));
            // The fill color -1 sets every channel to 255, so the visible color comes entirely
            // from the shader tint set just above.
            guiGraphics.m_280509_((int)colorHover.StartPos.f_82470_, (int)colorHover.StartPos.f_82471_,(int)colorHover.EndPos.f_82470_ ,(int)colorHover.EndPos.f_82471_,-1);
            // Restoring white at full alpha keeps the tint from affecting anything drawn after
            // this widget.
            RenderSystem.setShaderColor(1, 1, 1, 1);
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static class Builder {
        private ColorHover colorHover;
        private final Component message;
        private int x, y;
        private int width = 150;
        private int height = 20;
        private Tooltip tooltip;
        private float fontSize = 1F;
        private boolean withBorder = true,visibleText = true;
        /**
         * The font is read when the Builder is created, and no setter changes it.
         */
        private Font font = Minecraft.m_91087_().f_91062_;

        public Builder(Component TestoPulsante) {this.message = TestoPulsante;}

        public Builder pos(int pX, int pY) { this.x = pX;this.y = pY;return this;}///PosizioneX,PosizioneY
        public Builder size(int pWidth, int pHeight) {this.width = pWidth;this.height = pHeight;return this;}

        public Builder tooltip(@Nullable Tooltip pTooltip) {this.tooltip = pTooltip;return this;}

        public Builder addColorHover(ColorHover colorHover){
            this.colorHover = colorHover;return this;
        }

        public Builder setWithBorder(boolean withBorder){
            this.withBorder = withBorder;return this;
        }

        public Builder setvisibleText(boolean visibleText){
            this.visibleText = visibleText;return this;
        }

        public AdvancedEditBox build() {
            // The constructor reference returns an AdvancedEditBox, so the cast from Object holds
            // on this path.
            return (AdvancedEditBox) build(AdvancedEditBox::new);
        }
        /**
         * Hands this Builder to any factory and returns its result untyped; a caller that picks
         * another factory must cast the result itself.
         */
        public Object build(Function<Builder,Object> builderFunc) {
            return builderFunc.apply(this);
        }
    }

}
