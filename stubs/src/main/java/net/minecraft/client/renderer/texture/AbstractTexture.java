// Stand-in for the host (Minecraft/Forge): not the real AbstractTexture, only what the mod uses (see README).
package net.minecraft.client.renderer.texture;

/** A texture; nothing is uploaded. */
public abstract class AbstractTexture implements AutoCloseable {
    public boolean closed;

    @Override
    public void close() { closed = true; }
}
