/*
 * Client-side model with a single box part named "body". createBodyLayer describes that mesh, and
 * an instance wraps the root part built from it. Each frame the instance draws that part and never
 * animates it.
 */
package nimble.portable_blueprints.entity.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.world.entity.Entity;

/**
 * The villager's model: a single body box.
 */
public class BusinessVillagerModel<T extends Entity> extends EntityModel<T> {
    private final ModelPart root;

    public BusinessVillagerModel(ModelPart root) {
        this.root = root;
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // The six floats put the box corner at (-4, 0, -4) with an 8 by 24 by 8 size, so the box
        // is centred on x and z and rises 24 units from its origin.
        mesh.m_171576_().m_171599_("body", CubeListBuilder.m_171558_().m_171481_(-4f, 0f, -4f, 8f, 24f, 8f), PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /**
     * Left empty, so the entity's movement, age and head angles never change the model's pose.
     */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Everything is drawn through the root part passed to the constructor, with the caller's
        // light, overlay and colour passed on unchanged.
        root.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
