// Stand-in for the host (Minecraft/Forge): not the real ItemEntity, only what the mod uses (see README).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A dropped stack lying in the level. */
public class ItemEntity extends Entity {
    private ItemStack stack = ItemStack.f_41583_;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        this.stack = stack;
    }

    /** getItem */
    public ItemStack m_32055_() { return stack; }
    public ItemStack getItem() { return stack; }
    /** setItem */
    public void m_32045_(ItemStack stack) { this.stack = stack; }
}
