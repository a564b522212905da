// Stand-in for the host (Minecraft/Forge): not the real GameType, only what the mod uses (see README).
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL("survival"), CREATIVE("creative"), ADVENTURE("adventure"), SPECTATOR("spectator");

    private final String name;

    GameType(String name) { this.name = name; }

    /** getName */
    public String m_46405_() { return name; }
    public String getName() { return name; }

    /** isBlockPlacingRestricted: adventure and spectator */
    public boolean m_46407_() { return this == ADVENTURE || this == SPECTATOR; }

    /** isCreative */
    public boolean m_46408_() { return this == CREATIVE; }
    public boolean isCreative() { return m_46408_(); }

    /** isSurvival (survival and adventure) */
    public boolean m_46409_() { return this == SURVIVAL || this == ADVENTURE; }
    public boolean isSurvival() { return m_46409_(); }

    /** byName, survival when unknown */
    public static GameType m_46400_(String name) {
        for (GameType t : values()) if (t.name.equals(name)) return t;
        return SURVIVAL;
    }
}
