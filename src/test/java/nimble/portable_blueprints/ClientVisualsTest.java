/*
 * Drives a running game client through key presses, wheel scrolls, item uses and server-to-client
 * messages, then reads the static client state that the blueprint input and render code keeps.
 * Every test shares one world, one player and one "house" blueprint built in boot, so a test finds
 * the item, origin and preview left behind by earlier tests. The class-level ordering runs the
 * @Order(1) test first and the @Order(Integer.MAX_VALUE) test last, because JUnit places
 * unannotated methods between those two. The helpers at the end put the blueprint in hand, wait
 * for its preview to load, and read private render fields by name.
 */
package nimble.portable_blueprints;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.lwjgl.glfw.GLFW;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.util.Tuple;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import nimble.portable_blueprints.Events.BlueprintEvent;
import nimble.portable_blueprints.Events.ModEventClientForge;
import nimble.portable_blueprints.Events.RenderBlueprintsPreview;
import nimble.portable_blueprints.Events.RenderScannerAnimation;
import nimble.portable_blueprints.altro.ExternalBlueprintContainerMetodi;
import nimble.portable_blueprints.altro.ProgressBarBlueprintPlayer;
import nimble.portable_blueprints.client.BlueprintsPreviewMethods;
import nimble.portable_blueprints.client.ClientMethods;
import nimble.portable_blueprints.client.VisualizeBlueprintDatas;
import nimble.portable_blueprints.init.ModItems;
import nimble.portable_blueprints.init.ModToast;
import nimble.portable_blueprints.network.CtoS_CreaItemBlueprint;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.StoC_AnimazionePosizionamentoBlocco;
import nimble.portable_blueprints.network.StoC_ObstructionBlock;
import nimble.portable_blueprints.network.StoC_ScannerAnimation;
import nimble.portable_blueprints.network.progress_bar_player.StoC_ProgressBarPlayer;
import nimble.portable_blueprints.network.save_global_blueprint.StoC_SaveGlobalBlueprint;

