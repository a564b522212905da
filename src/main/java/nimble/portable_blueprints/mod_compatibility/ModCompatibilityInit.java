package nimble.portable_blueprints.mod_compatibility;

import net.minecraftforge.fml.ModList;

/**
 * Flags for the optional mods, read from Forge's loaded-mod list. Mod.java sets them before the
 * network messages are registered.
 */
public class ModCompatibilityInit {
    public static boolean isProjectELoaded = false;
    public static boolean isSophisticatedBackpacksLoaded = false;

    public static void init() {
        isProjectELoaded = ModList.get().isLoaded("projecte");
        isSophisticatedBackpacksLoaded = ModList.get().isLoaded("sophisticatedbackpacks");
    }
}
