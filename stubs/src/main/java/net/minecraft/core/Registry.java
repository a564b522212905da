// Stand-in for the host (Minecraft/Forge): not the real Registry, only what the mod uses (see README).
package net.minecraft.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Ids to values and back, in registration order. A registry with a default key (blocks and items:
 * "minecraft:air") gives that value for an unknown id.
 */
public class Registry<T> implements Iterable<T> {
    public final String name;
    private final String defaultKey;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<String, ResourceLocation> idByText = new HashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public Registry(String name, String defaultKey) {
        this.name = name;
        this.defaultKey = defaultKey;
    }

    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        if (idByText.containsKey(id.toString())) throw new IllegalStateException("Duplicate id " + id + " in registry " + name);
        byId.put(id, value);
        idByText.put(id.toString(), id);
        byValue.put(value, id);
        return value;
    }

    /** get: the value of the id, the default value (or null) when unknown */
    public T m_7745_(ResourceLocation id) {
        if (id != null) {
            ResourceLocation key = idByText.get(id.toString());
            if (key != null) return byId.get(key);
        }
        if (defaultKey != null) {
            ResourceLocation key = idByText.get(defaultKey);
            if (key != null) return byId.get(key);
        }
        return null;
    }
    public T get(ResourceLocation id) { return m_7745_(id); }

    /** getKey: the id of a value, null when not registered */
    public ResourceLocation m_7981_(T value) { return byValue.get(value); }
    public ResourceLocation getKey(T value) { return m_7981_(value); }

    /** containsKey */
    public boolean m_7804_(ResourceLocation id) { return id != null && idByText.containsKey(id.toString()); }
    public boolean containsKey(ResourceLocation id) { return m_7804_(id); }

    public boolean containsValue(T value) { return byValue.containsKey(value); }

    /** keySet */
    public Set<ResourceLocation> m_6566_() { return Collections.unmodifiableSet(byId.keySet()); }
    public Set<ResourceLocation> keySet() { return m_6566_(); }

    public Set<Map.Entry<ResourceLocation, T>> entrySet() { return Collections.unmodifiableMap(byId).entrySet(); }

    public int size() { return byId.size(); }

    @Override
    public Iterator<T> iterator() { return Collections.unmodifiableCollection(byId.values()).iterator(); }
}
