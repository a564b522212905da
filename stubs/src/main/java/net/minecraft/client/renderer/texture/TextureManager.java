// Stand-in for the host (Minecraft/Forge): not the real TextureManager, only what the mod uses (see README).
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Keeps registered textures by location. */
public class TextureManager {
    public final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();
    private final Map<String, Integer> prefixCounts = new HashMap<>();

    /** register(location, texture) */
    public synchronized void m_118495_(ResourceLocation location, AbstractTexture texture) {
        AbstractTexture old = byPath.put(location, texture);
        if (old != null && old != texture) old.close();
    }

    /** register(name, dynamic texture): returns minecraft:dynamic/<name>_<n> */
    public synchronized ResourceLocation m_118490_(String name, DynamicTexture texture) {
        int n = prefixCounts.merge(name, 1, Integer::sum);
        ResourceLocation location = new ResourceLocation("minecraft", "dynamic/" + name + "_" + n);
        m_118495_(location, texture);
        return location;
    }

    /** getTexture */
    public synchronized AbstractTexture m_118506_(ResourceLocation location) {
        return byPath.get(location);
    }

    /** release */
    public synchronized void m_118513_(ResourceLocation location) {
        AbstractTexture old = byPath.remove(location);
        if (old != null) old.close();
    }
}
