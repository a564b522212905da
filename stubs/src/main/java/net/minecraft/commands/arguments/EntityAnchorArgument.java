// Stand-in for the host (Minecraft/Forge): not the real EntityAnchorArgument, only what the mod uses (see README).
package net.minecraft.commands.arguments;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class EntityAnchorArgument {
    public enum Anchor {
        FEET, EYES;

        /** apply: the anchor point of the entity */
        public Vec3 m_90377_(Entity entity) {
            return this == EYES ? entity.m_146892_() : entity.m_20182_();
        }
    }
}
