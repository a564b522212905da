/*
 * Exercises the /blueprintserver command against a running game. Each test scans a structure, gets
 * its blueprint item through the same request the tablet sends, holds it, and runs the command as
 * the player. Results are checked in three places: the chat line the command prints, the files it
 * writes under the world's portable_blueprints/server folder, and the list of server blueprints
 * the client receives when it asks for them. The game and its world are shared by all tests, so
 * each test scans at its own x coordinate and uses its own blueprint name.
 */
package nimble.portable_blueprints;

import static org.junit.jupiter.api.Assertions.*;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.Gson;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import nimble.portable_blueprints.altro.Blueprint.BlueprintPermission;
import nimble.portable_blueprints.client.ServerToClientDatasShared;
import nimble.portable_blueprints.init.ModItems;
import nimble.portable_blueprints.network.CtoS_CreaItemBlueprint;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.ServerBlueprints.CtoS_ServerBlueprintsData;

/** /blueprintserver set free|permission, permission, remove, and its refusals. */
class ServerCommandTest extends GameTest {
    /**
     * The player is made a level 2 operator once for the class. The refusals test drops it to 0
     * and sets it back to 2 before going on, so the other tests keep it whatever the run order.
     */
    @BeforeAll
    static void boot() {
        start();
        game.op(game.player, 2);
    }

    @Test
    void setFreeCopiesHeldBlueprintAndEveryoneGetsIt() throws Exception {
        Path own = holdScannedBlueprint("tower", 10);
        // A return of 1 means the command succeeded; the refusals test expects 0 when the command
        // tree rejects the player.
        assertEquals(1, game.runCommand("/blueprintserver set free"));
        assertEquals("Server blueprint saved.", lastChat());
        // The server copy must hold exactly the same text as the player's own scanned file.
        assertEquals(Files.readString(own), Files.readString(serverFile("tower")));
        // The free mode stores true for the name, which is why the blueprint is listed without any
        // per-player grant.
        assertTrue(permissions().BlueprintsPermissionSetup.get("tower"));
        assertTrue(serverList().contains("tower"));
    }

    @Test
    void setPermissionNeedsAPlayerRightThatPermissionGrantsAndRevokes() throws Exception {
        holdScannedBlueprint("gate", 20);
        game.runCommand("/blueprintserver set permission");
        assertEquals("Server blueprint saved.", lastChat());
        // The permission mode stores false, so the blueprint stays out of the list until a player
        // is granted it.
        assertFalse(permissions().BlueprintsPermissionSetup.get("gate"));
        assertFalse(serverList().contains("gate"));

        assertEquals(1, game.runCommand("/blueprintserver permission Dev gate true"));
        assertEquals("Player permission saved.", lastChat());
        assertTrue(serverList().contains("gate"));

        game.runCommand("/blueprintserver permission Dev gate false");
        // Revoking keeps the player's entry and flips it: the list holds exactly one tagged string
        // with permission false.
        assertEquals(List.of("<name>gate</name><permission>false</permission>"), permissions().PlayerPermission.get(game.player.m_20148_()));
        assertFalse(serverList().contains("gate"));
    }

    @Test
    void removeDeletesServerBlueprintAndItsPermissions() throws Exception {
        holdScannedBlueprint("shed", 30);
        game.runCommand("/blueprintserver set permission");
        game.runCommand("/blueprintserver permission Dev shed true");
        // The blueprint has both a setup entry and a player grant here, so removal must clear the
        // file, the setup key and every player entry naming it.
        assertEquals(1, game.runCommand("/blueprintserver remove shed"));
        assertEquals("Server blueprint removed.", lastChat());
        assertFalse(Files.exists(serverFile("shed")));
        assertNull(permissions().BlueprintsPermissionSetup.get("shed"));
        // The player's list is expected to survive the removal; only entries containing the name
        // must be gone.
        assertTrue(permissions().PlayerPermission.get(game.player.m_20148_()).stream().noneMatch(p -> p.contains("shed")));
        assertFalse(serverList().contains("shed"));
    }

