/*
 * Checks that, with no optional mod loaded, sending the EMC request packet throws, the blueprint
 * screen has no EMC panel, and a build missing an item is refused without spending EMC. It reuses
 * CompatTest's static helpers for scanning, holding the blueprint and opening the screen, on the
 * game started by GameTest.
 */
package nimble.portable_blueprints;

import static nimble.portable_blueprints.CompatTest.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import moze_intel.projecte.api.ProjectEAPI;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import nimble.portable_blueprints.client.screen.BlueprintScreen;
import nimble.portable_blueprints.mod_compatibility.projecte.network.CtoS_GetEMCPlayer;
import nimble.portable_blueprints.network.PacketHandler;

/** Without ProjectE and Sophisticated Backpacks: no EMC messages, builds never pay with EMC. */
class CompatOffTest extends GameTest {
    @BeforeAll
    static void boot() {
        start();
        game.op(game.player, 2);
        // Stone gets an EMC value and the player gets 100 EMC below, so any EMC payment would show
        // as a lower balance at the end.
        ProjectEAPI.setEmcValue(Items.STONE, 1);
    }

    @Test
    void withoutTheModsNoEmcMessagesAndBuildsDoNotTouchEmc() {
        assertThrows(RuntimeException.class, () -> PacketHandler.sendToServer(new CtoS_GetEMCPlayer()));

        scanOf("plain", new BlockPos(10, 64, 10), "minecraft:stone", "minecraft:stone", "minecraft:stone");
        ItemStack blueprint = holdBlueprint("plain");
        blueprint.m_41784_().m_128379_("projecte_active_emc", true); // as left by a game with ProjectE
        ProjectEAPI.setPlayerEmc(game.player.m_20148_(), 100);
        BlockPos o = new BlockPos(0, 64, 30);
        BlueprintScreen screen = openScreen(o);
        assertNull(field(screen, "projectEBlueprintScreen"));
        clickWidget(field(screen, "B_BUILD"));
        // With no stone held, the build is refused for the missing stone rather than paid for with
        // EMC.
        waitFor(() -> game.chat().contains("Missing item: stone"));
        game.tick(5);
        assertTrue(game.level.m_8055_(o).m_60795_());
        // The 100 EMC set above must be untouched after the refused build.
        assertEquals(100, ProjectEAPI.getPlayerEmc(game.player.m_20148_()));
    }
}
