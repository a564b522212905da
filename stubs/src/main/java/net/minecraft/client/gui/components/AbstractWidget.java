// Stand-in for the host (Minecraft/Forge): not the real AbstractWidget, only what the mod uses (see README).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** A widget with a real box (position, size), active/visible/hover/focus state and click handling. */
public abstract class AbstractWidget implements Renderable, GuiEventListener {
    /** x */
    protected int f_93620_;
    /** y */
    protected int f_93621_;
    /** width */
    protected int f_93618_;
    /** height */
    protected int f_93619_;
    /** message */
    private Component f_93614_;
    /** isHovered */
    protected boolean f_93622_;
    /** active */
    public boolean f_93623_ = true;
    /** visible */
    public boolean f_93624_ = true;
    private boolean focused;
    private Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.f_93620_ = x;
        this.f_93621_ = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.f_93614_ = message;
    }

    /** render: updates hover, then renderWidget when visible */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        f_93622_ = mouseX >= f_93620_ && mouseY >= f_93621_ && mouseX < f_93620_ + f_93618_ && mouseY < f_93621_ + f_93619_;
        // Unlike Minecraft, which also updates and shows the widget's tooltip during render, this
        // stub only sets the hover flag and calls renderWidget, so a tooltip given to m_257544_ is
        // stored but never displayed.
        m_87963_(guiGraphics, mouseX, mouseY, partialTick);
    }

    /** renderWidget */
    protected abstract void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick);

    /** updateWidgetNarration */
    protected abstract void m_168797_(NarrationElementOutput output);

    /** onClick */
    public void m_5716_(double mouseX, double mouseY) { }

    /** onRelease */
    public void m_7691_(double mouseX, double mouseY) { }

    /** onDrag */
    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) { }

    /** isValidClickButton */
    protected boolean m_7972_(int button) { return button == 0; }

    /** clicked: active, visible and inside the box */
    protected boolean m_93680_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= f_93620_ && mouseY >= f_93621_ && mouseX < f_93620_ + f_93618_ && mouseY < f_93621_ + f_93619_;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (f_93623_ && f_93624_ && m_7972_(button) && m_93680_(mouseX, mouseY)) {
            // Minecraft plays the button press sound before calling onClick; this stub plays no
            // sound and goes straight to onClick.
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (m_7972_(button)) {
            m_7691_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (m_7972_(button)) {
            m_7212_(mouseX, mouseY, dragX, dragY);
            return true;
        }
        return false;
    }

    /** isMouseOver */
    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return m_93680_(mouseX, mouseY);
    }

    @Override
    public void m_93692_(boolean focused) { this.focused = focused; }

    @Override
    public boolean m_93696_() { return focused; }

    /** isHovered */
    public boolean m_198029_() { return f_93622_; }

    /** isHoveredOrFocused */
    public boolean m_274382_() { return f_93622_ || focused; }

    /** isActive */
    public boolean m_142518_() { return f_93624_ && f_93623_; }

    /** setTooltip */
    public void m_257544_(Tooltip tooltip) { this.tooltip = tooltip; }

    /** getTooltip */
    public Tooltip m_278622_() { return tooltip; }

    /** setMessage */
    public void m_93666_(Component message) { this.f_93614_ = message; }

    /** getMessage */
    public Component m_6035_() { return f_93614_; }

    /** getX */
    public int m_252754_() { return f_93620_; }

    /** getY */
    public int m_252907_() { return f_93621_; }

    /** setX */
    public void m_252865_(int x) { this.f_93620_ = x; }

    /** setY */
    public void m_253211_(int y) { this.f_93621_ = y; }

    /** setPosition */
    public void m_264152_(int x, int y) {
        m_252865_(x);
        m_253211_(y);
    }

    /** getWidth */
    public int m_5711_() { return f_93618_; }

    /** getHeight */
    public int m_93694_() { return f_93619_; }

    /** setWidth */
    public void m_93674_(int width) { this.f_93618_ = width; }

    /** setHeight (forge) */
    public void setHeight(int height) { this.f_93619_ = height; }
}
