/*
 * Drives the tablet's share, MinePrint, export/import, configuration and operator-ban paths end to
 * end, through the real screens and network channel. It reads the screens' private state through
 * field() and checks the JSON files the server writes with Gson. boot() adds a second player,
 * "Other", and scans one blueprint, "house", that several tests reuse. Those tests restore what
 * they change (house back to private, game rules off, operator level 0), because the world's files
 * carry over from one test to the next. Clicks follow the move-mouse, render-frame, click order,
 * because widget positions are set while a frame is rendered.
 */
package nimble.portable_blueprints;

import static org.junit.jupiter.api.Assertions.*;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkQueue;
import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.altro.ProgressBarBlueprintPlayer;
import nimble.portable_blueprints.client.BlueprintsPreviewMethods;
import nimble.portable_blueprints.client.ClientMethods;
import nimble.portable_blueprints.client.screen.tablet.TabletBlueprintInfoScreen;
import nimble.portable_blueprints.client.screen.tablet.TabletBlueprintShareScreen;
import nimble.portable_blueprints.client.screen.tablet.TabletConfigurationScreen;
import nimble.portable_blueprints.client.screen.tablet.mineprint.TabletMinePrintMethods;
import nimble.portable_blueprints.client.screen.tablet.mineprint.TabletMinePrintScreen;
import nimble.portable_blueprints.init.ModGameRules;
import nimble.portable_blueprints.init.ModItems;
import nimble.portable_blueprints.init.TabletClientDatas;
import nimble.portable_blueprints.portable_blueprints.ModConfig;
import nimble.portable_blueprints.portable_blueprints.ModServerConfig;
import nimble.portable_blueprints.network.CtoS_CreaItemBlueprint;
import nimble.portable_blueprints.network.CtoS_UpdateServerConfigurationValue;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.SharedBlueprints.CtoS_AddShareWithOthers;
import nimble.portable_blueprints.network.SharedBlueprints.CtoS_RemoveShareWithOthers;

/** Share, MinePrint, export/import, configuration app, operator ban. */
class TabletShareTest extends GameTest {
    /**
     * other is the second player added in boot(); dev and oth hold the UUIDs of the test's player
     * and of Other.
     */
    static ServerPlayer other;
    static UUID dev, oth;

    @BeforeAll
    static void boot() throws Exception {
        start();
        other = game.addPlayer("Other");
        dev = game.player.m_20148_();
        oth = other.m_20148_();
        // These two blocks sit at opposite corners of the box passed to scan, so the scanned house
        // contains both of them.
        game.setBlock(new BlockPos(10, 64, 10), "minecraft:stone");
        game.setBlock(new BlockPos(11, 65, 11), "minecraft:oak_log");
        // The scan stores "house" in dev's own blueprint folder, the one ownFile resolves.
        scan("house", new BlockPos(10, 64, 10), new BlockPos(11, 65, 11));
    }

    // ------------------------------------------------------------------ share

    @Test
    void whitelistLetsOtherPlayerSeeAndUseIt() {
        TabletBlueprintShareScreen share = openShare("house");
        // Other is the only player besides the viewer, so openShare leaves exactly one row, and
        // that row is Other's.
        assertEquals(oth, field(((List<?>) field(share, "PlayerItems")).get(0), "PlayerUUID"));
        // Whitelist mode shows the player rows; the frame rendered next is what places them.
        clickWidget((GuiEventListener) field(share, "B_WHITELIST"));
        game.renderFrame();
        assertTrue(game.lastFrame.texts.contains("Other"), "the row names the other player: " + game.lastFrame.texts);
        clickPlayerItem(share, 0);
        // The two ticks let the add-share message reach the server and the share files get
        // written.
        game.tick(2);

        // A whitelist share is recorded on both sides: in Other's shared-with-me entries and in
        // dev's shared-with-others entries for Other.
        assertTrue(swmFile(oth).ContieneSWMBlueprint(dev, "house"));
        assertTrue(swmFile(dev).ContieneSWOBlueprint(oth, "house"));
        assertTrue(Blueprint.getSharedBlueprints(game.level, oth).ContieneSWMBlueprint(dev, "house"));
        // The item request is sent as Other, so the server gives the blueprint item to Other's
        // inventory, slot 0.
        asPlayer(other, () -> PacketHandler.sendToServer(new CtoS_CreaItemBlueprint(dev, "house")));
        ItemStack got = other.m_150109_().m_8020_(0);
        assertTrue(got.m_150930_(ModItems.BLUEPRINT.get()), got.toString());
        // Puts house back to private so later tests start from an unshared blueprint.
        clickWidget((GuiEventListener) field(share, "B_PRIVATE"));
        game.tick(2);
    }

