// Stand-in for the host (Minecraft/Forge): not the real ForgeRegistry, only what the mod uses (see README).
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

/** An IForgeRegistry over a game Registry: both see the same entries. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    /**
     * Unlike Forge's ForgeRegistry, which keeps its own id and key maps, this stub forwards every
     * call to one game Registry.
     */
    public final Registry<V> registry;
    private final ResourceLocation name;

    public ForgeRegistry(ResourceLocation name, Registry<V> registry) {
        this.name = name;
        this.registry = registry;
    }

    @Override public ResourceLocation getRegistryName() { return name; }
    @Override public void register(ResourceLocation key, V value) { registry.register(key, value); }
    @Override public void register(String key, V value) { registry.register(new ResourceLocation(key), value); }
    @Override public boolean containsKey(ResourceLocation key) { return registry.containsKey(key); }
    @Override public boolean containsValue(V value) { return registry.containsValue(value); }
    @Override public V getValue(ResourceLocation key) { return registry.get(key); }
    @Override public ResourceLocation getKey(V value) { return registry.getKey(value); }
    @Override public Set<ResourceLocation> getKeys() { return registry.keySet(); }
    @Override public Collection<V> getValues() { Collection<V> all = new ArrayList<>(); registry.forEach(all::add); return all; }
    @Override public Iterator<V> iterator() { return registry.iterator(); }
}
