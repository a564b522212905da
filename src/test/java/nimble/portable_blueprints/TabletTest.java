package nimble.portable_blueprints;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.Util;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.config.ModConfig;
import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.client.BlueprintsPreviewMethods;
import nimble.portable_blueprints.client.screen.tablet.TabletBlueprintInfoScreen;
import nimble.portable_blueprints.client.screen.tablet.TabletBlueprintScreen;
import nimble.portable_blueprints.client.screen.tablet.TabletConfigurationScreen;
import nimble.portable_blueprints.client.screen.tablet.TabletInfoScreen;
import nimble.portable_blueprints.client.screen.tablet.TabletScreen;
import nimble.portable_blueprints.client.screen.tablet.mineprint.TabletMinePrintScreen;
import nimble.portable_blueprints.init.ModGameRules;
import nimble.portable_blueprints.init.ModItems;
import nimble.portable_blueprints.init.ModTabletTags;
import nimble.portable_blueprints.init.TabletClientDatas;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.SharedBlueprints.CtoS_AddShareWithOthers;
import nimble.portable_blueprints.network.blueprint_tags.CtoS_SetBlueprintTag;
import nimble.portable_blueprints.network.request_server_tags.CtoS_RequestServerTags;

/** The tablet: home screen, blueprint app, delete, tags, info app. */
class TabletTest extends GameTest {
    @BeforeAll
    static void boot() {
        start();
        // three blueprints of the player: a 3x2x3 hut of planks (18 blocks), a stone tower (4), a cobblestone hut (18)
        fill(new BlockPos(10, 64, 10), new BlockPos(12, 65, 12), "minecraft:oak_planks");
        scan("oak_hut", new BlockPos(10, 64, 10), new BlockPos(12, 65, 12));
        fill(new BlockPos(20, 64, 20), new BlockPos(20, 67, 20), "minecraft:stone");
        scan("stone_tower", new BlockPos(20, 64, 20), new BlockPos(20, 67, 20));
        fill(new BlockPos(30, 64, 30), new BlockPos(32, 65, 32), "minecraft:cobblestone");
        scan("cobble_hut", new BlockPos(30, 64, 30), new BlockPos(32, 65, 32));
        game.player.m_150109_().m_6836_(game.player.m_150109_().f_35977_, ItemStack.f_41583_);
    }

    private static void fill(BlockPos a, BlockPos b, String block) {
        for (int x = a.m_123341_(); x <= b.m_123341_(); x++)
            for (int y = a.m_123342_(); y <= b.m_123342_(); y++)
                for (int z = a.m_123343_(); z <= b.m_123343_(); z++) game.setBlock(new BlockPos(x, y, z), block);
    }

    private static Screen screen() {
        return game.mc.f_91080_;
    }

    private static int cx() {
        return screen().f_96543_ / 2;
    }

    private static int cy() {
        return screen().f_96544_ / 2;
    }

    /** Moves the mouse to (centre + dx, centre + dy), renders a frame there and returns its texts. */
    private static List<String> hover(int dx, int dy) {
        game.moveMouse(cx() + dx, cy() + dy);
        game.renderFrame();
        return game.lastFrame.texts;
    }

    /** Clicks at (centre + dx, centre + dy) after a frame rendered there, as a player's mouse does. */
    private static void clickAt(int dx, int dy) {
        hover(dx, dy);
        game.click(cx() + dx, cy() + dy);
    }

    /** Clicks an app icon on the home screen and waits out its opening animation (700 ms); the app opens on a frame and draws another before the next tick, as a 60 fps client does. */
    private static Screen openApp(int dx, int dy) throws InterruptedException {
        clickAt(dx + 16, dy + 16);
        Thread.sleep(750);
        game.renderFrame();
        game.renderFrame();
        game.tick(2);
        return screen();
    }

    private static void openTablet() {
        game.player.m_150109_().f_35977_ = 0;
        game.player.m_150109_().m_6836_(0, new ItemStack(ModItems.TABLET.get()));
        game.useItem();
        game.tick(2);
    }

