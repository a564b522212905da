// Stand-in for the host (Minecraft/Forge): not the real EntityAttributeCreationEvent, only what the mod uses (see README).
package net.minecraftforge.event.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod bus at start: mods give the attributes of their living entity types. */
public class EntityAttributeCreationEvent extends Event {
    /** Every attribute set given so far, by entity type. */
    public static final Map<EntityType<?>, AttributeSupplier> ATTRIBUTES = new HashMap<>();

    public void put(EntityType<? extends LivingEntity> type, AttributeSupplier attributes) {
        ATTRIBUTES.put(type, attributes);
    }
}