    /** The three states: each read back when the screen opens again; public/private move the global entry and the player shares. */
    @Test
    void shareStatesSwitchAndReadBack() {
        TabletBlueprintShareScreen share = openShare("house");
        clickWidget((GuiEventListener) field(share, "B_WHITELIST"));
        clickPlayerItem(share, 0);
        game.tick(2);
        share = openShare("house");
        // On reopening, the screen reads the state back: 1 is whitelist, 2 is public and 0 is
        // private, as the asserts in this test show.
        assertEquals((short) 1, (short) field(share, "blueprint_state"));
        assertTrue((boolean) field(((List<?>) field(share, "PlayerItems")).get(0), "isInList"));

        clickWidget((GuiEventListener) field(share, "B_PUBLIC"));
        game.tick(2);
        // Going public writes dev -> ["house"] into the global shares file and removes the
        // per-player share. getSharedBlueprints still reports the blueprint for Other, so that
        // lookup also merges in global entries.
        assertEquals(List.of("house"), globalShares().get(dev));
        assertFalse(swmFile(oth).ContieneSWMBlueprint(dev, "house"), "public drops the player shares");
        assertTrue(Blueprint.getSharedBlueprints(game.level, oth).ContieneSWMBlueprint(dev, "house"), "public: everyone sees it");
        share = openShare("house");
        assertEquals((short) 2, (short) field(share, "blueprint_state"));

        clickWidget((GuiEventListener) field(share, "B_PRIVATE"));
        game.tick(2);
        // getOrDefault is used because, once the blueprint is private, dev may no longer have any
        // key in the global file.
        assertFalse(globalShares().getOrDefault(dev, List.of()).contains("house"));
        assertFalse(Blueprint.getSharedBlueprints(game.level, oth).ContieneSWMBlueprint(dev, "house"));
        share = openShare("house");
        assertEquals((short) 0, (short) field(share, "blueprint_state"));

        // a whitelist change made while it is public leaves no public entry in the files: public, "barn" whitelisted
        // for Other meanwhile, Private again: read back private, and neither other player sees it
        ServerPlayer third = game.addPlayer("Third");
        try {
            scan("barn", new BlockPos(10, 64, 10), new BlockPos(11, 65, 11));
            clickWidget((GuiEventListener) field(openShare("house"), "B_PUBLIC"));
            game.tick(2);
            share = openShare("barn");
            clickWidget((GuiEventListener) field(share, "B_WHITELIST"));
            clickPlayerItem(share, 0);
            game.tick(2);
            clickWidget((GuiEventListener) field(openShare("house"), "B_PRIVATE"));
            game.tick(2);
            assertEquals((short) 0, (short) field(openShare("house"), "blueprint_state"));
            for (UUID player : List.of(oth, third.m_20148_()))
                assertFalse(Blueprint.getSharedBlueprints(game.level, player).ContieneSWMBlueprint(dev, "house"));
        } finally {
            // Removing Third in finally keeps the player count at two, which openShare's wait on
            // the row count depends on in later tests.
            game.removePlayer(third);
        }
    }

    // ------------------------------------------------------------------ MinePrint

