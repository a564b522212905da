// Stand-in for the host (Minecraft/Forge): not the real KeyMapping, only what the mod uses (see README).
package net.minecraft.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

/** A named key binding with a down state and a count of clicks not yet consumed. */
public class KeyMapping {
    /** Every key mapping made, by name. */
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final String category;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.key = new InputConstants.Key(type, keyCode);
        ALL.put(name, this);
    }

    /** getName */
    public String m_90860_() { return name; }

    /** getCategory */
    public String m_90858_() { return category; }

    /** getKey */
    public InputConstants.Key getKey() { return key; }

    /** setKey */
    public void m_90848_(InputConstants.Key key) { this.key = key; }

    /** isDown */
    public boolean m_90857_() { return isDown; }

    /** setDown */
    public void m_7249_(boolean down) { this.isDown = down; }

    /** consumeClick */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** The mappings bound to a key. */
    public static List<KeyMapping> boundTo(InputConstants.Key key) {
        List<KeyMapping> out = new ArrayList<>();
        for (KeyMapping m : new ArrayList<>(ALL.values())) if (m.key.equals(key)) out.add(m);
        return out;
    }

    /** click: one more click on the mappings bound to the key */
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping m : boundTo(key)) m.clickCount++;
    }

    /** set: down state of the mappings bound to the key */
    public static void m_90837_(InputConstants.Key key, boolean down) {
        for (KeyMapping m : boundTo(key)) m.m_7249_(down);
    }

    /** releaseAll */
    public static void m_90867_() {
        for (KeyMapping m : new ArrayList<>(ALL.values())) m.m_7249_(false);
    }
}
