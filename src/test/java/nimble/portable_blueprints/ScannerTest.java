/*
 * Drives the scanner through the client as a player would: corner selection kept in the held
 * scanner's tag, Ctrl plus mouse wheel to change the reach or push an aimed face, the scanner
 * screen's name and limit checks, and the blueprint JSON the scan writes. All tests share one game
 * started once; each works in its own area so blocks from one test do not reach another. The reach
 * is a static value on Scanner shared by every test, so tests that change it set it back to the
 * minimum. Only the ban test has an order, last, because it stops the server and logs in again
 * under another name.
 */
package nimble.portable_blueprints;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.lwjgl.glfw.GLFW;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.GameRules;
import nimble.portable_blueprints.Events.RenderScannerAnimation;
import nimble.portable_blueprints.altro.ProgressBarBlueprintPlayer;
import nimble.portable_blueprints.client.screen.ScannerScreen;
import nimble.portable_blueprints.init.ModGameRules;
import nimble.portable_blueprints.init.ModItems;
import nimble.portable_blueprints.items.Scanner;
import nimble.portable_blueprints.portable_blueprints.ModConfig;
import nimble.portable_blueprints.portable_blueprints.ModServerConfig;
import nimble.portable_blueprints.robautile.AdvancedButton;
import nimble.portable_blueprints.robautile.AdvancedEditBox;

