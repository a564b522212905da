// Stand-in for the host (Minecraft/Forge): not the real Attributes, only what the mod uses (see README).
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    /** MAX_HEALTH */
    public static final Attribute f_22276_ = new Attribute("attribute.name.generic.max_health", 20.0);
    /** FOLLOW_RANGE */
    public static final Attribute f_22277_ = new Attribute("attribute.name.generic.follow_range", 32.0);
    /** KNOCKBACK_RESISTANCE */
    public static final Attribute f_22278_ = new Attribute("attribute.name.generic.knockback_resistance", 0.0);
    /** MOVEMENT_SPEED */
    public static final Attribute f_22279_ = new Attribute("attribute.name.generic.movement_speed", 0.7);
    /** ATTACK_DAMAGE */
    public static final Attribute f_22281_ = new Attribute("attribute.name.generic.attack_damage", 2.0);
    /** ATTACK_KNOCKBACK */
    public static final Attribute f_22282_ = new Attribute("attribute.name.generic.attack_knockback", 0.0);
    /** ARMOR */
    public static final Attribute f_22284_ = new Attribute("attribute.name.generic.armor", 0.0);

    public static final Attribute MAX_HEALTH = f_22276_;
    public static final Attribute FOLLOW_RANGE = f_22277_;
    public static final Attribute MOVEMENT_SPEED = f_22279_;
}