    /**
     * Ticks (with a little real time for the screens' worker threads) until the frame at (dx, dy) shows the text and no
     * card icon has been captured for 10 frames (a capture hides the screen for a few frames); returns that frame's texts.
     */
    private static List<String> waitForText(int dx, int dy, String text) throws InterruptedException {
        List<String> texts = List.of();
        for (int i = 0, calm = 0; i < 500 && calm < 10; i++) {
            game.tick();
            Thread.sleep(20);
            texts = hover(dx, dy);
            boolean capturing = BlueprintsPreviewMethods.hideAllHud || !BlueprintsPreviewMethods.ConvertStructureToTextureDataInput.isEmpty();
            calm = texts.contains(text) && !capturing ? calm + 1 : 0;
        }
        return texts;
    }

    /** Opens the info screen of one of the player's blueprints: tablet, blueprint app, search by its name, its card. */
    private static void openInfo(String name) throws Exception {
        openTablet();
        openApp(-60, -77);
        clickAt(-67 + 30, -84 + 7);
        game.type(name);
        waitForText(0, 0, name);
        clickAt(-32 + 32, -60 + 40);
        assertInstanceOf(TabletBlueprintInfoScreen.class, screen());
        waitForText(0, 0, name);
    }

    /** x offset, from the search bar's tag row start, of a tag label (labels are 5 px apart, in catalogue order). */
    private static int tagX(String tag) {
        int x = 0;
        for (ModTabletTags.TagData td : ModTabletTags.TagDatas) {
            if (td.getOriginalTag().equals(tag)) return x;
            x += game.mc.f_91062_.m_92895_(td.getCurrentLenguageTag()) + 5;
        }
        throw new IllegalArgumentException(tag);
    }

    @Test
    void tabletOpensHomeAppsBackgroundAndServerLinks() throws Exception {
        Path serverToml = game.gameDir.resolve("config/portable_blueprints-server.toml");
        Files.writeString(serverToml, Files.readString(serverToml)
                .replace("tablet_social_1 = \"\"", "tablet_social_1 = \"https://discord.gg/pb\""));
        game.loadConfigs(ModConfig.Type.SERVER);

        openTablet();
        assertInstanceOf(TabletScreen.class, screen());

        // the first configured link shows its address when hovered, and a click opens it
        assertTrue(hover(-68 + 9, 69 + 9).contains("https://discord.gg/pb"), game.lastFrame.texts.toString());
        clickAt(-68 + 9, 69 + 9);
        assertTrue(Util.OS.openedUris.contains("https://discord.gg/pb"));

        // settings, then the right arrow twice and the left arrow three times: 1 -> 3 -> 8 (wraps)
        clickAt(52 + 8, 70 + 8);
        clickAt(55, 0);
        clickAt(55, 0);
        Path settings = game.gameDir.resolve("portable_blueprints/tablet_data/tablet_settings.data");
        assertTrue(Files.readString(settings).contains("\"selectedBG\":3"), Files.readString(settings));
        clickAt(-55, 0);
        clickAt(-55, 0);
        clickAt(-55, 0);
        assertTrue(Files.readString(settings).contains("\"selectedBG\":8"), Files.readString(settings));
        // joining a world with no data file yet, right after a game start, keeps the stored settings
        TabletClientDatas.setSettings(new TabletClientDatas.Settings());
        Files.deleteIfExists(settings.resolveSibling(TabletClientDatas.getCurrentWorldOrServerId() + ".data"));
        TabletClientDatas.load();
        assertEquals(8, TabletClientDatas.getSettings().selectedBG);
        clickAt(52 + 8, 70 + 8);

        // each app opens its screen; the home button brings the tablet back
        int[][] apps = {{-60, -77}, {-16, -77}, {28, -77}, {-60, -27}};
        Class<?>[] screens = {TabletBlueprintScreen.class, TabletMinePrintScreen.class, TabletInfoScreen.class, TabletConfigurationScreen.class};
        for (int i = 0; i < apps.length; i++) {
            assertInstanceOf(screens[i], openApp(apps[i][0], apps[i][1]));
            clickAt(0, 95);
            assertInstanceOf(TabletScreen.class, screen());
        }
    }

