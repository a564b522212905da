// Stand-in for the host (Minecraft/Forge): not the real GameRules, only what the mod uses (see README).
package net.minecraft.world.level;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;

/** Named rule values of a world. Rules registered (m_46189_) at any time are available in every instance. */
public class GameRules {
    private static final Map<Key<?>, Type<?>> TYPES = Collections.synchronizedMap(new LinkedHashMap<>());

    /** KEEP_INVENTORY, for vanilla-like play */
    public static final Key<BooleanValue> f_46133_ = m_46189_("keepInventory", Category.PLAYER, BooleanValue.m_46250_(false));

    private final Map<Key<?>, Value<?>> rules = new HashMap<>();
    /** Values read from the world's saved data by name, taken by each rule when first used (a rule may register later). */
    private final Map<String, String> saved = new HashMap<>();

    /** register: a new rule under its name */
    public static <T extends Value<T>> Key<T> m_46189_(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, category);
        synchronized (TYPES) {
            for (Key<?> k : TYPES.keySet())
                if (k.name.equals(name)) throw new IllegalStateException("Duplicate game rule registration for " + name);
            TYPES.put(key, type);
        }
        return key;
    }
    public static <T extends Value<T>> Key<T> register(String name, Category category, Type<T> type) { return m_46189_(name, category, type); }

    /** getRule: the value object of the rule (made from its default on first use) */
    @SuppressWarnings("unchecked")
    public synchronized <T extends Value<T>> T m_46170_(Key<T> key) {
        Value<?> v = rules.get(key);
        if (v == null) {
            Type<T> type = (Type<T>) TYPES.get(key);
            if (type == null) throw new IllegalArgumentException("Tried to access invalid game rule " + key);
            v = type.factory.apply(type);
            if (saved.containsKey(key.name)) v.m_7377_(saved.get(key.name));
            rules.put(key, v);
        }
        return (T) v;
    }
    public <T extends Value<T>> T getRule(Key<T> key) { return m_46170_(key); }

    /** getBoolean */
    public boolean m_46207_(Key<BooleanValue> key) { return m_46170_(key).m_46223_(); }
    public boolean getBoolean(Key<BooleanValue> key) { return m_46207_(key); }

    /** getInt */
    public int m_46215_(Key<IntegerValue> key) { return m_46170_(key).m_46288_(); }
    public int getInt(Key<IntegerValue> key) { return m_46215_(key); }

    /** The key registered under a name, or null. */
    public static Key<?> keyByName(String name) {
        synchronized (TYPES) {
            for (Key<?> k : TYPES.keySet()) if (k.name.equals(name)) return k;
        }
        return null;
    }

    /** All registered keys, in registration order. */
    public static Iterable<Key<?>> keys() {
        synchronized (TYPES) { return new java.util.ArrayList<>(TYPES.keySet()); }
    }

    /** The value object of a rule by name (for commands and tests), or null. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Value<?> byName(String name) {
        Key key = keyByName(name);
        return key == null ? null : m_46170_(key);
    }

    /** The values by name, as the world's saved data keeps them (saved ones of rules not used yet included). */
    public synchronized CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        saved.forEach(tag::m_128359_);
        rules.forEach((k, v) -> tag.m_128359_(k.name, v.m_5831_()));
        return tag;
    }

    /** Reads values written by save(). */
    public synchronized void load(CompoundTag tag) {
        for (String name : tag.m_128431_()) saved.put(name, tag.m_128461_(name));
    }

    public enum Category { PLAYER, UPDATES, CHAT, MISC, MOBS, SPAWNING, DROPS }

    public static final class Key<T extends Value<T>> {
        final String name;
        private final Category category;

        Key(String name, Category category) {
            this.name = name;
            this.category = category;
        }

        /** getId */
        public String m_46328_() { return name; }
        public String getId() { return name; }

        /** getCategory */
        public Category m_46331_() { return category; }

        @Override
        public String toString() { return name; }
    }

    /** How to make a rule's value (its default). */
    public static class Type<T extends Value<T>> {
        final Function<Type<T>, T> factory;

        Type(Function<Type<T>, T> factory) { this.factory = factory; }
    }

    public abstract static class Value<T extends Value<T>> {
        /** serialize */
        public abstract String m_5831_();

        /** deserialize */
        public abstract void m_7377_(String text);

        @Override
        public String toString() { return m_5831_(); }
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(boolean value) { this.value = value; }

        /** create: a rule type with this default */
        public static Type<BooleanValue> m_46250_(boolean defaultValue) { return new Type<>(t -> new BooleanValue(defaultValue)); }
        public static Type<BooleanValue> create(boolean defaultValue) { return m_46250_(defaultValue); }

        /** get */
        public boolean m_46223_() { return value; }
        public boolean get() { return value; }

        /** set */
        public void m_46246_(boolean value, MinecraftServer server) { this.value = value; }
        public void set(boolean value, MinecraftServer server) { m_46246_(value, server); }

        @Override public String m_5831_() { return Boolean.toString(value); }
        @Override public void m_7377_(String text) { value = Boolean.parseBoolean(text); }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        public IntegerValue(int value) { this.value = value; }

        /** create: a rule type with this default */
        public static Type<IntegerValue> m_46312_(int defaultValue) { return new Type<>(t -> new IntegerValue(defaultValue)); }
        public static Type<IntegerValue> create(int defaultValue) { return m_46312_(defaultValue); }

        /** get */
        public int m_46288_() { return value; }
        public int get() { return value; }

        /** set */
        public void m_151489_(int value, MinecraftServer server) { this.value = value; }
        public void set(int value, MinecraftServer server) { m_151489_(value, server); }

        @Override public String m_5831_() { return Integer.toString(value); }
        @Override public void m_7377_(String text) {
            try { value = Integer.parseInt(text.trim()); } catch (NumberFormatException ignored) { }
        }
    }
}
