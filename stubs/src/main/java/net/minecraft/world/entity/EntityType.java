// Stand-in for the host (Minecraft/Forge): not the real EntityType, only what the mod uses (see README).
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

/** A kind of entity: a factory plus its size and category. */
public class EntityType<T extends Entity> {
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        /** create */
        T m_20721_(EntityType<T> type, Level level);
    }

    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> f_20461_ =
            Builder.<net.minecraft.world.entity.item.ItemEntity>m_20704_(net.minecraft.world.entity.item.ItemEntity::new, MobCategory.MISC).m_20699_(0.25f, 0.25f).m_20712_("item");
    public static final EntityType<net.minecraft.world.entity.player.Player> f_20532_ =
            Builder.<net.minecraft.world.entity.player.Player>m_20710_(MobCategory.MISC).m_20699_(0.6f, 1.8f).m_20712_("player");

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final String name;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, String name) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.name = name;
    }

    /** create: a new entity of this type in the level (null when the type has no factory) */
    public T m_20615_(Level level) {
        // No feature-flag check here; Minecraft's create also returns null when the type is not
        // enabled by the level's feature flags.
        return factory == null ? null : factory.m_20721_(this, level);
    }
    public T create(Level level) { return m_20615_(level); }

    /** getWidth */
    public float m_20678_() { return width; }
    /** getHeight */
    public float m_20679_() { return height; }
    /** getCategory */
    public MobCategory m_20674_() { return category; }
    /** the name given to build() */
    public String getName() { return name; }
    /** getDescription */
    public Component m_20676_() { return Component.m_237115_("entity." + name); }

    /**
     * Gives the build() name, such as item; Minecraft's toString gives the description id.
     */
    @Override
    public String toString() { return name; }

    /**
     * fireImmune, clientTrackingRange and updateInterval are accepted and dropped, so a built type
     * keeps only its factory, category, size and name; Minecraft stores those settings on the
     * type.
     */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6f;
        private float height = 1.8f;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        /** of */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }
        /** createNothing */
        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) {
            return new Builder<>(null, category);
        }
        /** sized */
        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; }
        /** fireImmune */
        public Builder<T> m_20719_() { return this; }
        /** clientTrackingRange */
        public Builder<T> m_20702_(int range) { return this; }
        /** updateInterval */
        public Builder<T> m_20717_(int interval) { return this; }
        /** build */
        public EntityType<T> m_20712_(String name) { return new EntityType<>(factory, category, width, height, name); }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return m_20704_(factory, category); }
        public Builder<T> sized(float width, float height) { return m_20699_(width, height); }
        public EntityType<T> build(String name) { return m_20712_(name); }
    }
}
