// Stand-in for the host (Minecraft/Forge): not the real DefaultAttributes, only what the mod uses (see README).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;

/** Attribute suppliers per entity type: those put here, else those given through EntityAttributeCreationEvent. */
public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    /** getSupplier (null when none was given) */
    public static AttributeSupplier m_22297_(EntityType<?> type) {
        AttributeSupplier s = SUPPLIERS.get(type);
        return s != null ? s : EntityAttributeCreationEvent.ATTRIBUTES.get(type);
    }

    /** hasSupplier */
    public static boolean m_22301_(EntityType<?> type) {
        return m_22297_(type) != null;
    }

    public static void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }
}
