// Stand-in for the host (Minecraft/Forge): not the real ForgeConfigSpec, only what the mod uses (see README).
package net.minecraftforge.common;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

/**
 * A list of config values with defaults. load(file) reads the TOML file (keeping valid values, defaults for the rest)
 * and writes it back complete; save() writes the current values.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> comments;
    private Path file;

    ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments) {
        this.values = values;
        this.comments = comments;
        for (ConfigValue<?> v : values) v.spec = this;
    }

    public boolean isLoaded() {
        return file != null;
    }

    public Path getFile() {
        return file;
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    /** Reads the file (if present), keeps each valid value, uses the default for the others, writes the file. */
    public synchronized void load(Path path) {
        // Forge's spec has no load(Path); its config system parses the file and hands the config
        // to the spec, which corrects it there.
        CommentedConfig read = TomlFormat.newConfig();
        if (Files.exists(path)) {
            try (Reader r = Files.newBufferedReader(path)) {
                read = new TomlParser().parse(r);
            } catch (IOException e) {
                throw new RuntimeException("Cannot read config " + path, e);
            }
        }
        for (ConfigValue<?> v : values) {
            Object raw = read.get(v.path);
            v.loadRaw(raw);
        }
        file = path;
        save();
    }

    /** Writes every value (with its comment) to the loaded file. */
    public synchronized void save() {
        if (file == null)
            throw new IllegalStateException("Cannot save config value without assigned Config object present");
        CommentedConfig out = TomlFormat.instance().createConfig(LinkedHashMap::new);
        for (ConfigValue<?> v : values) out.set(v.path, v.value instanceof Enum<?> e ? e.name() : v.value);
        // Only the text given through comment() is written; Forge also adds a "Range:" line for
        // ranged values and an "Allowed Values:" line for enums.
        for (Map.Entry<List<String>, String> c : comments.entrySet())
            if (out.contains(c.getKey())) out.setComment(c.getKey(), c.getValue());
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            new TomlWriter().write(out, file.toFile(), WritingMode.REPLACE);
        } catch (IOException e) {
            throw new RuntimeException("Cannot write config " + file, e);
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new HashMap<>();
        private String pendingComment;

        public Builder comment(String... lines) {
            pendingComment = String.join("\n", lines);
            return this;
        }

        public Builder translation(String key) {
            // The key is dropped here; Forge keeps it with the value so config screens can show a
            // translated name.
            return this;
        }

        public Builder push(String name) {
            currentPath.addAll(Arrays.asList(name.split("\\.")));
            takeComment(new ArrayList<>(currentPath));
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            // Popping more levels than were pushed fails here with IndexOutOfBoundsException
            // partway through the loop; Forge checks the count first and throws
            // IllegalArgumentException.
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private List<String> pathOf(String name) {
            List<String> p = new ArrayList<>(currentPath);
            p.addAll(Arrays.asList(name.split("\\.")));
            takeComment(p);
            return p;
        }

        private void takeComment(List<String> path) {
            if (pendingComment != null) comments.put(path, pendingComment);
            pendingComment = null;
        }

        private <V extends ConfigValue<?>> V add(V v) {
            values.add(v);
            return v;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return define(path, defaultValue, o -> o != null && defaultValue.getClass().isInstance(o));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(pathOf(path), defaultValue, validator));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(pathOf(path), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(pathOf(path), defaultValue, min, max));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(new LongValue(pathOf(path), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(pathOf(path), defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(pathOf(path), defaultValue,
                    o -> o instanceof List<?> l && !l.isEmpty() && l.stream().allMatch(elementValidator)));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(pathOf(path), defaultValue,
                    o -> o instanceof List<?> l && l.stream().allMatch(elementValidator)));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(pathOf(path), defaultValue));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(new ArrayList<>(values), new HashMap<>(comments));
        }
    }

    public static class ConfigValue<T> {
        final List<String> path;
        final T defaultValue;
        final Predicate<Object> validator;
        ForgeConfigSpec spec;
        T value;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.value = defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        /** The loaded (or set) value; the default before the config is loaded. */
        public T get() {
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        public void set(T newValue) {
            if (spec == null || !spec.isLoaded())
                throw new IllegalStateException("Cannot set config value " + String.join(".", path) + " before its config is loaded");
            value = newValue;
        }

        public void save() {
            if (spec == null)
                throw new IllegalStateException("Cannot save config value before spec is built");
            spec.save();
        }

        /** Converts a value read from the file; null or invalid means the default. */
        protected Object convert(Object raw) {
            return raw;
        }

        @SuppressWarnings("unchecked")
        void loadRaw(Object raw) {
            Object v = raw == null ? null : convert(raw);
            value = (v != null && validator.test(v)) ? (T) v : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, o -> o instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, o -> o instanceof Integer i && i >= min && i <= max);
        }

        @Override
        protected Object convert(Object raw) {
            return raw instanceof Number n && n.longValue() == n.intValue() ? n.intValue() : raw;
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(List<String> path, long defaultValue, long min, long max) {
            super(path, defaultValue, o -> o instanceof Long l && l >= min && l <= max);
        }

        @Override
        protected Object convert(Object raw) {
            return raw instanceof Number n ? n.longValue() : raw;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, o -> o instanceof Double d && d >= min && d <= max);
        }

        @Override
        protected Object convert(Object raw) {
            return raw instanceof Number n ? n.doubleValue() : raw;
        }
    }

    public static class EnumValue<V extends Enum<V>> extends ConfigValue<V> {
        EnumValue(List<String> path, V defaultValue) {
            super(path, defaultValue, o -> defaultValue.getDeclaringClass().isInstance(o));
        }

        @Override
        protected Object convert(Object raw) {
            for (V c : defaultValue.getDeclaringClass().getEnumConstants())
                if (c.name().equalsIgnoreCase(String.valueOf(raw))) return c;
            return null;
        }
    }
}
