// Stand-in for the host (Minecraft/Forge): not the real ShaderInstance, only what the mod uses (see README).
package net.minecraft.client.renderer;

/** A named shader; nothing is compiled. */
public class ShaderInstance {
    public final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    /** getName */
    public String m_173365_() { return name; }
}
