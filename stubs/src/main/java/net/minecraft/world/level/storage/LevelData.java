// Stand-in for the host (Minecraft/Forge): not the real LevelData, only what the mod uses (see README).
package net.minecraft.world.level.storage;

import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

/** A level's saved data, here only its game rules. */
public class LevelData {
    private final Level level;

    public LevelData(Level level) { this.level = level; }

    /** getGameRules */
    public GameRules m_5470_() { return level.m_46469_(); }
}
