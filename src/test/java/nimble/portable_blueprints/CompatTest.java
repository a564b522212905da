/*
 * Exercises the builder with both optional mods loaded: counting and taking materials from
 * backpacks held, nested or linked as placed blocks, and the EMC panel that pays for missing items
 * and toggles its mode through the server. Each test scans three blocks into a named blueprint,
 * gets that blueprint as an item, opens the blueprint screen at a fresh origin and clicks its
 * widgets as a player would. The static helpers at the end are shared with CompatOffTest through a
 * static import. Every test uses its own area and origin, so builds from one test do not overlap
 * another's.
 */
package nimble.portable_blueprints;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import moze_intel.projecte.api.ProjectEAPI;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.p3pp3rf1y.sophisticatedbackpacks.SophisticatedBackpacks;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackBlockEntity;
import nimble.portable_blueprints.client.ClientMethods;
import nimble.portable_blueprints.client.screen.BlueprintScreen;
import nimble.portable_blueprints.init.ModItems;
import nimble.portable_blueprints.mod_compatibility.projecte.ProjectEBlueprintScreen;
import nimble.portable_blueprints.network.CtoS_CreaItemBlueprint;
import nimble.portable_blueprints.network.PacketHandler;

/** ProjectE EMC mode and Sophisticated Backpacks, with both stand-in mods loaded. */
class CompatTest extends GameTest {
    @BeforeAll
    static void boot() {
        start("projecte", "sophisticatedbackpacks");
        game.op(game.player, 2); // no build cooldown between the builds of these tests
    }

    @Test
    void materialsAreCountedInAndTakenFromBackpacksNestedAndPlaced() {
        BlockPos a = new BlockPos(10, 64, 10);
        scanOf("trio", a, "minecraft:stone", "minecraft:cobblestone", "minecraft:oak_planks");
        ItemStack blueprint = holdBlueprint("trio");

        // Each backpack holds a single item in slot 0, one of each block the blueprint needs.
        ItemStack outer = backpack(new ItemStack(Items.STONE)), nested = backpack(new ItemStack(Items.COBBLESTONE));
        IItemHandlerModifiable outerSlots = backpackSlots(outer), nestedSlots = backpackSlots(nested);
        // The nested backpack goes in slot 1 so the outer backpack's stone in slot 0 stays in
        // place.
        outerSlots.setStackInSlot(1, nested);
        game.player.m_150109_().m_36054_(outer);
        BlockPos placed = new BlockPos(3, 64, -3);
        game.setBlock(placed, "sophisticatedbackpacks:backpack");
        ((BackpackBlockEntity) game.level.m_7702_(placed)).setBackpack(backpack(new ItemStack(Items.OAK_PLANKS))); // planks
        game.useOn(placed, Direction.UP); // link the placed backpack as a container
        game.tick();
        // The blueprint's list of linked containers must hold exactly the placed backpack's
        // position.
        assertEquals(List.of(placed), nimble.portable_blueprints.altro.ExternalBlueprintContainerMetodi.getContainersBlockPosFromBlueprint(blueprint));

        BlueprintScreen screen = openScreen(new BlockPos(0, 64, 30));
        // One of each item is counted, so the count reaches into the held backpack, the backpack
        // inside it and the linked placed backpack.
        assertEquals(1, ClientMethods.ItemDentroInventari.get(Items.STONE));
        assertEquals(1, ClientMethods.ItemDentroInventari.get(Items.COBBLESTONE));
        assertEquals(1, ClientMethods.ItemDentroInventari.get(Items.OAK_PLANKS));

        clickWidget(field(screen, "B_BUILD"));
        BlockPos o = new BlockPos(0, 64, 30);
        // The build at o mirrors the scan order: stone at o, cobblestone at o+x, planks at o+z.
        waitFor(() -> isBlock(o, "minecraft:stone") && isBlock(o.m_7918_(1, 0, 0), "minecraft:cobblestone") && isBlock(o.m_7918_(0, 0, 1), "minecraft:oak_planks"));
        // Slot 0 of each of the three backpacks must be empty, so every material was taken from
        // its own backpack.
        assertTrue(outerSlots.getStackInSlot(0).m_41619_());
        assertTrue(nestedSlots.getStackInSlot(0).m_41619_());
        assertTrue(((BackpackBlockEntity) game.level.m_7702_(placed)).getBackpackWrapper().getInventoryHandler().getStackInSlot(0).m_41619_());
    }

