/*
 * A vertical drag handle whose y position follows the mouse while held, clamped between a minimum
 * and a maximum; getValue turns that position into a fraction. The owning screen must forward
 * clicks and releases to _mouseClicked and _mouseReleased, which set the held flag. The draw
 * method reads that flag to move the handle and to choose between the default and selected images.
 */
package nimble.robautile;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class AdvancedScrolling extends AbstractWidget {
    private int posX = 0;
    private int posY = 0;
    private Image DefaultImage;
    private Image SelectedImage;
    private boolean tenendoPremuto = false;

    private int AltezzaMinima = 0;
    private int AltezzaMassima = 0;
    private int AltezzaAttuale = 0;

    public AdvancedScrolling(int x, int y, int width, int height, Image DefaultImage, Image SelectedImage, int AltezzaMinima, int AltezzaMassima) {
        // The base widget position is -1000,-1000; drawing and hit tests here use posX and
        // AltezzaAttuale instead.
        super(-1000, -1000, width, height, Component.m_237113_(""));
        this.DefaultImage = DefaultImage;
        this.SelectedImage = SelectedImage;
        posX = x;
        posY = y;
        this.AltezzaMinima = AltezzaMinima;
        this.AltezzaMassima = AltezzaMassima;
        // Starts at the minimum, so getValue is 0 until the handle is dragged.
        AltezzaAttuale = AltezzaMinima;
    }

    public void setPosX(int v) {
        posX = v;
    }

    public void setPosY(int v) {
        posY = v;
    }

    public void setPos(int x, int y) {
        posX = x;
        posY = y;
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float delta) {
        if (tenendoPremuto) {
            // Centers the handle on the mouse: with m_93694_ at 10 and mouseY at 75, the position
            // becomes 70 before clamping.
            AltezzaAttuale = mouseY - (m_93694_() / 2);
            if (AltezzaAttuale > AltezzaMassima) {
                AltezzaAttuale = AltezzaMassima;
            } else if (AltezzaAttuale < AltezzaMinima) {
                AltezzaAttuale = AltezzaMinima;
            }
        }
        if (!tenendoPremuto) {
            RenderSystem.m_157456_(0, DefaultImage.ImageResource);
            m_93228_(poseStack, posX + DefaultImage.posX, AltezzaAttuale + DefaultImage.posY, DefaultImage.IMGoffsetX, DefaultImage.IMGoffsetY, DefaultImage.width, DefaultImage.height);
        } else {
            RenderSystem.m_157456_(0, SelectedImage.ImageResource);
            m_93228_(poseStack, posX + SelectedImage.posX, AltezzaAttuale + SelectedImage.posY, SelectedImage.IMGoffsetX, SelectedImage.IMGoffsetY, SelectedImage.width, SelectedImage.height);
        }
    }

    /**
     * Only the left button (0) starts a drag, and only strictly inside posX..posX+m_5711_
     * horizontally and AltezzaAttuale..AltezzaAttuale+m_93694_ vertically.
     */
    public void _mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            if (mouseX > posX && mouseX < posX + m_5711_()) {
                if (mouseY > AltezzaAttuale && mouseY < AltezzaAttuale + m_93694_()) tenendoPremuto = true;
            }
        }
    }

    /**
     * Releasing the left button anywhere ends the drag.
     */
    public void _mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0) {
            tenendoPremuto = false;
        }
    }

    /**
     * Linear mapping: with a minimum of 20, a maximum of 120 and a current value of 70, the result
     * is 0.5. When the minimum equals the maximum this is 0.0/0, which gives NaN.
     */
    public double getValue() {
        return (double) (AltezzaAttuale - AltezzaMinima) / (AltezzaMassima - AltezzaMinima);
    }

    @Override
    public void m_142291_(NarrationElementOutput pNarrationElementOutput) {

    }

    /**
     * Handle texture region: posX and posY are added to the slider position, and IMGoffsetX,
     * IMGoffsetY, width and height go to m_93228_.
     */
    public static class Image {
        private final ResourceLocation ImageResource;
        private final int posX;
        private final int posY;
        private final int IMGoffsetX;
        private final int IMGoffsetY;
        private final int width;
        private final int height;

        public Image(ResourceLocation ImageResource, int x, int y, int IMGoffsetX, int IMGoffsetY, int width, int height) {
            posX = x;
            posY = y;
            this.ImageResource = ImageResource;
            this.IMGoffsetX = IMGoffsetX;
            this.IMGoffsetY = IMGoffsetY;
            this.width = width;
            this.height = height;
        }
    }
}
