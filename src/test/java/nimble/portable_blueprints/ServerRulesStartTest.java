/*
 * Starts its own game on a fresh temporary directory. Before launch, config files, a blueprint to
 * inject and custom rotation and mirror rules are written there, and the tests check that the
 * start picked each of them up. The SERVER file enables and sets the scanner block limit, and the
 * COMMON file turns off the build animation and sets hologram transparency. The injection folder
 * supplies tower.bp and a settings file that lists old.bp for removal. Builds go through
 * ServerRulesTest.build, so blocks are placed by the same screen-and-button path the other tests
 * use.
 */
package nimble.portable_blueprints;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import host.Launcher;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import nimble.portable_blueprints.Events.BlueprintEvent;
import nimble.portable_blueprints.Events.ModEventClientForge;
import nimble.portable_blueprints.init.ModGameRules;
import nimble.portable_blueprints.init.ModItems;

/**
 * A game started on a game dir holding files made before the start: SERVER and COMMON config files, world-injection
 * blueprints, custom rotation/mirror settings (worn blueprints, the config override of a rule, settings, COMMON values).
 */
class ServerRulesStartTest extends GameTest {
    /**
     * Block entries as a blueprint file stores them: the block id between bid tags, followed by
     * the text null.
     */
    static final String STONE = "<bid>minecraft:stone</bid>null", PLANKS = "<bid>minecraft:oak_planks</bid>null";

    @BeforeAll
    static void boot() throws Exception {
        // A new directory means the only files present at start are the ones written here.
        Path dir = Files.createTempDirectory("pb-game");
        write(dir.resolve("config/portable_blueprints-server.toml"), "enable_maxscannerblockcount = true\nmaxscannerblockcount = 1234\n");
        write(dir.resolve("config/portable_blueprints-common.toml"), "buildAnimationEnabled = false\ndefaultHologramTransparency = 40\n");
        Path inject = dir.resolve("config/portable_blueprints/world_injection_worn_blueprints");
        write(inject.resolve("settings.json"), "{\"WornBlueprintToRemove\": [\"old.bp\"]}");
        // tower is a single column: stone at y 0 and oak planks at y 1, matching altezza 2 and X
        // and Z lengths of 1.
        write(inject.resolve("towers/tower.bp"), "{\"nome\":\"tower\",\"altezza\":2,\"lunghezzaX\":1,\"lunghezzaZ\":1,\"BlocksData\":{\"0\":{\"x=0,y=0,z=0\":\""
                + STONE + "\"},\"1\":{\"x=0,y=1,z=0\":\"" + PLANKS + "\"}},\"NotSolidBlocksData\":{},\"BlocksNBT\":{}}");
        // old.bp is placed in the world's worn blueprint folder so the start can be seen deleting
        // it, as settings.json lists it.
        write(dir.resolve("world/portable_blueprints/worn blueprints/old.bp"), "{}");
        Path custom = dir.resolve("config/portable_blueprints/custom_block_propriety_handle");
        // For oak stairs facing east, rotation 1 must give facing west, and the mirror file maps
        // the same case under X to facing north. A plain turn right would give south, so west
        // shows the custom rule won.
        write(custom.resolve("rotation_settings.json"), "{\"minecraft:oak_stairs\": [{\"rotation\": 1, \"properties\": [{\"condition\": \"facing=east\","
                + " \"result\": [{\"name\": \"facing\", \"value\": \"west\"}]}]}]}");
        write(custom.resolve("mirror_settings.json"), "{\"minecraft:oak_stairs\": [{\"mirror\": \"X\", \"properties\": [{\"condition\": \"facing=east\","
                + " \"result\": [{\"name\": \"facing\", \"value\": \"north\"}]}]}]}");
        // The Launcher is given the prepared directory, so the game reads these files on its first
        // start.
        game = new Launcher(dir);
    }

    /** The config folder's .bp is injected (listed ones removed); a worn stack becomes usable, builds for free, and its uses run down. */
    @Test
    void wornBlueprintIsInjectedBuildsAndItsUsesRunDown() throws Exception {
        // The injection ran at start: tower.bp was copied in from the config folder and old.bp was
        // deleted.
        Path worn = world("portable_blueprints", "worn blueprints");
        assertTrue(Files.exists(worn.resolve("tower.bp")));
        assertFalse(Files.exists(worn.resolve("old.bp")));

        // Two uses allow one build that leaves 1 and a second that uses up the last.
        game.give("portable_blueprints:worn_blueprint", 1, "{blueprint_name:\"tower\",remaining_uses:2,free_build:1b}");
        ItemStack stack = game.player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(ModItems.WORN_BLUEPRINT.get())).findFirst().orElseThrow();
        List<String> tooltip = tooltip(stack);
        // The tooltip shows the tag values, so the remaining uses and the free build flag reach
        // the item's description.
        assertTrue(tooltip.containsAll(List.of("Remaining uses: 2", "Free build")), tooltip.toString());

        BlockPos at = new BlockPos(10, 64, 10);
        ServerRulesTest.build(stack, at);
        assertEquals("worn", stack.m_41784_().m_128461_("owner"));
        // The cell above the origin gets the column's second block, so once it is filled the
        // origin cell and the use count can be checked.
        waitFor(() -> game.level.m_8055_(at.m_7494_()).m_60713_(Blocks.f_50705_));
        assertTrue(game.level.m_8055_(at).m_60713_(Blocks.f_50069_));
        assertEquals(1, stack.m_41784_().m_128451_("remaining_uses"));
        // With the animation off, no positions are queued for the fly-in effect.
        assertTrue(ModEventClientForge.AnimPosBlocks.isEmpty(), "COMMON buildAnimationEnabled = false: no fly-in");