    @Test
    void refusals() throws Exception {
        holdScannedBlueprint("hut", 40);
        game.op(game.player, 0); // not an operator: the command tree refuses
        // At level 0 the command is not offered to the player, so the dispatcher reports an
        // unknown command and returns 0 instead of a mod message.
        assertEquals(0, game.runCommand("/blueprintserver set free"));
        assertTrue(lastChat().startsWith("Unknown or incomplete command"), lastChat());
        assertFalse(Files.exists(serverFile("hut")));
        game.op(game.player, 2);

        // Selecting an empty hotbar slot empties the main hand without touching the blueprint
        // stack in its own slot.
        game.player.m_150109_().f_35977_ = emptyHotbarSlot(); // nothing in hand
        game.runCommand("/blueprintserver set free");
        assertEquals("You are not holding any item.", lastChat());

        // A non-blueprint item gives the same message as an empty hand.
        game.player.m_150109_().m_6836_(game.player.m_150109_().f_35977_, new ItemStack(ModItems.SCANNER.get())); // not a blueprint
        game.runCommand("/blueprintserver set free");
        assertEquals("You are not holding any item.", lastChat());

        // A blueprint never filled by a scan gets its own message, and no file is written under
        // the earlier scan's name.
        game.player.m_150109_().m_6836_(game.player.m_150109_().f_35977_, new ItemStack(ModItems.BLUEPRINT.get())); // a blank blueprint
        game.runCommand("/blueprintserver set free");
        assertEquals("Hold a blueprint in your main hand.", lastChat());
        assertFalse(Files.exists(serverFile("hut")));

        game.runCommand("/blueprintserver remove nothere");
        assertEquals("Blueprint not found.", lastChat());
    }

    /** Scans a two-block structure at x, gets its blueprint item as the tablet does, and holds it. */
    private static Path holdScannedBlueprint(String name, int x) {
        // The two blocks sit one step apart on every axis, so the scanned box is 2 by 2 by 2 with
        // air in the other cells.
        game.setBlock(new BlockPos(x, 64, 5), "minecraft:stone");
        game.setBlock(new BlockPos(x + 1, 65, 6), "minecraft:oak_planks");
        Path file = scan(name, new BlockPos(x, 64, 5), new BlockPos(x + 1, 65, 6));
        game.mc.m_91152_(null);
        PacketHandler.sendToServer(new CtoS_CreaItemBlueprint(name));
        game.tick(2);
        // The new item is found by its nome tag across the 36 slots, because the server puts it
        // wherever there is room.
        for (int i = 0; i < 36; i++) {
            ItemStack s = game.player.m_150109_().m_8020_(i);
            if (s.m_150930_(ModItems.BLUEPRINT.get()) && s.m_41784_().m_128461_("nome").equals(name)) {
                // The stack is moved into a free hotbar slot, and that slot is selected so the
                // command sees it in the main hand.
                game.player.m_150109_().m_6836_(i, ItemStack.f_41583_);
                int slot = emptyHotbarSlot();
                game.player.m_150109_().m_6836_(slot, s);
                game.player.m_150109_().f_35977_ = slot;
                return file;
            }
        }
        throw new IllegalStateException("no blueprint item " + name);
    }

    private static int emptyHotbarSlot() {
        // Only the nine hotbar slots can be selected, so the free slot must come from there.
        for (int i = 0; i < 9; i++)
            if (game.player.m_150109_().m_8020_(i).m_41619_()) return i;
        throw new IllegalStateException("hotbar full");
    }

    /** The server blueprints the player may use, as the MinePrint app asks for them. */
    private static List<String> serverList() {
        // The reply is handled on the client during the ticks; the flag confirms the transfer
        // ended before the shared list is read.
        PacketHandler.sendToServer(new CtoS_ServerBlueprintsData());
        game.tick(2);
        assertTrue(ServerToClientDatasShared.endTrasferingServerBlueprints);
        return List.copyOf(ServerToClientDatasShared.ServerBlueprints);
    }

    private static Path serverFile(String name) {
        return world("portable_blueprints", "server", "blueprints", name + ".bp");
    }

    private static BlueprintPermission permissions() throws Exception {
        // The file is read again on every call, so each assertion sees what the last command
        // wrote.
        try (Reader r = Files.newBufferedReader(world("portable_blueprints", "server", "permission", "permissions.settings"))) {
            return new Gson().fromJson(r, BlueprintPermission.class);
        }
    }

    private static String lastChat() {
        List<String> chat = game.chat();
        // An empty chat gives an empty string, which fails the equality checks with a readable
        // message instead of throwing.
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1);
    }
}
