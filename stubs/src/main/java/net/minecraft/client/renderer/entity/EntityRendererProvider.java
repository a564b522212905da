// Stand-in for the host (Minecraft/Forge): not the real EntityRendererProvider, only what the mod uses (see README).
package net.minecraft.client.renderer.entity;

import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    /** create */
    EntityRenderer<T> m_174009_(Context context);

    /** What a renderer is built with: the dispatchers and the registered model layers. */
    class Context {
        private final EntityRenderDispatcher entityRenderDispatcher;
        private final ItemRenderer itemRenderer;
        private final Map<ModelLayerLocation, LayerDefinition> layers;

        public Context(EntityRenderDispatcher entityRenderDispatcher, ItemRenderer itemRenderer, Map<ModelLayerLocation, LayerDefinition> layers) {
            this.entityRenderDispatcher = entityRenderDispatcher;
            this.itemRenderer = itemRenderer;
            this.layers = layers;
        }

        /** getEntityRenderDispatcher */
        public EntityRenderDispatcher m_174022_() { return entityRenderDispatcher; }

        /** getItemRenderer */
        public ItemRenderer m_174025_() { return itemRenderer; }

        /** bakeLayer */
        public ModelPart m_174023_(ModelLayerLocation location) {
            LayerDefinition def = layers.get(location);
            if (def == null) throw new IllegalArgumentException("No model for layer " + location);
            return def.m_171564_();
        }
    }
}
