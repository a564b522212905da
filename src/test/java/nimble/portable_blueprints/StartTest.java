/*
 * Boots the game once through GameTest's start() and then checks, in a single test, that loading
 * the mod left everything the rest of the suite relies on. It covers the registered scanner and
 * blueprint items, the business villager entity id, and both config files with their default
 * values. It also covers the world's server tag file, a single joined player, and one full
 * client-to-server message round trip. Both the ticks and the static client-side fields read at
 * the end depend on that round trip having completed.
 */
package nimble.portable_blueprints;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import nimble.portable_blueprints.client.ServerToClientDatasShared;
import nimble.portable_blueprints.init.ModEntities;
import nimble.portable_blueprints.init.ModItems;
import nimble.portable_blueprints.items.Blueprint;
import nimble.portable_blueprints.items.Scanner;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.ottieni_players_uuid_mondo.CtoS_GetWorldPlayersUUID;
import nimble.portable_blueprints.portable_blueprints.ModConfig;
import nimble.portable_blueprints.portable_blueprints.ModServerConfig;

/** The launcher loads the mod as Forge would and the player joins. */
class StartTest extends GameTest {
    @BeforeAll
    static void boot() {
        start();
    }

    @Test
    void modLoadsWithItemsEntityConfigsMessagesAndStartFiles() throws Exception {
        // The item registered under portable_blueprints:scanner must be a Scanner instance, not
        // just any item.
        assertInstanceOf(Scanner.class, BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("portable_blueprints", "scanner")));
        assertInstanceOf(Blueprint.class, ModItems.BLUEPRINT.get());
        assertEquals(new ResourceLocation("portable_blueprints", "business_villager"),
                BuiltInRegistries.f_256780_.m_7981_(ModEntities.BUSINESS_VILLAGER.get()));

        assertTrue(Files.exists(game.gameDir.resolve("config/portable_blueprints-common.toml")));
        assertTrue(Files.exists(game.gameDir.resolve("config/portable_blueprints-server.toml")));
        assertEquals("#00FFFF", ModConfig.ScannerAreaColor.get());
        // 30000 is the value the server config holds right after a fresh start.
        assertEquals(30000, ModServerConfig.MaxScannerBlockCount.get());

        assertTrue(Files.exists(world("serverconfig", "server_tags.json")));
        // Only the test's own player is on the server at this point.
        assertEquals(1, game.server.m_6846_().m_11314_().size());

        // a registered message travels to the server and its answer back
        PacketHandler.sendToServer(new CtoS_GetWorldPlayersUUID());
        // Two ticks give the request time to reach the server and the answer time to come back to
        // the client.
        game.tick(2);
        assertTrue(ServerToClientDatasShared.endTrasferingWorldPlayersUUID);
        // The player is alone in the world, so the first UUID in the answer is that player's own.
        assertEquals(game.player.m_20148_(), ServerToClientDatasShared.WorldPlayersUUID.get(0));
    }
}
