// Stand-in for the host (Minecraft/Forge): not the real DamageSource, only what the mod uses (see README).
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

/** One hit of damage: its type (a DamageTypes key) and the entity causing it, if any. */
public class DamageSource {
    public final ResourceKey<DamageType> type;
    public final Entity causingEntity;

    public DamageSource(ResourceKey<DamageType> type, Entity causingEntity) {
        this.type = type;
        this.causingEntity = causingEntity;
    }
    public DamageSource(ResourceKey<DamageType> type) { this(type, null); }

    public boolean m_276093_(ResourceKey<DamageType> key) { return type.equals(key); }
    public boolean is(ResourceKey<DamageType> key) { return m_276093_(key); }

    public Entity m_7639_() { return causingEntity; }
    public Entity getEntity() { return causingEntity; }

    public String m_19385_() { return type.location.m_135815_(); }
    public String getMsgId() { return m_19385_(); }
}
