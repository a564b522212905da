// Stand-in for the host (Minecraft/Forge): not the real RegistryObject, only what the mod uses (see README).
package net.minecraftforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** A registry entry by id; its value is there once its DeferredRegister has been registered. */
public class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    T value;

    RegistryObject(ResourceLocation id) { this.id = id; }

    public ResourceLocation getId() { return id; }

    public boolean isPresent() { return value != null; }

    public Optional<T> getOptional() { return Optional.ofNullable(value); }

    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + id);
        return value;
    }
}
