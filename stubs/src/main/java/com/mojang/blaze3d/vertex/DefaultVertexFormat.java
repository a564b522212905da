// Stand-in for the host (Minecraft/Forge): not the real DefaultVertexFormat, only what the mod uses (see README).
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /** BLOCK */
    public static final VertexFormat f_85811_ = new VertexFormat("BLOCK");
    /** NEW_ENTITY */
    public static final VertexFormat f_85812_ = new VertexFormat("NEW_ENTITY");
    /** POSITION */
    public static final VertexFormat f_85814_ = new VertexFormat("POSITION");
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat("POSITION_COLOR");
    /** POSITION_COLOR_NORMAL */
    public static final VertexFormat f_166851_ = new VertexFormat("POSITION_COLOR_NORMAL");
    /** POSITION_COLOR_LIGHTMAP */
    public static final VertexFormat f_85816_ = new VertexFormat("POSITION_COLOR_LIGHTMAP");
    /** POSITION_TEX */
    public static final VertexFormat f_85817_ = new VertexFormat("POSITION_TEX");
    /** POSITION_COLOR_TEX */
    public static final VertexFormat f_85818_ = new VertexFormat("POSITION_COLOR_TEX");
    /** POSITION_TEX_COLOR */
    public static final VertexFormat f_85819_ = new VertexFormat("POSITION_TEX_COLOR");
}
