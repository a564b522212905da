// Stand-in for the host (Minecraft/Forge): not the real Minecraft, only what the mod uses (see README).
package net.minecraft.client;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.ClientResourceManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.HitResult;

/**
 * The client. One instance (made by the launcher) is returned by m_91087_(). The launcher sets the
 * player, level, server and hit result; m_91152_ opens and closes screens; execute() queues work
 * that runAllTasks() (called by the launcher on each client tick) runs on the client thread.
 */
public class Minecraft {
    private static Minecraft instance;

    /** gameDirectory */
    public final File f_91069_;
    /** player */
    public LocalPlayer f_91074_;
    /** level */
    public ClientLevel f_91073_;
    /** screen */
    public Screen f_91080_;
    /** font */
    public final Font f_91062_ = new Font();
    /** options */
    public final Options f_91066_ = new Options();
    /** gameRenderer */
    public final GameRenderer f_91063_;
    /** levelRenderer */
    public final LevelRenderer f_91060_ = new LevelRenderer();
    /** hitResult: what the player looks at (set by the launcher) */
    public HitResult f_91077_;
    /** the integrated server (set by the launcher) */
    public MinecraftServer singleplayerServer;
    /** the multiplayer server joined, null in singleplayer */
    public ServerData currentServer;
    /** isPaused */
    public boolean paused;

    private final Window window;
    private final RenderTarget mainRenderTarget;
    private final ToastComponent toasts = new ToastComponent(this);
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockColors blockColors = new BlockColors();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final TextureManager textureManager = new TextureManager();
    private final LanguageManager languageManager = new LanguageManager();
    private final ClientResourceManager resourceManager = new ClientResourceManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private Thread gameThread = Thread.currentThread();

    /** A client over a game directory with a gui-scaled window size (gui scale 2). */
    public Minecraft(File gameDirectory, int guiScaledWidth, int guiScaledHeight) {
        this.f_91069_ = gameDirectory;
        this.window = new Window(guiScaledWidth, guiScaledHeight, 2.0);
        this.mainRenderTarget = new RenderTarget(window.m_85441_(), window.m_85442_());
        this.f_91063_ = new GameRenderer(this);
        this.entityRenderDispatcher = new EntityRenderDispatcher(this);
        instance = this;
    }

    /** A client with the default gui-scaled window size 427x240. */
    public Minecraft(File gameDirectory) {
        this(gameDirectory, 427, 240);
    }

    /** getInstance */
    public static Minecraft m_91087_() { return instance; }

    /** setScreen: the old screen is removed; opening one releases the key mappings and initialises it with the gui size */
    public void m_91152_(Screen screen) {
        Screen old = this.f_91080_;
        if (old != null && old != screen) old.m_7861_();
        this.f_91080_ = screen;
        if (screen != null) {
            KeyMapping.m_90867_();
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /** The thread that runs the client (the launcher's thread). */
    public void setGameThread(Thread thread) { this.gameThread = thread; }

    /** isSameThread */
    public boolean m_18695_() { return Thread.currentThread() == gameThread; }

    /** execute: run now on the client thread, else queued for the next runAllTasks */
    public void execute(Runnable task) {
        if (m_18695_()) {
            task.run();
            return;
        }
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    /** Runs every queued task (the launcher calls this each client tick). */
    public void runAllTasks() {
        while (true) {
            Runnable r;
            synchronized (tasks) {
                r = tasks.poll();
            }
            if (r == null) return;
            r.run();
        }
    }

    /** isPaused */
    public boolean m_91104_() { return paused; }

    /** getWindow */
    public Window m_91268_() { return window; }

    /** getMainRenderTarget */
    public RenderTarget m_91385_() { return mainRenderTarget; }

    /** getToasts */
    public ToastComponent m_91300_() { return toasts; }

    /** getBlockRenderer */
    public BlockRenderDispatcher m_91289_() { return blockRenderer; }

    /** getBlockColors */
    public BlockColors m_91298_() { return blockColors; }

    /** getItemRenderer */
    public ItemRenderer m_91291_() { return itemRenderer; }

    /** renderBuffers */
    public RenderBuffers m_91269_() { return renderBuffers; }

    /** getEntityRenderDispatcher */
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }

    /** getBlockEntityRenderDispatcher */
    public BlockEntityRenderDispatcher m_167982_() { return blockEntityRenderDispatcher; }

    /** getTextureManager */
    public TextureManager m_91097_() { return textureManager; }

    /** getLanguageManager */
    public LanguageManager m_91102_() { return languageManager; }

    /** getResourceManager */
    public ClientResourceManager m_91098_() { return resourceManager; }

    /** hasSingleplayerServer */
    public boolean m_91090_() { return singleplayerServer != null; }

    /** getSingleplayerServer */
    public MinecraftServer m_91092_() { return singleplayerServer; }

    /** getCurrentServer */
    public ServerData m_91089_() { return currentServer; }
}