/** Blueprint input (origin keys, Ctrl/Shift + wheel) and client visuals, driven through the host's events and messages. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientVisualsTest extends GameTest {
    /**
     * The ground block that holdPlacedBlueprint aims the blueprint at, and that the final test
     * also marks as an obstruction.
     */
    static final BlockPos GROUND = new BlockPos(20, 63, 20);

    @BeforeAll
    static void boot() {
        start();
        game.setBlock(new BlockPos(10, 64, 10), "minecraft:stone");
        game.setBlock(new BlockPos(11, 65, 11), "minecraft:oak_log");
        // The corners (10,64,10) and (11,65,11) span 11-10+1 = 2 blocks on each axis, which is the
        // 2x2x2 size the hologram test asserts.
        scan("house", new BlockPos(10, 64, 10), new BlockPos(11, 65, 11));
        game.setBlock(GROUND, "minecraft:stone");
    }

    @Test
    void originKeysMoveTheHeldBlueprintByOne() {
        ItemStack bp = holdPlacedBlueprint();
        // Each row holds a key code and then three ints, which are passed together with the origin
        // from before the press to build the expected origin.
        int[][] moves = {{GLFW.GLFW_KEY_PAGE_UP, 0, 1, 0}, {GLFW.GLFW_KEY_PAGE_DOWN, 0, -1, 0}, {GLFW.GLFW_KEY_LEFT, 1, 0, 0},
                {GLFW.GLFW_KEY_RIGHT, -1, 0, 0}, {GLFW.GLFW_KEY_UP, 0, 0, 1}, {GLFW.GLFW_KEY_DOWN, 0, 0, -1}};
        for (int[] m : moves) {
            BlockPos before = origin(bp);
            game.keyOnScreen(m[0]);
            game.tick(2);
            // The key code goes into the failure message, so a failing row shows which key it came
            // from.
            assertEquals(before.m_7918_(m[1], m[2], m[3]), origin(bp), "key " + m[0]);
        }
        // From here the origin must stay put through both cases below; only the final assert
        // checks it.
        BlockPos before = origin(bp);
        // a screen open: the keys go to the screen
        game.lookAt(game.player.m_20185_(), 90, game.player.m_20189_());
        // With the camera pointed at y = 90, using the held blueprint opens a screen, which the
        // next assert requires.
        game.useItem();
        assertNotNull(game.mc.f_91080_);
        game.keyOnScreen(GLFW.GLFW_KEY_PAGE_UP);
        game.tick(2);
        // The screen is closed before the second case, so only the empty hand can be what stops
        // the key.
        game.mc.m_91152_(null);
        // no blueprint in hand
        game.player.m_150109_().f_35977_ = emptySlot();
        game.keyOnScreen(GLFW.GLFW_KEY_PAGE_UP);
        game.tick(2);
        // Both presses happened, yet the origin must match the value taken before the screen was
        // opened.
        assertEquals(before, origin(bp));
    }

    @Test
    void ctrlWheelMovesOriginThroughAimedFaceAndShiftWheelSetsTransparency() throws Exception {
        ItemStack bp = holdPlacedBlueprint();
        BlockPos o = origin(bp);
        // look down on the top face of the 2x2x2 preview, Ctrl held
        game.teleport(o.m_123341_() + 1.2, o.m_123342_() + 5, o.m_123343_() + 1.3);
        game.lookAt(o.m_123341_() + 1.2, o.m_123342_() + 2, o.m_123343_() + 1.3);
        game.pressKey(GLFW.GLFW_KEY_LEFT_CONTROL);
        game.tick();
        // Holding Ctrl for one tick is enough for the renderer to record which face of the preview
        // is aimed at.
        assertEquals(Direction.UP, RenderBlueprintsPreview.DirezioneHitboxSelected);
        int slot = game.player.m_150109_().f_35977_;
        game.scroll(1);
        game.tick(2);
        // One wheel step moves the origin once, in the direction tied to the aimed face.
        assertEquals(o.m_7494_(), origin(bp));
        assertEquals(slot, game.player.m_150109_().f_35977_); // the wheel did not change the hotbar slot
        Thread.sleep(300); // the move cooldown
        game.scroll(-1);
        game.tick(2);
        // The reverse step, after the cooldown, must bring the origin back to exactly o.
        assertEquals(o, origin(bp));
        game.releaseKey(GLFW.GLFW_KEY_LEFT_CONTROL);
        game.tick();
        // Releasing Ctrl clears the aimed face, so later wheel input no longer moves the origin.
        assertNull(RenderBlueprintsPreview.DirezioneHitboxSelected);
        Thread.sleep(300);

        // Shift stays held through the whole transparency part and is only released near the end
        // of the test.
        game.pressKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        shiftScroll(-1);
        // The stored value runs the opposite way to the shown percentage: 1f is shown as 0% and 0f
        // as 100%.
        assertEquals(1f, BlueprintEvent.HologramTrasparency); // clamped at 0%
        assertEquals("0%", last(game.actionBar()));
        shiftScroll(1);
        // One step up takes 0.01 off the stored value, 1f to 0.99f, and the action bar shows 1%.
        assertEquals(0.99f, BlueprintEvent.HologramTrasparency, 1e-6);
        assertEquals("1%", last(game.actionBar()));
        // A hundred more steps would reach -1% without the clamp; the value must stop at 0f and
        // show 100%.
        for (int i = 0; i < 100; i++) shiftScroll(1);
        assertEquals(0f, BlueprintEvent.HologramTrasparency, 1e-6); // clamped at 100%
        assertEquals("100%", last(game.actionBar()));
        // with a screen open, or without a blueprint in hand, the wheel leaves it alone
        int bars = game.actionBar().size();
        // The blueprint is still in hand here, so using it opens the screen again.
        game.useItem();
        assertNotNull(game.mc.f_91080_);
        shiftScroll(-1);
        game.mc.m_91152_(null);
        // An empty slot is chosen so that the next scroll finds no blueprint in hand.
        game.player.m_150109_().f_35977_ = emptySlot();
        slot = game.player.m_150109_().f_35977_;
        shiftScroll(-1);
        // A downward scroll of -1 moves the hotbar forward one slot and wraps from slot 8 to slot
        // 0.
        assertEquals((slot + 1) % 9, game.player.m_150109_().f_35977_); // the hotbar took the wheel
        game.releaseKey(GLFW.GLFW_KEY_LEFT_SHIFT);
        // Neither ignored scroll changed the value or posted a new action-bar message.
        assertEquals(0f, BlueprintEvent.HologramTrasparency, 1e-6);
        assertEquals(bars, game.actionBar().size());
    }

    @Test
    @Order(1) // the first to take the blueprint in hand
    void hologramDropsInThenGlidesToTheMovedOrigin() throws Exception {
        ItemStack bp = holdPlacedBlueprint();
        BlockPos o = origin(bp);
        // The 2x2x2 size comes from the two corners scanned in boot.
        assertEquals(new Vec3i(2, 2, 2), RenderBlueprintsPreview.getLunghezza());
        // While the drop-in animation runs, its stored end time is still later than the current
        // clock.
        assertTrue((Long) field(RenderBlueprintsPreview.class, "TimeAnimation") > System.currentTimeMillis()); // dropping in
        Vec3 target = new Vec3(o.m_123341_(), o.m_123342_(), o.m_123343_());
        double away = 0;
        // Frames are rendered until the shown position equals the origin, for at most 200 frames,
        // while the largest distance from the target is recorded.
        for (int i = 0; i < 200 && !shownAt(o); i++) {
            game.renderFrame();
            away = Math.max(away, ((Vec3) field(RenderBlueprintsPreview.class, "originPos")).m_82554_(target));
        }
        assertTrue(shownAt(o));
        // The largest recorded distance must not go beyond the bound taken from the target vector.
        assertTrue(away <= target.m_82553_(), "the hologram never flies past its origin: " + away);
        game.keyOnScreen(GLFW.GLFW_KEY_PAGE_UP);
        game.tick(2);
        // A short wait before the frame lets the glide move part of the way, but not all of it.
        Thread.sleep(20);
        game.renderFrame();
        double y = ((Vec3) field(RenderBlueprintsPreview.class, "originPos")).f_82480_;
        // One Page Up moves the origin one block up, so partway through the glide the shown y lies
        // strictly between the old and the new origin height.
        assertTrue(y > o.m_123342_() && y < o.m_123342_() + 1, "gliding: " + y);
    }

    @Test
    void scannerBoxGlidesToTheGhostCornerAndScanAnimationRunsItsCourse() throws Exception {
        // selection box: corner 1 set, the ghost corner follows the look and the box glides to it
        game.player.m_150109_().f_35977_ = emptySlot();
        game.player.m_150109_().m_6836_(game.player.m_150109_().f_35977_, new ItemStack(ModItems.SCANNER.get()));
        game.teleport(30.5, 64, 30.5);
        game.setBlock(new BlockPos(32, 63, 30), "minecraft:stone");
        game.setBlock(new BlockPos(30, 63, 33), "minecraft:stone");
        // Using the scanner on the stone at (32,63,30) sets the first corner of the selection.
        game.useOn(new BlockPos(32, 63, 30), Direction.UP);
        game.lookAt(30.5, 63.5, 33.5);
        game.tick();
        // The aimed stone at (30,63,33) becomes the ghost corner, held as whole block coordinates
        // in a Vec3.
        assertEquals(new Vec3(30, 63, 33), ModEventClientForge.posTarget);
        assertNotNull(ModEventClientForge.posNonFinita);

        // scan animation: fed by the server's messages, rises with progress, fades out and is removed
        UUID id = UUID.randomUUID();
        Map<?, ?> anims = (Map<?, ?>) field(RenderScannerAnimation.class, "animazioneScanningDatas");
        // The opening message gives the id and the two corner positions, (0,64,0) and (1,64,0),
        // which cover two blocks.
        PacketHandler.sendToPlayer(new StoC_ScannerAnimation(id, true, new BlockPos(0, 64, 0), new BlockPos(1, 64, 0)), game.player);
        game.tick();
        assertTrue(anims.containsKey(id));
        // A message with only the id counts one scanned block; after the first of two the
        // animation must still be there.
        PacketHandler.sendToPlayer(new StoC_ScannerAnimation(id), game.player);
        game.tick();
        assertTrue(anims.containsKey(id));
        PacketHandler.sendToPlayer(new StoC_ScannerAnimation(id), game.player); // 2 of 2 blocks: it stops
        game.tick();
        Thread.sleep(300);
        game.renderFrame();
        // After the second count the animation fades out; the wait and the frame let the renderer
        // drop it from the map.
        assertFalse(anims.containsKey(id));
    }

    @Test
    void blockFlyInAndObstructionHighlightComeAndGo() throws Exception {
        game.teleport(0.5, 64, 0.5);
        // The fly-in gets an end time 200 ms ahead, a start point high above, and a target three
        // blocks away on x and z.
        PacketHandler.sendToAllClients(new StoC_AnimazionePosizionamentoBlocco("minecraft:stone", System.currentTimeMillis() + 200,
                new Vec3(0.5, 70.5, 0.5), new Vec3(3.5, 64.5, 3.5)));
        game.tick();
        assertEquals(1, ModEventClientForge.AnimPosBlocks.size());
        assertEquals(new Vec3(3.5, 64.5, 3.5), ModEventClientForge.AnimPosBlocks.get(0).posObbiettivo);
        Thread.sleep(250);
        game.renderFrame();
        // After 250 ms the end time has passed, and the frame removes the finished fly-in.
        assertTrue(ModEventClientForge.AnimPosBlocks.isEmpty());

        BlockPos a = new BlockPos(5, 64, 5), b = new BlockPos(6, 64, 5);
        game.setBlock(a, "minecraft:stone");
        game.setBlock(b, "minecraft:stone");
        // Each message marks one block, and the list keeps them in the order they arrived.
        PacketHandler.sendToPlayer(new StoC_ObstructionBlock(a), game.player);
        PacketHandler.sendToPlayer(new StoC_ObstructionBlock(b), game.player);
        game.tick();
        List<Tuple<Long, BlockPos>> marked = ModEventClientForge.ObstructionBlockManager.Blocks_2;
        // Each tuple holds an expiry time and a position; only the positions are compared here.
        assertEquals(List.of(a, b), marked.stream().map(t -> t.m_14419_()).toList());
        Thread.sleep(150); // the highlight mesh is built
        game.renderFrame();
        game.setBlock(a, "minecraft:air"); // the block goes
        marked.get(1).m_145023_(System.currentTimeMillis() - 1); // b's highlight expires
        game.renderFrame();
        // One frame removes both entries: a because its block is now air, b because its time has
        // passed.
        assertTrue(marked.isEmpty());
        PacketHandler.sendToPlayer(new StoC_ObstructionBlock(b), game.player);
        // The reset message comes after b's new marker, and the list must end up empty anyway.
        PacketHandler.sendToPlayer(new StoC_ObstructionBlock(), game.player); // the reset message
        game.tick();
        assertTrue(marked.isEmpty());
    }

    @Test
    void containerBordersProgressBarsAndToastsFollowTheirMessages() throws Exception {
        ItemStack bp = holdPlacedBlueprint();
        BlockPos chest = new BlockPos(22, 64, 18);
        game.setBlock(chest, "minecraft:chest");
        game.useOn(chest, Direction.UP);
        game.tick();
        // Using the blueprint on the chest links it to the blueprint, and the item then lists that
        // chest's position.
        assertEquals(List.of(chest), ExternalBlueprintContainerMetodi.getContainersBlockPosFromBlueprint(bp));
        game.renderFrame(); // its border renders

        // The opening message starts bar 0 with a count of 2; the following message with false
        // adds one step.
        PacketHandler.sendToPlayer(new StoC_ProgressBarPlayer(0, 2, true), game.player);
        PacketHandler.sendToPlayer(new StoC_ProgressBarPlayer(0, 0, false), game.player);
        game.tick();
        assertTrue(ProgressBarBlueprintPlayer.BarreAttive.containsKey(0));
        assertTrue(game.lastFrame.texts.stream().anyMatch(t -> t.startsWith("Building")), game.lastFrame.texts.toString());
        // The second step fills the bar.
        PacketHandler.sendToPlayer(new StoC_ProgressBarPlayer(0, 0, false), game.player);
        game.tick();
        Thread.sleep(1100); // full: it slides out, then goes
        game.renderFrame();
        assertFalse(ProgressBarBlueprintPlayer.BarreAttive.containsKey(0));

        // A start message for id 9 must both show a toast and open bar 2.
        PacketHandler.sendToPlayer(new StoC_SaveGlobalBlueprint("[INIZIO DATI BLUEPRINT <id>9</id><nome>visuals_toast</nome><l>1</l>"), game.player);
        game.tick();
        List<?> toasts = game.mc.m_91300_().toasts;
        assertEquals(1, toasts.size());
        assertInstanceOf(ModToast.class, toasts.get(0));
        assertTrue(ProgressBarBlueprintPlayer.BarreAttive.containsKey(2));
        // The end message for the same id 9 adds a second toast, and its text appears in the
        // frame.
        PacketHandler.sendToPlayer(new StoC_SaveGlobalBlueprint("[FINE DATI BLUEPRINT DI ID: 9]"), game.player);
        game.tick();
        assertEquals(2, toasts.size());
        assertTrue(game.lastFrame.texts.contains("Blueprint exported"), game.lastFrame.texts.toString());
    }

    @Test
    @Order(Integer.MAX_VALUE) // the player leaves
    void leavingTheWorldResetsTheClientState() {
        holdPlacedBlueprint();
        // Before leaving, each kind of client state gets an entry: the preview, an obstruction
        // marker and a progress bar.
        PacketHandler.sendToPlayer(new StoC_ObstructionBlock(GROUND), game.player);
        PacketHandler.sendToPlayer(new StoC_ProgressBarPlayer(3, 5, true), game.player);
        game.tick();
        assertNotNull(VisualizeBlueprintDatas.VisualizeBlueprint);
        assertFalse(ModEventClientForge.ObstructionBlockManager.Blocks_2.isEmpty());
        assertFalse(ProgressBarBlueprintPlayer.BarreAttive.isEmpty());
        // Removing the player alone must empty all of these statics, as well as the stored
        // inventory items.
        game.removePlayer(game.player);
        assertNull(VisualizeBlueprintDatas.VisualizeBlueprint);
        assertTrue(ModEventClientForge.ObstructionBlockManager.Blocks_2.isEmpty());
        assertTrue(ProgressBarBlueprintPlayer.BarreAttive.isEmpty());
        assertTrue(ClientMethods.ItemDentroInventari.isEmpty());
        // After logging back in, neither a tick nor a render brings the old preview data back.
        game.login("Dev");
        game.tick();
        game.renderFrame();
        assertFalse(RenderBlueprintsPreview.haBlueprintPreviewData());
    }

    // ------------------------------------------------------------------ helpers

    /** The "house" blueprint item in hand (from the tablet's message), its origin set on GROUND, its preview loaded. */
    private static ItemStack holdPlacedBlueprint() {
        // Only the nine hotbar slots are searched, so a blueprint sitting in the main inventory
        // counts as missing.
        int slot = slotOf(ModItems.BLUEPRINT.get());
        if (slot < 0) {
            // The server is asked to make the item from the "house" scan; two ticks give the item
            // time to arrive.
            PacketHandler.sendToServer(new CtoS_CreaItemBlueprint("house"));
            game.tick(2);
            slot = slotOf(ModItems.BLUEPRINT.get());
        }
        game.player.m_150109_().f_35977_ = slot;
        ItemStack bp = game.player.m_21205_();
        game.teleport(17.5, 64, 17.5);
        // The origin is set only when the item has no originPos tag yet, so later calls keep any
        // origin earlier tests moved.
        if (!bp.m_41784_().m_128441_("originPos")) game.useOn(GROUND, Direction.UP);
        // The preview is built after a delay, so ticks run until its vertex data is ready, at most
        // 200 of them.
        for (int i = 0; i < 200 && !previewReady(); i++) game.tick();
        assertTrue(previewReady());
        game.renderFrame(); // the first frame of the ready preview
        assertNull(game.mc.f_91080_);
        return bp;
    }

    private static int slotOf(Item item) {
        // The first hotbar slot holding the given item wins; -1 means none of the nine slots holds
        // it.
        for (int i = 0; i < 9; i++) if (game.player.m_150109_().m_8020_(i).m_150930_(item)) return i;
        return -1;
    }

    private static int emptySlot() {
        // The first empty hotbar slot wins; a full hotbar throws rather than return a slot that is
        // in use.
        for (int i = 0; i < 9; i++) if (game.player.m_150109_().m_8020_(i).m_41619_()) return i;
        throw new IllegalStateException("hotbar full");
    }

    private static BlockPos origin(ItemStack bp) {
        // The letters x, y, z and every "=" are removed, then the rest is split on commas, so
        // "x=1,y=2,z=3" becomes 1, 2 and 3.
        String[] v = bp.m_41784_().m_128461_("originPos").replaceAll("[xyz=]", "").split(",");
        return new BlockPos(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]));
    }

    private static void shiftScroll(double delta) throws InterruptedException {
        // The sleep comes before every scroll, so even the first scroll after other input clears
        // the cooldown.
        Thread.sleep(15); // the transparency step cooldown
        game.scroll(delta);
    }

    private static boolean shownAt(BlockPos o) {
        // The render position must equal the origin exactly as doubles, so a glide still short of
        // it by any amount counts as not shown.
        return new Vec3(o.m_123341_(), o.m_123342_(), o.m_123343_()).equals(field(RenderBlueprintsPreview.class, "originPos"));
    }

    private static boolean previewReady() {
        BlueprintsPreviewMethods.BlueprintPreviewData bpd = (BlueprintsPreviewMethods.BlueprintPreviewData) field(RenderBlueprintsPreview.class, "BPD");
        // A missing preview object counts as not ready, the same as one whose vertex data is still
        // being built.
        return bpd != null && bpd.isDatiVertexPronti;
    }

    private static String last(List<String> l) {
        // An empty list gives null, so an assertEquals against a percentage then fails instead of
        // throwing.
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }
}