        BlockPos at2 = new BlockPos(14, 64, 10);
        ServerRulesTest.build(stack, at2);
        waitFor(() -> game.level.m_8055_(at2.m_7494_()).m_60713_(Blocks.f_50705_));
        final ItemStack used = stack;
        // Compared by identity: this exact stack must be gone from the inventory, not just any
        // worn blueprint.
        assertTrue(game.player.m_150109_().f_35974_.stream().noneMatch(s -> s == used), "the last use takes the blueprint away");

        // a worn stack without a blueprint name stays unusable
        game.give("portable_blueprints:worn_blueprint", 1);
        // The first worn blueprint found is the blank one, because the used one has been taken
        // away.
        ItemStack blank = game.player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(ModItems.WORN_BLUEPRINT.get())).findFirst().orElseThrow();
        hold(blank);
        // Looking straight up makes the use miss every block, so it reaches the item's own use.
        game.lookAt(game.player.m_20185_(), 300, game.player.m_20189_());
        game.useItem();
        // No screen opens and worn_set stays false, so a stack without a name cannot be set up.
        assertNull(game.mc.f_91080_);
        assertFalse(blank.m_41784_().m_128471_("worn_set"));
    }

    /** The SERVER config overrides the maxScannerBlockCount rule at start; COMMON values reach the client. */
    @Test
    void configFilesAreReadAtStart() {
        // 1234 comes from the SERVER file, which overrides the rule's value at start.
        assertEquals(1234, game.level.m_46469_().m_46215_(ModGameRules.MaxScannerBlockCount));
        // The COMMON value 40 arrives as 0.6: the field holds 1 - 40/100, a fraction rather than a
        // percentage.
        assertEquals(0.6f, BlueprintEvent.HologramTrasparency, 1e-6);
    }

    /** The config folder's settings are copied into the world and decide how the listed block turns and mirrors. */
    @Test
    void customRotationAndMirrorSettingsOverrideListedBlocks() throws Exception {
        // The settings have been copied from the config folder into the world's own folder.
        assertTrue(Files.readString(world("portable_blueprints", "custom_block_propriety_handle", "rotation_settings.json")).contains("oak_stairs"));
        BlockPos src = new BlockPos(30, 64, 30);
        // Stairs facing east at the source and an x-axis log next to it give one block the
        // settings list and one they do not.
        game.level.m_7731_(src, Blocks.f_50086_.m_49966_().m_61124_(BlockStateProperties.f_61374_, Direction.EAST), 3);
        game.level.m_7731_(src.m_7918_(1, 0, 0), Blocks.f_49999_.m_49966_().m_61124_(BlockStateProperties.f_61365_, Direction.Axis.X), 3);
        scan("stairs", src, src.m_7918_(1, 0, 0));
        game.setGameMode(GameType.CREATIVE);

        // One turn right is the case the rotation file lists as rotation 1, so east must become
        // west rather than the usual south.
        ServerRulesTest.build(ServerRulesTest.getItem("stairs"), new BlockPos(40, 64, 40), "B_ROTATE_RIGHT");
        assertEquals(Direction.WEST, placed(new BlockPos(40, 64, 40), Blocks.f_50086_).m_61143_(BlockStateProperties.f_61374_));
        // a block not listed keeps the mod's own handling: the log turns from x to z
        assertEquals(Direction.Axis.Z, placed(new BlockPos(40, 64, 40), Blocks.f_49999_).m_61143_(BlockStateProperties.f_61365_));
        // The X mirror button, which the mirror file maps to facing north.
        ServerRulesTest.build(ServerRulesTest.getItem("stairs"), new BlockPos(50, 64, 50), "B_MIRROR_X");
        assertEquals(Direction.NORTH, placed(new BlockPos(50, 64, 50), Blocks.f_50086_).m_61143_(BlockStateProperties.f_61374_));
        game.setGameMode(GameType.SURVIVAL);
    }

    /** Waits for the block to be placed next to the origin (the structure is 2 blocks long along x or z) and returns its state. */
    private static BlockState placed(BlockPos at, Block block) throws Exception {
        // Only the origin and the cells one step along x and along z are searched, because after a
        // turn the two-block row may lie on either axis.
        List<BlockPos> around = List.of(at, at.m_7918_(1, 0, 0), at.m_7918_(0, 0, 1));
        waitFor(() -> around.stream().anyMatch(p -> game.level.m_8055_(p).m_60713_(block)));
        // The first of those cells holding the block is returned; each build uses a fresh origin,
        // so an older build cannot match.
        return around.stream().map(game.level::m_8055_).filter(s -> s.m_60713_(block)).findFirst().orElseThrow();
    }

    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // Calls the item's tooltip method directly with the client level, with no rendering, and
        // keeps only the text.
        stack.m_41720_().m_7373_(stack, game.clientLevel, lines, TooltipFlag.f_256752_);
        List<String> out = new ArrayList<>();
        for (Component c : lines) out.add(c.getString());
        return out;
    }

    private static void write(Path file, String text) throws Exception {
        // Parent folders are created first, because nested paths such as towers/tower.bp do not
        // exist in a fresh directory.
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }
}