/** Select an area with the scanner, scan it into a blueprint. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ScannerTest extends GameTest {
    /**
     * Holding this key while scrolling makes the wheel change the scanner's reach instead of the
     * hotbar slot.
     */
    private static final int CTRL = GLFW.GLFW_KEY_LEFT_CONTROL;

    @BeforeAll
    static void boot() {
        start();
    }

    // ------------------------------------------------------------------ select

    @Test
    void cornersAreKeptAsMinMaxResetOnThirdClickAndClearedBySneakUse() {
        // The assertions below read this one tag after each use, so they see the held scanner's
        // corners as they change.
        CompoundTag nbt = holdScanner();
        game.teleport(100.5, 64, 100.5);
        game.setBlock(new BlockPos(102, 64, 101), "minecraft:stone");
        game.setBlock(new BlockPos(99, 66, 99), "minecraft:stone");

        game.useOn(new BlockPos(102, 64, 101), Direction.UP);
        assertTrue(nbt.m_128471_("angolo1"));
        assertFalse(nbt.m_128471_("angolo2"));
        assertEquals("x=102,y=64,z=101", nbt.m_128461_("coordinateAngolo1"));
        assertTrue(nbt.m_128441_("Enchantments"), "the scanner glows while only one corner is set");

        // The stored corners become the per-axis min and max: from 102,64,101 and 99,66,99 the
        // code keeps 99,64,99 and 102,66,101.
        game.useOn(new BlockPos(99, 66, 99), Direction.UP);
        assertTrue(nbt.m_128471_("angolo2"));
        assertEquals("x=99,y=64,z=99", nbt.m_128461_("coordinateAngolo1"));
        assertEquals("x=102,y=66,z=101", nbt.m_128461_("coordinateAngolo2"));

        // A third click starts a new selection: the clicked block becomes corner 1 as clicked, and
        // corner 2 is cleared.
        game.useOn(new BlockPos(99, 66, 99), Direction.UP);
        assertTrue(nbt.m_128471_("angolo1"));
        assertFalse(nbt.m_128471_("angolo2"));
        assertEquals("x=99,y=66,z=99", nbt.m_128461_("coordinateAngolo1"));
        assertEquals("", nbt.m_128461_("coordinateAngolo2"));

        game.sneak(true);
        game.useItem();
        game.sneak(false);
        assertFalse(nbt.m_128471_("angolo1"));
        assertFalse(nbt.m_128471_("angolo2"));
        assertEquals("", nbt.m_128461_("coordinateAngolo1"));
        assertNull(game.mc.f_91080_, "using a cleared scanner opens no screen");
    }

    @Test
    void ctrlWheelChangesTheReachWithinBoundsAndTheGhostCornerFollowsTheLook() {
        CompoundTag nbt = holdScanner();
        game.teleport(200.5, 64, 200.5);
        double eyeY = game.player.m_20188_();
        int slot = game.player.m_150109_().f_35977_;

        game.pressKey(CTRL);
        // 200 notches are more than enough to hit the lower bound, which the reach must not pass.
        for (int i = 0; i < 200; i++) game.scroll(-1);
        assertEquals(Scanner.MinScrollingDistance, Scanner.ScrollingDistanceAttuale);
        for (int i = 0; i < 3; i++) game.scroll(1);
        game.releaseKey(CTRL);
        // Three notches up from the minimum give 8, and ten give 15 in the scan test, so each
        // notch moves the reach by one from a minimum of 5.
        assertEquals(8, Scanner.ScrollingDistanceAttuale);
        assertEquals(slot, game.player.m_150109_().f_35977_, "Ctrl+wheel does not change the hotbar slot");

        // Looking east at eye level, the ghost corner lies 8 ahead: 200.5 + 8 = 208.5, so block
        // x=208, with z=200.
        game.lookAt(300, eyeY, 200.5);
        game.tick(2);
        assertTrue(nbt.m_128471_("angoloFantasma"));
        assertEquals("x=208,y=" + (int) Math.floor(eyeY) + ",z=200", nbt.m_128461_("coordinateAngoloFantasma"));
        // Looking north, 200.5 - 8 = 192.5 gives block z=192.
        game.lookAt(200.5, eyeY, 100);
        game.tick(2);
        assertEquals("x=200,y=" + (int) Math.floor(eyeY) + ",z=192", nbt.m_128461_("coordinateAngoloFantasma"));
        // Using the scanner in the air with no corner set takes the ghost corner as corner 1.
        game.useItem(); // corner 1 at the ghost corner
        assertEquals("x=200,y=" + (int) Math.floor(eyeY) + ",z=192", nbt.m_128461_("coordinateAngolo1"));

        game.pressKey(CTRL);
        // 200 notches up must stop at the upper bound.
        for (int i = 0; i < 200; i++) game.scroll(1);
        game.releaseKey(CTRL);
        assertEquals(Scanner.MaxScrollingDistance, Scanner.ScrollingDistanceAttuale);

        game.scroll(1); // without Ctrl the wheel changes the hotbar slot, not the reach
        assertEquals(Scanner.MaxScrollingDistance, Scanner.ScrollingDistanceAttuale);
        assertNotEquals(slot, game.player.m_150109_().f_35977_);
        // The hotbar slot and the shared reach are set back for the tests that follow.
        game.player.m_150109_().f_35977_ = slot;
        Scanner.ScrollingDistanceAttuale = Scanner.MinScrollingDistance;
    }

    @Test
    void ctrlWheelOnAnAimedFaceMovesThatFaceByOne() throws Exception {
        CompoundTag nbt = holdScanner();
        game.teleport(300.5, 64, 300.5);
        game.setBlock(new BlockPos(302, 64, 299), "minecraft:stone");
        game.setBlock(new BlockPos(304, 65, 301), "minecraft:stone");
        // The area runs from 302,64,299 to 304,65,301.
        game.useOn(new BlockPos(302, 64, 299), Direction.UP);
        game.useOn(new BlockPos(304, 65, 301), Direction.UP);
        assertEquals("x=304,y=65,z=301", nbt.m_128461_("coordinateAngolo2"));

        game.teleport(310.5, 64, 300.5); // east of the area, looking at its east face (x = 305)
        game.lookAt(305, 65, 300.5);
        game.pressKey(CTRL);
        // A tick after pressing Ctrl, before scrolling, so the held key is seen first.
        game.tick();
        // Scrolling up on the east face pushes it outward by one: corner 2 goes from x=304 to 305
        // and corner 1 is unchanged.
        game.scroll(1);
        game.tick(2);
        assertEquals("x=305,y=65,z=301", nbt.m_128461_("coordinateAngolo2"));
        assertEquals("x=302,y=64,z=299", nbt.m_128461_("coordinateAngolo1"));
        // Waits out the shape-change cooldown plus 10 ms before the next scroll.
        Thread.sleep(ChangeShapeCooldown());
        // Scrolling down pulls the east face back to x=304.
        game.scroll(-1);
        game.tick(2);
        assertEquals("x=304,y=65,z=301", nbt.m_128461_("coordinateAngolo2"));

        game.teleport(295.5, 64, 300.5); // west of the area, looking at its west face (x = 302)
        game.lookAt(302, 65, 300.5);
        game.tick();
        Thread.sleep(ChangeShapeCooldown());
        // On the west face, scrolling up pushes that face outward too, towards the player: corner
        // 1 goes from x=302 to 301.
        game.scroll(1);
        game.tick(2);
        game.releaseKey(CTRL);
        assertEquals("x=301,y=64,z=299", nbt.m_128461_("coordinateAngolo1"));
        assertEquals("x=304,y=65,z=301", nbt.m_128461_("coordinateAngolo2"));
        Scanner.ScrollingDistanceAttuale = Scanner.MinScrollingDistance;
    }

    // ------------------------------------------------------------------ scan

    @Test
    void scanWritesTheAreasBlocksWithPropertiesWhileProgressAndAnimationReachTheClient() throws Exception {
        // an 8x8x8 area (512 positions: two ticks of 500) with a few blocks, the rest air
        BlockPos min = new BlockPos(400, 64, 400), max = new BlockPos(407, 71, 407);
        // Known blocks at known spots, each checked later by its position relative to min: x, y
        // and z minus 400, 64 and 400.
        game.setBlock(min, "minecraft:stone");
        game.level.m_7731_(new BlockPos(401, 64, 400), Blocks.f_49999_.m_49966_().m_61124_(BlockStateProperties.f_61365_, Direction.Axis.X), 3);
        game.level.m_7731_(new BlockPos(402, 64, 400), Blocks.f_50086_.m_49966_().m_61124_(BlockStateProperties.f_61374_, Direction.EAST)
                .m_61124_(BlockStateProperties.f_61402_, Half.TOP), 3);
        game.level.m_7731_(new BlockPos(403, 65, 401), Blocks.f_50398_.m_49966_().m_61124_(BlockStateProperties.f_61397_, SlabType.TOP), 3);
        game.level.m_7731_(new BlockPos(404, 64, 400), Blocks.f_50087_.m_49966_().m_61124_(BlockStateProperties.f_61374_, Direction.SOUTH), 3);
        ((ChestBlockEntity) game.level.m_7702_(new BlockPos(404, 64, 400))).m_6836_(0, new ItemStack(Items.IRON_INGOT, 5));
        // The sign is a block entity that is not a container, so its data, unlike the chest's, is
        // expected in the file.
        game.setBlock(new BlockPos(405, 64, 400), "minecraft:oak_sign{front_text:{messages:[\"Welcome\",\"home\",\"\",\"\"]}}"); // a block entity that is not a container
        game.setBlock(max, "minecraft:glass");

        CompoundTag nbt = holdScanner();
        game.teleport(399.5, 64, 397.5);
        game.pressKey(CTRL);
        for (int i = 0; i < 10; i++) game.scroll(1); // reach 15, to click the far corner
        game.releaseKey(CTRL);
        // The far corner is clicked first; the stored corners still come out as min and max.
        game.useOn(max, Direction.UP);
        game.useOn(min, Direction.UP);
        Scanner.ScrollingDistanceAttuale = Scanner.MinScrollingDistance;
        assertEquals("x=400,y=64,z=400", nbt.m_128461_("coordinateAngolo1"));
        assertEquals("x=407,y=71,z=407", nbt.m_128461_("coordinateAngolo2"));

        ScannerScreen screen = openScannerScreen();
        // 8 x 8 x 8 gives 512 positions.
        assertEquals(512, (int) field(screen, "quantitaBlocchi"));
        clickWidget(field(screen, "editBox"));
        game.type("house");
        game.tick(2);
        clickWidget(field(screen, "ScanButton"));
        assertNull(game.mc.f_91080_, "Scan closes the screen");

        Path file = world("portable_blueprints", "blueprints", game.player.m_20148_().toString(), "house.bp");
        // The scanner animations are read by reflection from a static map on the renderer.
        Map<?, ?> animations = field(RenderScannerAnimation.class, "animazioneScanningDatas");
        Object animation = null;
        boolean barAt500 = false;
        // Polls once per tick, up to 200 ticks, until the file appears, watching for the middle
        // state 500 of 512 in both the progress bar and the animation.
        for (int i = 0; i < 200 && !Files.exists(file); i++) {
            Object bar = ProgressBarBlueprintPlayer.BarreAttive.get(4);
            if (bar != null && (int) field(bar, "progresso_massimo") == 512 && (int) field(bar, "progresso_attuale") == 500) barAt500 = true;
            for (Object a : animations.values())
                if ((int) field(a, "maxProgresso") == 512 && (int) field(a, "progresso") == 500) animation = a;
            game.tick();
            Thread.sleep(10);
        }
        assertTrue(barAt500, "the scanning progress bar reached 500 of 512 after the first tick");
        assertNotNull(animation, "the scan animation of the area reached 500 of 512 after the first tick");
        // One more tick lets the animation register that the scan has ended.
        game.tick();
        assertTrue((boolean) field(animation, "isStopped"), "the animation ends with the scan");

        JsonObject bp = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals("house", bp.get("nome").getAsString());
        assertEquals(8, bp.get("altezza").getAsInt());
        assertEquals(8, bp.get("lunghezzaX").getAsInt());
        assertEquals(8, bp.get("lunghezzaZ").getAsInt());
        JsonObject blocks = bp.getAsJsonObject("BlocksData");
        // Blocks are grouped by relative y, then keyed by relative position; a block without
        // properties ends in "null".
        assertEquals("<bid>minecraft:stone</bid>null", blocks.getAsJsonObject("0").get("x=0,y=0,z=0").getAsString());
        assertProperties(blocks.getAsJsonObject("0").get("x=1,y=0,z=0").getAsString(), "minecraft:oak_log", "axis", "x");
        assertProperties(blocks.getAsJsonObject("0").get("x=2,y=0,z=0").getAsString(), "minecraft:oak_stairs", "facing", "east", "half", "top");
        // The slab at 403,65,401 is at relative 3,1,1, so it sits in layer "1".
        assertProperties(blocks.getAsJsonObject("1").get("x=3,y=1,z=1").getAsString(), "minecraft:oak_slab", "type", "top");
        assertProperties(blocks.getAsJsonObject("0").get("x=4,y=0,z=0").getAsString(), "minecraft:chest", "facing", "south");
        assertEquals("<bid>minecraft:glass</bid>null", blocks.getAsJsonObject("7").get("x=7,y=7,z=7").getAsString());
        int count = 0;
        for (String y : blocks.keySet()) count += blocks.getAsJsonObject(y).size();
        // Six entries: stone, log, stairs, slab, chest and glass; the sign is stored elsewhere and
        // air is left out.
        assertEquals(6, count, "air is not saved");
        assertTrue(bp.getAsJsonObject("NotSolidBlocksData").getAsJsonObject("0").get("x=5,y=0,z=0").getAsString().startsWith("<bid>minecraft:oak_sign</bid>"));
        JsonObject blockNbt = bp.getAsJsonObject("BlocksNBT");
        // Only layer "0" has block NBT, and only the sign: the chest's five iron ingots are not
        // stored.
        assertEquals(List.of("0"), List.copyOf(blockNbt.keySet()));
        assertEquals(List.of("x=5,y=0,z=0"), List.copyOf(blockNbt.getAsJsonObject("0").keySet()), "a container's contents are never copied by the scan");
        CompoundTag sign = TagParser.m_129359_(blockNbt.getAsJsonObject("0").get("x=5,y=0,z=0").getAsString());
        assertEquals("[\"Welcome\",\"home\",\"\",\"\"]", sign.m_128469_("front_text").m_128437_("messages", 8).toString(), "the sign's text is kept");
    }

    @Test
    void scannerScreenRefusesEmptyNamesAndOverLimitsAndMarksExistingNames() throws Exception {
        game.setBlock(new BlockPos(500, 64, 500), "minecraft:stone");
        // 3 x 3 x 3 gives 27 positions, used by the limit check below.
        Path existing = scan("tower", new BlockPos(500, 64, 500), new BlockPos(502, 66, 502)); // 27 positions
        Path folder = existing.getParent();
        GameRules rules = game.level.m_46469_();

        // a name that exists turns the box red and says so; forbidden characters are not taken
        ScannerScreen screen = openScannerScreen();
        AdvancedEditBox box = field(screen, "editBox");
        clickWidget(box);
        game.type("tow/er");
        assertEquals("tower", box.m_94155_());
        // Two ticks give the server's "already exists" answer time to arrive.
        game.tick(2);
        game.renderFrame();
        assertEquals(0xFF0000, box.getTextColor());
        assertTrue(game.lastFrame.texts.contains("A blueprint with this name already exists"), game.lastFrame.texts.toString());
        // Settings, then Back: the name is still in the box, still marked
        clickWidget(field(screen, "SettingsButton"));
        clickWidget(field(screen, "BackButton"));
        // The box is fetched from the screen again, so the check holds even if Back builds a new
        // box.
        box = field(screen, "editBox");
        assertEquals("tower", box.m_94155_());
        game.tick(2);
        game.renderFrame();
        assertEquals(0xFF0000, box.getTextColor());
        clickWidget(box);

        // an empty (blank) name is refused
        for (int i = 0; i < 5; i++) game.keyOnScreen(GLFW.GLFW_KEY_BACKSPACE);
        // Two spaces are kept in the box, yet a name made only of blanks counts as empty.
        game.type("  ");
        assertEquals("  ", box.m_94155_());
        clickWidget(field(screen, "ScanButton"));
        assertSame(screen, game.mc.f_91080_, "a blank name does not scan");

        // more blocks than maxScannerBlockCount: the label shows both numbers and Scan is hidden
        rules.m_46170_(ModGameRules.MaxScannerBlockCount).m_151489_(20, game.server);
        screen = openScannerScreen();
        game.renderFrame();
        assertTrue(game.lastFrame.texts.contains("Too many blocks: 27 (max 20)"), game.lastFrame.texts.toString());
        AdvancedButton scanButton = field(screen, "ScanButton");
        assertFalse(scanButton.f_93624_);
        // The limit is raised again so the scans below are not refused for size.
        rules.m_46170_(ModGameRules.MaxScannerBlockCount).m_151489_(30000, game.server);

        // one below maxDigitizedStructuresForPlayer a scan is written; then, at the limit, the label shows it, Scan and
        // the name box are hidden and no further scan is written
        int saved;
        // Counts the player's .bp files saved so far, "tower" among them.
        try (var files = Files.list(folder)) {
            saved = (int) files.filter(f -> f.toString().endsWith(".bp")).count();
        }
        // A limit of saved + 1 lets exactly one more scan through.
        rules.m_46170_(ModGameRules.Max_digitized_structures_for_player).m_151489_(saved + 1, game.server);
        scan("last", new BlockPos(500, 64, 500), new BlockPos(502, 66, 502));
        screen = openScannerScreen();
        game.renderFrame();
        assertTrue(game.lastFrame.texts.contains("You reached the limit of " + (saved + 1) + " blueprints"), game.lastFrame.texts.toString());
        assertFalse(((AdvancedButton) field(screen, "ScanButton")).f_93624_);
        assertFalse(((AdvancedEditBox) field(screen, "editBox")).f_93624_);
        // GameTest's scan throws when the Scan button is hidden, so no file may appear.
        assertThrows(IllegalStateException.class, () -> scan("over", new BlockPos(500, 64, 500), new BlockPos(502, 66, 502)));
        assertFalse(Files.exists(folder.resolve("over.bp")));
        rules.m_46170_(ModGameRules.Max_digitized_structures_for_player).m_151489_(20, game.server);
        game.mc.m_91152_(null);
    }

    @Test
    void ignoredBlacklistedAndCreativeOnlyBlocksAreSkipped() throws Exception {
        BlockPos a = new BlockPos(600, 64, 600);
        game.setBlock(a, "minecraft:stone");
        // Four blocks in a row: stone, dirt, glass and bedrock.
        game.setBlock(a.m_7918_(1, 0, 0), "minecraft:dirt");
        game.setBlock(a.m_7918_(2, 0, 0), "minecraft:glass");
        game.setBlock(a.m_7918_(3, 0, 0), "minecraft:bedrock");
        List<? extends String> ignored = ModConfig.ScannerIgnoredBlocks.get();
        // Dirt joins air on the client's ignore list, and glass goes on the server blacklist.
        ModConfig.ScannerIgnoredBlocks.set(List.of("minecraft:air", "minecraft:dirt"));
        ModServerConfig.BlacklistBlock.set(List.of("minecraft:glass"));
        ModServerConfig.saveConfigFile();
        try {
            JsonObject row = blocksOf(scan("skips", a, a.m_7918_(3, 0, 0)));
            // Only the stone is kept: dirt is ignored, glass is blacklisted and bedrock is
            // creative-only.
            assertEquals(List.of("x=0,y=0,z=0"), List.copyOf(row.keySet()));

            // the screen's creative-blocks setting lets creative-only blocks in
            ScannerScreen screen = openScannerScreen();
            clickWidget(field(screen, "SettingsButton"));
            clickWidget(field(screen, "CHECKBOX_CREATIVE_BLOCKS"));
            assertTrue(ScannerScreen.SETTINGS_CREATIVE_BLOCKS);
            // Scanning again under the same name replaces the file; scan waits for its modified
            // time to change.
            row = blocksOf(scan("skips", a, a.m_7918_(3, 0, 0)));
            assertTrue(row.has("x=3,y=0,z=0"), row.toString());
            // With creative blocks on, the bedrock is kept but dirt and glass are still skipped.
            assertFalse(row.has("x=1,y=0,z=0") || row.has("x=2,y=0,z=0"));
        } finally {
            // The setting, the ignore list and the blacklist are put back so later tests scan with
            // the usual rules.
            ScannerScreen.SETTINGS_CREATIVE_BLOCKS = false;
            ModConfig.ScannerIgnoredBlocks.set(ignored);
            ModServerConfig.BlacklistBlock.set(List.of());
            ModServerConfig.saveConfigFile();
        }
    }

    /** Last: the server restarts with the player in the block ban list file. */
    @Test
    @Order(Integer.MAX_VALUE)
    void aBannedPlayerIsRefused() throws Exception {
        // The ban file is written while the server is stopped, then the server starts again and
        // the player logs in under the listed name.
        game.stop();
        Path banFile = world("portable_blueprints", "general", "block.data");
        Files.writeString(banFile, "[\"Dev\"]");
        game.startServer();
        game.login("Dev");
        game.tick();
        game.setBlock(new BlockPos(700, 64, 700), "minecraft:stone");
        // The scan is refused, so GameTest's scan throws when the scanner screen does not come up
        // or nothing is written.
        assertThrows(IllegalStateException.class, () -> scan("banned", new BlockPos(700, 64, 700), new BlockPos(701, 64, 700)));
        assertTrue(game.chat().contains("You are not allowed to scan blueprints."), game.chat().toString());
        assertFalse(Files.exists(world("portable_blueprints", "blueprints", game.player.m_20148_().toString(), "banned.bp")));
    }

    // ------------------------------------------------------------------ helpers

    /** Puts a fresh scanner in the player's hand (slot 0) and returns its tag. */
    private static CompoundTag holdScanner() {
        // A new scanner stack starts with no corners, and the reach and hotbar slot go back to
        // known values.
        game.mc.m_91152_(null);
        Scanner.ScrollingDistanceAttuale = Scanner.MinScrollingDistance;
        game.player.m_150109_().f_35977_ = 0;
        game.player.m_150109_().m_6836_(0, new ItemStack(ModItems.SCANNER.get()));
        return game.player.m_21120_(InteractionHand.MAIN_HAND).m_41784_();
    }

    /** Uses the scanner (both corners set) in the air and waits for the scanner screen and its limit answers. */
    private static ScannerScreen openScannerScreen() {
        game.mc.m_91152_(null);
        game.useItem();
        // Three ticks give the server's limit answers time to reach the screen.
        game.tick(3);
        assertInstanceOf(ScannerScreen.class, game.mc.f_91080_);
        return (ScannerScreen) game.mc.f_91080_;
    }

    private static JsonObject blocksOf(Path bp) throws Exception {
        // Returns only layer "0" of the block data; the areas scanned through it are one block
        // high.
        return JsonParser.parseString(Files.readString(bp)).getAsJsonObject().getAsJsonObject("BlocksData").getAsJsonObject("0");
    }

    private static void assertProperties(String data, String id, String... nameValue) {
        assertTrue(data.startsWith("<bid>" + id + "</bid><properties>"), data);
        // Takes the varargs as name and value pairs, so an odd count would index past the end.
        for (int i = 0; i < nameValue.length; i += 2)
            assertTrue(data.contains("<name>" + nameValue[i] + "</name><value>" + nameValue[i + 1] + "</value>"), data);
    }

    private static long ChangeShapeCooldown() {
        // The cooldown plus a 10 ms margin.
        return nimble.portable_blueprints.Events.ChangeShapeScanningAreaEvent.maxCooldownTime + 10;
    }

}
