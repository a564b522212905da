// Stand-in for the host (Minecraft/Forge): not the real FMLPaths, only what the mod uses (see README).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

/** Paths under the game dir the launcher sets (the working directory until then). */
public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private static Path gameDir = Path.of("").toAbsolutePath();
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath().normalize();
    }

    public Path get() {
        return relative.isEmpty() ? gameDir : gameDir.resolve(relative);
    }
}
