/*
 * Registers the villager entity type in a deferred registry and wires it up through mod-bus
 * events. The common handler gives the type its attributes. A client-only nested class registers
 * its renderer and its body layer definition. Every handler calls BUSINESS_VILLAGER.get(), so
 * REGISTRY must already be attached to the mod bus, which Mod's constructor does.
 */
package nimble.portable_blueprints.init;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import nimble.portable_blueprints.entity.client.BusinessVillagerModel;
import nimble.portable_blueprints.entity.client.BusinessVillagerRenderer;
import nimble.portable_blueprints.entity.client.ModModelLayers;
import nimble.portable_blueprints.entity.custom.BusinessVillagerEntity;

@Mod.EventBusSubscriber(modid = "portable_blueprints", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModEntities {
    /**
     * Holds nothing until register(modEventBus) is called at startup.
     */
    public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "portable_blueprints");

    /**
     * The supplier is run by the deferred register, not here, so the type and its
     * BusinessVillagerEntity::new factory are built only when the entity registry fills.
     */
    public static final RegistryObject<EntityType<BusinessVillagerEntity>> BUSINESS_VILLAGER = REGISTRY.register("business_villager",
            () -> EntityType.Builder.m_20704_(BusinessVillagerEntity::new, MobCategory.MISC).m_20699_(0.6f, 1.95f).m_20712_("business_villager"));

    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // A living entity type needs its attributes put in this event; the builder returned by
        // createAttributes is finished here, once per event.
        event.put(BUSINESS_VILLAGER.get(), BusinessVillagerEntity.createAttributes().m_22265_());
    }

    /**
     * Client-only subscriber, so the renderer and model classes are not loaded on a dedicated
     * server.
     */
    @Mod.EventBusSubscriber(modid = "portable_blueprints", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientEvents {
        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(BUSINESS_VILLAGER.get(), BusinessVillagerRenderer::new);
        }

        @SubscribeEvent
        public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
            // Binds the layer key to createBodyLayer, so a model can later be built from
            // ModModelLayers.BUSINESS_VILLAGER_LAYER.
            event.registerLayerDefinition(ModModelLayers.BUSINESS_VILLAGER_LAYER, BusinessVillagerModel::createBodyLayer);
        }
    }
}
