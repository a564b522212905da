// Stand-in for the host (Minecraft/Forge): not the real ResourceKey, only what the mod uses (see README).
package net.minecraft.resources;

/** The id of a value in a named registry (e.g. a damage type). */
public class ResourceKey<T> {
    public final ResourceLocation registry;
    public final ResourceLocation location;

    public ResourceKey(ResourceLocation registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> ResourceKey<T> m_135785_(ResourceKey<?> registryKey, ResourceLocation location) {
        return new ResourceKey<>(registryKey.location, location);
    }
    public static <T> ResourceKey<T> create(ResourceKey<?> registryKey, ResourceLocation location) { return m_135785_(registryKey, location); }
    public static <T> ResourceKey<T> m_135788_(ResourceLocation registryName) {
        return new ResourceKey<>(new ResourceLocation("minecraft", "root"), registryName);
    }
    public static <T> ResourceKey<T> createRegistryKey(ResourceLocation registryName) { return m_135788_(registryName); }

    public ResourceLocation m_135782_() { return location; }
    public ResourceLocation location() { return location; }

    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
    @Override public boolean equals(Object o) { return o instanceof ResourceKey<?> k && k.registry.equals(registry) && k.location.equals(location); }
    @Override public int hashCode() { return 31 * registry.hashCode() + location.hashCode(); }
}
