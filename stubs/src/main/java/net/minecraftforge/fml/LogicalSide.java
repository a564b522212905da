// Stand-in for the host (Minecraft/Forge): not the real LogicalSide, only what the mod uses (see README).
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }

    public boolean isServer() {
        return this == SERVER;
    }
}
