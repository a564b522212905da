// Stand-in for the host (Minecraft/Forge): not the real IForgeRegistry, only what the mod uses (see README).
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Forge's view of a game registry. */
public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceLocation getRegistryName();

    void register(ResourceLocation key, V value);

    void register(String key, V value);

    boolean containsKey(ResourceLocation key);

    boolean containsValue(V value);

    /** The value of the key; the default value (air for blocks and items) or null when unknown. */
    V getValue(ResourceLocation key);

    /** The key of the value, null when not registered. */
    ResourceLocation getKey(V value);

    Set<ResourceLocation> getKeys();

    Collection<V> getValues();
}
