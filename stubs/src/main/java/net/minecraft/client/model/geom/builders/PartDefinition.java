// Stand-in for the host (Minecraft/Forge): not the real PartDefinition, only what the mod uses (see README).
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    private final List<ModelPart.Cube> cubes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<ModelPart.Cube> cubes, PartPose pose) {
        this.cubes = cubes;
        this.pose = pose;
    }

    /** addOrReplaceChild */
    public PartDefinition m_171599_(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(new ArrayList<>(cubes.cubes), pose);
        children.put(name, child);
        return child;
    }

    /** getChild */
    public PartDefinition m_171597_(String name) { return children.get(name); }

    /** bake */
    public ModelPart m_171583_(int texWidth, int texHeight) {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((n, d) -> baked.put(n, d.m_171583_(texWidth, texHeight)));
        // This stub uses the texture size only to pass it to the children and keeps the boxes as
        // given, whereas the game works out each box's texture coordinates from it.
        ModelPart part = new ModelPart(cubes, baked);
        part.m_171322_(pose);
        return part;
    }
}
