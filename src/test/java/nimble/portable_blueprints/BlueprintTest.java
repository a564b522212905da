package nimble.portable_blueprints;

import static org.junit.jupiter.api.Assertions.*;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.google.gson.Gson;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.items.IItemHandler;
import nimble.portable_blueprints.Events.ModEventClientForge;
import nimble.portable_blueprints.altro.BlockBlueprintUsage;
import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.altro.BlueprintUsageCooldown;
import nimble.portable_blueprints.altro.ExternalBlueprintContainerMetodi;
import nimble.portable_blueprints.client.ClientMethods;
import nimble.portable_blueprints.client.VisualizeBlueprintDatas;
import nimble.portable_blueprints.client.screen.BlueprintScreen;
import nimble.portable_blueprints.client.screen.tablet.utils.TabletScrollBar;
import nimble.portable_blueprints.init.ModGameRules;
import nimble.portable_blueprints.init.ModItems;
import nimble.portable_blueprints.network.CtoS_CreaItemBlueprint;
import nimble.portable_blueprints.network.CtoS_CreateStructureByBlueprint;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.update_item_blueprint_nbt.CtoS_UpdateItemBlueprintNBT;
import nimble.portable_blueprints.portable_blueprints.ModServerConfig;
import nimble.portable_blueprints.robautile.Operazioni;

