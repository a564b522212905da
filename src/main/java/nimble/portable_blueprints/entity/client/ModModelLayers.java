/*
 * Holds the layer key, layer name "main", under which ModEntities registers the villager's body
 * layer.
 */
package nimble.portable_blueprints.entity.client;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public class ModModelLayers {
    public static final ModelLayerLocation BUSINESS_VILLAGER_LAYER = new ModelLayerLocation(new ResourceLocation("portable_blueprints", "business_villager"), "main");
}
