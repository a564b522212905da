/*
 * Checks the mod's server rules on a normally started game: the business villager that clears
 * obstructing blocks, the build cooldown, the block blacklist, and the scanner block limit set
 * through /gamerule. boot scans two structures, a solid 3 by 3 by 3 stone cube and a row of stone,
 * glass and chest, and the tests build them through the blueprint screen with build. The static
 * helpers are also used by ServerRulesStartTest. Only the restart test carries @Order, which puts
 * it last. It stops and restarts the server and leaves the scan limit at 20, which would make
 * later scans of the cube fail.
 */
package nimble.portable_blueprints;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import nimble.portable_blueprints.altro.BlueprintUsageCooldown;
import nimble.portable_blueprints.client.screen.BlueprintScreen;
import nimble.portable_blueprints.entity.custom.BusinessVillagerEntity;
import nimble.portable_blueprints.init.ModGameRules;
import nimble.portable_blueprints.init.ModItems;
import nimble.portable_blueprints.network.CtoS_CreaItemBlueprint;
import nimble.portable_blueprints.network.CtoS_UpdateServerConfigurationValue;
import nimble.portable_blueprints.network.CtoS_UpdateServerConfigurationValue.TipoValore;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.portable_blueprints.ModServerConfig;

/** Business villager, game rules, config values, on a game started as usual. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerRulesTest extends GameTest {
    /**
     * Corners of the two scanned structures; builds go elsewhere, so these originals stay in
     * place.
     */
    static final BlockPos CUBE = new BlockPos(40, 64, 40), MIX = new BlockPos(40, 64, 50);

    @BeforeAll
    static void boot() {
        start();
        // The rule's value is queried from the console; a result of 1 shows the mod's rules are
        // registered once the server has started.
        assertEquals(1, game.runConsoleCommand("/gamerule maxScannerBlockCount"), "right after the start /gamerule knows the mod's rules");
        fill(CUBE, CUBE.m_7918_(2, 2, 2), "minecraft:stone"); // 27 blocks
        scan("cube", CUBE, CUBE.m_7918_(2, 2, 2));
        game.setBlock(MIX, "minecraft:stone");
        game.setBlock(MIX.m_7918_(1, 0, 0), "minecraft:glass");
        game.setBlock(MIX.m_7918_(2, 0, 0), "minecraft:chest");
        scan("mixed", MIX, MIX.m_7918_(2, 0, 0));
        // Level 3 lets the player run /gamerule in the last test and makes it an operator for the
        // cooldown checks.
        game.op(game.player, 3);
    }

    /** Over 20 obstructions with the rule on, the villager comes; using it clears the obstructing blocks. */
    @Test
    void businessVillagerClearsObstructions() throws Exception {
        // The rule is set through the same packet the configuration app sends.
        rule(TipoValore.BusinessVillagerEnabled, "true");
        BlockPos at = new BlockPos(80, 64, 80);
        // Dirt in every cell of the target gives 27 obstructions, over the 20 that call the
        // villager.
        fill(at, at.m_7918_(2, 2, 2), "minecraft:dirt");
        game.teleport(78.5, 64, 78.5);
        build(getItem("cube"), at);
        waitFor(() -> villager() != null);
        BusinessVillagerEntity bve = villager();
        // The villager is tied to the player who started the build.
        assertEquals(game.player.m_20148_(), bve.getTargetBP());
        assertTrue(game.chat().contains("27 blocks are in the way."), game.chat().toString());
        game.tick(25); // the client's villager appears, tells its target, and shows the pick
        assertTrue(game.chat().contains(Component.m_237115_("portable_blueprints.gui.entity.businessvillager.text").getString()));

        // the player stands before it, looks at the pick and right-clicks
        double yaw = Math.toRadians(bve.m_146908_()), fx = -Math.sin(yaw), fz = Math.cos(yaw);
        game.teleport(bve.m_20185_() + fx * 2, bve.m_20186_(), bve.m_20189_() + fz * 2);
        // Aims 0.75 blocks in front of the villager at half its height plus 0.5, where the pick is
        // held.
        game.lookAt(bve.m_20185_() + fx * 0.75, bve.m_20186_() + 0.5 + bve.m_20206_() * 0.5, bve.m_20189_() + fz * 0.75);
        // Holding the use key lets the client keep right-clicking each tick. The finally block
        // releases it even if the wait fails, so later tests start with the key up.
        game.mc.f_91066_.f_92095_.m_7249_(true);
        try {
            // The wait ends only when every cube cell is air and the villager is gone.
            waitFor(() -> count(at, Blocks.f_50016_) == 27 && villager() == null);
        } finally {
            game.mc.f_91066_.f_92095_.m_7249_(false);
        }
        assertTrue(BusinessVillagerEntity.listaBVEVivi.isEmpty());

        // left alone, a villager leaves after 1000 ticks
        fill(at, at.m_7918_(2, 2, 2), "minecraft:dirt");
        build(getItem("cube"), at);
        waitFor(() -> villager() != null);
        // 985 + 15 = 1000: still present just before the limit and gone after it.
        game.tick(985);
        assertNotNull(villager());
        game.tick(15);
        assertNull(villager());

        // with the rule off, none comes
        rule(TipoValore.BusinessVillagerEnabled, "false");
        build(getItem("cube"), at);
        // A third copy of the message shows this build was checked. Five more ticks then show that
        // no villager came.
        waitFor(() -> game.chat().stream().filter("27 blocks are in the way."::equals).count() == 3);
        game.tick(5);
        assertNull(villager());
    }

    /** The cooldown rule, set as the configuration app does, holds back a player who is not an operator until it runs out. */
    @Test
    void buildCooldownHoldsBackNonOperatorsUntilItRunsOut() throws Exception {
        game.setGameMode(GameType.CREATIVE);
        rule(TipoValore.BlueprintsCooldown, "3");
        // operators build again at once
        BlockPos a = new BlockPos(100, 64, 0), b = new BlockPos(100, 64, 4), c = new BlockPos(100, 64, 8), d = new BlockPos(100, 64, 12);
        // Still an operator here, so two builds in a row both go through.
        build(getItem("mixed"), a);
        waitFor(() -> game.level.m_8055_(a).m_60713_(Blocks.f_50069_));
        build(getItem("mixed"), b);
        waitFor(() -> game.level.m_8055_(b).m_60713_(Blocks.f_50069_));

        // At level 0 the cooldown applies; the clock starts before the build that begins it.
        game.op(game.player, 0);
        long start = System.currentTimeMillis();
        build(getItem("mixed"), c);
        waitFor(() -> game.level.m_8055_(c).m_60713_(Blocks.f_50069_));
        build(getItem("mixed"), d);
        // Depending on how long that build took, 1 or 2 seconds remain, and the cell at d stays
        // air.
        waitFor(() -> game.chat().stream().anyMatch(l -> l.matches("Wait [12] seconds before building again\\.")));
        game.tick(10);
        assertTrue(game.level.m_8055_(d).m_60713_(Blocks.f_50016_));
        // Sleeps until 3.1 s after the clock started, 100 ms past the 3-second cooldown, because
        // it runs on wall time rather than ticks.
        Thread.sleep(Math.max(0, start + 3100 - System.currentTimeMillis()));
        build(getItem("mixed"), d);
        waitFor(() -> game.level.m_8055_(d).m_60713_(Blocks.f_50069_));
        game.op(game.player, 3);
        rule(TipoValore.BlueprintsCooldown, "0");
        // Clears the cooldown the last non-operator build started, so later tests are not held
        // back.
        BlueprintUsageCooldown.reset(); // that last build started a new cooldown
        game.setGameMode(GameType.SURVIVAL);
    }

    /** A block in the SERVER config's blacklist is left out of a build. */
    @Test
    void blacklistedBlocksAreNotBuilt() throws Exception {
        game.setGameMode(GameType.CREATIVE);
        // The list is set and saved. The finally block restores an empty list and saves again, so
        // glass builds normally in the other tests.
        ModServerConfig.BlacklistBlock.set(List.of("minecraft:glass"));
        ModServerConfig.saveConfigFile();
        try {
            BlockPos at = new BlockPos(120, 64, 0);
            build(getItem("mixed"), at);
            // The chest and the stone show the build ran; twenty more ticks then give the glass
            // time to appear if it were going to.
            waitFor(() -> chest(at.m_7918_(2, 0, 0)) != null && game.level.m_8055_(at).m_60713_(Blocks.f_50069_));
            game.tick(20);
            assertTrue(game.level.m_8055_(at.m_7918_(1, 0, 0)).m_60713_(Blocks.f_50016_));
        } finally {
            ModServerConfig.BlacklistBlock.set(List.of());
            ModServerConfig.saveConfigFile();
            game.setGameMode(GameType.SURVIVAL);
        }
    }

    /** Last: an op player sets a rule with /gamerule, a larger scan is refused, and the world keeps the value over a restart. */
    @Test
    @Order(Integer.MAX_VALUE)
    void gameruleSetsARuleTheWorldKeepsAcrossARestart() {
        game.runCommand("/gamerule maxScannerBlockCount 20");
        assertEquals("Gamerule maxScannerBlockCount is now set to: 20", game.chat().get(game.chat().size() - 1));
        // The cube holds 27 blocks, over the new limit of 20, so the scan helper throws.
        assertThrows(IllegalStateException.class, () -> scan("big", CUBE, CUBE.m_7918_(2, 2, 2))); // 27 blocks
        // The server stops and starts again on the same world, and the player logs back in, so the
        // rule is read from the saved world.
        game.stop();
        game.startServer();
        game.login("Dev");
        game.tick();
        assertEquals(20, game.level.m_46469_().m_46215_(ModGameRules.MaxScannerBlockCount));
        // The cube is filled again before the second scan, so a refusal comes from the limit and
        // not from missing blocks.
        fill(CUBE, CUBE.m_7918_(2, 2, 2), "minecraft:stone");
        assertThrows(IllegalStateException.class, () -> scan("big", CUBE, CUBE.m_7918_(2, 2, 2)));
    }

    // ------------------------------------------------------------------ helpers

    static BusinessVillagerEntity villager() {
        for (Entity e : game.level.getEntities())
            if (e instanceof BusinessVillagerEntity b && !b.m_213877_()) return b;
        return null;
    }

    static void rule(TipoValore rule, String value) {
        PacketHandler.sendToServer(new CtoS_UpdateServerConfigurationValue(rule, value));
        // Two ticks let the server apply the value before the test goes on.
        game.tick(2);
    }

    static IItemHandler chest(BlockPos pos) {
        BlockEntity be = game.level.m_7702_(pos);
        // Returns null when there is no block entity or no item handler, so a wait can poll before
        // the chest exists.
        return be == null ? null : be.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
    }

    /** How many blocks of the 3x3x3 cube from the corner are of that block. */
    static int count(BlockPos a, Block block) {
        int n = 0;
        // The count is fixed at 3 by 3 by 3 from the corner; for the cube, 27 air cells means
        // every cell was cleared.
        for (int x = 0; x < 3; x++)
            for (int y = 0; y < 3; y++)
                for (int z = 0; z < 3; z++) if (game.level.m_8055_(a.m_7918_(x, y, z)).m_60713_(block)) n++;
        return n;
    }

    static void fill(BlockPos a, BlockPos b, String block) {
        // The bounds are inclusive on every axis, so a corner to corner +2 fills 3 × 3 × 3 = 27
        // cells.
        for (int x = a.m_123341_(); x <= b.m_123341_(); x++)
            for (int y = a.m_123342_(); y <= b.m_123342_(); y++)
                for (int z = a.m_123343_(); z <= b.m_123343_(); z++) game.setBlock(new BlockPos(x, y, z), block);
    }

    /** Asks for the item as the tablet does and returns the new stack. */
    static ItemStack getItem(String name) {
        Inventory inv = game.player.m_150109_();
        for (int i = 0; i < inv.f_35974_.size(); i++)
            if (inv.f_35974_.get(i).m_41784_().m_128461_("nome").equals(name)) inv.m_6836_(i, ItemStack.f_41583_);
        PacketHandler.sendToServer(new CtoS_CreaItemBlueprint(name));
        game.tick(2);
        for (ItemStack s : inv.f_35974_)
            if (s.m_150930_(ModItems.BLUEPRINT.get()) && s.m_41784_().m_128461_("nome").equals(name)) return s;
        // The chat is included to show any message the server sent instead of the item.
        throw new AssertionError("no blueprint item " + name + "; chat: " + game.chat());
    }

    /** Holds the blueprint, right-clicks the block under the origin, opens the blueprint screen, presses the buttons, then BUILD. */
    static void build(ItemStack item, BlockPos origin, String... buttons) throws Exception {
        hold(item);
        // Right-clicking the top face of the block under the origin sets where the build starts.
        game.useOn(origin.m_7495_(), Direction.UP);
        // Looking straight up makes the next use miss every block, so it opens the blueprint
        // screen instead.
        game.lookAt(game.player.m_20185_(), 300, game.player.m_20189_());
        game.useItem();
        assertInstanceOf(BlueprintScreen.class, game.mc.f_91080_);
        game.tick(2);
        // Buttons are read by field name from the open screen, for example B_ROTATE_RIGHT, and
        // clicked in the order given before BUILD.
        for (String b : buttons) clickWidget((GuiEventListener) field(game.mc.f_91080_, b));
        game.tick(2);
        clickWidget((GuiEventListener) field(game.mc.f_91080_, "B_BUILD"));
    }


}
