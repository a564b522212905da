// Stand-in for the host (Minecraft/Forge): the launcher that loads the mod and plays singleplayer (see README).
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkQueue;
import net.minecraftforge.server.ServerLifecycleHooks;
import moze_intel.projecte.api.ProjectEAPI;
import net.p3pp3rf1y.sophisticatedbackpacks.SophisticatedBackpacks;

/**
 * Loads the mod as Forge does and plays singleplayer: an integrated server with one level and the player,
 * a client Minecraft with its level and local player. Tests and the console drive it through public methods.
 *
 * Start: {@code java host.Launcher <gameDir> [projecte] [sophisticatedbackpacks]}; type commands until {@code stop}.
 */
public class Launcher {
    /** Where the mod's classes are found. */
    public static final String MOD_PACKAGE = "nimble/portable_blueprints";

    /** The mod, loaded once per JVM (its registries and buses are static, as in the game). */
    public static String modId;
    public static Object modInstance;
    public static IEventBus modBus;
    private static boolean modLoaded;
    /** What the mod registered for entity rendering (each client's EntityRenderDispatcher loads it). */
    static final EntityRenderersEvent.RegisterLayerDefinitions layerDefinitions = new EntityRenderersEvent.RegisterLayerDefinitions();
    static final EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();

    /** The launcher started last. */
    public static Launcher current;

    public final Path gameDir;
    public final List<String> optionalMods;

    public MinecraftServer server;
    public ServerLevel level;
    /** The player the client plays, server side. */
    public ServerPlayer player;
    public Minecraft mc;
    public ClientLevel clientLevel;
    public LocalPlayer localPlayer;
    /** Mouse position on the screen (GUI coordinates). */
    public double mouseX, mouseY;
    /** The GuiGraphics of the last rendered frame (its texts list holds what was drawn as text). */
    public GuiGraphics lastFrame;

    public Launcher(Path gameDir, String... optionalMods) {
        this.gameDir = gameDir.toAbsolutePath().normalize();
        this.optionalMods = Arrays.asList(optionalMods);
        current = this;
        try {
            Files.createDirectories(this.gameDir.resolve("config"));
            Files.createDirectories(this.gameDir.resolve("world"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        FMLPaths.setGameDir(this.gameDir);
        mc = new Minecraft(this.gameDir.toFile());
        mc.setGameThread(Thread.currentThread());
        loadMod(this.optionalMods);
        mc.m_91290_().load(layerDefinitions, renderers);
        loadConfigs(ModConfig.Type.COMMON, ModConfig.Type.CLIENT);
        startServer();
        login("Dev");
        tick();
    }

    // ------------------------------------------------------------------ mod loading

    /** Finds the @Mod class and the @Mod.EventBusSubscriber classes, registers them, constructs the mod, fires setup events. */
    static synchronized void loadMod(List<String> optionalMods) {
        ModList.get().setLoaded("minecraft", true);
        ModList.get().setLoaded("forge", true);
        for (String m : optionalMods) ModList.get().setLoaded(m, true);
        if (optionalMods.contains(SophisticatedBackpacks.MODID)) SophisticatedBackpacks.register(); // the backpack mod's items, block, block entity
        if (optionalMods.contains("projecte")) ProjectEAPI.loadEmcValues(); // ProjectE's EMC values, from its data
        if (modLoaded) return;
        modLoaded = true;

        List<Class<?>> classes = ModScanner.load(ModScanner.classNames(MOD_PACKAGE));
        Class<?> modClass = null;
        for (Class<?> c : classes)
            if (c.isAnnotationPresent(Mod.class)) modClass = c;
        if (modClass == null) throw new IllegalStateException("No @Mod class under " + MOD_PACKAGE);
        modId = modClass.getAnnotation(Mod.class).value();
        ModList.get().setLoaded(modId, true);

        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modId);
        modBus = context.getModEventBus();

        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null) continue;
            if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) continue;
            if (!Arrays.asList(sub.value()).contains(Dist.CLIENT)) continue; // this host is a client
            initialise(c);
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }

