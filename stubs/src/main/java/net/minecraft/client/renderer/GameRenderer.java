// Stand-in for the host (Minecraft/Forge): not the real GameRenderer, only what the mod uses (see README).
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

/** Holds the main camera; the shader getters return named placeholders. */
public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private static final ShaderInstance POSITION_COLOR_TEX = new ShaderInstance("position_color_tex");
    private static final ShaderInstance RENDERTYPE_SOLID = new ShaderInstance("rendertype_solid");
    private static final ShaderInstance RENDERTYPE_TRANSLUCENT = new ShaderInstance("rendertype_translucent");

    private final Camera mainCamera;

    public GameRenderer(Minecraft minecraft) {
        this.mainCamera = new Camera(minecraft);
    }

    /** getMainCamera */
    public Camera m_109153_() { return mainCamera; }

    /** getPositionColorShader */
    public static ShaderInstance m_172811_() { return POSITION_COLOR; }

    /** getPositionColorTexShader */
    public static ShaderInstance m_172814_() { return POSITION_COLOR_TEX; }

    /** getRendertypeSolidShader */
    public static ShaderInstance m_172835_() { return RENDERTYPE_SOLID; }

    /** getRendertypeTranslucentShader */
    public static ShaderInstance m_172649_() { return RENDERTYPE_TRANSLUCENT; }
}
