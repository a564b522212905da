// Stand-in for the host (Minecraft/Forge): not the real LivingEntity, only what the mod uses (see README).
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An entity with health, attributes and equipment slots. */
public abstract class LivingEntity extends Entity {
    private final AttributeSupplier attributes;
    private float health;
    private boolean dead;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier s = DefaultAttributes.m_22297_(type);
        // Values are read straight from this supplier, so they never change; Minecraft wraps the
        // supplier in an AttributeMap whose values modifiers can alter.
        this.attributes = s != null ? s : m_21183_().m_22265_();
        this.health = m_21233_();
    }

    /** createLivingAttributes */
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_);
    }

    /** getAttributeValue */
    public double m_21133_(Attribute attribute) { return attributes.m_22245_(attribute); }

    /** getMaxHealth */
    public float m_21233_() { return (float) attributes.m_22245_(Attributes.f_22276_); }
    /** getHealth */
    public float m_21223_() { return health; }
    /** setHealth */
    public void m_21153_(float h) { this.health = Math.max(0f, Math.min(h, m_21233_())); }
    /** isDeadOrDying */
    public boolean m_21224_() { return health <= 0f; }

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0f; }

    /** hurt: takes the damage unless invulnerable to it; dies at 0 health */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_213877_() || dead) return false;
        // The raw amount comes off health at once; Minecraft's hurt first weighs armor, effects,
        // hurt cooldown and Forge events.
        m_21153_(health - amount);
        if (health <= 0f) m_6667_(source);
        return true;
    }

    /** die */
    public void m_6667_(DamageSource source) {
        if (dead) return;
        dead = true;
        // The entity is removed at once here; in Minecraft the KILLED removal comes ticks later,
        // from tickDeath.
        m_142687_(RemovalReason.KILLED);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_8107_();
    }

    /** aiStep */
    public void m_8107_() {
    }

    // ---- equipment

    /** getArmorSlots */
    public abstract Iterable<ItemStack> m_6168_();
    /** getItemBySlot */
    public abstract ItemStack m_6844_(EquipmentSlot slot);
    /** setItemSlot */
    public abstract void m_8061_(EquipmentSlot slot, ItemStack stack);
    /** getMainArm */
    public abstract HumanoidArm m_5737_();

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
    public ItemStack getItemInHand(InteractionHand hand) { return m_21120_(hand); }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { m_21008_(hand, stack); }

    /** getMainHandItem */
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack getMainHandItem() { return m_21205_(); }
    /** getOffhandItem */
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
}
