// Stand-in for the host (Minecraft/Forge): not the real ModConfig, only what the mod uses (see README).
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/** A config registered by a mod: its type, spec and file name (`<modid>-<type>.toml`). */
public class ModConfig {
    /** Every config registered so far, in order; the launcher loads them. */
    public static final List<ModConfig> REGISTERED = new ArrayList<>();

    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() {
            return name().toLowerCase();
        }
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this(type, spec, modId, modId + "-" + type.extension() + ".toml");
    }

    public Type getType() {
        return type;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return modId;
    }

    public String getFileName() {
        return fileName;
    }

    public Path getFullPath() {
        return spec.getFile();
    }
}
