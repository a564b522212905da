// Stand-in for the host (Minecraft/Forge): not the real RecipeManager, only what the mod uses (see README).
package net.minecraft.world.item.crafting;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Crafting recipes read, on first use, from every data/<ns>/recipes/*.json found on the
 * classpath (directories and jars): "minecraft:crafting_shaped" (pattern, key, result) and
 * "minecraft:crafting_shapeless" (ingredients, result). Ingredients name items ({"item": id} or
 * a list of such); tag ingredients stay empty.
 */
public class RecipeManager {
    private Map<ResourceLocation, Recipe<?>> recipes;

    /** getRecipes */
    public Collection<Recipe<?>> m_44051_() {
        // This stub fills itself lazily by scanning the classpath. The game's manager gets its
        // recipes from the data pack reload instead.
        if (recipes == null) load();
        return Collections.unmodifiableCollection(recipes.values());
    }

    public Collection<Recipe<?>> getRecipes() { return m_44051_(); }

    /** byKey */
    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        if (recipes == null) load();
        return Optional.ofNullable(recipes.get(id));
    }

    /** Adds (or replaces) one recipe. */
    public void add(Recipe<?> recipe) {
        if (recipes == null) load();
        recipes.put(recipe.m_6423_(), recipe);
    }

    /** (Re)reads all recipe files from the classpath. */
    public synchronized void load() {
        recipes = new LinkedHashMap<>();
        for (File root : classpathRoots()) {
            try {
                if (root.isDirectory()) loadDirectory(root.toPath());
                else if (root.isFile() && root.getName().endsWith(".jar")) loadJar(root);
            } catch (Exception ignored) {
                // an unreadable classpath entry has no recipes
            }
        }
    }

    private static Set<File> classpathRoots() {
        Set<File> roots = new LinkedHashSet<>();
        String cp = System.getProperty("java.class.path", "");
        for (String e : cp.split(File.pathSeparator)) if (!e.isEmpty()) roots.add(new File(e).getAbsoluteFile());
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = RecipeManager.class.getClassLoader();
            Enumeration<URL> urls = cl.getResources("data");
            while (urls.hasMoreElements()) {
                URL u = urls.nextElement();
                if ("file".equals(u.getProtocol())) roots.add(new File(u.toURI()).getParentFile().getAbsoluteFile());
                else if ("jar".equals(u.getProtocol())) {
                    String path = u.getPath();
                    path = path.substring(0, path.indexOf("!/"));
                    roots.add(new File(new URL(path).toURI()).getAbsoluteFile());
                }
            }
        } catch (Exception ignored) {
            // only the class path entries then
        }
        return roots;
    }

    private void loadDirectory(Path root) throws Exception {
        Path data = root.resolve("data");
        if (!Files.isDirectory(data)) return;
        try (Stream<Path> files = Files.walk(data)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String rel = root.relativize(p).toString().replace(File.separatorChar, '/');
                if (Files.isRegularFile(p)) {
                    try (InputStream in = Files.newInputStream(p)) {
                        read(rel, in);
                    }
                }
            }
        }
    }

    private void loadJar(File jar) throws Exception {
        try (JarFile jf = new JarFile(jar)) {
            Enumeration<JarEntry> entries = jf.entries();
            while (entries.hasMoreElements()) {
                JarEntry e = entries.nextElement();
                if (!e.isDirectory()) {
                    try (InputStream in = jf.getInputStream(e)) {
                        read(e.getName(), in);
                    }
                }
            }
        }
    }

    /** path like data/<ns>/recipes/<name>.json */
    private void read(String path, InputStream in) {
        String[] parts = path.split("/", 4);
        if (parts.length < 4 || !parts[0].equals("data") || !parts[2].equals("recipes") || !parts[3].endsWith(".json")) return;
        ResourceLocation id = new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - 5));
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Recipe<?> recipe = parse(id, JsonParser.parseReader(r).getAsJsonObject());
            if (recipe != null) recipes.put(id, recipe);
        } catch (Exception ignored) {
            // a broken recipe file is skipped
        }
    }

    /** Builds a recipe from its JSON; null for types other than shaped/shapeless crafting. */
    public static Recipe<?> parse(ResourceLocation id, JsonObject json) {
        // Only shaped and shapeless crafting are built, and the type may carry any namespace. The
        // game hands each type to its registered serializer and rejects unknown ones.
        String type = json.has("type") ? json.get("type").getAsString() : "";
        ItemStack result = result(json.get("result"));
        if (type.endsWith("crafting_shaped")) {
            JsonArray pattern = json.getAsJsonArray("pattern");
            JsonObject key = json.has("key") ? json.getAsJsonObject("key") : new JsonObject();
            int height = pattern.size();
            int width = 0;
            for (JsonElement row : pattern) width = Math.max(width, row.getAsString().length());
            // Shorter rows are padded with empty slots and the pattern is not trimmed. The game
            // requires equal row widths and shrinks away blank edge rows and columns.
            NonNullList<Ingredient> ingredients = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            for (int y = 0; y < height; y++) {
                String row = pattern.get(y).getAsString();
                for (int x = 0; x < row.length(); x++) {
                    String c = String.valueOf(row.charAt(x));
                    // A symbol missing from the key is left empty, whereas the game rejects the
                    // recipe.
                    if (!c.equals(" ") && key.has(c)) ingredients.set(y * width + x, ingredient(key.get(c)));
                }
            }
            return new ShapedRecipe(id, width, height, ingredients, result);
        }
        if (type.endsWith("crafting_shapeless")) {
            NonNullList<Ingredient> ingredients = NonNullList.m_122779_();
            for (JsonElement e : json.getAsJsonArray("ingredients")) ingredients.add(ingredient(e));
            return new ShapelessRecipe(id, result, ingredients);
        }
        return null;
    }

    private static ItemStack result(JsonElement e) {
        if (e == null) return ItemStack.f_41583_;
        if (e.isJsonPrimitive()) return new ItemStack(item(e.getAsString()));
        JsonObject o = e.getAsJsonObject();
        int count = o.has("count") ? o.get("count").getAsInt() : 1;
        return new ItemStack(item(o.get("item").getAsString()), count);
    }

    private static Ingredient ingredient(JsonElement e) {
        List<ItemStack> stacks = new ArrayList<>();
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) stacks.addAll(List.of(ingredient(x).m_43908_()));
        } else {
            JsonObject o = e.getAsJsonObject();
            if (o.has("item")) {
                ItemStack s = new ItemStack(item(o.get("item").getAsString()));
                // An item that gives an empty stack is dropped silently. The game fails the recipe
                // on an unknown item.
                if (!s.m_41619_()) stacks.add(s);
            }
        }
        return new Ingredient(stacks.toArray(new ItemStack[0]));
    }

    private static Item item(String id) {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
    }
}
