// Stand-in for the host (Minecraft/Forge): not the real RegistryAccess, only what the mod uses (see README).
package net.minecraft.core;

/** Access to the game's registries (see BuiltInRegistries); recipes take it to build their result. */
public final class RegistryAccess {
    public static final RegistryAccess INSTANCE = new RegistryAccess();

    private RegistryAccess() {
    }
}
