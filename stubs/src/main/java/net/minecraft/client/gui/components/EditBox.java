// Stand-in for the host (Minecraft/Forge): not the real EditBox, only what the mod uses (see README).
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** A real text box: value, cursor, max length, filter, responder, editable/visible, focus, keys and chars. */
public class EditBox extends AbstractWidget {
    public static final int DEFAULT_TEXT_COLOR = 14737632;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private boolean bordered = true;
    private boolean canLoseFocus = true;
    private boolean isEditable = true;
    private int textColor = DEFAULT_TEXT_COLOR;
    private int textColorUneditable = 7368816;
    private Component hint;
    private Consumer<String> responder;
    private Predicate<String> filter = Objects::nonNull;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this(font, x, y, width, height, null, message);
    }

    public EditBox(Font font, int x, int y, int width, int height, EditBox previous, Component message) {
        super(x, y, width, height, message);
        this.font = font;
        if (previous != null) m_94144_(previous.m_94155_());
    }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    /** setFilter */
    public void m_94153_(Predicate<String> filter) { this.filter = filter; }

    /** setMaxLength: cuts the value if longer */
    public void m_94199_(int length) {
        this.maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange(value);
        }
        cursorPos = Math.min(cursorPos, value.length());
    }

    /** getMaxLength */
    public int m_94216_() { return maxLength; }

    /** setValue: refused when the filter rejects it */
    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        onValueChange(value);
    }

    /** getValue */
    public String m_94155_() { return value; }

    /** insertText at the cursor (keeps max length and filter) */
    public void m_94164_(String text) {
        // Minecraft's box keeps a highlighted selection that inserted text replaces; this stub has
        // no selection, so text is always added at the cursor and nothing is overwritten.
        StringBuilder allowed = new StringBuilder();
        for (char c : text.toCharArray()) if (isAllowedChar(c)) allowed.append(c);
        int room = maxLength - value.length();
        String add = allowed.length() > room ? allowed.substring(0, Math.max(0, room)) : allowed.toString();
        String next = value.substring(0, cursorPos) + add + value.substring(cursorPos);
        if (!filter.test(next)) return;
        value = next;
        cursorPos += add.length();
        onValueChange(value);
    }

    /** deleteChars: negative deletes before the cursor, positive after */
    public void m_94180_(int count) {
        if (value.isEmpty()) return;
        int a = Math.max(0, Math.min(cursorPos, cursorPos + count));
        int b = Math.min(value.length(), Math.max(cursorPos, cursorPos + count));
        if (a == b) return;
        String next = value.substring(0, a) + value.substring(b);
        if (!filter.test(next)) return;
        value = next;
        cursorPos = a;
        onValueChange(value);
    }

    private void onValueChange(String text) {
        if (responder != null) responder.accept(text);
    }

    private static boolean isAllowedChar(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    /** getCursorPosition */
    public int m_94207_() { return cursorPos; }

    /** setCursorPosition */
    public void m_94196_(int pos) { cursorPos = Math.max(0, Math.min(value.length(), pos)); }

    /** moveCursorToStart */
    public void m_94198_() { cursorPos = 0; }

    /** moveCursorToEnd */
    public void m_94201_() { cursorPos = value.length(); }

    /** setBordered */
    public void m_94182_(boolean bordered) { this.bordered = bordered; }

    /** isBordered */
    public boolean m_94219_() { return bordered; }

    /** setEditable */
    public void m_94186_(boolean editable) { this.isEditable = editable; }

    /** isEditable */
    public boolean isEditable() { return isEditable; }

    /** setVisible */
    public void m_94194_(boolean visible) { this.f_93624_ = visible; }

    /** isVisible */
    public boolean m_94213_() { return f_93624_; }

    /** setTextColor */
    public void m_94202_(int color) { this.textColor = color; }

    /** setTextColorUneditable */
    public void m_94205_(int color) { this.textColorUneditable = color; }

    public int getTextColor() { return isEditable ? textColor : textColorUneditable; }

    /** setCanLoseFocus */
    public void m_94190_(boolean canLoseFocus) { this.canLoseFocus = canLoseFocus; }

    /** setHint */
    public void m_257771_(Component hint) { this.hint = hint; }

    public Component getHint() { return hint; }

    /** canConsumeInput */
    public boolean m_94204_() { return f_93624_ && m_93696_() && isEditable; }

    /** tick */
    public void m_94120_() { }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93624_) return false;
        boolean inside = mouseX >= f_93620_ && mouseX < f_93620_ + f_93618_ && mouseY >= f_93621_ && mouseY < f_93621_ + f_93619_;
        if (canLoseFocus) m_93692_(inside);
        if (m_93696_() && inside && button == 0) {
            // Minecraft measures the click from the first visible character of a scrolled box;
            // this stub has no scroll offset and always counts from the start of the value.
            int rel = (int) mouseX - f_93620_ - (bordered ? 4 : 0);
            m_94196_(font == null ? value.length() : font.m_92834_(value, rel).length());
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_94204_()) return false;
        // The modifiers are ignored here: unlike Minecraft, there is no Shift selection, no Ctrl
        // word deletion or word moves, and no select-all, copy, cut or paste shortcuts.
        switch (keyCode) {
            case 259: // backspace
                if (isEditable) m_94180_(-1);
                return true;
            case 261: // delete
                if (isEditable) m_94180_(1);
                return true;
            case 262: // right
                m_94196_(cursorPos + 1);
                return true;
            case 263: // left
                m_94196_(cursorPos - 1);
                return true;
            case 268: // home
                m_94198_();
                return true;
            case 269: // end
                m_94201_();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!m_94204_()) return false;
        if (isAllowedChar(codePoint)) {
            if (isEditable) m_94164_(Character.toString(codePoint));
            return true;
        }
        return false;
    }

    /** renderWidget: nothing is drawn */
    @Override
    public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) { }

    @Override
    protected void m_168797_(NarrationElementOutput output) { }
}
