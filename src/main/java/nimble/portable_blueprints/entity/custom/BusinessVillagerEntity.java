/*
 * Ties an entity to one target UUID held in synced data, and a static map keeps the newest entity
 * for each target. Setting a target gives any earlier entity for the same UUID a lifetime of -1,
 * and the server branch of the update method then discards it with a burst of particles. On the
 * client, the same method advances a spawn fade and shows a one-time chat message when the local
 * player is the target. Damage counts from one damage type only, and death removes the entity's
 * entry from the map.
 */
package nimble.portable_blueprints.entity.custom;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class BusinessVillagerEntity extends Mob{
	/**
	 * Shared by all instances. Keys are target UUIDs, and each value is the latest entity given
	 * that target.
	 */
	public static Map<UUID, BusinessVillagerEntity> listaBVEVivi = new HashMap<UUID, BusinessVillagerEntity>();
	/**
	 * Stored as an Optional so that an unset target can sync. It defaults to empty.
	 */
	private static final EntityDataAccessor<Optional<UUID>> TARGETBP = SynchedEntityData.m_135353_(BusinessVillagerEntity.class, EntityDataSerializers.f_135041_);
	public boolean selezionato=false;
	/**
	 * Set after the chat message is shown, so each instance sends it at most once.
	 */
	public boolean inviato=false;
	
	public final AnimationState spawnAnimationState = new AnimationState();
    /**
     * Grows by 0.05 per client call and is capped at 1, so the spawn fade takes about 20 calls.
     */
    public float animationProgress=0;
    public boolean isSpawning = true;
    
    /**
     * Server-side countdown. At one decrement per call, the entity is discarded after 1000 calls,
     * or on the next call if a newer entity for the same target has set this to -1.
     */
    public int tickAlive=1000;
	
	public BusinessVillagerEntity(EntityType<? extends BusinessVillagerEntity> type, Level level) {
		super(type, level);
	}
	
	@Override
    public void m_8119_() {
        super.m_8119_();
        
        if (this.m_9236_().m_5776_()) {
        	if (isSpawning) {
        		animationProgress += 0.05F;
                if (animationProgress >= 1.0F) {
                	animationProgress = 1.0F;
                	isSpawning = false;
                }
        	}
        	// Fires only for the local player whose UUID equals the synced target.
        	if (!inviato && getTargetBP().equals(Minecraft.m_91087_().f_91074_.m_20148_())) {
        		Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237115_("portable_blueprints.gui.entity.businessvillager.text"), false);
        		inviato=true;
        	}
        } else {
        	tickAlive--;
        	// Also discards at once when no target was ever set.
        	if (tickAlive<=0 || getTargetBP()==null) {
        		this.poofParticle();
        		this.m_142687_(Entity.RemovalReason.DISCARDED);
        	}
        }
    }
	
	public void setTargetBP(UUID targetbp) {
		this.f_19804_.m_135381_(TARGETBP , Optional.ofNullable(targetbp));
		// If another entity already holds this target, its lifetime is set to -1 so its next
		// server update discards it. The particles appear around this new entity.
		if (listaBVEVivi.containsKey(targetbp) && listaBVEVivi.get(targetbp)!=null) {
			this.poofParticle();
			listaBVEVivi.get(targetbp).tickAlive=-1;
		}
		// Overwrites any older entry, so each target maps to the newest entity.
		this.listaBVEVivi.put(targetbp, this);
	}
	
	@Nullable
	public UUID getTargetBP() {
		return this.f_19804_.m_135370_(TARGETBP).orElse(null);
	}
	
	@Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(TARGETBP , Optional.empty());
    }
	
	public static AttributeSupplier.Builder createAttributes() {
		// Adds attribute values 200 and 0 on top of the base living-entity builder.
		return LivingEntity.m_21183_().m_22268_(Attributes.f_22276_, 200).m_22268_(Attributes.f_22277_, 0);
	}
	
	/**
	 * Equipment is always empty and set requests are ignored, so the entity never holds items.
	 */
	@Override public Iterable<ItemStack> m_6168_() { return Collections.emptyList();}
	@Override public ItemStack m_6844_(EquipmentSlot equipmentSlot) { return ItemStack.f_41583_;}
	@Override public void m_8061_(EquipmentSlot equipmentSlot, ItemStack itemStack) {}
	@Override public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
	@Override public void m_8107_() {}
	@Override public boolean m_20147_() { return true; }

    @Override
	public boolean m_6469_(DamageSource src, float amount) {
		// Only damage of this one type reaches the parent handler. Every other source returns
		// false.
		if (src.m_276093_(DamageTypes.f_286979_)) {
			return super.m_6469_(src, amount);
		}
		return false;
	}

    @Override
	public boolean m_6673_(DamageSource src) {
		// Matches the check above: the entity is invulnerable to every source except that damage
		// type.
		return !src.m_276093_(DamageTypes.f_286979_);
	}
    
    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        poofParticle();
    }
    
    @Override
    public void m_6667_(DamageSource damageSource) {
    	super.m_6667_(damageSource);
    	if (!this.m_9236_().f_46443_) {
    		UUID toremove=null;
    		// Finds the key whose value is this entity and removes it. The map is changed on the
    		// server only.
    		for (UUID uuid : this.listaBVEVivi.keySet()) {
    			if (this.listaBVEVivi.get(uuid).equals(this)) {
    				toremove = uuid;
    				break;
    			}
    		}
    		if (toremove!=null) {
    			this.listaBVEVivi.remove(toremove);
    		}
    	}
    	this.poofParticle();
    }
    
    private void poofParticle() {
    	// Particles are sent through the server level, so nothing spawns when this runs on the
    	// client.
    	if (!this.m_9236_().f_46443_) {
			AABB box = this.m_20191_();
	        double w = box.m_82362_() / 2.0;
	        double h = box.m_82376_();
	        double d = box.m_82385_() / 2.0;
	
	        // Places forty single particles at random points in the bounding box. x and z fall
	        // within half the width or depth of the position, and y runs from the base to the top.
	        // For example, a width of 0.6 gives x offsets in [-0.3, 0.3].
	        for (int i = 0; i < 40; i++) {
	            double dx = this.m_20185_() + (this.f_19796_.m_188500_() * 2.0 - 1.0) * w;
	            double dy = this.m_20186_() + this.f_19796_.m_188500_() * h;
	            double dz = this.m_20189_() + (this.f_19796_.m_188500_() * 2.0 - 1.0) * d;
	            ((ServerLevel)this.m_9236_()).m_8767_(ParticleTypes.f_123759_, dx, dy, dz, 1, 0, 0, 0, 0);
	        }
    	}
    }
	
}