    @Test
    void minePrintListsServerPublicAndFollowed() throws Exception {
        // castle is a server blueprint marked free, so the SERVER page offers it to this player.
        serverBlueprint("castle", true);
        otherPublic("spire");

        assertTrue(cardNames(openMinePrint(TabletMinePrintScreen.PageType.SERVER)).contains("castle"));
        TabletMinePrintScreen global = openMinePrint(TabletMinePrintScreen.PageType.GLOBAL);
        assertTrue(cardNames(global).contains("spire"), cardNames(global).toString());

        TabletMinePrintMethods.BlueprintPreviewItem card = card(global, "spire");
        clickFollow(global, card);
        assertTrue(card.hasFollow);
        TabletClientDatas.load(); // read back from the client data file
        // The follow is written to the client data file as a text holding "|spire?" paired with
        // the owner's UUID; load() reads the file back from disk.
        assertTrue(TabletClientDatas.getDatas().followedData.stream().anyMatch(t -> t.m_14418_().contains("|spire?") && oth.equals(t.m_14419_())));
        TabletMinePrintScreen follow = openMinePrint(TabletMinePrintScreen.PageType.FOLLOW);
        assertEquals(List.of("spire"), cardNames(follow));
        // its card opens the info screen, whose Back returns to the Followed page
        clickCard(follow, card(follow, "spire"), 32, 30);
        Screen info = assertInstanceOf(TabletBlueprintInfoScreen.class, game.mc.f_91080_);
        // Back, at the info screen's top left
        game.moveMouse(info.f_96543_ / 2 - 61, info.f_96544_ / 2 - 72);
        game.renderFrame();
        game.click(info.f_96543_ / 2 - 61, info.f_96544_ / 2 - 72);
        TabletMinePrintScreen back = assertInstanceOf(TabletMinePrintScreen.class, game.mc.f_91080_);
        assertEquals(TabletMinePrintScreen.PageType.FOLLOW, field(back, "pageType"));
        // singleShot turns true once the page has loaded its list, the same condition
        // openMinePrint waits for.
        waitFor(() -> (boolean) field(back, "singleShot"));

        TabletMinePrintMethods.BlueprintPreviewItem followed = card(back, "spire");
        // The returning page rebuilds its cards, so the toggle is clicked only after the card
        // shows its follow state again.
        waitFor(() -> followed.hasFollow);
        clickFollow(back, followed);
        TabletClientDatas.load();
        assertTrue(TabletClientDatas.getDatas().followedData.stream().noneMatch(t -> t.m_14418_().contains("|spire?")));
    }

    /** A followed blueprint stays listed while it is still offered; once it is not, the follow page drops it from the saved list. */
    @Test
    void followedBlueprintNoLongerOfferedIsDropped() throws Exception {
        serverBlueprint("fort", true);
        TabletMinePrintScreen server = openMinePrint(TabletMinePrintScreen.PageType.SERVER);
        TabletMinePrintMethods.BlueprintPreviewItem card = card(server, "fort");
        clickFollow(server, card);
        assertTrue(cardNames(openMinePrint(TabletMinePrintScreen.PageType.FOLLOW)).contains("fort"));

        // The .bp file already exists, so this only rewrites its permission entry to not free.
        serverBlueprint("fort", false); // no longer free, and no permission for this player
        // Opening the follow page drops the blueprint that is no longer offered and saves the
        // list, which the reload then confirms.
        assertFalse(cardNames(openMinePrint(TabletMinePrintScreen.PageType.FOLLOW)).contains("fort"));
        TabletClientDatas.load();
        assertTrue(TabletClientDatas.getDatas().followedData.stream().noneMatch(t -> t.m_14418_().contains("|fort?")));
    }

    // ------------------------------------------------------------------ export / import

