// Stand-in for the host (Minecraft/Forge): not the real Language, only what the mod uses (see README).
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The en_us translations loaded so far (key -> text). Unknown keys translate to themselves. */
public class Language {
    private static final Language INSTANCE = new Language();

    public final Map<String, String> translations = new ConcurrentHashMap<>();

    public static Language m_128107_() { return INSTANCE; }
    public static Language getInstance() { return m_128107_(); }

    /** Adds /assets/<namespace>/lang/en_us.json from the classpath; false when there is none. */
    public static boolean load(String namespace) {
        String path = "/assets/" + namespace + "/lang/en_us.json";
        try (InputStream in = Language.class.getResourceAsStream(path)) {
            if (in == null) return false;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) INSTANCE.translations.put(e.getKey(), e.getValue().getAsString());
            return true;
        } catch (Exception e) {
            throw new IllegalStateException("Can't read " + path, e);
        }
    }

    public String m_6834_(String key) { return translations.getOrDefault(key, key); }
    public String getOrDefault(String key) { return m_6834_(key); }
    public String getOrDefault(String key, String fallback) { return translations.getOrDefault(key, fallback); }
    public boolean m_6722_(String key) { return translations.containsKey(key); }
    public boolean has(String key) { return m_6722_(key); }
}
