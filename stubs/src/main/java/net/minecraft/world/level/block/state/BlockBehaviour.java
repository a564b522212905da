// Stand-in for the host (Minecraft/Forge): not the real BlockBehaviour, only what the mod uses (see README).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.PushReaction;

/** Base of Block: the behaviour settings shared by all of a block's states. */
public abstract class BlockBehaviour {
    public final float destroySpeed;
    public final boolean hasCollision;
    public final boolean replaceable;
    public final boolean air;
    public final PushReaction pushReaction;
    public final SoundType soundType;
    public final RenderShape renderShape;

    protected BlockBehaviour(Properties p) {
        this.destroySpeed = p.destroySpeed;
        this.hasCollision = p.hasCollision;
        this.replaceable = p.replaceable;
        this.air = p.air;
        this.pushReaction = p.pushReaction;
        this.soundType = p.soundType;
        this.renderShape = p.renderShape;
    }

    /** Builder of a block's settings. */
    public static class Properties {
        public float destroySpeed = 1.5f;
        public boolean hasCollision = true;
        public boolean replaceable = false;
        public boolean air = false;
        public PushReaction pushReaction = PushReaction.NORMAL;
        public SoundType soundType = SoundType.f_56742_;
        public RenderShape renderShape = RenderShape.MODEL;

        public static Properties of() { return new Properties(); }

        /**
         * Sets only the destroy speed in this stub; in Minecraft strength(float) also sets the
         * explosion resistance to the same value.
         */
        public Properties strength(float destroySpeed) { this.destroySpeed = destroySpeed; return this; }
        public Properties noCollission() { this.hasCollision = false; return this; }
        public Properties replaceable() { this.replaceable = true; return this; }
        public Properties air() { this.air = true; this.hasCollision = false; this.replaceable = true; this.renderShape = RenderShape.INVISIBLE; return this; }
        public Properties pushReaction(PushReaction r) { this.pushReaction = r; return this; }
        public Properties sound(SoundType s) { this.soundType = s; return this; }
        public Properties renderShape(RenderShape r) { this.renderShape = r; return this; }
    }
}