/** The blueprint item, its preview, the blueprint screen, building and linked containers. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BlueprintTest extends GameTest {
    static final BlockPos BASE = new BlockPos(20, 64, 20);

    @BeforeAll
    static void boot() {
        start();
        // a 3x2x2 house: stone, stairs facing east, a log lying along x, planks on top
        game.setBlock(BASE, "minecraft:stone");
        game.level.m_7731_(BASE.m_7918_(1, 0, 0), Blocks.f_50086_.m_49966_().m_61124_(BlockStateProperties.f_61374_, Direction.EAST), 3);
        game.level.m_7731_(BASE.m_7918_(2, 0, 0), Blocks.f_49999_.m_49966_().m_61124_(BlockStateProperties.f_61365_, Direction.Axis.X), 3);
        game.setBlock(BASE.m_7918_(0, 0, 1), "minecraft:stone");
        game.setBlock(BASE.m_7918_(1, 1, 0), "minecraft:oak_planks");
        scan("house", BASE, BASE.m_7918_(2, 1, 1));
        // a pillar of three stones with water beside its foot and a sign above the water
        BlockPos p = new BlockPos(70, 64, 70);
        for (int y = 0; y < 3; y++) game.setBlock(p.m_7918_(0, y, 0), "minecraft:stone");
        game.setBlock(p.m_7918_(1, 0, 0), "minecraft:water");
        game.setBlock(p.m_7918_(1, 1, 0), "minecraft:oak_sign{front_text:{messages:[\"Pillar\",\"\",\"\",\"\"]}}");
        scan("pillar", p, p.m_7918_(1, 2, 0));
    }

    /** The tablet's "get" sends CtoS_CreaItemBlueprint; the server gives the item (own or server blueprint) with the blueprint's NBT. */
    @Test
    void getItemFromTablet() throws Exception {
        ItemStack item = getItem("house");
        CompoundTag nbt = item.m_41783_();
        assertEquals("house", nbt.m_128461_("nome"));
        assertEquals(game.player.m_20148_().toString(), nbt.m_128461_("owner"));
        assertEquals("Dev", nbt.m_128461_("owner_name"));
        assertEquals(2, nbt.m_128451_("altezza"));
        assertEquals(3, nbt.m_128451_("lunghezzaX"));
        assertEquals(2, nbt.m_128451_("lunghezzaZ"));
        assertFalse(nbt.m_128471_("mirrorX"));
        assertEquals(0, nbt.m_128448_("rotateValue"));

        // a server blueprint ("server" mode of the tablet)
        Path house = world("portable_blueprints", "blueprints", game.player.m_20148_().toString(), "house.bp");
        Files.copy(house, Blueprint.getServerBlueprintFile(game.level).toPath().resolve("tower.bp"));
        PacketHandler.sendToServer(new CtoS_CreaItemBlueprint(true, "tower"));
        game.tick(2);
        ItemStack server = game.player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(ModItems.SERVER_BLUEPRINT.get())).findFirst().orElseThrow();
        assertEquals("tower", server.m_41783_().m_128461_("nome"));
        assertEquals("server", server.m_41783_().m_128461_("owner"));
        assertEquals(3, server.m_41783_().m_128451_("lunghezzaX"));
    }

    /** Right-click on a block sets the origin one above, again clears it; the preview data arrive; an item whose .bp is gone is removed. */
    @Test
    void originPreviewAndVanishedBlueprint() throws Exception {
        clearInventory();
        game.setBlock(new BlockPos(60, 64, 60), "minecraft:stone");
        scan("shed", new BlockPos(60, 64, 60), new BlockPos(60, 64, 60));
        ItemStack shed = getItem("shed");
        hold(shed);
        ItemStack house = getItem("house");
        hold(house); // taking another blueprint in hand asks for its preview
        waitFor(() -> VisualizeBlueprintDatas.VisualizeBlueprint != null && VisualizeBlueprintDatas.VisualizeBlueprint.nome.equals("house"));
        assertEquals(5, VisualizeBlueprintDatas.VisualizeBlueprint.getAllBlocksCount());
        BlockPos floor = new BlockPos(2, 63, 2);
        game.setBlock(floor, "minecraft:stone");
        game.useOn(floor, Direction.UP);
        assertEquals(floor.m_7494_(), new BlockPos(Operazioni.getVec3iFromString(house.m_41784_().m_128461_("originPos"))));
        game.useOn(floor, Direction.UP);
        assertFalse(house.m_41784_().m_128441_("originPos"));

        // taking in hand (from an empty hand: the client then marks it visualizeBuild) a blueprint whose file was deleted removes it
        Files.delete(world("portable_blueprints", "blueprints", game.player.m_20148_().toString(), "shed.bp"));
        hold(ItemStack.f_41583_);
        hold(shed);
        waitFor(() -> game.player.m_150109_().f_35974_.stream().noneMatch(s -> s == shed));
    }

    /** The screen lists the needed blocks with the counts held in the inventory and a linked chest; its buttons change the server item. */
    @Test
    void screenListsMaterialsAndButtonsChangeTheItem() throws Exception {
        clearInventory();
        ItemStack house = getItem("house");
        hold(house);
        BlockPos chest = new BlockPos(3, 64, 0);
        game.setBlock(chest, "minecraft:chest");
        chestHandler(chest).insertItem(0, new ItemStack(Blocks.f_49999_.m_5456_(), 3), false);
        game.useOn(chest, Direction.UP);
        game.tick(2);
        assertTrue(game.chat().stream().anyMatch(l -> l.equals("Container linked: x=3,y=64,z=0")), game.chat().toString());
        game.give("minecraft:stone", 1);
        List<String> blacklist = ModServerConfig.blacklistBlock;
        ModServerConfig.blacklistBlock = new ArrayList<>(List.of("minecraft:oak_planks"));
        try {
            game.lookAt(0.5, 100, 0.5);
            game.useItem();
            assertInstanceOf(BlueprintScreen.class, game.mc.f_91080_);
            // the server's blacklist arrives after the first frames: its block is marked without a Reload
            waitFor(() -> widgets().size() == 4 && ClientMethods.ServerBlackListBlocks.contains("minecraft:oak_planks") && ClientMethods.ServerBlackListBlocksCompleta);
            Thread.sleep(300); // the opening animation; the counts are drawn after it
            game.tick(2);
            Map<Item, int[]> rows = new HashMap<>();
            for (Object w : widgets())
                rows.put((Item) field(w, "item"), new int[] {(int) field(w, "ItemNeeded"), (int) field(w, "QuantitaInInventory"), (boolean) field(w, "blacklistItem") ? 1 : 0});
            assertArrayEquals(new int[] {2, 1, 0}, rows.get(Blocks.f_50069_.m_5456_()));
            assertArrayEquals(new int[] {1, 3, 0}, rows.get(Blocks.f_49999_.m_5456_()));
            assertArrayEquals(new int[] {1, 0, 0}, rows.get(Blocks.f_50086_.m_5456_()));
            assertArrayEquals(new int[] {1, 0, 1}, rows.get(Blocks.f_50705_.m_5456_()));
        } finally {
            ModServerConfig.blacklistBlock = blacklist;
        }
        for (String b : List.of("B_ROTATE_RIGHT", "B_ROTATE_RIGHT", "B_ROTATE_LEFT", "B_MIRROR_X", "B_MIRROR_Z", "B_SKIP_OBSTRUCTION_BLOCK", "B_BUILD_ANYWAY", "B_BUILD_ANYWAY"))
            clickWidget((GuiEventListener) field(game.mc.f_91080_, b));
        game.tick(2);
        CompoundTag nbt = game.player.m_21205_().m_41784_();
        assertEquals(6, nbt.m_128423_("rotateValue").m_7060_()); // the server stores it as a double
        assertEquals(1, nbt.m_128448_("rotateValue"));
        assertTrue(nbt.m_128471_("mirrorX"));
        assertFalse(nbt.m_128471_("mirrorY"));
        assertTrue(nbt.m_128471_("mirrorZ"));
        assertTrue(nbt.m_128471_("skipObstructionBlock"));
        assertFalse(nbt.m_128471_("buildAnyway"));
        game.mc.m_91152_(null);
    }

    /** A list of more than four rows, rebuilt when the blacklist arrives and after Reload, keeps one scroll bar. */
    @Test
    void longListKeepsOneScrollBar() throws Exception {
        clearInventory();
        BlockPos row = new BlockPos(40, 64, 70);
        List<String> blocks = List.of("minecraft:stone", "minecraft:dirt", "minecraft:cobblestone", "minecraft:oak_planks", "minecraft:glass");
        for (int x = 0; x < blocks.size(); x++) game.setBlock(row.m_7918_(x, 0, 0), blocks.get(x));
        scan("row", row, row.m_7918_(blocks.size() - 1, 0, 0));
        hold(getItem("row"));
        waitFor(() -> VisualizeBlueprintDatas.VisualizeBlueprint != null && VisualizeBlueprintDatas.VisualizeBlueprint.nome.equals("row"));
        game.lookAt(0.5, 100, 0.5);
        game.useItem();
        waitFor(() -> widgets().size() == 5 && ClientMethods.ServerBlackListBlocksCompleta);
        clickWidget((GuiEventListener) field(game.mc.f_91080_, "B_Reload"));
        waitFor(() -> widgets().size() == 5);
        game.tick(2);
        assertEquals(1, game.mc.f_91080_.m_6702_().stream().filter(w -> w instanceof TabletScrollBar).count());
        game.mc.m_91152_(null);
    }

    /** BUILD in the screen places the house at the origin, turned a quarter right with its stairs and log turned, taking the blocks from the inventory. */
    @Test
    void buildRotatedFromScreen() throws Exception {
        clearInventory();
        game.setGameMode(GameType.SURVIVAL);
        ItemStack house = getItem("house");
        hold(house);
        BlockPos o = setOrigin(new BlockPos(0, 63, 5));
        for (String id : List.of("minecraft:stone", "minecraft:stone", "minecraft:oak_stairs", "minecraft:oak_log", "minecraft:oak_planks"))
            game.give(id, 1);
        game.lookAt(0.5, 100, 0.5);
        game.useItem();
        clickWidget((GuiEventListener) field(game.mc.f_91080_, "B_ROTATE_RIGHT"));
        game.tick(2);
        List<Object> rows = widgets();
        clickWidget((GuiEventListener) field(game.mc.f_91080_, "B_BUILD"));
        assertNull(game.mc.f_91080_);
        for (Object row : rows) assertFalse((Boolean) field(row, "isRunning")); // the rows' threads stop
        waitFor(() -> game.level.m_8055_(o.m_7918_(1, 1, 1)).m_60713_(Blocks.f_50705_));
        waitFor(() -> game.level.m_8055_(o.m_7918_(1, 0, 2)).m_60713_(Blocks.f_49999_));
        // (x, z) of the scan goes to (1 - z, x): east turns south, the x axis turns z
        assertTrue(game.level.m_8055_(o).m_60713_(Blocks.f_50069_));
        assertTrue(game.level.m_8055_(o.m_7918_(1, 0, 0)).m_60713_(Blocks.f_50069_));
        assertEquals(Direction.SOUTH, game.level.m_8055_(o.m_7918_(1, 0, 1)).m_61143_(BlockStateProperties.f_61374_));
        assertEquals(Direction.Axis.Z, game.level.m_8055_(o.m_7918_(1, 0, 2)).m_61143_(BlockStateProperties.f_61365_));
        assertTrue(game.level.m_8055_(o.m_7918_(0, 0, 1)).m_60795_());
        for (String id : List.of("minecraft:stone", "minecraft:oak_stairs", "minecraft:oak_log", "minecraft:oak_planks"))
            assertEquals(0, held(id), id);
    }

    /** Build rules: missing materials and obstructions refuse and report; materials come from the inventory, then a shulker box, then the far half of a linked double chest, a water bucket leaves an empty one; the sign's text comes back only with allowNBTDataCopy; the cooldown refuses a second build; creative takes nothing. */
    @Test
    void buildRefusalsTakingOrderCooldownAndCreative() throws Exception {
        clearInventory();
        game.setGameMode(GameType.SURVIVAL);
        ItemStack pillar = getItem("pillar");
        hold(pillar);
        BlockPos o = setOrigin(new BlockPos(0, 63, 10));

        // nothing to build with
        game.player.chatMessages.clear();
        build(pillar);
        waitFor(() -> game.chat().contains("Missing item: stone"));
        // a block in the way
        game.setBlock(o.m_7918_(0, 1, 0), "minecraft:dirt");
        game.give("minecraft:stone", 1);
        game.give("minecraft:water_bucket", 1);
        game.give("minecraft:shulker_box", 1, "{BlockEntityTag:{Items:[{Slot:0b,id:\"minecraft:stone\",Count:1b},{Slot:1b,id:\"minecraft:oak_sign\",Count:1b}]}}");
        BlockPos chest = new BlockPos(-3, 64, 0), farHalf = chest.m_7918_(1, 0, 0); // a double chest, linked by its left half
        game.setBlock(chest, "minecraft:chest[facing=north,type=left]");
        game.setBlock(farHalf, "minecraft:chest[facing=north,type=right]{Items:[{Slot:0b,id:\"minecraft:stone\",Count:5b}]}");
        ChestBlockEntity far = (ChestBlockEntity) game.level.m_7702_(farHalf);
        game.useOn(chest, Direction.UP);
        game.tick(2);
        game.player.chatMessages.clear();
        build(pillar);
        waitFor(() -> ModEventClientForge.ObstructionBlockManager.Blocks_2.stream().anyMatch(t -> t.m_14419_().equals(o.m_7918_(0, 1, 0))));
        assertEquals(List.of("1 blocks are in the way."), game.chat());
        game.tick(30);
        assertTrue(game.level.m_8055_(o).m_60795_());
        assertEquals(1, held("minecraft:stone"));

        // the build: the inventory stone, then the stone and the sign in the shulker box, then one stone from the linked chest's far half
        game.setBlock(o.m_7918_(0, 1, 0), "minecraft:air");
        game.level.m_46469_().m_46170_(ModGameRules.BlueprintsCooldown).m_7377_("60");
        game.op(game.player, 0);
        build(pillar);
        waitFor(() -> game.level.m_8055_(o.m_7918_(0, 2, 0)).m_60713_(Blocks.f_50069_) && game.level.m_8055_(o.m_7918_(1, 0, 0)).m_60713_(Blocks.f_49990_)
                && game.level.m_8055_(o.m_7918_(1, 1, 0)).m_60713_(Blocks.f_50095_));
        assertEquals(0, held("minecraft:stone"));
        assertEquals(0, held("minecraft:water_bucket"));
        assertEquals(1, held("minecraft:bucket"));
        ItemStack shulker = game.player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(Items.SHULKER_BOX)).findFirst().get();
        assertFalse(shulker.m_41784_().toString().contains("stone") || shulker.m_41784_().toString().contains("sign"), shulker.m_41784_().toString());
        assertEquals(4, far.m_8020_(0).m_41613_());
        assertFalse(game.level.m_7702_(o.m_7918_(1, 1, 0)).m_187482_().toString().contains("Pillar"), "no text with allowNBTDataCopy false");

        // the cooldown refuses a second build
        game.player.chatMessages.clear();
        BlockPos o2 = setOrigin(new BlockPos(5, 63, 10));
        build(pillar);
        waitFor(() -> !game.chat().isEmpty());
        assertTrue(game.chat().get(0).matches("Wait 5\\d seconds before building again\\."), game.chat().toString());
        game.level.m_46469_().m_46170_(ModGameRules.BlueprintsCooldown).m_7377_("0");
        BlueprintUsageCooldown.reset();
        game.op(game.player, 4);

        // creative: built with nothing taken; with allowNBTDataCopy the sign gets its text back
        game.setGameMode(GameType.CREATIVE);
        game.level.m_46469_().m_46170_(ModGameRules.AllowNBTDataCopy).m_46246_(true, game.server);
        game.give("minecraft:stone", 3);
        build(pillar);
        waitFor(() -> game.level.m_8055_(o2.m_7918_(0, 2, 0)).m_60713_(Blocks.f_50069_) && game.level.m_8055_(o2.m_7918_(1, 1, 0)).m_60713_(Blocks.f_50095_));
        assertEquals(3, held("minecraft:stone"));
        assertEquals(4, far.m_8020_(0).m_41613_());
        assertTrue(game.level.m_7702_(o2.m_7918_(1, 1, 0)).m_187482_().toString().contains("Pillar"), "the sign's text with allowNBTDataCopy true");
        game.level.m_46469_().m_46170_(ModGameRules.AllowNBTDataCopy).m_46246_(false, game.server);
        game.setGameMode(GameType.SURVIVAL);
    }

    /** Build flags: with skip-obstruction and build-anyway set, a build with a block in the way and missing items goes ahead with what it has. */
    @Test
    void buildSkippingObstructionWithMissingItems() throws Exception {
        clearInventory();
        game.setGameMode(GameType.SURVIVAL);
        ItemStack pillar = getItem("pillar");
        hold(pillar);
        BlockPos o = setOrigin(new BlockPos(0, 63, 15));
        game.setBlock(o.m_7918_(0, 1, 0), "minecraft:dirt");
        game.give("minecraft:stone", 2); // one short of the three the pillar counts
        PacketHandler.sendToServer(new CtoS_UpdateItemBlueprintNBT(pillar, "skipObstructionBlock", true));
        PacketHandler.sendToServer(new CtoS_UpdateItemBlueprintNBT(pillar, "buildAnyway", true));
        game.tick();
        game.player.chatMessages.clear();
        build(pillar);
        waitFor(() -> game.level.m_8055_(o.m_7918_(0, 2, 0)).m_60713_(Blocks.f_50069_));
        game.tick(20);
        assertTrue(game.level.m_8055_(o).m_60713_(Blocks.f_50069_));
        assertTrue(game.level.m_8055_(o.m_7918_(0, 1, 0)).m_60713_(Blocks.f_50493_));
        assertTrue(game.level.m_8055_(o.m_7918_(1, 0, 0)).m_60795_()); // no water bucket
        assertEquals(0, held("minecraft:stone"));
        assertEquals(List.of(), game.chat());
    }

    /** The block ban list file names players: a listed player's build is refused with the chat notice. */
    @Test
    void bannedPlayerCannotBuild() throws Exception {
        ItemStack house = getItem("house");
        hold(house);
        BlockPos o = setOrigin(new BlockPos(40, 63, 0));
        Path banList = world("portable_blueprints", "general", "block.data");
        Files.writeString(banList, "[\"Dev\"]");
        BlockBlueprintUsage.load(new ServerStartedEvent(game.server)); // what the server start does
        game.player.chatMessages.clear();
        try {
            build(house);
            waitFor(() -> !game.chat().isEmpty());
            assertEquals(List.of("You are not allowed to build blueprints."), game.chat());
        } finally {
            Files.writeString(banList, "[]");
            BlockBlueprintUsage.load(new ServerStartedEvent(game.server));
        }
        game.tick(30);
        assertTrue(game.level.m_8055_(o).m_60795_());
    }

    /** A scan whose player has left is dropped without stopping the server's tick. (Last: a player leaving resets the client's blueprint state.) */
    @Test
    @Order(Integer.MAX_VALUE)
    void scanOfAPlayerWhoLeftIsDropped() {
        ServerPlayer alex = game.addPlayer("Alex");
        game.setBlock(new BlockPos(80, 64, 80), "minecraft:stone");
        Blueprint.CreateBlueprint(game.level, new BlockPos(80, 64, 80), new BlockPos(80, 64, 80), "gone", alex.m_20148_(), false, List.of());
        game.removePlayer(alex);
        game.tick(3);
        assertFalse(Files.exists(world("portable_blueprints", "blueprints", alex.m_20148_().toString(), "gone.bp")));
    }

    /** Right-click on a chest links it (a double chest as both halves), again unlinks it, with chat notices; at most maxBlueprintContainers; a broken chest is pruned. */
    @Test
    void linkChests() throws Exception {
        ItemStack house = getItem("house");
        hold(house);
        BlockPos a = new BlockPos(-10, 64, -10), b = a.m_7918_(1, 0, 0);
        game.level.m_7731_(a, Blocks.f_50087_.m_49966_().m_61124_(BlockStateProperties.f_61374_, Direction.NORTH).m_61124_(BlockStateProperties.f_61394_, ChestType.LEFT), 3);
        game.level.m_7731_(b, Blocks.f_50087_.m_49966_().m_61124_(BlockStateProperties.f_61374_, Direction.NORTH).m_61124_(BlockStateProperties.f_61394_, ChestType.RIGHT), 3);
        game.player.chatMessages.clear();
        game.useOn(b, Direction.UP);
        game.tick(2);
        assertEquals(List.of(b), ExternalBlueprintContainerMetodi.getContainersBlockPosFromBlueprint(house));
        game.useOn(a, Direction.UP); // the other half of the same chest
        game.tick(2);
        assertEquals(List.of(), ExternalBlueprintContainerMetodi.getContainersBlockPosFromBlueprint(house));
        assertEquals(List.of("Container linked: x=-9,y=64,z=-10", "Container unlinked: x=-10,y=64,z=-10"), game.chat());

        game.level.m_46469_().m_46170_(ModGameRules.MaxBlueprintContainers).m_7377_("2");
        List<BlockPos> singles = List.of(new BlockPos(-10, 64, -5), new BlockPos(-8, 64, -5), new BlockPos(-6, 64, -5));
        for (BlockPos c : singles) {
            game.setBlock(c, "minecraft:chest");
            game.useOn(c, Direction.UP);
        }
        game.level.m_46469_().m_46170_(ModGameRules.MaxBlueprintContainers).m_7377_("20");
        assertEquals(singles.subList(1, 3), ExternalBlueprintContainerMetodi.getContainersBlockPosFromBlueprint(house));
        game.setBlock(singles.get(1), "minecraft:air");
        game.tick();
        assertEquals(singles.subList(2, 3), ExternalBlueprintContainerMetodi.getContainersBlockPosFromBlueprint(house));
        // a limit of 0 links nothing
        game.useOn(singles.get(2), Direction.UP);
        game.level.m_46469_().m_46170_(ModGameRules.MaxBlueprintContainers).m_7377_("0");
        game.useOn(singles.get(0), Direction.UP);
        game.tick(2);
        game.level.m_46469_().m_46170_(ModGameRules.MaxBlueprintContainers).m_7377_("20");
        assertEquals(List.of(), ExternalBlueprintContainerMetodi.getContainersBlockPosFromBlueprint(house));
    }

    /** Rotate/mirror rules on the scanned data: half and three-quarter turns, mirror on x and z, with positions and properties (full facing too) turned. */
    @Test
    void rotateAndMirrorRules() throws Exception {
        Blueprint.BlueprintDatas bd;
        try (Reader r = Files.newBufferedReader(world("portable_blueprints", "blueprints", game.player.m_20148_().toString(), "house.bp"))) {
            bd = new Gson().fromJson(r, Blueprint.BlueprintDatas.class);
        }
        Blueprint.BlueprintDatas half = bd.rotate360(2, (short) 0, game.level);
        assertEquals(3, half.lunghezzaX);
        assertEquals(Direction.WEST, state(half, 1, 0, 1).m_61143_(BlockStateProperties.f_61374_));
        assertEquals(Direction.Axis.X, state(half, 0, 0, 1).m_61143_(BlockStateProperties.f_61365_));
        assertTrue(state(half, 2, 0, 0).m_60713_(Blocks.f_50069_));
        Blueprint.BlueprintDatas threeQuarters = bd.rotate360(3, (short) 0, game.level);
        assertEquals(3, threeQuarters.lunghezzaZ);
        assertEquals(Direction.NORTH, state(threeQuarters, 0, 0, 1).m_61143_(BlockStateProperties.f_61374_));
        assertEquals(Direction.Axis.Z, state(threeQuarters, 0, 0, 0).m_61143_(BlockStateProperties.f_61365_));
        bd.BlocksData.get(1).put(Operazioni.getVec3iString(new Vec3i(0, 1, 0)), Operazioni.getBlockStateString(Blocks.SHULKER_BOX.m_49966_().m_61124_(BlockStateProperties.f_61372_, Direction.EAST)));
        Blueprint.BlueprintDatas mx = bd.Mirror(true, false, false);
        assertEquals(Direction.WEST, state(mx, 1, 0, 0).m_61143_(BlockStateProperties.f_61374_));
        assertEquals(Direction.WEST, state(mx, 2, 1, 0).m_61143_(BlockStateProperties.f_61372_));
        assertTrue(state(mx, 0, 0, 0).m_60713_(Blocks.f_49999_));
        assertTrue(state(mx, 2, 0, 1).m_60713_(Blocks.f_50069_));
        Blueprint.BlueprintDatas mz = bd.Mirror(false, false, true);
        assertEquals(Direction.EAST, state(mz, 1, 0, 1).m_61143_(BlockStateProperties.f_61374_));
        assertTrue(state(mz, 0, 0, 0).m_60713_(Blocks.f_50069_));
        assertTrue(state(mz, 1, 1, 1).m_60713_(Blocks.f_50705_));
    }

    /** The block state a blueprint's data hold at (x, y, z), read as the mod reads it. */
    static BlockState state(Blueprint.BlueprintDatas bd, int x, int y, int z) {
        String key = Operazioni.getVec3iString(new Vec3i(x, y, z));
        String data = bd.BlocksData.containsKey(y) && bd.BlocksData.get(y).containsKey(key) ? bd.BlocksData.get(y).get(key) : bd.NotSolidBlocksData.get(y).get(key);
        assertNotNull(data, "no block at " + key);
        String id = data.substring(data.indexOf("<bid>") + 5, data.indexOf("</bid>"));
        String props = data.replaceFirst("<bid>" + id + "</bid>", "");
        return props.equals("null") ? Operazioni.getBlockFromString(id).m_49966_() : Operazioni.getPropertiesStringToBlock(Operazioni.getBlockFromString(id), props);
    }

    /** Right-clicks the top of a floor block with the held blueprint; returns the origin set (one above). */
    static BlockPos setOrigin(BlockPos floor) {
        game.setBlock(floor, "minecraft:stone");
        game.teleport(floor.m_123341_() + 0.5, floor.m_123342_() + 1, floor.m_123343_() - 1.5);
        game.useOn(floor, Direction.UP);
        game.mc.m_91152_(null);
        game.teleport(0.5, 64, 0.5);
        assertTrue(game.player.m_21205_().m_41784_().m_128441_("originPos"));
        return floor.m_7494_();
    }

    /** Presses BUILD as the screen does: sends the held item to the server. */
    static void build(ItemStack item) {
        PacketHandler.sendToServer(new CtoS_CreateStructureByBlueprint(item, false, false));
        game.tick();
    }

    static int held(String id) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
        int n = 0;
        for (ItemStack s : game.player.m_150109_().f_35974_) if (s.m_150930_(item)) n += s.m_41613_();
        return n;
    }

    @SuppressWarnings("unchecked")
    static List<Object> widgets() {
        return (List<Object>) field(game.mc.f_91080_, "itemRequestWidgets");
    }

    static IItemHandler chestHandler(BlockPos pos) {
        return game.level.m_7702_(pos).getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
    }

    static void clearInventory() {
        for (int i = 0; i < game.player.m_150109_().m_6643_(); i++) game.player.m_150109_().m_6836_(i, ItemStack.f_41583_);
    }



    /** Asks for the item as the tablet does and returns the new stack (older copies are thrown away first, so none merges). */
    static ItemStack getItem(String name) {
        Inventory inv = game.player.m_150109_();
        for (int i = 0; i < inv.f_35974_.size(); i++)
            if (inv.f_35974_.get(i).m_41783_() != null && inv.f_35974_.get(i).m_41783_().m_128461_("nome").equals(name)) inv.m_6836_(i, ItemStack.f_41583_);
        PacketHandler.sendToServer(new CtoS_CreaItemBlueprint(name));
        game.tick(2);
        for (ItemStack s : inv.f_35974_)
            if (s.m_150930_(ModItems.BLUEPRINT.get()) && s.m_41784_().m_128461_("nome").equals(name))
                return s;
        throw new AssertionError("no blueprint item " + name);
    }
}