    @Test
    void infoAppPagesShowTheRecipesFromTheRecipeManager() throws Exception {
        openTablet();
        assertInstanceOf(TabletInfoScreen.class, openApp(28, -77));
        // first page: the tablet, with its recipe (7 iron ingots, a glass pane, a redstone)
        List<String> texts = hover(0, 0);
        assertTrue(texts.contains("Tablet"), texts.toString());
        assertTrue(texts.contains("\u2022 Iron Ingot x7"), texts.toString());
        assertTrue(texts.contains("\u2022 Glass Pane x1"), texts.toString());
        assertTrue(texts.contains("\u2022 Redstone x1"), texts.toString());
        // the scanner page (second category button)
        clickAt(-69 + 8, -56 + 18 + 8);
        texts = hover(0, 0);
        assertTrue(texts.contains("Scanner"), texts.toString());
        assertTrue(texts.contains("\u2022 Iron Ingot x5"), texts.toString());
        assertTrue(texts.contains("\u2022 Redstone x3"), texts.toString());
        // the blueprint page
        clickAt(-69 + 8, -56 + 36 + 8);
        texts = hover(0, 0);
        assertTrue(texts.contains("Blueprint"), texts.toString());
        game.mc.m_91152_(null);
    }

    @Test
    void blueprintAppListsOwnAndGlobalCardsAndOpensInfo() throws Exception {
        Files.copy(world("portable_blueprints", "blueprints", game.player.m_20148_().toString(), "stone_tower.bp"),
                Blueprint.getGlobalBlueprintDir().toPath().resolve("shed.bp"), StandardCopyOption.REPLACE_EXISTING);
        // allowGlobalBlueprints off (default): the player's own cards only, one scanned just before included
        fill(new BlockPos(50, 64, 50), new BlockPos(50, 65, 50), "minecraft:stone");
        Path barn = scan("barn", new BlockPos(50, 64, 50), new BlockPos(50, 65, 50));
        openTablet();
        assertInstanceOf(TabletBlueprintScreen.class, openApp(-60, -77));
        List<String> cards = waitForText(0, 0, "barn");
        for (String name : List.of("oak_hut", "stone_tower", "cobble_hut", "barn")) assertTrue(cards.contains(name), cards.toString());
        assertFalse(cards.contains("shed"), cards.toString());
        Files.delete(barn);
        // on: the local global file too
        game.level.m_6106_().m_5470_().m_46170_(ModGameRules.AllowGlobalBlueprints).m_46246_(true, game.server);
        clickAt(0, 95);
        openApp(-60, -77);
        assertTrue(waitForText(0, 0, "shed").contains("shed"), game.lastFrame.texts.toString());

        // search "OAK": one card left, in the first place; clicking it opens the info screen
        clickAt(-67 + 30, -84 + 7);
        game.type("OAK");
        List<String> shown = waitForText(0, 0, "oak_hut");
        assertFalse(shown.contains("cobble_hut") || shown.contains("stone_tower") || shown.contains("shed"), shown.toString());
        clickAt(-32 + 32, -60 + 40);
        assertInstanceOf(TabletBlueprintInfoScreen.class, screen());
        assertTrue(waitForText(0, 0, "Dev").containsAll(List.of("oak_hut", "Dev")), game.lastFrame.texts.toString()); // name, owner
        assertTrue(hover(-65 + 4, -54 + 4).containsAll(List.of("Length X: 3", "Height Y: 2", "Length Z: 3")), game.lastFrame.texts.toString());
        assertTrue(hover(-65 + 4, -43 + 4).contains("Blocks: 18"), game.lastFrame.texts.toString());
        game.mc.m_91152_(null);
    }

    @Test
    void infoScreenGetGivesTheItemAndHoldingTrashDeletesFileAndShares() throws Exception {
        fill(new BlockPos(40, 64, 40), new BlockPos(41, 64, 41), "minecraft:oak_log");
        Path bp = scan("old_shed", new BlockPos(40, 64, 40), new BlockPos(41, 64, 41));
        game.player.m_150109_().m_6836_(game.player.m_150109_().f_35977_, ItemStack.f_41583_);
        UUID me = game.player.m_20148_();
        ServerPlayer alex = game.addPlayer("Alex");
        PacketHandler.sendToServer(new CtoS_AddShareWithOthers("old_shed", me, alex.m_20148_()));
        PacketHandler.sendToServer(new CtoS_AddShareWithOthers("old_shed", me, me));
        game.tick(2);
        assertTrue(Blueprint.getSharedBlueprints(game.level, alex.m_20148_()).ContieneSWMBlueprint(me, "old_shed"));

        openInfo("old_shed");
        // "get": the blueprint item of old_shed
        clickAt(51 + 7, -76 + 6);
        game.tick(2);
        ItemStack item = null;
        for (ItemStack st : game.player.m_150109_().f_35974_) if (st.m_41720_() == ModItems.BLUEPRINT.get()) item = st;
        assertNotNull(item);
        assertEquals("old_shed", item.m_41783_().m_128461_("nome"));
        assertEquals(me.toString(), item.m_41783_().m_128461_("owner"));

        // press the trash (mouse down, no release) and hold it: after 2.4 s the blueprint is removed, with its shares
        hover(58, -48);
        screen().m_6375_(cx() + 58, cy() - 48, 0);
        for (int i = 0; i < 300 && screen() instanceof TabletBlueprintInfoScreen; i++) {
            Thread.sleep(20);
            game.renderFrame();
        }
        assertInstanceOf(TabletBlueprintScreen.class, screen());
        game.tick(2);
        assertFalse(Files.exists(bp));
        assertFalse(Blueprint.getSharedBlueprints(game.level, alex.m_20148_()).ContieneSWMBlueprint(me, "old_shed"));
        assertTrue(Blueprint.getSharedBlueprints(game.level, me).getAllSpecificSWOBPlayersUUID("old_shed").isEmpty());
        assertFalse(Files.readString(Blueprint.getSharedGlobalFile(game.level).toPath()).contains("old_shed"));
        game.removePlayer(alex);
        game.mc.m_91152_(null);
    }

