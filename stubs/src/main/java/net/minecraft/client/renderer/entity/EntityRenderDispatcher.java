// Stand-in for the host (Minecraft/Forge): not the real EntityRenderDispatcher, only what the mod uses (see README).
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import org.joml.Quaternionf;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;

/** Entity renderers by type, built from the registered providers and model layers. */
public class EntityRenderDispatcher {
    private final Minecraft minecraft;
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    public final Map<ModelLayerLocation, LayerDefinition> layers = new HashMap<>();

    public EntityRenderDispatcher(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Builds the renderers the mod registered (layer definitions first, as the game does). */
    public void load(EntityRenderersEvent.RegisterLayerDefinitions layerEvent, EntityRenderersEvent.RegisterRenderers rendererEvent) {
        layerEvent.definitions.forEach((loc, sup) -> layers.put(loc, sup.get()));
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(this, minecraft.m_91291_(), layers);
        rendererEvent.providers.forEach((type, provider) -> renderers.put(type, provider.m_174009_(context)));
    }

    /** getRenderer */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    /** render: the entity's renderer at its position relative to the camera */
    @SuppressWarnings("unchecked")
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> r = m_114382_(entity);
        if (r == null) return;
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        r.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }

    /** cameraOrientation */
    public Quaternionf m_253208_() {
        return minecraft.f_91063_.m_109153_().m_253121_();
    }
}
