// Stand-in for the host (Minecraft/Forge): not the real resource manager (ResourceManager), only what the mod uses (see README).
package net.minecraft.client.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** Finds resources on the classpath under /assets/<namespace>/<path>. */
public class ClientResourceManager {
    /** getResource: present when the file is on the classpath */
    public Optional<URL> m_213713_(ResourceLocation location) {
        URL url = ClientResourceManager.class.getResource("/assets/" + location.m_135827_() + "/" + location.m_135815_());
        return Optional.ofNullable(url);
    }
}