    @Test
    void tagsComeFromTheServerAreSetAndUnsetInTheInfoScreenAndReadBack() throws Exception {
        // the world's tag catalogue starts as the bundled one; a tag the admin adds reaches the client on request
        Path serverTags = world("serverconfig", "server_tags.json");
        assertTrue(Files.readString(serverTags).contains("House"), Files.readString(serverTags));
        Files.writeString(serverTags, "[{\"tag_name\": {\"en_us\": \"Windmill\"}}]");
        PacketHandler.sendToServer(new CtoS_RequestServerTags());
        game.tick(2);
        assertNotNull(ModTabletTags.getTagByID("Windmill"));

        // info screen of stone_tower: tag mode (once the tags answer or its 5 s wait is over), click "House"
        openInfo("stone_tower");
        for (int i = 0; i < 500; i++) {
            clickAt(-63 + 7, 63 + 7);
            if (hover(0, 0).contains("Windmill")) break;
            Thread.sleep(20);
        }
        clickAt(-45 + 2, 72);
        game.tick(2);
        game.save();
        assertTrue(Files.readString(world("portable_blueprints", "general", "blueprints_tags.data")).contains("House"));

        // read back: a new info screen asks the server (CtoS_GetBlueprintTags) and lists the tag
        openInfo("stone_tower");
        assertTrue(waitForText(0, 0, "House").contains("House"), game.lastFrame.texts.toString());
        // unset: tag mode, "House" again
        clickAt(-63 + 7, 63 + 7);
        clickAt(-45 + 2, 72);
        game.tick(2);
        game.save();
        assertFalse(Files.readString(world("portable_blueprints", "general", "blueprints_tags.data")).contains("stone_tower"));
        game.mc.m_91152_(null);
    }

    @Test
    void tagSearchKeepsOnlyCardsWithEverySelectedTag() throws Exception {
        UUID me = game.player.m_20148_();
        PacketHandler.sendToServer(new CtoS_SetBlueprintTag(me, "oak_hut", "Castle", true));
        PacketHandler.sendToServer(new CtoS_SetBlueprintTag(me, "oak_hut", "Farm", true));
        PacketHandler.sendToServer(new CtoS_SetBlueprintTag(me, "cobble_hut", "Castle", true));
        game.tick(2);

        openTablet();
        openApp(-60, -77);
        waitForText(0, 0, "cobble_hut"); // the cards' tags arrive meanwhile
        // tag mode (the icon at the bar's left), then "Castle": both huts
        clickAt(-67 + 6, -84 + 8);
        clickAt(-67 + 15 + tagX("Castle") + 2, -84 + 8);
        List<String> shown = waitForText(0, 0, "cobble_hut");
        assertTrue(shown.containsAll(List.of("oak_hut", "cobble_hut")), shown.toString());
        assertFalse(shown.contains("stone_tower"), shown.toString());
        // and "Farm": only the hut with both tags
        clickAt(-67 + 15 + tagX("Farm") + 2, -84 + 8);
        shown = waitForText(0, 0, "oak_hut");
        assertFalse(shown.contains("cobble_hut"), shown.toString());
        game.mc.m_91152_(null);
    }
}