        try {
            Constructor<?> ctor;
            try {
                ctor = modClass.getConstructor(FMLJavaModLoadingContext.class);
                modInstance = ctor.newInstance(context);
            } catch (NoSuchMethodException e) {
                modInstance = modClass.getConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot construct mod " + modClass.getName(), e.getCause() != null ? e.getCause() : e);
        }

        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(layerDefinitions);
        modBus.post(renderers);
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new FMLClientSetupEvent());
        Language.load("minecraft");
        Language.load(modId);
    }

    /** Runs the class's static initialisers, as Forge does for the subscriber classes it registers (e.g. the mod's game rules register then). */
    private static void initialise(Class<?> c) {
        try {
            Class.forName(c.getName(), true, c.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Loads (from `<game dir>/config/<modid>-<type>.toml`, writing defaults) the registered configs of these types. */
    public void loadConfigs(ModConfig.Type... types) {
        List<ModConfig.Type> wanted = Arrays.asList(types);
        for (ModConfig config : new ArrayList<>(ModConfig.REGISTERED)) {
            if (!wanted.contains(config.getType())) continue;
            config.getSpec().load(FMLPaths.CONFIGDIR.get().resolve(config.getFileName()));
            modBus.post(new ModConfigEvent.Loading(config));
        }
    }

    /** Posts an event on the FORGE bus. */
    public static boolean post(Event event) {
        return MinecraftForge.EVENT_BUS.post(event);
    }

    // ------------------------------------------------------------------ server and player

    /** Loads the SERVER configs, builds the server and its level, registers commands, fires the start events. */
    public void startServer() {
        loadConfigs(ModConfig.Type.SERVER);
        server = new MinecraftServer(gameDir, "world");
        server.setMainThread(Thread.currentThread());
        ServerLifecycleHooks.setCurrentServer(server);
        level = new ServerLevel(server);
        server.overworld = level;
        post(new RegisterCommandsEvent(server.commands.m_82094_()));
        post(new ServerStartingEvent(server));
        post(new ServerStartedEvent(server));
    }

    /** A player (offline UUID from the name) joins the server at the spawn point. */
    public ServerPlayer addPlayer(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer p = new ServerPlayer(server, level, profile);
        p.m_6034_(0.5, 64, 0.5);
        level.addPlayer(p);
        server.profileCache.add(profile);
        server.playerList.add(p);
        post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    /** The player logs in: the server-side player, then the client (Minecraft, ClientLevel, LocalPlayer sharing the inventory). */
    public void login(String name) {
        player = addPlayer(name);
        NetworkQueue.clientPlayer = () -> player;
        mc.singleplayerServer = server;
        clientLevel = new ClientLevel(level);
        localPlayer = new LocalPlayer(mc, clientLevel, player.m_36316_(), player.m_150109_());
        localPlayer.shareStateWith(player);
        localPlayer.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        mc.f_91073_ = clientLevel;
        mc.f_91074_ = localPlayer;
        post(new ClientPlayerNetworkEvent.LoggingIn(localPlayer));
    }

    /** A player leaves the server (the logout event fires). */
    public void removePlayer(ServerPlayer p) {
        if (p == player && mc != null) {
            post(new ClientPlayerNetworkEvent.LoggingOut(localPlayer));
            mc.m_91152_(null);
        }
        post(new PlayerEvent.PlayerLoggedOutEvent(p));
        server.playerList.remove(p);
        level.removePlayer(p);
    }

    /** Saves the level (LevelEvent.Save, then its data with the game rules), as the autosave every 6000 ticks and the stop do. */
    public void save() {
        post(new LevelEvent.Save(level));
        level.saveLevelData();
    }

    /** Saves the level, logs the players out and stops the server. */
    public void stop() {
        if (server == null || server.stopped) return;
        save();
        for (ServerPlayer p : new ArrayList<>(server.playerList.getPlayers())) removePlayer(p);
        server.stopped = true;
        post(new ServerStoppedEvent(server));
        ServerLifecycleHooks.setCurrentServer(null);
        NetworkQueue.clear();
    }

    // ------------------------------------------------------------------ ticking

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /** One game tick: server tick, client tick, one rendered frame. */
    public void tick() {
        tickServer();
        tickClient();
        renderFrame();
    }

    /** The server's tick: its queued tasks and received messages, then START, players, level, END. */
    void tickServer() {
        server.runQueuedTasks();
        for (NetworkQueue.Packet p : NetworkQueue.takeToServer()) p.channel().deliver(p);
        post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        for (ServerPlayer p : new ArrayList<>(server.playerList.getPlayers())) {
            post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p, LogicalSide.SERVER));
            p.m_150109_().tick(p);
            post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p, LogicalSide.SERVER));
        }
        level.tick();
        post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        server.tickCount++;
        if (server.tickCount % 6000 == 0) save();
    }

    /** The client's tick: its queued tasks and received messages (those for the client's player), then START, player, screen, END. */
    void tickClient() {
        mc.runAllTasks();
        for (NetworkQueue.Packet p : NetworkQueue.takeToClient())
            if (player != null && p.receiver().equals(player.m_20148_())) p.channel().deliver(p);
        post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (localPlayer != null) {
            post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, localPlayer, LogicalSide.CLIENT));
            localPlayer.m_150109_().tick(localPlayer);
            post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, localPlayer, LogicalSide.CLIENT));
        }
        if (clientLevel != null) clientLevel.tickEntities();
        if (mc.f_91080_ != null) mc.f_91080_.m_86600_();
        post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** One frame: the level render stages, the HUD overlay, the open screen at the mouse, the toasts. Drawing itself is a no-op. */
    public void renderFrame() {
        float partial = 1f;
        PoseStack pose = new PoseStack();
        Matrix4f projection = new Matrix4f();
        pick();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values())
            post(new RenderLevelStageEvent(stage, pose, projection, partial, mc.f_91063_.m_109153_()));
        if (clientLevel != null) { // the entities, each through its renderer, relative to the camera
            Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
            for (net.minecraft.world.entity.Entity e : new ArrayList<>(clientLevel.entityCopies.values()))
                mc.m_91290_().m_114384_(e, e.m_20185_() - cam.f_82479_, e.m_20186_() - cam.f_82480_, e.m_20189_() - cam.f_82481_,
                        e.m_146908_(), partial, pose, mc.m_91269_().m_110104_(), 0xF000F0);
        }
        GuiGraphics gg = new GuiGraphics(mc);
        lastFrame = gg;
        if (!post(new RenderGuiOverlayEvent.Pre(gg, partial)))
            post(new RenderGuiOverlayEvent.Post(gg, partial));
        Screen screen = mc.f_91080_;
        if (screen != null && !post(new ScreenEvent.Render.Pre(screen, gg, (int) mouseX, (int) mouseY, partial))) {
            screen.m_88315_(gg, (int) mouseX, (int) mouseY, partial);
            post(new ScreenEvent.Render.Post(screen, gg, (int) mouseX, (int) mouseY, partial));
        }
        mc.m_91300_().m_94920_(gg);
    }

    // ------------------------------------------------------------------ player inputs

    /** What the player looks at (Minecraft.hitResult, reach 5), as the game updates it each frame. */
    public void pick() {
        if (localPlayer != null) mc.f_91077_ = localPlayer.m_19907_(5.0, 1f, false);
    }

    /** Right-click in the air with the main hand item: client Item.use, then server Item.use. */
    public void useItem() {
        pick();
        useSide(localPlayer, clientLevel);
        useSide(player, level);
    }

    private static void useSide(Player p, Level lvl) {
        ItemStack stack = p.m_21120_(InteractionHand.MAIN_HAND);
        if (stack.m_41619_()) return;
        InteractionResultHolder<ItemStack> r = stack.m_41720_().m_7203_(lvl, p, InteractionHand.MAIN_HAND);
        if (r.m_19095_() != stack) p.m_21008_(InteractionHand.MAIN_HAND, r.m_19095_());
    }

    /** Right-click on a block face (the players first look at the block): client useOn, then server useOn; when neither consumes it, use in the air follows. */
    public void useOn(BlockPos pos, Direction face) {
        ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
        if (stack.m_41619_()) return;
        Vec3 center = Vec3.m_82512_(pos);
        lookAt(center.f_82479_, center.f_82480_, center.f_82481_);
        Vec3 onFace = new Vec3(center.f_82479_ + 0.5 * face.m_122429_(), center.f_82480_ + 0.5 * face.m_122430_(), center.f_82481_ + 0.5 * face.m_122431_());
        BlockHitResult hit = new BlockHitResult(onFace, face, pos, false);
        InteractionResult client = stack.m_41720_().m_6225_(new UseOnContext(localPlayer, InteractionHand.MAIN_HAND, hit));
        InteractionResult srv = stack.m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
        if (!client.m_19077_() && client != InteractionResult.FAIL && !srv.m_19077_()) useItem();
    }

    /** Moves both players (feet position). */
    public void teleport(double x, double y, double z) {
        player.m_6034_(x, y, z);
        localPlayer.m_6034_(x, y, z);
    }

    /** Sets the player's permission level (2 = op for commands, 4 = full op); the client player shares it. */
    public void op(ServerPlayer p, int permissionLevel) {
        p.setPermissionLevel(permissionLevel);
    }

    public void setGameMode(GameType type) {
        player.setGameMode(type);
    }

    /** Turns both players to look at a point. */
    public void lookAt(double x, double y, double z) {
        for (Player p : List.of(player, localPlayer)) p.m_7618_(EntityAnchorArgument.Anchor.EYES, new Vec3(x, y, z));
    }

    /** Sets the sneak (shift) state of both players. */
    public void sneak(boolean down) {
        player.m_20260_(down);
        localPlayer.m_20260_(down);
    }

    /** Presses a key (GLFW code): raw state, the key mappings bound to it, InputEvent.Key, and the open screen's keyPressed. */
    public void pressKey(int key) {
        InputConstants.Key k = new InputConstants.Key(InputConstants.Type.KEYSYM, key);
        InputConstants.setKeyDown(key, true);
        if (mc.f_91080_ != null) {
            mc.f_91080_.m_7933_(key, 0, modifiers());
        } else {
            KeyMapping.m_90837_(k, true);
            KeyMapping.m_90835_(k);
        }
        post(new InputEvent.Key(key, 0, GLFW.GLFW_PRESS, modifiers()));
    }

    public void releaseKey(int key) {
        InputConstants.Key k = new InputConstants.Key(InputConstants.Type.KEYSYM, key);
        InputConstants.setKeyDown(key, false);
        KeyMapping.m_90837_(k, false);
        if (mc.f_91080_ != null) mc.f_91080_.m_7920_(key, 0, modifiers());
        post(new InputEvent.Key(key, 0, GLFW.GLFW_RELEASE, modifiers()));
    }

    /** Presses and releases a key. */
    public void keyOnScreen(int key) {
        pressKey(key);
        releaseKey(key);
    }

    private static int modifiers() {
        int m = 0;
        if (InputConstants.m_84830_(0, GLFW.GLFW_KEY_LEFT_SHIFT) || InputConstants.m_84830_(0, GLFW.GLFW_KEY_RIGHT_SHIFT)) m |= GLFW.GLFW_MOD_SHIFT;
        if (InputConstants.m_84830_(0, GLFW.GLFW_KEY_LEFT_CONTROL) || InputConstants.m_84830_(0, GLFW.GLFW_KEY_RIGHT_CONTROL)) m |= GLFW.GLFW_MOD_CONTROL;
        return m;
    }

    /** Turns the mouse wheel: the open screen's mouseScrolled, or else InputEvent.MouseScrollingEvent and (not canceled) the hotbar slot. */
    public void scroll(double delta) {
        if (mc.f_91080_ != null) {
            mc.f_91080_.m_6050_(mouseX, mouseY, delta);
            return;
        }
        if (post(new InputEvent.MouseScrollingEvent(delta, false, false, false, mouseX, mouseY))) return;
        Inventory inv = localPlayer.m_150109_();
        inv.f_35977_ = Math.floorMod(inv.f_35977_ - (int) Math.signum(delta), 9);
    }

    public void moveMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (mc.f_91080_ != null) mc.f_91080_.m_94757_(x, y);
    }

    /** Left click on the open screen at (x, y): mouseClicked then mouseReleased. */
    public void click(double x, double y) {
        moveMouse(x, y);
        if (mc.f_91080_ == null) return;
        mc.f_91080_.m_6375_(x, y, 0);
        if (mc.f_91080_ != null) mc.f_91080_.m_6348_(x, y, 0);
    }

    /** Types text on the open screen (charTyped per character). */
    public void type(String text) {
        for (char c : text.toCharArray())
            if (mc.f_91080_ != null) mc.f_91080_.m_5534_(c, 0);
    }

    /** Runs a command as the player; returns the command's result (0 on failure, the error goes to the player's chat). */
    public int runCommand(String command) {
        return execute(command, player.m_20203_());
    }

    /** Runs a command as the server console (permission level 4); replies are printed. */
    public int runConsoleCommand(String command) {
        return execute(command, server.m_129893_());
    }

    private int execute(String command, CommandSourceStack source) {
        return server.commands.m_230957_(source, command);
    }

    /** Puts an item stack (id like "minecraft:stone", optional SNBT tag) into the player's inventory. */
    public ItemStack give(String itemId, int count, String snbt) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(itemId));
        if (item == null || item == Items.f_41852_) throw new IllegalArgumentException("Unknown item " + itemId);
        ItemStack stack = new ItemStack(item, count);
        if (snbt != null && !snbt.isEmpty()) stack.m_41751_(TagParser.m_129359_(snbt));
        ItemStack given = stack.m_41777_();
        player.m_150109_().m_36054_(stack);
        return given;
    }

    public ItemStack give(String itemId, int count) {
        return give(itemId, count, null);
    }

    /** Puts the block's default state at the position, with the properties and block-entity data given as the game's /setblock takes them ("minecraft:chest[type=left]{Items:[...]}"). */
    public void setBlock(BlockPos pos, String blockId) {
        int data = blockId.indexOf('{');
        String[] idAndProperties = (data < 0 ? blockId : blockId.substring(0, data)).split("[\\[\\]]");
        Block block = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(idAndProperties[0]));
        if (block == null) throw new IllegalArgumentException("Unknown block " + blockId);
        BlockState state = block.m_49966_();
        for (String nameValue : idAndProperties.length > 1 ? idAndProperties[1].split(",") : new String[0])
            for (Property<?> p : block.getStateProperties())
                if (p.m_61708_().equals(nameValue.split("=")[0])) state = withValue(state, p, nameValue.split("=")[1]);
        level.m_7731_(pos, state, 3);
        if (data >= 0) level.m_7702_(pos).m_142466_(TagParser.m_129359_(blockId.substring(data)));
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        return state.m_61124_(property, property.m_6215_(value).orElseThrow(() -> new IllegalArgumentException("Bad value " + value + " of " + property.m_61708_())));
    }

    /** The chat messages the player received, as text. */
    public List<String> chat() {
        return chat(player);
    }

    public List<String> chat(Player p) {
        List<String> out = new ArrayList<>();
        for (Component c : p.chatMessages) out.add(c.getString());
        return out;
    }

    /** The action-bar messages the player received, as text. */
    public List<String> actionBar() {
        List<String> out = new ArrayList<>();
        for (Component c : player.actionBarMessages) out.add(c.getString());
        return out;
    }

    /** A chat line from the player: posted to every player's chat as "<name> text". */
    public void say(String text) {
        Component line = Component.m_237113_("<" + player.m_36316_().getName() + "> " + text);
        for (ServerPlayer p : server.playerList.getPlayers()) p.m_213846_(line);
    }

    private int printedChat;

    /** Prints the chat lines received since the last call (the console shows them). */
    void printNewChat() {
        List<String> lines = chat();
        for (int i = printedChat; i < lines.size(); i++) System.out.println("[chat] " + lines.get(i));
        printedChat = lines.size();
    }

    /**
     * One console line: "/cmd" runs as the console, "p /cmd" as the player; launcher verbs: tick N, give id [count] [nbt],
     * use, useon x y z [face], look x y z, tp x y z, sneak on|off, key CODE, type text, click x y, scroll d,
     * op level, gamemode creative|survival, setblock x y z id[props]{nbt}, screen, say text, join name, emc N. Then one tick; new chat is printed.
     */
    public void consoleLine(String line) {
        String[] w = line.split("\\s+", 2);
        String rest = w.length > 1 ? w[1] : "";
        String[] a = rest.split("\\s+");
        switch (w[0]) {
            case "tick" -> tick(rest.isEmpty() ? 1 : Integer.parseInt(rest));
            case "give" -> {
                String[] g = rest.split("\\s+", 3);
                give(g[0], g.length > 1 ? Integer.parseInt(g[1]) : 1, g.length > 2 ? g[2] : null);
            }
            case "use" -> useItem();
            case "useon" -> useOn(new BlockPos(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2])),
                    a.length > 3 ? Direction.m_122402_(a[3]) : Direction.UP);
            case "look" -> lookAt(Double.parseDouble(a[0]), Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "tp" -> teleport(Double.parseDouble(a[0]), Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "sneak" -> sneak(rest.equals("on"));
            case "key" -> keyOnScreen(Integer.parseInt(rest));
            case "type" -> type(rest);
            case "click" -> click(Double.parseDouble(a[0]), Double.parseDouble(a[1]));
            case "scroll" -> scroll(Double.parseDouble(rest));
            case "op" -> op(player, rest.isEmpty() ? 4 : Integer.parseInt(rest));
            case "gamemode" -> setGameMode(rest.equals("creative") ? GameType.CREATIVE : GameType.SURVIVAL);
            case "setblock" -> setBlock(new BlockPos(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2])), rest.split("\\s+", 4)[3]);
            case "p" -> runCommand(rest);
            case "say" -> say(rest);
            case "join" -> addPlayer(rest);
            case "emc" -> ProjectEAPI.setPlayerEmc(player.m_20148_(), Long.parseLong(rest)); // emc N: the player's ProjectE EMC
            case "screen" -> System.out.println("[launcher] screen: " + (mc.f_91080_ == null ? "none" : mc.f_91080_.getClass().getName()));
            default -> {
                if (line.startsWith("/")) runConsoleCommand(line);
                else System.out.println("[launcher] unknown: " + line + " (commands start with /)");
            }
        }
        tick();
        printNewChat();
    }

    // ------------------------------------------------------------------ console

    /** Runs the game at 20 ticks a second while reading console lines from standard input, until "stop" (or end of input). */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java host.Launcher <gameDir> [projecte] [sophisticatedbackpacks]");
            System.exit(2);
        }
        Launcher l = new Launcher(Path.of(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("[launcher] " + modId + " loaded" + (l.optionalMods.isEmpty() ? "" : " with " + l.optionalMods)
                + "; type /command (as console), 'p /command' (as the player), 'tick N', 'give <item> [count] [nbt]', 'use',"
                + " 'useon x y z [face]', 'say <text>'... or 'stop'");
        if (l.optionalMods.contains("projecte")) System.out.println("[launcher] 'emc N' sets the player's EMC");
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) lines.add(line);
            } catch (IOException ignored) {
            }
            lines.add("stop");
        }, "console");
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line != null && line.trim().equals("stop")) break;
            try {
                if (line == null) {
                    l.tick();
                    l.printNewChat();
                } else if (!line.isBlank()) {
                    l.consoleLine(line.trim());
                }
            } catch (RuntimeException e) {
                System.out.println("[launcher] error: " + e);
                e.printStackTrace();
            }
        }
        l.stop();
        System.out.println("[launcher] stopped");
        System.exit(0);
    }
}
