// Stand-in for the host (Minecraft/Forge): not the real Abilities, only what the mod uses (see README).
package net.minecraft.world.entity.player;

/** What a player may do; follows the game mode. */
public class Abilities {
    /** invulnerable */
    public boolean f_35934_;
    /** flying */
    public boolean f_35935_;
    /** mayfly */
    public boolean f_35936_;
    /** instabuild (creative: nothing is used up) */
    public boolean f_35937_;
    /** mayBuild */
    public boolean f_35938_ = true;
}
