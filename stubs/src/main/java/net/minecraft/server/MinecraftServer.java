// Stand-in for the host (Minecraft/Forge): not the real MinecraftServer, only what the mod uses (see README).
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.storage.LevelResource;

/**
 * The integrated server: one overworld ServerLevel, the player list, the profile cache, and a queue of tasks
 * run on the main (ticking) thread. The launcher builds and ticks it.
 */
public class MinecraftServer {
    /** What m_129910_ gives: the saved world's data (its name). */
    public static class WorldData {
        private final String levelName;

        public WorldData(String levelName) {
            this.levelName = levelName;
        }

        public String m_5462_() {
            return levelName;
        }

        public String getLevelName() {
            return levelName;
        }
    }

    public final Path serverDirectory;
    public final Path worldDirectory;
    public ServerLevel overworld;
    public final PlayerList playerList = new PlayerList();
    public final GameProfileCache profileCache = new GameProfileCache();
    public final WorldData worldData;
    /** The command tree (RegisterCommandsEvent fills it). */
    public final Commands commands = new Commands();
    public int tickCount;
    public volatile boolean stopped;
    private Thread mainThread = Thread.currentThread();
    private final List<Runnable> tasks = new ArrayList<>();

    /** A server on the game dir; the world is saved in `<game dir>/world`. */
    public MinecraftServer(Path gameDir, String levelName) {
        this.serverDirectory = gameDir;
        this.worldDirectory = gameDir.resolve("world");
        this.worldData = new WorldData(levelName);
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public GameProfileCache m_129927_() {
        return profileCache;
    }

    public WorldData m_129910_() {
        return worldData;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public Commands getCommands() {
        return commands;
    }

    public Commands m_129892_() {
        return commands;
    }

    /** The console as a command source (permission level 4, replies printed). */
    public CommandSourceStack createCommandSourceStack() {
        return CommandSourceStack.forConsole(this, overworld);
    }

    public CommandSourceStack m_129893_() {
        return createCommandSourceStack();
    }

    public GameRules getGameRules() {
        return overworld.m_46469_();
    }

    public GameRules m_129900_() {
        return getGameRules();
    }

    /** A path inside the world folder. */
    public Path getWorldPath(LevelResource resource) {
        return worldDirectory.resolve(resource.m_78187_()).normalize();
    }

    public Path m_129843_(LevelResource resource) {
        return getWorldPath(resource);
    }

    public Path getServerDirectory() {
        return serverDirectory;
    }

    public int getTickCount() {
        return tickCount;
    }

    public int m_129921_() {
        return tickCount;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean m_129918_() {
        return isStopped();
    }

    public boolean isDedicatedServer() {
        return false;
    }

    public boolean m_6982_() {
        return false;
    }

    public void setMainThread(Thread thread) {
        mainThread = thread;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == mainThread;
    }

    /** Runs the task now on the main thread; from another thread it waits for the next tick. */
    public void execute(Runnable task) {
        if (isSameThread()) task.run();
        else synchronized (tasks) {
            tasks.add(task);
        }
    }

    public CompletableFuture<Void> submit(Runnable task) {
        CompletableFuture<Void> f = new CompletableFuture<>();
        execute(() -> {
            task.run();
            f.complete(null);
        });
        return f;
    }

    public <V> CompletableFuture<V> submit(Supplier<V> task) {
        CompletableFuture<V> f = new CompletableFuture<>();
        execute(() -> f.complete(task.get()));
        return f;
    }

    /** Runs the tasks queued from other threads (the launcher calls it each tick). */
    public void runQueuedTasks() {
        List<Runnable> now;
        synchronized (tasks) {
            now = new ArrayList<>(tasks);
            tasks.clear();
        }
        for (Runnable r : now) r.run();
    }
}
