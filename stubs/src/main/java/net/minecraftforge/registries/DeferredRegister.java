// Stand-in for the host (Minecraft/Forge): not the real DeferredRegister, only what the mod uses (see README).
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Entries of one mod for one registry. register(IEventBus) puts every entry into the registry at once;
 * entries added after that are registered right away.
 */
public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean registered;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    /** For a game registry named by a key of Registries (e.g. creative mode tabs). */
    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        Registry<B> registry = BuiltInRegistries.byKey(key);
        if (registry == null) throw new IllegalArgumentException("Unknown registry " + key);
        return new DeferredRegister<>(new ForgeRegistry<>(key.m_135782_(), registry), modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> ro = new RegistryObject<>(new ResourceLocation(modid + ":" + name));
        entries.put((RegistryObject<T>) ro, supplier);
        if (registered) add((RegistryObject<T>) ro, supplier);
        return ro;
    }

    public void register(IEventBus bus) {
        if (registered) return;
        registered = true;
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : entries.entrySet()) add(e.getKey(), e.getValue());
    }

    private void add(RegistryObject<T> ro, Supplier<? extends T> supplier) {
        T value = supplier.get();
        registry.register(ro.getId(), value);
        ro.value = value;
    }

    public Collection<RegistryObject<T>> getEntries() { return Collections.unmodifiableSet(entries.keySet()); }
}
