// Stand-in for the host (Minecraft/Forge): not the real ResourceLocation, only what the mod uses (see README).
package net.minecraft.resources;

/** "namespace:path"; the namespace defaults to "minecraft". */
public class ResourceLocation implements Comparable<ResourceLocation> {
    public final String namespace;
    public final String path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
        // Invalid text throws IllegalArgumentException in this stub, where the game throws its own
        // ResourceLocationException, a RuntimeException.
        if (!isValidNamespace(namespace) || !isValidPath(path))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in resource location: " + namespace + ":" + path);
    }

    public ResourceLocation(String id) {
        this(id.indexOf(':') >= 0 ? (id.indexOf(':') == 0 ? "minecraft" : id.substring(0, id.indexOf(':'))) : "minecraft",
             id.indexOf(':') >= 0 ? id.substring(id.indexOf(':') + 1) : id);
    }

    public static boolean isValidNamespace(String s) { return s.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')); }
    public static boolean isValidPath(String s) { return s.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c == '/' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')); }

    /** Null when the text is not a valid id. */
    public static ResourceLocation m_135820_(String id) {
        try { return new ResourceLocation(id); } catch (IllegalArgumentException e) { return null; }
    }
    public static ResourceLocation tryParse(String id) { return m_135820_(id); }

    public String m_135827_() { return namespace; }
    public String getNamespace() { return namespace; }
    public String m_135815_() { return path; }
    public String getPath() { return path; }

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) { return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