    @Test
    void emcModePaysMissingItemsAndIsRefusedWhenTooLow() throws Exception {
        BlockPos a = new BlockPos(20, 64, 10);
        // The blueprint needs two stone and one planks.
        scanOf("emcpair", a, "minecraft:stone", "minecraft:stone", "minecraft:oak_planks");
        holdBlueprint("emcpair");
        // One stone is held, so one stone and the planks are missing.
        game.player.m_150109_().m_36054_(new ItemStack(Items.STONE, 1)); // one of the two stone
        game.consoleLine("emc 8"); // needs 1 + 8 (stone and planks are worth 1 and 8 in ProjectE's data)

        BlockPos o = new BlockPos(10, 64, 30);
        BlueprintScreen screen = openScreen(o);
        ProjectEBlueprintScreen panel = field(screen, "projectEBlueprintScreen");
        // The panel's first renderable is its EMC toggle.
        clickWidget(panel.getRenderable().get(0)); // EMC mode on
        assertTrue(panel.EMC_Attivo);
        clickWidget(field(screen, "B_Reload"));
        Thread.sleep(300); // the server answers after the panel's first 200 ms
        // Worked example: the missing stone (1) plus the missing planks (8) give a structure cost
        // of 9.
        waitFor(() -> panel.StructureEMC == 9);
        assertEquals(8, ProjectEBlueprintScreen.PlayerEMC);
        synchronized (panel) { // the 8 EMC cover all but 1 of the missing items' 9
            assertEquals(1, ((Map<Item, Long>) field(panel, "ItemEMC")).values().stream().mapToLong(Long::longValue).sum());
        }
        // each label sits over its value (the panel draws last): "Structure EMC" over 9, "Your EMC" over 8
        Map<String, Float> y = new HashMap<>();
        // Renders the screen once through a graphics object that records, for each drawn text, its
        // on-screen y; texts drawn twice keep only the last y.
        screen.m_88315_(new GuiGraphics(game.mc) {
            @Override
            public int drawString(Font font, String text, float x, float ty, int color, boolean shadow) {
                // The point goes through the graphics object's current transform matrix, so the
                // recorded y includes any offset applied while the panel draws.
                y.put(text, m_280168_().m_85850_().m_252922_().transformPosition(new Vector3f(x, ty, 0)).y);
                return super.drawString(font, text, x, ty, color, shadow);
            }
        }, 0, 0, 1f);
        assertTrue(y.get("Structure EMC") < y.get("9") && y.get("9") < y.get("Your EMC") && y.get("Your EMC") < y.get("8"), y.toString());

        clickWidget(field(screen, "B_BUILD"));
        // With 8 EMC against a cost of 9, the refusal names the planks, the item the balance no
        // longer covers.
        waitFor(() -> game.chat().contains("Not enough EMC for: oak_planks"));
        game.tick(5);
        // A refused build must place nothing at the origin and leave the 8 EMC as they were.
        assertTrue(game.level.m_8055_(o).m_60795_());
        assertEquals(8, ProjectEAPI.getPlayerEmc(game.player.m_20148_()));

        // 10 EMC covers the cost of 9.
        game.consoleLine("emc 10");
        screen = openScreen(o);
        clickWidget(field(screen, "B_BUILD"));
        waitFor(() -> isBlock(o, "minecraft:stone") && isBlock(o.m_7918_(1, 0, 0), "minecraft:stone") && isBlock(o.m_7918_(0, 0, 1), "minecraft:oak_planks"));
        // 10 minus the cost of 9 leaves 1 EMC.
        assertEquals(1, ProjectEAPI.getPlayerEmc(game.player.m_20148_()));
        // The held stone was used for the build, so the EMC paid only for what was missing.
        assertEquals(0, count(Items.STONE));
    }

    @Test
    void emcToggleTurnsModeOnAndOffAgain() {
        scanOf("toggle", new BlockPos(30, 64, 10), "minecraft:stone", "minecraft:stone", "minecraft:stone");
        ItemStack blueprint = holdBlueprint("toggle");
        BlueprintScreen screen = openScreen(new BlockPos(20, 64, 30));
        GuiEventListener toggle = ((ProjectEBlueprintScreen) field(screen, "projectEBlueprintScreen")).getRenderable().get(0);
        // Two clicks in a row turn the mode on and then off; the blueprint's flag must end up off.
        clickWidget(toggle);
        clickWidget(toggle); // a quick second click, before the server's answer
        game.tick(2);
        assertFalse(blueprint.m_41784_().m_128471_("projecte_active_emc"));
        // A third click turns the mode back on.
        clickWidget(toggle);
        game.tick(2);
        assertTrue(blueprint.m_41784_().m_128471_("projecte_active_emc"));
    }

