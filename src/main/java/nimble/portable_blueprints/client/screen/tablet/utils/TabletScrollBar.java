/*
 * Vertical scroll bar that keeps its own position, size and colours rather than using the base
 * widget bounds. It draws a track and a 5 px thumb at altezzaAttuale. The thumb moves when dragged
 * or when the wheel scrolls anywhere inside a separate ScrollingArea, and both paths clamp it to
 * 0..altezzaMassima. getValore maps the thumb offset linearly onto whatever range the caller
 * supplies.
 */
package nimble.portable_blueprints.client.screen.tablet.utils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class TabletScrollBar extends AbstractWidget {

    private int posX = 0;
    private int posY = 0;
    private int larghezza = 0;
    private int altezza = 0;
    private int coloreSotto = 0xFF000000;
    private int coloreSopra = 0xFF0000FF;

    private ScrollingArea scrollingArea;

    public boolean indrag = false;

    /**
     * Thumb offset from the top of the track, in pixels.
     */
    private int altezzaAttuale = 0;
    /**
     * Largest thumb offset, equal to the track height less the thumb height.
     */
    private int altezzaMassima = 0;

    private int altezzaBar = 5;

    public TabletScrollBar(int posX, int posY, int larghezza, int altezza, int coloreSotto, int coloreSopra, ScrollingArea scrollingArea) {
        super(0,0,0,0, Component.m_237113_(""));
        this.posX = posX;
        this.posY = posY;
        this.larghezza = larghezza;
        this.altezza = altezza;
        this.coloreSotto = coloreSotto;
        this.coloreSopra = coloreSopra;
        this.scrollingArea = scrollingArea;


        altezzaMassima = altezza - altezzaBar;
    }

    /**
     * Stores the value as given, without the clamping that dragging and scrolling apply.
     */
    public void setAltezzaAttuale(int altezzaDesiderata) {
        this.altezzaAttuale = altezzaDesiderata;
    }


    @Override
    protected void m_87963_(GuiGraphics gg, int mouseX, int mouseY, float deltaTime) {
        gg.m_280509_(posX, posY, posX + larghezza, posY + altezza, coloreSotto);
        gg.m_280509_(posX,posY + altezzaAttuale,posX + larghezza,posY + altezzaAttuale + altezzaBar, coloreSopra);
    }

    @Override
    protected void m_168797_(NarrationElementOutput narrationElementOutput) {

    }


    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Only a left press on the thumb itself starts a drag. Any other press returns false.
            if (mouseX >= posX && mouseX < posX + larghezza && mouseY >= posY + altezzaAttuale && mouseY < posY + altezzaAttuale + altezzaBar) {
                indrag = true;
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Any release ends the drag and reports the event as handled.
        this.indrag = false;
        return true;
    }
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (indrag) {
            // The thumb top follows the cursor directly. If the thumb is grabbed below its top
            // edge, it jumps down by that distance before clamping.
            altezzaAttuale = (int) (mouseY - posY);
            altezzaAttuale = Mth.m_14045_(altezzaAttuale, 0,altezzaMassima);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {


        if (mouseX >= scrollingArea.StartX && mouseX < scrollingArea.StartX + scrollingArea.Larghezza && mouseY >= scrollingArea.StartY && mouseY < scrollingArea.StartY + scrollingArea.Altezza)
        {
            // A negative delta moves the thumb down by Scrollingvalue, a positive delta moves it
            // up, and zero leaves it in place.
            altezzaAttuale += ((delta < 0) ? scrollingArea.Scrollingvalue : (delta > 0) ? -scrollingArea.Scrollingvalue : 0);
            altezzaAttuale = Mth.m_14045_(altezzaAttuale, 0,altezzaMassima);
        }

        return super.m_6050_(mouseX, mouseY, delta);
    }

    public double getValore(double valMax)
    {
        // Example: altezza 105 gives altezzaMassima 100, so at offset 25 with valMax 200 this
        // returns 50. The track must be taller than the thumb, or the division is by zero.
        float normalized = (float)altezzaAttuale / altezzaMassima;
        return normalized * valMax;
    }

    /**
     * Screen rectangle in which wheel scrolling moves the bar, plus the pixel step applied per
     * wheel event.
     */
    public static class ScrollingArea
    {
        public final int StartX;
        public final int StartY;
        public final int Larghezza;
        public final int Altezza;

        public final int Scrollingvalue;

        public ScrollingArea(int StartX,int StartY,int Larghezza,int Altezza,int Scrollingvalue)
        {
            this.StartX = StartX;
            this.StartY = StartY;
            this.Larghezza = Larghezza;
            this.Altezza = Altezza;
            this.Scrollingvalue = Scrollingvalue;
        }
    }
}
