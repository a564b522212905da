// Stand-in for the host (Minecraft/Forge): not the real Screen, only what the mod uses (see README).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * A screen: size, children and renderables, focus and dragging; mouse, key and char input go to the
 * children (keys and chars to the focused one), render calls every renderable. Drawing itself is a no-op.
 */
public abstract class Screen implements GuiEventListener, Renderable {
    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** font */
    protected Font f_96547_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** children */
    private final List<GuiEventListener> f_96540_ = new ArrayList<>();
    /** renderables */
    public final List<Renderable> f_169369_ = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** getTitle */
    public Component m_96636_() { return f_96539_; }

    /** init(Minecraft, width, height): sets the size, clears the widgets, then calls init() */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7522_(null);
        m_7856_();
    }

    /** init */
    protected void m_7856_() { }

    /** resize */
    public void m_6574_(Minecraft minecraft, int width, int height) {
        m_6575_(minecraft, width, height);
    }

    /** rebuildWidgets */
    protected void m_232761_() {
        m_169413_();
        m_7522_(null);
        m_7856_();
    }

    /** addRenderableWidget */
    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        f_169369_.add(widget);
        f_96540_.add(widget);
        return widget;
    }

    /** addRenderableOnly */
    protected <T extends Renderable> T m_169394_(T renderable) {
        f_169369_.add(renderable);
        return renderable;
    }

    /** addWidget */
    protected <T extends GuiEventListener> T m_7787_(T listener) {
        f_96540_.add(listener);
        return listener;
    }

    /** removeWidget */
    protected void m_169411_(GuiEventListener listener) {
        if (listener instanceof Renderable r) f_169369_.remove(r);
        f_96540_.remove(listener);
        if (focused == listener) focused = null;
    }

    /** clearWidgets */
    protected void m_169413_() {
        f_169369_.clear();
        f_96540_.clear();
    }

    /** children */
    public List<? extends GuiEventListener> m_6702_() { return f_96540_; }

    /** render: every renderable in order */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : new ArrayList<>(f_169369_)) r.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    /** renderBackground: no-op drawing */
    public void m_280273_(GuiGraphics guiGraphics) { }

    /** tick */
    public void m_86600_() { }

    /** removed */
    public void m_7861_() { }

    /** onClose: closes the screen */
    public void m_7379_() {
        if (f_96541_ != null) f_96541_.m_91152_(null);
    }

    /** isPauseScreen */
    public boolean m_7043_() { return true; }

    /** shouldCloseOnEsc */
    public boolean m_6913_() { return true; }

    /** hasShiftDown */
    public static boolean m_96638_() {
        return InputConstants.m_84830_(0L, 340) || InputConstants.m_84830_(0L, 344);
    }

    /** hasControlDown */
    public static boolean m_96637_() {
        return InputConstants.m_84830_(0L, 341) || InputConstants.m_84830_(0L, 345);
    }

    /** hasAltDown */
    public static boolean m_96639_() {
        return InputConstants.m_84830_(0L, 342) || InputConstants.m_84830_(0L, 346);
    }

    /** getFocused */
    public GuiEventListener m_7222_() { return focused; }

    /** setFocused(listener): the old one loses focus, the new one gains it */
    public void m_7522_(GuiEventListener listener) {
        if (focused != null && focused != listener) focused.m_93692_(false);
        if (listener != null) listener.m_93692_(true);
        focused = listener;
    }

    /** isDragging */
    public boolean m_7282_() { return dragging; }

    /** setDragging */
    public void m_7897_(boolean dragging) { this.dragging = dragging; }

    /** getChildAt */
    public Optional<GuiEventListener> m_94729_(double mouseX, double mouseY) {
        for (GuiEventListener l : new ArrayList<>(f_96540_)) if (l.m_5953_(mouseX, mouseY)) return Optional.of(l);
        return Optional.empty();
    }

    @Override
    public void m_93692_(boolean focused) { }

    @Override
    public boolean m_93696_() { return false; }

    @Override
    public void m_94757_(double mouseX, double mouseY) {
        for (GuiEventListener l : new ArrayList<>(f_96540_)) l.m_94757_(mouseX, mouseY);
    }

    /** mouseClicked: the first child that takes the click becomes focused (and dragged with button 0) */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener l : new ArrayList<>(f_96540_)) {
            if (l.m_6375_(mouseX, mouseY, button)) {
                m_7522_(l);
                if (button == 0) m_7897_(true);
                return true;
            }
        }
        return false;
    }

    /** mouseReleased: the child under the mouse */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        m_7897_(false);
        return m_94729_(mouseX, mouseY).filter(l -> l.m_6348_(mouseX, mouseY, button)).isPresent();
    }

    /** mouseDragged: the focused child while dragging with button 0 */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /** mouseScrolled: the child under the mouse */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return m_94729_(mouseX, mouseY).filter(l -> l.m_6050_(mouseX, mouseY, delta)).isPresent();
    }

    /** keyPressed: Escape closes (when allowed), otherwise the focused child */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    /** keyReleased: the focused child */
    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        return focused != null && focused.m_7920_(keyCode, scanCode, modifiers);
    }

    /** charTyped: the focused child */
    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        return focused != null && focused.m_5534_(codePoint, modifiers);
    }
}