    @Test
    void exportThenImportGlobalBlueprint() throws Exception {
        setRule(ModGameRules.AllowGlobalBlueprints, true);
        // Exports go to the blueprints folder of the game directory, not the world folder.
        Path exported = game.gameDir.resolve("portable_blueprints/blueprints/house.bp");
        // Deleting any earlier export first makes the wait below see only this run's file.
        Files.deleteIfExists(exported);
        try {
            TabletBlueprintInfoScreen.OpenGUIByAppBlueprint("house");
            Screen info = game.mc.f_91080_;
            waitFor(() -> previewReady(info) && field(info, "B_EXPORT") != null);
            clickWidget((GuiEventListener) field(info, "B_EXPORT"));
            waitFor(() -> Files.exists(exported));
            assertEquals("house", readBlueprint(exported).nome);
            assertEquals(readBlueprint(ownFile("house")).getAllBlocksCount(), readBlueprint(exported).getAllBlocksCount());
            assertTrue(toastTexts().contains("Blueprint exported"), toastTexts().toString());
            // Bar 2 belongs to export and bar 3 to import; each counts as finished when its
            // current value equals its maximum.
            assertEquals(progressBar(2)[1], progressBar(2)[0], "export bar full");

            // The player already owns a "house", so the import is stored under "house(0)", the
            // name asserted below.
            Path imported = ownFile("house(0)");
            importGlobal("house");
            // The wait also requires the sending flag to clear, so the transfer has finished and
            // not merely created the file.
            waitFor(() -> Files.exists(imported) && !ClientMethods.SendingGlobalBlueprintToServer);
            assertEquals("house(0)", readBlueprint(imported).nome);
            assertEquals(readBlueprint(exported).getAllBlocksCount(), readBlueprint(imported).getAllBlocksCount());
            assertTrue(toastTexts().contains("Blueprint imported"), toastTexts().toString());
            assertEquals(progressBar(3)[1], progressBar(3)[0], "import bar full");
            // Deleting the import keeps dev's file count unchanged, and importLimits counts those
            // files.
            Files.delete(imported);
        } finally {
            setRule(ModGameRules.AllowGlobalBlueprints, false);
        }
    }

