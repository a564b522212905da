// Stand-in for the host (Minecraft/Forge): not the real LanguageManager, only what the mod uses (see README).
package net.minecraft.client.resources.language;

public class LanguageManager {
    private String selected = "en_us";

    /** getSelected */
    public String m_264236_() { return selected; }

    /** setSelected */
    public void m_264110_(String code) { this.selected = code; }
}
