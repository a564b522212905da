// Stand-in for the host (Minecraft/Forge): not the real InputConstants, only what the mod uses (see README).
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

/** Raw key state: a table of pressed key codes that the launcher fills through press/release. */
public class InputConstants {
    public static final int UNKNOWN_KEY = -1;
    private static final Set<Integer> down = new HashSet<>();

    /** Key type of a key mapping. */
    public enum Type { KEYSYM, SCANCODE, MOUSE }

    /** A key: its type and code. */
    public static final class Key {
        private final Type type;
        private final int value;

        public Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        /** getType */
        public Type m_84868_() { return type; }

        /** getValue */
        public int m_84873_() { return value; }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key k && k.type == type && k.value == value;
        }

        @Override
        public int hashCode() { return type.hashCode() * 31 + value; }

        @Override
        public String toString() { return type + ":" + value; }
    }

    /** UNKNOWN */
    public static final Key f_84822_ = new Key(Type.KEYSYM, UNKNOWN_KEY);

    /** isKeyDown(window handle, key code) */
    public static synchronized boolean m_84830_(long window, int key) {
        return down.contains(key);
    }

    /** Sets the raw state of a key (used by the launcher). */
    public static synchronized void setKeyDown(int key, boolean isDown) {
        if (isDown) down.add(key);
        else down.remove(key);
    }

    public static void press(int key) { setKeyDown(key, true); }

    public static void release(int key) { setKeyDown(key, false); }

    public static synchronized void releaseAll() { down.clear(); }
}
