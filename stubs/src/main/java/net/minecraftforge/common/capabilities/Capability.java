// Stand-in for the host (Minecraft/Forge): not the real Capability, only what the mod uses (see README).
package net.minecraftforge.common.capabilities;

/** A token naming a kind of object a block entity or stack can expose (e.g. an item handler). */
public final class Capability<T> {
    private final String name;

    public Capability(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    @Override
    public String toString() { return "Capability[" + name + "]"; }
}
