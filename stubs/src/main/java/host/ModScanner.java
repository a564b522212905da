// Stand-in for the host (Minecraft/Forge): finds the mod's classes on the classpath, as Forge's mod scan does (see README).
package host;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Lists class names by asking the class loader for the package folder and walking each matching
 * directory or jar, then loads them through that loader. Forge's mod scan instead reads each mod
 * file's class bytes with ASM to collect annotation data.
 */
public class ModScanner {

    /** Names of every class under the given package folder (e.g. "nimble/portable_blueprints"), in directories and jars. */
    public static List<String> classNames(String packageFolder) {
        List<String> names = new ArrayList<>();
        try {
            Enumeration<URL> roots = ModScanner.class.getClassLoader().getResources(packageFolder);
            for (URL url : Collections.list(roots)) {
                if (url.getProtocol().equals("file")) {
                    Path dir = Path.of(URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8));
                    Path base = dir;
                    for (String ignored : packageFolder.split("/")) base = base.getParent();
                    Path root = base;
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.filter(p -> p.toString().endsWith(".class"))
                                .forEach(p -> names.add(toName(root.relativize(p).toString().replace(File.separatorChar, '/'))));
                    }
                } else if (url.getProtocol().equals("jar")) {
                    URLConnection c = url.openConnection();
                    c.setUseCaches(false);
                    try (JarFile jar = ((JarURLConnection) c).getJarFile()) {
                        for (JarEntry e : Collections.list(jar.entries()))
                            if (e.getName().startsWith(packageFolder + "/") && e.getName().endsWith(".class"))
                                names.add(toName(e.getName()));
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Cannot scan " + packageFolder, e);
        }
        Collections.sort(names);
        return names;
    }

    private static String toName(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }

    /** Loads (without initialising) the classes; those that cannot load are skipped. */
    public static List<Class<?>> load(List<String> names) {
        List<Class<?>> out = new ArrayList<>();
        for (String n : names) {
            try {
                out.add(Class.forName(n, false, ModScanner.class.getClassLoader()));
            } catch (Throwable t) {
                System.err.println("[launcher] cannot load " + n + ": " + t);
            }
        }
        return out;
    }
}
