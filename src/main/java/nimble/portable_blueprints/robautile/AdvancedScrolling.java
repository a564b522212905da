/*
 * Implements a vertical drag handle whose position is a pixel offset clamped between a minimum and
 * a maximum, exposed as a fraction through getValue. The base widget is placed far off-screen, so
 * the real horizontal position lives in posX and the vertical one in AltezzaAttuale. Mouse events
 * arrive through the underscore methods, which the owning screen has to forward. A left press on
 * the handle sets tenendoPremuto, later renders follow the cursor while it stays set, and a left
 * release clears it.
 */
package nimble.portable_blueprints.robautile;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class AdvancedScrolling extends AbstractWidget {

    /**
     * Describes one texture region: where to draw it relative to the handle, and which part of the
     * texture to copy.
     */
    public static class Image{
        private final ResourceLocation ImageResource;
        private final int posX;
        private final int posY;
        private final int IMGoffsetX,IMGoffsetY,width,height;

        public Image(ResourceLocation ImageResource,int x,int y,int IMGoffsetX, int IMGoffsetY, int width, int height){
            this.posX = x;this.posY = y;///Posizione dove disegnare la texture + l'offset
            this.ImageResource = ImageResource;
            this.IMGoffsetX = IMGoffsetX;this.IMGoffsetY = IMGoffsetY;//location start pixel
            this.width = width;this.height = height;///size of the drawn region
        }
    }

    private int posX = 0,posY = 0;
    private Image DefaultImage,SelectedImage;
    /**
     * True from a left press inside the handle until a left release; it picks which Image is drawn
     * and whether rendering tracks the cursor.
     */
    private boolean tenendoPremuto = false;
    /**
     * Vertical offsets in pixels; AltezzaAttuale starts at AltezzaMinima, and each update clamps
     * it into the range.
     */
    private int AltezzaMinima = 0,AltezzaMassima = 0, AltezzaAttuale = 0;

    public void setPosX(int v){posX = v;}
    public void setPosY(int v){posY = v;}
    public void setPos(int x, int y){posX = x;posY = y;}

    public AdvancedScrolling(int x, int y, int width, int height, Image DefaultImage, Image SelectedImage,int AltezzaMinima, int AltezzaMassima){
        // The -1000 position keeps the base widget's own coordinates away from the screen, and
        // this class draws and hit-tests with its own fields instead.
        super(-1000, -1000, width, height, Component.m_237113_(""));
        this.DefaultImage = DefaultImage;
        this.SelectedImage = SelectedImage;
        this.posX = x;this.posY = y;
        this.AltezzaMinima = AltezzaMinima;this.AltezzaMassima = AltezzaMassima;this.AltezzaAttuale = AltezzaMinima;
    }

    @Override
    protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {

        if(tenendoPremuto){
            // Centers the handle on the cursor: with height 20, min 10 and max 100, mouseY 50
            // gives 40, while mouseY 5 gives -5, which is clamped to 10. The position changes only
            // here, so it follows the mouse once per frame.
            this.AltezzaAttuale = mouseY - this.m_93694_()/2;
            if(AltezzaAttuale > AltezzaMassima)this.AltezzaAttuale = AltezzaMassima;
            else if(AltezzaAttuale < AltezzaMinima)this.AltezzaAttuale = AltezzaMinima;
        }

        // Draws at the handle position plus the image's own offset, copying the texture region
        // that starts at IMGoffsetX, IMGoffsetY.
        if(!tenendoPremuto) guiGraphics.m_280218_(DefaultImage.ImageResource, posX+DefaultImage.posX,AltezzaAttuale+DefaultImage.posY, DefaultImage.IMGoffsetX, DefaultImage.IMGoffsetY, DefaultImage.width, DefaultImage.height);
        else guiGraphics.m_280218_(SelectedImage.ImageResource, posX+SelectedImage.posX,AltezzaAttuale+SelectedImage.posY, SelectedImage.IMGoffsetX, SelectedImage.IMGoffsetY, SelectedImage.width, SelectedImage.height);
    }

    @Override
    protected void m_168797_(NarrationElementOutput narrationOutput) { }





    ///Eventi
    public void _mouseClicked(double mouseX, double mouseY, int button) {
        if(button == 0)
            if(mouseX > posX && mouseX < (posX + this.m_5711_()) && mouseY > AltezzaAttuale && mouseY < (AltezzaAttuale + this.m_93694_())){
                tenendoPremuto = true;
            }
    }

    public void _mouseReleased(double mouseX, double mouseY, int button) {
        // Any left release clears the drag, wherever the pointer is.
        if(button == 0)
            tenendoPremuto = false;
    }


    public boolean _mouseScrolled(double mouseX, double mouseY, double delta) {
        // Each scroll event moves the handle one pixel, whatever the size of delta: down for a
        // negative delta, up for a positive one, and not at all for zero.
        if(delta<0){
            AltezzaAttuale += 1;
            if(AltezzaAttuale > AltezzaMassima)AltezzaAttuale = AltezzaMassima;
        }
        else if(delta > 0) {
            AltezzaAttuale -= 1;
            if(AltezzaAttuale < AltezzaMinima)AltezzaAttuale = AltezzaMinima;
        }
        // The returned value comes from the base class, not from whether the handle moved.
        return super.m_6050_(mouseX, mouseY, delta);
    }

    public double getValue(){
        // Gives the fraction of travel; with min 10, max 110 and current 60 the result is 0.5.
        return ((double) (AltezzaAttuale - AltezzaMinima))/((double) (AltezzaMassima - AltezzaMinima));
    }
}
