// Stand-in for the host (Minecraft/Forge): not the real DistExecutor, only what the mod uses (see README).
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

/** This host is always a client with its integrated server, so the running dist is CLIENT. */
public class DistExecutor {
    public static final Dist DIST = Dist.CLIENT;

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == DIST) toRun.get().run();
    }

    public static void safeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        unsafeRunWhenOn(dist, toRun);
    }
}
