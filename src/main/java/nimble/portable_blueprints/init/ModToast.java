/*
 * A client-only toast that shows an icon, a title and a subtitle in caller-chosen colours over the
 * vanilla toast background. showToast builds one and hands it to the client through
 * m_91300_().m_94922_. The render method then draws it each time it is called and hides it once
 * 5000 ms have passed since its last update.
 */
package nimble.portable_blueprints.init;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ModToast implements Toast {
    private static final ResourceLocation BACKGROUND_TEXTURE = new ResourceLocation("minecraft", "textures/gui/toasts.png");
    /**
     * Used only for the global blueprint icon, taken from the 16 by 16 cell at (225, 240) of this
     * sheet.
     */
    private static final ResourceLocation TEXTURE2 = new ResourceLocation("portable_blueprints", "textures/gui/tablet/tablet_blueprint_gui.png");
    private final Component title;
    private final Component subtitle;
    private final ItemStack icon;
    /**
     * Both colours are passed unchanged to the text drawing calls.
     */
    private final int title_color;
    private final int subtitle_color;

    public ModToast(Component title, Component subtitle, ItemStack icon, int titleColor, int subtitleColor) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.title_color = titleColor;
        this.subtitle_color = subtitleColor;
    }

    /**
     * Text starts at x = 30, clearing the 16 pixel icon drawn at x = 6 (6 + 16 = 22). The title
     * sits at y = 7 and the subtitle at y = 18.
     */
    @Override
    public Visibility m_7172_(GuiGraphics graphics, ToastComponent toastComponent, long timeSinceLastUpdate) {
        // Disegna lo sfondo
        graphics.m_280218_(BACKGROUND_TEXTURE, 0, 0, 0, 32, this.m_7828_(), this.m_94899_());

        // Disegna l'icona
        if(icon.m_41720_().equals(ModItems.GLOBAL_BLUEPRINT.get())){
            // The global blueprint item gets this sprite instead of its normal item rendering;
            // every other item is drawn as an item stack.
            graphics.m_280218_(TEXTURE2, 6, 6, 225, 240, 16, 16);
        }else {
            graphics.m_280203_(this.icon, 6, 6);
        }

        // Disegna il titolo
        graphics.m_280614_(toastComponent.m_94929_().f_91062_, this.title, 30, 7, title_color, false);

        // Disegna il sottotitolo
        graphics.m_280614_(toastComponent.m_94929_().f_91062_, this.subtitle, 30, 18, subtitle_color, false);

        // Nasconde il toast dopo 5 secondi
        return (timeSinceLastUpdate >= 5000) ? Visibility.HIDE : Visibility.SHOW;
    }

    public static void showToast(Component title, Component subtitle, ItemStack icon, int title_color, int subtitle_color) {
        Minecraft.m_91087_().m_91300_().m_94922_(new ModToast(title, subtitle, icon, title_color, subtitle_color));
    }
}