    /** Builds three blocks (at a, a+x, a+z), scans them, then clears the area. */
    static void scanOf(String name, BlockPos a, String b1, String b2, String b3) {
        // The three blocks sit at a, a+x and a+z; the corner a+(1,0,1) of the 2x1x2 scan box stays
        // air and is not saved.
        BlockPos[] at = {a, a.m_7918_(1, 0, 0), a.m_7918_(0, 0, 1)};
        String[] ids = {b1, b2, b3};
        for (int i = 0; i < 3; i++) game.setBlock(at[i], ids[i]);
        scan(name, a, a.m_7918_(1, 0, 1));
        // The scanned blocks are removed from the world once the blueprint file is written.
        for (BlockPos p : at) game.setBlock(p, "minecraft:air");
        game.mc.m_91152_(null);
    }

    /** Gets the blueprint item as the tablet does and holds it. */
    static ItemStack holdBlueprint(String name) {
        // Emptying all 36 inventory slots makes the new blueprint item land in slot 0, which is
        // read below.
        for (int i = 0; i < 36; i++) game.player.m_150109_().m_6836_(i, ItemStack.f_41583_);
        PacketHandler.sendToServer(new CtoS_CreaItemBlueprint(name));
        // Two ticks give the server's answer time to put the item in the inventory.
        game.tick(2);
        ItemStack s = game.player.m_150109_().m_8020_(0);
        assertTrue(s.m_150930_(ModItems.BLUEPRINT.get()));
        // Hotbar slot 0 is selected so the blueprint is the item in hand.
        game.player.m_150109_().f_35977_ = 0;
        return s;
    }

    /** Sets the origin on the ground below o, looks at the sky and uses the blueprint: the blueprint screen opens. */
    static BlueprintScreen openScreen(BlockPos o) {
        // Puts dirt under the origin so there is ground below it.
        game.setBlock(o.m_7494_().m_7495_().m_7495_(), "minecraft:dirt");
        // The player stands centred on the origin's x, one block up and 2.5 blocks towards
        // negative z.
        game.teleport(o.m_123341_() + 0.5, o.m_123342_() + 1, o.m_123343_() - 2.5);
        game.useOn(o.m_7495_(), Direction.UP);
        game.tick(3);
        // Looking straight up at the sky, the next use hits no block and so opens the blueprint
        // screen.
        game.lookAt(o.m_123341_(), 300, o.m_123343_());
        game.useItem();
        assertInstanceOf(BlueprintScreen.class, game.mc.f_91080_);
        BlueprintScreen screen = (BlueprintScreen) game.mc.f_91080_;
        // Waits until the screen's needed quantities and the client's inventory counts have both
        // arrived, since the assertions that follow read them.
        waitFor(() -> !screen.ItemQuantity.isEmpty() && !ClientMethods.ItemDentroInventari.isEmpty());
        return screen;
    }

    private static ItemStack backpack(ItemStack content) {
        ItemStack b = new ItemStack(SophisticatedBackpacks.BACKPACK);
        backpackSlots(b).setStackInSlot(0, content);
        return b;
    }

    private static IItemHandlerModifiable backpackSlots(ItemStack backpack) {
        // Yields null when the stack has no item-handler capability, and the caller's next call on
        // it then throws.
        return (IItemHandlerModifiable) backpack.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
    }

    static boolean isBlock(BlockPos p, String id) {
        // The block is looked up in the block registry by its id.
        Block b = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id));
        return game.level.m_8055_(p).m_60713_(b);
    }

    private static int count(Item item) {
        int n = 0;
        // Adds up the stack sizes of every inventory slot that holds the item, so split stacks
        // count together.
        for (int i = 0; i < game.player.m_150109_().m_6643_(); i++)
            if (game.player.m_150109_().m_8020_(i).m_150930_(item)) n += game.player.m_150109_().m_8020_(i).m_41613_();
        return n;
    }


}
