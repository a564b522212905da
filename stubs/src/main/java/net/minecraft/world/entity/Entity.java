// Stand-in for the host (Minecraft/Forge): not the real Entity, only what the mod uses (see README).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Something in a level: UUID, position, rotation, size, synched data, removal. */
public abstract class Entity {
    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION;

        /** shouldDestroy */
        public boolean m_146965_() { return this == KILLED || this == DISCARDED; }
    }

    private final EntityType<?> type;
    /** level */
    public Level f_19853_;
    /** uuid */
    protected UUID f_19820_ = UUID.randomUUID();
    /** tickCount */
    public int f_19797_;
    /** random */
    protected final RandomSource f_19796_ = RandomSource.m_216335_(System.nanoTime());
    /** entityData */
    protected final SynchedEntityData f_19804_;

    private double x, y, z;
    private float yRot, xRot;
    private boolean shiftKeyDown;
    private boolean invulnerable;
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.f_19853_ = level;
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
    }

    /** defineSynchedData */
    protected void m_8097_() {
    }

    /** getEntityData */
    public SynchedEntityData m_20088_() { return f_19804_; }

    /** getType */
    public EntityType<?> m_6095_() { return type; }

    /** tick */
    public void m_8119_() {
        // Only counts ticks; Minecraft's Entity tick runs baseTick, which also handles fire, air,
        // portals and similar per-tick state.
        f_19797_++;
    }

    // ---- identity / level

    /** getUUID */
    public UUID m_20148_() { return f_19820_; }
    public UUID getUUID() { return f_19820_; }
    /** setUUID */
    public void m_20084_(UUID uuid) { this.f_19820_ = uuid; }
    /** getStringUUID */
    public String m_20149_() { return f_19820_.toString(); }

    /** level */
    public Level m_9236_() { return f_19853_; }
    public Level level() { return f_19853_; }
    /** setLevel */
    public void m_284535_(Level level) { this.f_19853_ = level; }

    /** getServer (set for server players) */
    public MinecraftServer m_20194_() { return null; }

    /** getName */
    public Component m_7755_() { return type == null ? Component.m_237113_("entity") : type.m_20676_(); }
    /** getDisplayName */
    public Component m_5446_() { return m_7755_(); }

    /** sendSystemMessage (ignored for plain entities) */
    public void m_213846_(Component message) {
    }

    // ---- position / rotation

    /** getX/getY/getZ */
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    /** position */
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public Vec3 position() { return m_20182_(); }

    /** blockPosition */
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
    public BlockPos blockPosition() { return m_20183_(); }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    public void setPos(double x, double y, double z) { m_6034_(x, y, z); }

    /** moveTo(x, y, z, yRot, xRot) */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    /** getYRot / getXRot */
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    /** setYRot / setXRot */
    public void m_146922_(float yRot) { this.yRot = yRot; }
    /**
     * Pitch is clamped to -90..90 here; Minecraft's setXRot keeps any finite value and discards
     * non-finite ones, and its setYRot does the same, while this stub stores yaw unchecked.
     */
    public void m_146926_(float xRot) { this.xRot = Math.max(-90f, Math.min(90f, xRot)); }
    public void setYRot(float yRot) { m_146922_(yRot); }
    public void setXRot(float xRot) { m_146926_(xRot); }

    /** getEyeHeight: 85% of the height */
    public float m_20192_() { return m_20206_() * 0.85f; }

    /** getEyePosition(partialTicks) */
    public Vec3 m_20299_(float partialTicks) { return new Vec3(x, y + m_20192_(), z); }
    /** getEyePosition */
    public Vec3 m_146892_() { return m_20299_(1f); }
    /** getEyeY */
    public double m_20188_() { return y + m_20192_(); }

    /** getViewVector(partialTicks): unit vector of the look direction */
    public Vec3 m_20252_(float partialTicks) {
        // partialTicks is ignored and the current rotation is used; Minecraft interpolates from
        // the previous tick's rotation unless partialTicks is 1.
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double c = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * c, -Math.sin(pitch), Math.cos(yaw) * c);
    }
    /** getLookAngle */
    public Vec3 m_20154_() { return m_20252_(1f); }
    public Vec3 getLookAngle() { return m_20154_(); }

    /** lookAt: turns to face the target (from eyes or feet as the anchor says) */
    public void m_7618_(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor.m_90377_(this);
        double dx = target.f_82479_ - from.f_82479_;
        double dy = target.f_82480_ - from.f_82480_;
        double dz = target.f_82481_ - from.f_82481_;
        double h = Math.sqrt(dx * dx + dz * dz);
        m_146926_((float) -Math.toDegrees(Math.atan2(dy, h)));
        // Unlike Minecraft, both angles are left unwrapped here, and neither head yaw nor the
        // previous-tick rotation is updated.
        m_146922_((float) Math.toDegrees(Math.atan2(dz, dx)) - 90f);
    }

    /** distanceToSqr(Vec3) */
    public double m_20238_(Vec3 v) {
        double dx = x - v.f_82479_, dy = y - v.f_82480_, dz = z - v.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }
    /** distanceToSqr(Entity) */
    public double m_20280_(Entity e) { return m_20238_(e.m_20182_()); }
    /** distanceTo(Entity) */
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }

    /** pick: the block hit along the look, up to distance (fluids too when asked) */
    public HitResult m_19907_(double distance, float partialTicks, boolean fluids) {
        Vec3 eye = m_20299_(partialTicks);
        Vec3 look = m_20252_(partialTicks);
        Vec3 end = eye.m_82520_(look.f_82479_ * distance, look.f_82480_ * distance, look.f_82481_ * distance);
        return f_19853_.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    // ---- size

    /** getBbWidth / getBbHeight */
    public float m_20205_() { return type == null ? 0.6f : type.m_20678_(); }
    public float m_20206_() { return type == null ? 1.8f : type.m_20679_(); }

    /** getBoundingBox */
    public AABB m_20191_() {
        double w = m_20205_() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }

    // ---- state

    /** isShiftKeyDown */
    public boolean m_6144_() { return shiftKeyDown; }
    public boolean isShiftKeyDown() { return m_6144_(); }
    /** setShiftKeyDown */
    public void m_20260_(boolean down) { this.shiftKeyDown = down; }
    /** isCrouching */
    public boolean m_6047_() { return shiftKeyDown; }
    /** isSpectator */
    public boolean m_5833_() { return false; }

    /** isInvulnerable */
    public boolean m_20147_() { return invulnerable; }
    /** setInvulnerable */
    public void m_20331_(boolean b) { this.invulnerable = b; }
    /** isInvulnerableTo */
    public boolean m_6673_(DamageSource source) { return m_20147_(); }
    /** hurt: plain entities take no damage */
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    /** remove */
    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
            // The stub calls this Forge hook itself on the first removal; in Forge the level calls
            // onRemovedFromWorld when it stops tracking the entity.
            onRemovedFromWorld();
        }
    }
    /** discard */
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public void discard() { m_146870_(); }
    /** kill */
    public void m_6074_() { m_142687_(RemovalReason.KILLED); }
    /** isRemoved */
    public boolean m_213877_() { return removalReason != null; }
    /** getRemovalReason */
    public RemovalReason m_146911_() { return removalReason; }
    /** isAlive */
    public boolean m_6084_() { return !m_213877_(); }

    /** Forge: called by the level once the entity was added to it */
    public void onAddedToWorld() {
    }

    /** Forge: called when the entity leaves the level */
    public void onRemovedFromWorld() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + m_7755_().getString() + " " + f_19820_ + " @ " + x + "," + y + "," + z + "]";
    }
}
