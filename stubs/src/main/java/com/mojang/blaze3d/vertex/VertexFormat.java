// Stand-in for the host (Minecraft/Forge): not the real VertexFormat, only what the mod uses (see README).
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode { LINES, LINE_STRIP, DEBUG_LINES, DEBUG_LINE_STRIP, TRIANGLES, TRIANGLE_STRIP, TRIANGLE_FAN, QUADS }

    public final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
