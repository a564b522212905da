// Stand-in for the host (Minecraft/Forge): not the real Util, only what the mod uses (see README).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Util {
    public static long m_137550_() { return System.nanoTime() / 1000000L; }
    public static long getMillis() { return m_137550_(); }

    public static OS m_137581_() { return OS.CURRENT; }
    public static OS getPlatform() { return m_137581_(); }

    /** The desktop. Opening a link never starts a browser here: the link is logged and kept in openedUris. */
    public enum OS {
        CURRENT;

        public static final List<String> openedUris = Collections.synchronizedList(new ArrayList<>());

        public void m_137646_(String uri) {
            openedUris.add(uri);
            System.out.println("[host] open link: " + uri);
        }
        public void openUri(String uri) { m_137646_(uri); }
    }
}
