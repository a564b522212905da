// Stand-in for the host (Minecraft/Forge): not the real ModList, only what the mod uses (see README).
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

/** The ids of the loaded mods (the launcher adds the mod, and "projecte"/"sophisticatedbackpacks" when named). */
public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    public void setLoaded(String modId, boolean isLoaded) {
        if (isLoaded) loaded.add(modId);
        else loaded.remove(modId);
    }

    public Set<String> getLoadedIds() {
        return loaded;
    }
}