    /** Import refused: too many blocks (rule 507), too many blueprints (rule 508), global blueprints not allowed. */
    @Test
    void importLimits() throws Exception {
        Path global = game.gameDir.resolve("portable_blueprints/blueprints/limits.bp");
        Files.createDirectories(global.getParent());
        // The copy of house becomes the local global blueprint "limits" that all three import
        // attempts use.
        Files.copy(ownFile("house"), global, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        setRule(ModGameRules.AllowGlobalBlueprints, true);
        // Each refusal adds one chat line, so the messages are read at index before and then
        // before + 1.
        int before = game.chat().size();
        // A block limit of 1 makes the copy of house too large, so the server refuses the import
        // with the block-limit message.
        setRule(ModGameRules.MaxScannerBlockCount, 1);
        importGlobal("limits");
        waitFor(() -> game.chat().size() > before);
        assertEquals(Component.m_237115_("chat_message.portable_blueprints.global_bp_blocks_limit").getString(), game.chat().get(before));
        setRule(ModGameRules.MaxScannerBlockCount, 30000);

        int owned = Blueprint.getFileForBlueprints(game.level, dev).listFiles().length;
        // Setting the limit equal to the number of blueprints dev already owns makes one more
        // import exceed it.
        setRule(ModGameRules.Max_digitized_structures_for_player, owned);
        importGlobal("limits");
        waitFor(() -> game.chat().size() > before + 1);
        assertEquals(Component.m_237115_("chat_message.portable_blueprints.global_bp_quantity_limit").getString(), game.chat().get(before + 1));
        setRule(ModGameRules.Max_digitized_structures_for_player, 20);

        setRule(ModGameRules.AllowGlobalBlueprints, false);
        game.mc.m_91300_().toasts.clear();
        importGlobal("limits");
        // With global blueprints off the client still shows its toast and clears the flag, so
        // success has to be checked on the server side.
        waitFor(() -> toastTexts().contains("Blueprint imported") && !ClientMethods.SendingGlobalBlueprintToServer);
        // The extra ticks give the server time to act before the checks that nothing was written.
        game.tick(5);
        assertFalse(Files.exists(ownFile("limits")), "the server refuses when global blueprints are off");
        assertEquals(owned, Blueprint.getFileForBlueprints(game.level, dev).listFiles().length);
    }

    // ------------------------------------------------------------------ configuration app

    @Test
    void configurationSavesClientSettingsAndOperatorServerSettings() throws Exception {
        // Operator level 3 unlocks the server tab; finally drops the player back to 0, which the
        // non-operator test expects.
        game.op(game.player, 3);
        try {
            TabletConfigurationScreen screen = openConfiguration();
            boolean anim = ModConfig.ScanningAnimationEnabled.get();
            clickConfig(screen, "clientconfig:scanningAnimationEnabled", null);
            assertEquals(!anim, ModConfig.ScanningAnimationEnabled.get());
            // Toggling the option changes the in-memory client config value and also writes it
            // into the common toml file.
            assertTrue(Files.readString(game.gameDir.resolve("config/portable_blueprints-common.toml")).contains("scanningAnimationEnabled = " + !anim));

            // The server tab sits at (centre + 30, centre - 76).
            game.click(screen.f_96543_ / 2 + 30, screen.f_96544_ / 2 - 76); // server tab
            clickConfig(screen, "serverconfig:tablet_social_1", "https://example.org/pb");
            // This toggle changes the allowGlobalBlueprints game rule, and the two ticks carry
            // both changes to the server.
            clickConfig(screen, "serverconfig:allowGlobalBlueprints", null);
            game.tick(2);
            assertEquals("https://example.org/pb", ModServerConfig.TABLET_SOCIAL_1.get());
            assertTrue(Files.readString(game.gameDir.resolve("config/portable_blueprints-server.toml")).contains("https://example.org/pb"));
            assertTrue(game.level.m_46469_().m_46207_(ModGameRules.AllowGlobalBlueprints));
        } finally {
            game.op(game.player, 0);
            setRule(ModGameRules.AllowGlobalBlueprints, false);
        }
    }

    @Test
    void nonOperatorSeesOnlyClientSettingsAndChangesNoServerSetting() {
        TabletConfigurationScreen screen = openConfiguration();
        assertFalse((boolean) field(screen, "isPlayerOp"));
        // A non-operator's screen builds no server entries, so configElement finds nothing.
        assertTrue(configElement(screen, "serverconfig:tablet_social_1") == null);
        String link = ModServerConfig.TABLET_SOCIAL_2.get();
        // These messages are sent directly, bypassing the screen. The server ignores them from a
        // non-operator, so the link stays as it was and the cooldown rule stays at 0. Here "2;"
        // selects social link slot 2.
        PacketHandler.sendToServer(new CtoS_UpdateServerConfigurationValue(CtoS_UpdateServerConfigurationValue.TipoValore.SOCIAL_LINK, "2;https://evil.example"));
        PacketHandler.sendToServer(new CtoS_UpdateServerConfigurationValue(CtoS_UpdateServerConfigurationValue.TipoValore.BlueprintsCooldown, "99"));
        game.tick(2);
        assertEquals(link, ModServerConfig.TABLET_SOCIAL_2.get());
        assertEquals(0, game.level.m_46469_().m_46215_(ModGameRules.BlueprintsCooldown));
    }

    // ------------------------------------------------------------------ operator ban

    @Test
    void operatorBanRemovesOwnersPublicShare() throws Exception {
        otherPublic("tower");
        // a non-operator naming another owner removes nothing
        PacketHandler.sendToServer(new CtoS_RemoveShareWithOthers("tower", oth, oth));
        game.tick(2);
        assertEquals(List.of("tower"), globalShares().get(oth));

        game.op(game.player, 3);
        try {
            // Opens the info screen of Other's globally shared tower; its ban button exists only
            // for an operator.
            TabletBlueprintInfoScreen.OpenGUIByAppMinePrint("tower", TabletMinePrintMethods.TYPE.SHARED_GLOBAL, oth, false);
            Screen info = game.mc.f_91080_;
            waitFor(() -> field(info, "B_BAN") != null && previewReady(info));
            clickWidget((GuiEventListener) field(info, "B_BAN"));
            game.tick(2);
            // After the ban, Other's key stays in the global file with an empty list, and the
            // screen goes back to MinePrint.
            assertEquals(List.of(), globalShares().get(oth));
            assertInstanceOf(TabletMinePrintScreen.class, game.mc.f_91080_);
        } finally {
            game.op(game.player, 0);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** A server blueprint (scanned, moved into the server folder) recorded free or not in the permissions file. */
    static void serverBlueprint(String name, boolean free) throws Exception {
        Path target = Blueprint.getServerBlueprintFile(game.level).toPath().resolve(name + ".bp");
        // A blueprint is scanned and moved only when the server folder lacks it, so a second call
        // just updates its permission.
        if (!Files.exists(target)) Files.move(scan(name, new BlockPos(10, 64, 10), new BlockPos(11, 65, 11)), target);
        Path permFile = Blueprint.getServerPremissionFile(game.level).toPath();
        // The permissions file is read, given the new entry and written back whole. It must
        // already exist, because Gson parses its contents.
        Blueprint.BlueprintPermission perms = new Gson().fromJson(Files.readString(permFile), Blueprint.BlueprintPermission.class);
        perms.addServerBlueprintPermission(name, free);
        Files.writeString(permFile, new Gson().toJson(perms));
    }

    static TabletConfigurationScreen openConfiguration() {
        TabletConfigurationScreen.OpenGUI();
        TabletConfigurationScreen screen = (TabletConfigurationScreen) game.mc.f_91080_;
        // The server values arrive asynchronously, and the list is rendered once they are in so
        // its elements get their positions.
        waitFor(() -> (boolean) field(screen, "serverDatasArrived"));
        game.renderFrame();
        return screen;
    }

    static Object configElement(Screen screen, String key) {
        // Entries are matched by class simple name and config key; the method returns null when
        // none matches, as happens for server keys on a non-operator's screen.
        for (Object c : screen.m_6702_())
            if (c.getClass().getSimpleName().equals("ConfigElement") && key.equals(field(c, "configValue"))) return c;
        return null;
    }

    /** Scrolls the list until the row's control shows, then clicks it (a toggle) or clicks and types into it (a text field). */
    static void clickConfig(Screen screen, String key, String text) {
        Object ce = configElement(screen, key);
        Object img = field(field(ce, "img1"), "blitParametri");
        // The click point is the row image's draw origin plus (20, 6); the row's on-screen y is
        // that value minus the current Scroll.
        int x = (int) field(img, "startPosX") + 20, y = (int) field(img, "startPosY") + 6, cy = screen.f_96544_ / 2;
        game.moveMouse(screen.f_96543_ / 2, cy);
        // Scrolls until the row sits no lower than centre + 70. For example, with cy 120 and y
        // 300, scrolling continues until Scroll reaches at least 110.
        while (y - TabletConfigurationScreen.Scroll > cy + 70) {
            game.scroll(-1);
            game.renderFrame();
        }
        game.moveMouse(x, y - TabletConfigurationScreen.Scroll);
        game.renderFrame();
        // Scroll is subtracted again here because it changed during the loop.
        game.click(x, y - TabletConfigurationScreen.Scroll);
        if (text != null) game.type(text);
    }

    /**
     * The two overloads are chosen by the rule key's value type: boolean rules use this one,
     * integer rules the next.
     */
    static void setRule(GameRules.Key<GameRules.BooleanValue> rule, boolean value) {
        game.level.m_46469_().m_46170_(rule).m_46246_(value, game.server);
    }

    static void setRule(GameRules.Key<GameRules.IntegerValue> rule, int value) {
        game.level.m_46469_().m_46170_(rule).m_151489_(value, game.server);
    }

    static Path ownFile(String name) {
        return world("portable_blueprints", "blueprints", dev.toString(), name + ".bp");
    }

    static Blueprint.BlueprintDatas readBlueprint(Path p) throws Exception {
        try (Reader r = Files.newBufferedReader(p)) {
            return new Gson().fromJson(r, Blueprint.BlueprintDatas.class);
        }
    }

    /** Info screen of a local global blueprint -> import button. */
    static void importGlobal(String name) {
        // PERSONAL_GLOBAL with a null owner targets a blueprint from the local global folder,
        // whose import button is B_GETBLUEPRINT.
        TabletBlueprintInfoScreen.OpenGUIByAppMinePrint(name, TabletMinePrintMethods.TYPE.PERSONAL_GLOBAL, null, false);
        Screen info = game.mc.f_91080_;
        waitFor(() -> previewReady(info));
        clickWidget((GuiEventListener) field(info, "B_GETBLUEPRINT"));
    }

    static List<String> toastTexts() {
        List<String> out = new ArrayList<>();
        // Each toast contributes the text of its subtitle.
        for (Object t : game.mc.m_91300_().toasts) out.add(((Component) field(t, "subtitle")).getString());
        return out;
    }

    /** {current, max} of a HUD progress bar, or null when none. */
    static int[] progressBar(int id) {
        // Bars are looked up by id and return null when that id is not active.
        Object bar = ProgressBarBlueprintPlayer.BarreAttive.get(id);
        return bar == null ? null : new int[] {(int) field(bar, "progresso_attuale"), (int) field(bar, "progresso_massimo")};
    }

    static TabletMinePrintScreen openMinePrint(TabletMinePrintScreen.PageType page) {
        TabletMinePrintScreen.OpenGUI(page);
        TabletMinePrintScreen screen = (TabletMinePrintScreen) game.mc.f_91080_;
        waitFor(() -> (boolean) field(screen, "singleShot"));
        return screen;
    }

    @SuppressWarnings("unchecked")
    static List<TabletMinePrintMethods.BlueprintPreviewItem> cards(TabletMinePrintScreen screen) {
        return (List<TabletMinePrintMethods.BlueprintPreviewItem>) field(screen, "blueprintPreviewItems");
    }

    static List<String> cardNames(TabletMinePrintScreen screen) {
        List<String> names = new ArrayList<>();
        for (var c : cards(screen)) names.add(c.BName);
        return names;
    }

    static TabletMinePrintMethods.BlueprintPreviewItem card(TabletMinePrintScreen screen, String name) {
        // A name with no card throws NoSuchElementException, which fails the calling test.
        return cards(screen).stream().filter(c -> c.BName.equals(name)).findFirst().orElseThrow();
    }

    /** Clicks a card's follow toggle (bottom right of the card). */
    static void clickFollow(TabletMinePrintScreen screen, TabletMinePrintMethods.BlueprintPreviewItem card) {
        // The follow toggle sits at (57, 74) from the card's corner.
        clickCard(screen, card, 57, 74);
    }

    /** Clicks a card at (dx, dy) from its corner, once every card has its id and no icon capture hides the screen. */
    static void clickCard(TabletMinePrintScreen screen, TabletMinePrintMethods.BlueprintPreviewItem card, int dx, int dy) {
        // Clicks wait until every card has a non-empty id and no icon capture is hiding the screen
        // or queued, since either one makes the click miss.
        waitFor(() -> cards(screen).stream().allMatch(c -> !((String) field(c, "idStruttura")).isEmpty())
                && !BlueprintsPreviewMethods.hideAllHud && BlueprintsPreviewMethods.ConvertStructureToTextureDataInput.isEmpty());
        // Card positions are relative to the screen centre.
        int x = screen.f_96543_ / 2 + card.posX + dx, y = screen.f_96544_ / 2 + card.posY + dy;
        game.moveMouse(x, y);
        game.renderFrame();
        game.click(x, y);
    }

    /** Other owns a public blueprint of that name (scanned by the player, moved into Other's folder, made public by Other). */
    static void otherPublic(String name) throws Exception {
        Path f = scan(name, new BlockPos(10, 64, 10), new BlockPos(11, 65, 11));
        Path dir = Blueprint.getFileForBlueprints(game.level, oth).toPath();
        // Moving the file into Other's folder makes Other its owner, and the share message is then
        // sent as Other.
        Files.move(f, dir.resolve(name + ".bp"));
        asPlayer(other, () -> PacketHandler.sendToServer(new CtoS_AddShareWithOthers(name, oth, oth)));
    }

    /** Info screen of an own blueprint -> share button -> share screen with the world players loaded. */
    static TabletBlueprintShareScreen openShare(String name) {
        TabletBlueprintInfoScreen.OpenGUIByAppBlueprint(name);
        Screen info = game.mc.f_91080_;
        waitFor(() -> previewReady(info));
        clickWidget((GuiEventListener) field(info, "B_SHARE"));
        TabletBlueprintShareScreen share = assertInstanceOf(TabletBlueprintShareScreen.class, game.mc.f_91080_);
        // The list is ready once it holds every player except the viewer.
        waitFor(() -> ((List<?>) field(share, "PlayerItems")).size() == game.server.playerList.getPlayers().size() - 1);
        game.tick();
        return share;
    }

    static boolean previewReady(Object info) {
        // BPD is null until the preview data loads, and the preview is ready only once its vertex
        // data is ready too.
        Object bpd = field(info, "BPD");
        return bpd != null && (boolean) field(bpd, "isDatiVertexPronti");
    }

    /** Clicks the toggle of a row of the whitelist (placed by the last rendered frame). */
    static void clickPlayerItem(Screen share, int index) {
        // A frame is rendered first so that the row's posX and posY are current; (45, 5) from that
        // corner is the toggle.
        game.renderFrame();
        Object item = ((List<?>) field(share, "PlayerItems")).get(index);
        int x = (int) field(item, "posX") + 45, y = (int) field(item, "posY") + 5;
        game.moveMouse(x, y);
        game.renderFrame();
        game.click(x, y);
    }

    /** Sends messages as another player (the channel takes the sender from the client side's player). */
    static void asPlayer(ServerPlayer p, Runnable send) {
        var before = NetworkQueue.clientPlayer;
        // The channel takes its sender from this supplier, so swapping it makes the message come
        // from p.
        NetworkQueue.clientPlayer = () -> p;
        try {
            send.run();
        } finally {
            // The previous supplier is restored even if sending throws, so later messages come
            // from the test's player again.
            NetworkQueue.clientPlayer = before;
        }
        // The ticks run after the restore, letting the server handle what was sent.
        game.tick(2);
    }

    static Blueprint.SharedWithMe swmFile(UUID uuid) {
        try (Reader r = Files.newBufferedReader(Blueprint.getSharedFile(game.level, uuid).toPath())) {
            return new Gson().fromJson(r, Blueprint.SharedWithMe.class);
        } catch (Exception e) {
            // Read failures are rethrown unchecked, so the helper can be used inside lambdas and
            // asserts.
            throw new RuntimeException(e);
        }
    }

    static Map<UUID, List<String>> globalShares() {
        try (Reader r = Files.newBufferedReader(Blueprint.getSharedGlobalFile(game.level).toPath())) {
            // The TypeToken keeps the generic map type, so Gson builds UUID keys and string lists.
            return new Gson().fromJson(r, new TypeToken<Map<UUID, List<String>>>() {}.getType());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
