// Stand-in for the host (Minecraft/Forge): not the real TooltipFlag, only what the mod uses (see README).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag f_256752_ = () -> false;
    TooltipFlag f_256730_ = () -> true;
    TooltipFlag NORMAL = f_256752_;
    TooltipFlag ADVANCED = f_256730_;

    /** isAdvanced */
    boolean m_7050_();
}
