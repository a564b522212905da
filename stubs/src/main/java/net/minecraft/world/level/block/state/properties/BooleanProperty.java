// Stand-in for the host (Minecraft/Forge): not the real BooleanProperty, only what the mod uses (see README).
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    private static final List<Boolean> VALUES = List.of(true, false);

    protected BooleanProperty(String name) { super(name, Boolean.class); }

    public static BooleanProperty m_61465_(String name) { return new BooleanProperty(name); }
    public static BooleanProperty create(String name) { return m_61465_(name); }

    @Override
    public Collection<Boolean> m_6908_() { return VALUES; }
}
