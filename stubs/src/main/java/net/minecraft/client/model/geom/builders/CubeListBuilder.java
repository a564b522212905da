// Stand-in for the host (Minecraft/Forge): not the real CubeListBuilder, only what the mod uses (see README).
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

/** Collects the boxes of a model part. */
public class CubeListBuilder {
    final List<ModelPart.Cube> cubes = new ArrayList<>();
    private int texU;
    private int texV;

    /** create */
    public static CubeListBuilder m_171558_() { return new CubeListBuilder(); }

    /** texOffs */
    public CubeListBuilder m_171514_(int u, int v) {
        this.texU = u;
        this.texV = v;
        return this;
    }

    /** addBox(x, y, z, width, height, depth) */
    public CubeListBuilder m_171481_(float x, float y, float z, float width, float height, float depth) {
        cubes.add(new ModelPart.Cube(texU, texV, x, y, z, width, height, depth));
        return this;
    }
}
