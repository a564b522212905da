/*
 * Copies a box of the world into a layered block map, stores it as pretty-printed JSON, and
 * rebuilds it later one position at a time while charging the owner items. Both jobs are driven by
 * onServerTick from two static queues. A queued scan always takes priority over placement, and
 * each tick's work is capped by MAX_BLOCKS_FOR_TICK. BlueprintDatas holds the map and makes
 * rotated or mirrored copies whose block properties are remapped to match. The remaining static
 * methods build the on-disk folders and handle share records, server permissions, client-side
 * global blueprint files with their chunked upload, and reversible ID strings.
 */
package nimble.portable_blueprints.altro;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Tuple;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.RailShape;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.ForgeRegistries;

import nimble.portable_blueprints.client.ClientMethods;
import nimble.portable_blueprints.client.ServerToClientDatasShared;
import nimble.portable_blueprints.init.ModItems;
import nimble.portable_blueprints.init.ModToast;
import nimble.portable_blueprints.mod_compatibility.ModCompatibilityInit;
import nimble.portable_blueprints.mod_compatibility.projecte.ProjectEMetodi;
import nimble.portable_blueprints.mod_compatibility.sophisticatedbackpacks.SophisticatedBackpacksMetodi;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.StoC_AnimazionePosizionamentoBlocco;
import nimble.portable_blueprints.network.StoC_ScannerAnimation;
import nimble.portable_blueprints.network.global_blueprint_net.CtoS_SaveGlobalBlueprintInServer;
import nimble.portable_blueprints.network.progress_bar_player.StoC_ProgressBarPlayer;
import nimble.portable_blueprints.portable_blueprints.ModServerConfig;
import nimble.portable_blueprints.robautile.ModifiableItemInventory;
import nimble.portable_blueprints.robautile.Operazioni;

@Mod.EventBusSubscriber
public class Blueprint {
    /**
     * One pretty-printing Gson instance serves every JSON file written here: blueprint data, the
     * per-player share records, the public-share map and the permission settings.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Blueprint file names are the blueprint name plus this suffix; BlueprintExist and the delete
     * in RimuoviBlueprint compare name + extension exactly.
     */
    public static final String extension = ".bp";
    /**
     * Suffix of each player's share-record file, whose base name is the player's UUID string.
     */
    public static final String extension_swm = ".swm";

    /**
     * Per-tick budget. A scan counts every visited cell, including air and skipped ones. Placement
     * counts frontier positions processed across all queued structures together. A 10x10x10 scan
     * therefore needs three ticks: two full batches of 500, then one more tick to notice the end
     * and save.
     */
    private static final int MAX_BLOCKS_FOR_TICK = 500;

    /**
     * Filled by setup() and read by both the scan filter and the placement cost rules. Each call
     * to setup appends again; contains() still answers the same if entries repeat.
     */
    public static List<Block> ILLEGAL_BLOCK_IN_SURVIVAL = new ArrayList<>();

    //region blocchi problematici in creativa ma che potrebbero essere utili in survival
    public static void setup() {
        //blocchi non ottenibili in survival
        ILLEGAL_BLOCK_IN_SURVIVAL.add(Blocks.f_50752_);
        // Entries are Block objects, so the checks match every state of a listed block regardless
        // of its properties.
        ILLEGAL_BLOCK_IN_SURVIVAL.add(Blocks.f_50257_);

        ILLEGAL_BLOCK_IN_SURVIVAL.add(Blocks.f_50258_);

        ILLEGAL_BLOCK_IN_SURVIVAL.add(Blocks.f_50142_);

        ILLEGAL_BLOCK_IN_SURVIVAL.add(Blocks.f_50272_);

        ILLEGAL_BLOCK_IN_SURVIVAL.add(Blocks.f_50447_);
        ILLEGAL_BLOCK_IN_SURVIVAL.add(Blocks.f_50448_);
        ILLEGAL_BLOCK_IN_SURVIVAL.add(Blocks.f_50375_);
        ILLEGAL_BLOCK_IN_SURVIVAL.add(Blocks.f_50677_);

        ILLEGAL_BLOCK_IN_SURVIVAL.add(Blocks.f_50454_);
        ILLEGAL_BLOCK_IN_SURVIVAL.add(Blocks.f_50678_);
        ILLEGAL_BLOCK_IN_SURVIVAL.add(Blocks.f_152480_);

        ILLEGAL_BLOCK_IN_SURVIVAL.add(Blocks.f_50110_);

        ILLEGAL_BLOCK_IN_SURVIVAL.add(Blocks.f_50449_);
    }
    //endregion

    //region creazione creazione di una blueprint
    public static void CreateBlueprint(ServerLevel level, BlockPos angolo1, BlockPos angolo2, String nome, UUID richiedente, boolean consideraCreativeBlocks, List<String> ScannerIgnoredBlocks) {

        // Normalizes the two corners into a minimum and a maximum corner per axis, so the tick
        // loops can always count upward. For example, corners (5,70,-2) and (1,64,3) give a start
        // of (1,64,-2) and an end of (5,70,3).
        BlockPos angoloIniziale = new BlockPos(Math.min(angolo1.m_123341_(), angolo2.m_123341_()), Math.min(angolo1.m_123342_(), angolo2.m_123342_()), Math.min(angolo1.m_123343_(), angolo2.m_123343_()));
        BlockPos angoloFinale = new BlockPos(Math.max(angolo1.m_123341_(), angolo2.m_123341_()), Math.max(angolo1.m_123342_(), angolo2.m_123342_()), Math.max(angolo1.m_123343_(), angolo2.m_123343_()));

        // One random id ties together the start, per-cell and stop animation packets of this scan.
        UUID uuidAnimazioneScanner = UUID.randomUUID();
        // The start animation goes out only when the requester is found through this level; the
        // lookup is repeated for the cast.
        if (level.m_46003_(richiedente) != null) {
            PacketHandler.sendToPlayer(new StoC_ScannerAnimation(uuidAnimazioneScanner, true, angoloIniziale, angoloFinale), (ServerPlayer) level.m_46003_(richiedente));
        }

        // The key carries the level, both normalized corners, the requester, the filter settings
        // and a cursor starting at the minimum corner.
        BlueprintStartingData bsd = new BlueprintStartingData(level, nome, angoloIniziale, angoloFinale, richiedente, consideraCreativeBlocks, ScannerIgnoredBlocks, uuidAnimazioneScanner);
        // A job is queued only when containsKey reports the key absent. The value starts as an
        // empty BlueprintDatas with only its size filled in.
        if (!creazioneDati.containsKey(bsd)) {
            BlueprintDatas bd = new BlueprintDatas(nome);

            // Sizes are inclusive counts. X from 1 to 5 gives 5, and Y from 64 to 70 gives 7.
            // altezza is written directly because BlueprintDatas has no setter for it.
            bd.setX(angoloFinale.m_123341_() - angoloIniziale.m_123341_() + 1);
            bd.setZ(angoloFinale.m_123343_() - angoloIniziale.m_123343_() + 1);
            bd.altezza = angoloFinale.m_123342_() - angoloIniziale.m_123342_() + 1;
            // From here the scan advances only inside onServerTick; this method does no world
            // reading beyond the two corners.
            creazioneDati.put(bsd, bd);

            //imposto la progressBar
            PacketHandler.sendToPlayer(new StoC_ProgressBarPlayer(4, bd.lunghezzaX * bd.altezza * bd.lunghezzaZ, true), (ServerPlayer) level.m_46003_(richiedente));
        }
    }

    /**
     * State of one scan in progress. The three posControllata fields are a cursor kept between
     * ticks, so a scan paused by the budget resumes at the exact cell. altezzaArrivato is the
     * layer index relative to the minimum corner and becomes the outer key of the saved maps.
     */
    private static class BlueprintStartingData {
        public BlockPos angolo1;
        public BlockPos angolo2;
        public String nome;
        public ServerLevel serverLevel;
        public UUID uuid;
        public int posXControllata;
        public int posYControllata;
        public int posZControllata;
        /**
         * Advanced together with posYControllata, so it always equals the cursor Y minus angolo1's
         * Y.
         */
        public int altezzaArrivato = 0;
        public boolean consideraCreativeBlocks = false;
        public List<String> scannerIgnoredBlocks;
        /**
         * Once set, it stays set: per-cell animation packets are not resumed even if the requester
         * is found again later.
         */
        public boolean annullaAnimazioneScanner = false;
        public UUID uuidAnimazioneScanner;

        public BlueprintStartingData(ServerLevel serverLevel, String nome, BlockPos angolo1, BlockPos angolo2, UUID uuid,
                                     boolean consideraCreativeBlocks, List<String> scannerIgnoredBlocks,
                                     UUID uuidAnimazioneScanner) {
            this.angolo1 = angolo1;
            this.angolo2 = angolo2;
            this.nome = nome;
            this.serverLevel = serverLevel;
            this.uuid = uuid;
            // The three loops in onServerTick stop only when a cursor equals the end coordinate +
            // 1. They therefore rely on the cursor starting at or below angolo2 on every axis,
            // which CreateBlueprint provides by passing the minimum corner as angolo1.
            this.posXControllata = angolo1.m_123341_();
            this.posYControllata = angolo1.m_123342_();
            this.posZControllata = angolo1.m_123343_();
            this.consideraCreativeBlocks = consideraCreativeBlocks;
            this.scannerIgnoredBlocks = scannerIgnoredBlocks;
            this.uuidAnimazioneScanner = uuidAnimazioneScanner;
        }
    }

    /**
     * Scan queue. Because it is a HashMap, the job picked first each tick follows hash order
     * rather than insertion order.
     */
    private static Map<BlueprintStartingData, BlueprintDatas> creazioneDati = new HashMap<>();
    //endregion

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {

        // Work happens once per tick in the END phase. The else-if below means that while any scan
        // is queued, no placement job advances at all.
        if (event.phase == TickEvent.Phase.END) {
            if (!creazioneDati.isEmpty()) {
                //prendo la prima blueprint in coda
                BlueprintStartingData key = null;
                // Only one scan job advances per tick: the first key the iterator yields.
                Iterator<BlueprintStartingData> iterator = creazioneDati.keySet().iterator();
                if (iterator.hasNext()) {
                    key = iterator.next();
                }

                //faccio si che se non trova più il player con quell'uuid annulli tutto e lo rimuovo
                if (key.serverLevel.m_46003_(key.uuid) == null) {
                    // A job whose requester cannot be found through the job's level is discarded
                    // without saving anything.
                    creazioneDati.remove(key);
                    key = null;
                }

                //eseguo la creazione dei dati se la blueprint da creare è stata definita

                if (key != null) {
                    // Counts every visited cell, not just saved blocks. Air, filtered cells and
                    // skipped liquids all use up the budget.
                    int controllati = 0;
                    // Fetched once per tick; every progress packet in this tick goes to this
                    // reference.
                    ServerPlayer player = (ServerPlayer) key.serverLevel.m_46003_(key.uuid);
                    // Order is Y outer, X middle, Z inner, and each loop resumes from the stored
                    // cursor instead of restarting. Only the Z loop tests the budget directly; the
                    // two checks after the inner loops carry the stop outward.
                    while (key.posYControllata != key.angolo2.m_123342_() + 1) {
                        while (key.posXControllata != key.angolo2.m_123341_() + 1) {
                            while (key.posZControllata != key.angolo2.m_123343_() + 1 && controllati < MAX_BLOCKS_FOR_TICK) {
                                BlockPos position = new BlockPos(key.posXControllata, key.posYControllata, key.posZControllata);
                                // The state read here may be swapped for another block and have
                                // properties reset before it is saved. The saved data can
                                // therefore differ from the world.
                                BlockState blockState = key.serverLevel.m_8055_(position);

                                //questo blocco viene salvato come acqua
                                if (blockState.m_60734_().equals(Blocks.f_50628_)) {
                                    // The swap happens before the filters below, so the air,
                                    // creative and ignore-list checks judge the replacement block
                                    // rather than the original.
                                    blockState = Blocks.f_49990_.m_49966_();
                                }

                                //salvo solo i blocchi che non sono aria, blocchi creativi (se esclusi) o blocchi ignorati
                                if (!blockState.m_60713_(Blocks.f_50016_) && (key.consideraCreativeBlocks || !ILLEGAL_BLOCK_IN_SURVIVAL.contains(blockState.m_60734_())) && !key.scannerIgnoredBlocks.contains(ForgeRegistries.BLOCKS.getKey(blockState.m_60734_()).toString())) {

                                    //region riporto a 0 alcune proprietà
                                    if (blockState.m_61138_(BlockStateProperties.f_61422_)) {
                                        //i liquidi che non sono sorgente vengono saltati
                                        if (blockState.m_60734_() instanceof LiquidBlock && blockState.m_61143_(BlockStateProperties.f_61422_) != 0) {
                                            // A LiquidBlock whose value for this property is not 0
                                            // is not saved. The cursor and budget still advance,
                                            // and continue skips the animation and progress
                                            // packets at the bottom of the loop for this cell.
                                            key.posZControllata++;
                                            controllati++;
                                            continue;
                                        }
                                        // Any other block carrying the property, including a
                                        // liquid whose value is already 0, is stored with the
                                        // value forced to 0.
                                        blockState = blockState.m_61124_(BlockStateProperties.f_61422_, 0);
                                    }
                                    if (blockState.m_61138_(BlockStateProperties.f_61418_)) {
                                        // Two specific blocks that carry this second property are
                                        // stored as the default state of a third block instead of
                                        // having the value reset.
                                        if (blockState.m_60734_().equals(Blocks.f_152476_) || blockState.m_60734_().equals(Blocks.f_152477_)) {
                                            blockState = Blocks.f_50256_.m_49966_();
                                        } else {
                                            blockState = blockState.m_61124_(BlockStateProperties.f_61418_, 0);
                                        }
                                    }
                                    // Each following check is independent: every listed integer
                                    // property the state has is forced to 0. Placed copies
                                    // therefore start from that value instead of whatever the
                                    // world held.
                                    if (blockState.m_61138_(BlockStateProperties.f_61419_)) {
                                        blockState = blockState.m_61124_(BlockStateProperties.f_61419_, 0);
                                    }
                                    if (blockState.m_61138_(BlockStateProperties.f_61420_)) {
                                        blockState = blockState.m_61124_(BlockStateProperties.f_61420_, 0);
                                    }
                                    if (blockState.m_61138_(BlockStateProperties.f_61421_)) {
                                        blockState = blockState.m_61124_(BlockStateProperties.f_61421_, 0);
                                    }
                                    if (blockState.m_61138_(BlockStateProperties.f_61405_)) {
                                        blockState = blockState.m_61124_(BlockStateProperties.f_61405_, 0);
                                    }
                                    if (blockState.m_61138_(BlockStateProperties.f_61406_)) {
                                        blockState = blockState.m_61124_(BlockStateProperties.f_61406_, 0);
                                    }
                                    if (blockState.m_61138_(BlockStateProperties.f_61407_)) {
                                        blockState = blockState.m_61124_(BlockStateProperties.f_61407_, 0);
                                    }
                                    if (blockState.m_61138_(BlockStateProperties.f_222999_)) {
                                        blockState = blockState.m_61124_(BlockStateProperties.f_222999_, 0);
                                    }
                                    if (blockState.m_61138_(BlockStateProperties.f_61408_)) {
                                        blockState = blockState.m_61124_(BlockStateProperties.f_61408_, 0);
                                    }
                                    if (blockState.m_61138_(BlockStateProperties.f_61409_)) {
                                        blockState = blockState.m_61124_(BlockStateProperties.f_61409_, 0);
                                    }
                                    if (blockState.m_61138_(BlockStateProperties.f_61410_)) {
                                        blockState = blockState.m_61124_(BlockStateProperties.f_61410_, 0);
                                    }
                                    if (blockState.m_61138_(BlockStateProperties.f_61411_)) {
                                        blockState = blockState.m_61124_(BlockStateProperties.f_61411_, 0);
                                    }
                                    //endregion

                                    String nbt = "";

                                    // The block entity is fetched here and again inside the
                                    // branch; both calls use the same position.
                                    BlockEntity blockEntity = key.serverLevel.m_7702_(position);
                                    if (blockEntity != null) {
                                        //SE non è un container
                                        if (!blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER).isPresent()) {
                                            // The serialized compound is turned into its string
                                            // form and later kept in BlocksNBT under the same
                                            // layer and position key.
                                            nbt = key.serverLevel.m_7702_(position).serializeNBT().m_7916_();
                                        }

                                    }

                                    //se i pistoni lo distruggono o non ha collisione è non solido
                                    if (blockState.m_60811_().name().equals("DESTROY") || blockState.m_60812_(key.serverLevel, position).m_83281_()) {
                                        // The key is the offset from the minimum corner. World
                                        // (3,66,0) with minimum corner (1,64,-2) becomes relative
                                        // (2,2,2) in layer 2. The non-solid map is later placed in
                                        // its own pass after every solid block.
                                        creazioneDati.get(key).addNonSolidBlock(key.altezzaArrivato, Operazioni.getVec3iString(new Vec3i(key.posXControllata - key.angolo1.m_123341_(), key.posYControllata - key.angolo1.m_123342_(), key.posZControllata - key.angolo1.m_123343_())), Operazioni.getBlockStateString(blockState), nbt);
                                    } else {
                                        creazioneDati.get(key).addBlock(key.altezzaArrivato, Operazioni.getVec3iString(new Vec3i(key.posXControllata - key.angolo1.m_123341_(), key.posYControllata - key.angolo1.m_123342_(), key.posZControllata - key.angolo1.m_123343_())), Operazioni.getBlockStateString(blockState), nbt);

                                    }
                                }
                                // Per-cell animation packets continue only while the requester is
                                // found and the latch is unset; the first miss sets the latch for
                                // the rest of the scan.
                                if (key.serverLevel.m_46003_(key.uuid) != null) {
                                    if (!key.annullaAnimazioneScanner) {
                                        PacketHandler.sendToPlayer(new StoC_ScannerAnimation(key.uuidAnimazioneScanner), (ServerPlayer) key.serverLevel.m_46003_(key.uuid));
                                    }
                                } else {
                                    key.annullaAnimazioneScanner = true;
                                }

                                // One progress step per visited cell, including air and filtered
                                // ones. The total sent by CreateBlueprint is the full cell count
                                // of the box.
                                PacketHandler.sendToPlayer(new StoC_ProgressBarPlayer(4, 0, false), player);
                                key.posZControllata++;
                                controllati++;
                            }
                            // Leaving here keeps posXControllata and posZControllata unchanged, so
                            // the next tick continues the same column at the first unvisited Z.
                            if (controllati >= MAX_BLOCKS_FOR_TICK) {
                                break;
                            }
                            // A column is finished: step X and restart Z from the minimum corner.
                            key.posXControllata++;
                            key.posZControllata = key.angolo1.m_123343_();
                        }
                        if (controllati >= MAX_BLOCKS_FOR_TICK) {
                            break;
                        }

                        // A layer is finished: step Y and the layer index together, and restart X.
                        // Z was already reset when the X loop ended.
                        key.posYControllata++;
                        key.altezzaArrivato++;
                        key.posXControllata = key.angolo1.m_123341_();
                    }

                    // The scan is complete only when a tick ends under budget. If the last cell
                    // uses exactly the 500th slot, the loops break before Y advances, and the
                    // following tick finds every loop already finished, so it reaches this save
                    // with 0 cells counted.
                    if (controllati < MAX_BLOCKS_FOR_TICK) {
                        // Output path is the requester's UUID folder plus name + .bp; an existing
                        // file with the same name is overwritten.
                        File cartellaBlueprints = getFileForBlueprints(key.serverLevel, key.uuid);
                        File jsonFile = new File(cartellaBlueprints, key.nome + extension);
                        // The canonical-path check stops names such as "../x" from writing outside
                        // the requester's folder. On rejection nothing is written and only a
                        // message is printed.
                        if (isInsideFolder(cartellaBlueprints, jsonFile)) {
                            // The whole BlueprintDatas, with its three maps, dimensions and
                            // offset, is written as JSON in one call.
                            try (FileWriter writer = new FileWriter(jsonFile)) {
                                GSON.toJson(creazioneDati.get(key), writer);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            System.err.println("Nome blueprint non valido: " + key.nome);
                        }

                        // Closing packets are sent only when the requester is still found. The
                        // progress packet carries true as its last argument, and the stop
                        // animation uses the origin as both corners.
                        if (key.serverLevel.m_46003_(key.uuid) != null) {
                            PacketHandler.sendToPlayer(new StoC_ProgressBarPlayer(4, 0, true), player);
                            PacketHandler.sendToPlayer(new StoC_ScannerAnimation(key.uuidAnimazioneScanner, false, BlockPos.f_121853_, BlockPos.f_121853_), (ServerPlayer) key.serverLevel.m_46003_(key.uuid));
                        }

                        // The job is removed whether or not the write succeeded, so a failed save
                        // is not retried.
                        creazioneDati.remove(key);
                    }
                }
            } else if (structureDaFare.size() > 0) {
                // Placement branch. Finished or abandoned structures are collected first and
                // removed after the loop, because removing from structureDaFare while iterating it
                // would break the iteration.
                List<BlueprintStructure> toRemove = new ArrayList<>();
                // The budget is shared by every structure in this tick. Structures earlier in the
                // list use it first, and later ones may get no work until earlier ones finish.
                int nBlocchiArrivati = 0;
                boolean skip = false;
                for (BlueprintStructure bs : structureDaFare) {
                    if (skip) {
                        break;
                    }
                    // A structure whose owner is not online is dropped whole; nothing more is
                    // placed or charged for it.
                    if (!playerIsOnline(bs.owner)) {
                        toRemove.add(bs);
                        continue;
                    }
                    // Positions handled in this pass are removed from the frontier only after the
                    // loop below, because that loop iterates a copy.
                    List<BlockPos> blocchiDaScartareDaEspansione = new ArrayList<>();

                    // Iterating a copy means positions added by the expansion below are not
                    // visited until the next tick.
                    for (BlockPos posBlocco : new ArrayList<>(bs.posDiEspansione)) {
                        if (skip) {
                            break;
                        }
                        // The world position is the blueprint's offset plus the relative position;
                        // the relative Y doubles as the layer key.
                        BlockState b = bs.serverLevel.m_8055_(Operazioni.SommaBlockPos(bs.bd.offset, posBlocco));
                        //se non è aria o un blocco che può essere rimpiazzato (es. fiori ed erba alta)
                        if (!b.m_60713_(Blocks.f_50016_) && !PlacingBlockManager.isRimpiazzabile(b)) {
                            //la posizione è occupata, avanzo comunque la progress bar se il blocco era nella blueprint
                            if (playerIsOnline(bs.owner) && (bs.solidi && bs.bd.BlocksData.containsKey(posBlocco.m_123342_()) && bs.bd.BlocksData.get(posBlocco.m_123342_()).containsKey(Operazioni.getVec3iString(new Vec3i(posBlocco.m_123341_(), posBlocco.m_123342_(), posBlocco.m_123343_()))) || !bs.solidi && bs.bd.NotSolidBlocksData.containsKey(posBlocco.m_123342_()) && bs.bd.NotSolidBlocksData.get(posBlocco.m_123342_()).containsKey(Operazioni.getVec3iString(new Vec3i(posBlocco.m_123341_(), posBlocco.m_123342_(), posBlocco.m_123343_()))))) {
                                // Occupied cell. Nothing is placed and no item is taken, but the
                                // progress bar still advances when the current pass's map has a
                                // block here, so the bar total can still be reached.
                                PacketHandler.sendToPlayer(new StoC_ProgressBarPlayer(0, 0, false), (ServerPlayer) bs.owner);
                            }
                        } else if (bs.solidi && bs.bd.BlocksData.containsKey(posBlocco.m_123342_()) && bs.bd.BlocksData.get(posBlocco.m_123342_()).containsKey(Operazioni.getVec3iString(new Vec3i(posBlocco.m_123341_(), posBlocco.m_123342_(), posBlocco.m_123343_())))) {
                            // The solid pass reads only BlocksData and the non-solid pass only
                            // NotSolidBlocksData, which is why each structure is swept twice.
                            String datiBlocco = bs.bd.BlocksData.get(posBlocco.m_123342_()).get(Operazioni.getVec3iString(new Vec3i(posBlocco.m_123341_(), posBlocco.m_123342_(), posBlocco.m_123343_())));
                            // A stored block is "<bid>" + registry id + "</bid>" followed either
                            // by a properties string or by the literal "null". The id is cut out
                            // from between the two tags.
                            String bloccoId = datiBlocco.substring(datiBlocco.indexOf("<bid>") + 5, datiBlocco.indexOf("</bid>"));

                            // Removing the tag leaves only the properties part, which decides how
                            // the state is rebuilt.
                            datiBlocco = datiBlocco.replaceFirst("<bid>" + bloccoId + "</bid>", "");

                            BlockState blockState;
                            if (datiBlocco.equals("null")) {
                                // "null" means no properties were stored, so the block's default
                                // state is used.
                                blockState = Operazioni.getBlockFromString(bloccoId).m_49966_();

                            } else {
                                blockState = Operazioni.getPropertiesStringToBlock(Operazioni.getBlockFromString(bloccoId), datiBlocco);
                            }

                            // The animation normally starts one block above the owner. When the
                            // item comes from a container, the position returned by the removal
                            // call replaces it.
                            Vec3 posizioneAnim = Vec3.f_82478_;
                            boolean item_trovato = false;
                            //mi assicuro che il giocatore sia online
                            if (!playerIsOnline(bs.owner)) {
                                // continue moves on to the next frontier position, so this one is
                                // neither expanded nor removed from the frontier.
                                toRemove.add(bs);
                                continue;
                            } else {
                                posizioneAnim = bs.owner.m_20182_().m_82520_(0, 1, 0);
                            }

                            // Cost rules. Nothing is charged when free_build is set or m_5833_
                            // holds for the owner. A listed creative-only block is free when
                            // m_7500_ holds and is never placed otherwise. Other blocks cost one
                            // item unless m_7500_ holds. Upper halves and bed head parts are free,
                            // since the other part of the pair is the one charged.
                            if (!bs.free_build && (!ILLEGAL_BLOCK_IN_SURVIVAL.contains(blockState.m_60734_()) || !bs.owner.m_7500_()) && !bs.owner.m_5833_()) {
                                if (ILLEGAL_BLOCK_IN_SURVIVAL.contains(blockState.m_60734_())) {
                                    item_trovato = false;
                                } else if (!bs.owner.m_7500_() && !bs.owner.m_5833_() && (!blockState.m_61138_(BlockStateProperties.f_61401_) || !blockState.m_61143_(BlockStateProperties.f_61401_).equals(DoubleBlockHalf.UPPER)) && (!blockState.m_61138_(BlockStateProperties.f_61391_) || !blockState.m_61143_(BlockStateProperties.f_61391_).equals(BedPart.HEAD))) {

                                    // The item to charge comes from the block id through
                                    // Operazioni.getCorrectItemStackFromId. Inventories and listed
                                    // containers are searched first; see
                                    // removeItemFromTheContainers for the order.
                                    Tuple<Boolean, Vec3> v = removeItemFromTheContainers((ServerPlayer) bs.owner, bs.serverLevel, bs.posizione_container, Operazioni.getCorrectItemStackFromId(Operazioni.getBlockFromString(bloccoId)).m_41720_());

                                    // ProjectEMetodi.removeEMCForItem is tried only after the item
                                    // search fails and emc_active is set. emc_active can only be
                                    // true when the compatibility flag was on at queue time.
                                    if (!v.m_14418_() && bs.emc_active) {
                                        if (ProjectEMetodi.removeEMCForItem((ServerPlayer) bs.owner, Operazioni.getCorrectItemStackFromId(Operazioni.getBlockFromString(bloccoId)).m_41720_())) {
                                            //trovato con success
                                            item_trovato = true;
                                        } else {
                                            // Both sources failed. The block is skipped, and the
                                            // position from the failed search is the zero vector.
                                            item_trovato = v.m_14418_();
                                            posizioneAnim = v.m_14419_();
                                        }
                                    } else {
                                        item_trovato = v.m_14418_();
                                        posizioneAnim = v.m_14419_();
                                    }
                                } else {
                                    // Cases that are free because of the owner state or the block
                                    // part, such as an upper half whose lower half was charged.
                                    item_trovato = true;
                                }
                            } else {
                                item_trovato = true;
                            }

                            //se ha i blocchi lo aggiungo alla lista dei blocchi da piazzare
                            if (item_trovato) {
                                //faccio animazione
                                if (!blockState.m_61138_(BlockStateProperties.f_61401_) || blockState.m_61143_(BlockStateProperties.f_61401_).equals(DoubleBlockHalf.LOWER)) {
                                    // Only states without a half property, or lower halves, send
                                    // an animation, so a two-part block shows one flight. It flies
                                    // to the cell centre (+0.5 on each axis), is sent to all
                                    // clients, and carries a timestamp one second ahead.
                                    BlockPos p = Operazioni.SommaBlockPos(bs.bd.offset, posBlocco);
                                    PacketHandler.sendToAllClients(new StoC_AnimazionePosizionamentoBlocco(bloccoId, (System.currentTimeMillis() + 1000), posizioneAnim, new Vec3(p.m_123341_() + 0.5F, p.m_123342_() + 0.5F, p.m_123343_() + 0.5F)));
                                }

                                // One progress step per accepted block, matching the per-block
                                // total set in AggiungiStructureAllaCoda.
                                PacketHandler.sendToPlayer(new StoC_ProgressBarPlayer(0, 0, false), (ServerPlayer) bs.owner);

                                // NBT is looked up under the same layer and position key as the
                                // block. A missing BlocksNBT map or entry gives an empty string.
                                String nbt = bs.bd.BlocksNBT != null && bs.bd.BlocksNBT.containsKey(posBlocco.m_123342_()) && bs.bd.BlocksNBT.get(posBlocco.m_123342_()).containsKey(Operazioni.getVec3iString(new Vec3i(posBlocco.m_123341_(), posBlocco.m_123342_(), posBlocco.m_123343_()))) ? bs.bd.BlocksNBT.get(posBlocco.m_123342_()).get(Operazioni.getVec3iString(new Vec3i(posBlocco.m_123341_(), posBlocco.m_123342_(), posBlocco.m_123343_()))) : "";
                                // Placement itself is done by PlacingBlockManager. Here the state
                                // is only paid for and handed over with its NBT string and the
                                // allow_nbt setting of this structure.
                                PlacingBlockManager.addNewPlaceBlock((ServerPlayer) bs.owner, bs.serverLevel, Operazioni.SommaBlockPos(bs.bd.offset, posBlocco), blockState, nbt, bs.allow_nbt, 1000);
                            }
                        } else if (!bs.solidi && bs.bd.NotSolidBlocksData.containsKey(posBlocco.m_123342_()) && bs.bd.NotSolidBlocksData.get(posBlocco.m_123342_()).containsKey(Operazioni.getVec3iString(new Vec3i(posBlocco.m_123341_(), posBlocco.m_123342_(), posBlocco.m_123343_())))) {
                            // Non-solid pass. It runs the same steps and cost rules as the solid
                            // branch above, but reads NotSolidBlocksData, so for example torches
                            // placed against walls come after the walls exist.
                            String datiBlocco = bs.bd.NotSolidBlocksData.get(posBlocco.m_123342_()).get(Operazioni.getVec3iString(new Vec3i(posBlocco.m_123341_(), posBlocco.m_123342_(), posBlocco.m_123343_())));
                            String bloccoId = datiBlocco.substring(datiBlocco.indexOf("<bid>") + 5, datiBlocco.indexOf("</bid>"));

                            datiBlocco = datiBlocco.replaceFirst("<bid>" + bloccoId + "</bid>", "");

                            BlockState blockState;
                            if (datiBlocco.equals("null")) {
                                blockState = Operazioni.getBlockFromString(bloccoId).m_49966_();

                            } else {
                                blockState = Operazioni.getPropertiesStringToBlock(Operazioni.getBlockFromString(bloccoId), datiBlocco);
                            }

                            Vec3 posizioneAnim = Vec3.f_82478_;
                            boolean item_trovato = false;
                            //mi assicuro che il giocatore sia online
                            if (!playerIsOnline(bs.owner)) {
                                toRemove.add(bs);
                                continue;
                            } else {
                                posizioneAnim = bs.owner.m_20182_().m_82520_(0, 1, 0);
                            }

                            if (!bs.free_build && (!ILLEGAL_BLOCK_IN_SURVIVAL.contains(blockState.m_60734_()) || !bs.owner.m_7500_()) && !bs.owner.m_5833_()) {
                                if (ILLEGAL_BLOCK_IN_SURVIVAL.contains(blockState.m_60734_())) {
                                    item_trovato = false;
                                } else if (!bs.owner.m_7500_() && !bs.owner.m_5833_() && (!blockState.m_61138_(BlockStateProperties.f_61401_) || !blockState.m_61143_(BlockStateProperties.f_61401_).equals(DoubleBlockHalf.UPPER)) && (!blockState.m_61138_(BlockStateProperties.f_61391_) || !blockState.m_61143_(BlockStateProperties.f_61391_).equals(BedPart.HEAD))) {

                                    Tuple<Boolean, Vec3> v = removeItemFromTheContainers((ServerPlayer) bs.owner, bs.serverLevel, bs.posizione_container, Operazioni.getCorrectItemStackFromId(Operazioni.getBlockFromString(bloccoId)).m_41720_());

                                    if (!v.m_14418_() && bs.emc_active) {
                                        if (ProjectEMetodi.removeEMCForItem((ServerPlayer) bs.owner, Operazioni.getCorrectItemStackFromId(Operazioni.getBlockFromString(bloccoId)).m_41720_())) {
                                            //trovato con success
                                            item_trovato = true;
                                        } else {
                                            item_trovato = v.m_14418_();
                                            posizioneAnim = v.m_14419_();
                                        }
                                    } else {
                                        item_trovato = v.m_14418_();
                                        posizioneAnim = v.m_14419_();
                                    }
                                } else {
                                    item_trovato = true;
                                }
                            } else {
                                item_trovato = true;
                            }

                            //se ha i blocchi lo aggiungo alla lista dei blocchi da piazzare
                            if (item_trovato) {
                                //faccio animazione
                                if (!blockState.m_61138_(BlockStateProperties.f_61401_) || blockState.m_61143_(BlockStateProperties.f_61401_).equals(DoubleBlockHalf.LOWER)) {
                                    BlockPos p = Operazioni.SommaBlockPos(bs.bd.offset, posBlocco);
                                    PacketHandler.sendToAllClients(new StoC_AnimazionePosizionamentoBlocco(bloccoId, (System.currentTimeMillis() + 1000), posizioneAnim, new Vec3(p.m_123341_() + 0.5F, p.m_123342_() + 0.5F, p.m_123343_() + 0.5F)));
                                }

                                PacketHandler.sendToPlayer(new StoC_ProgressBarPlayer(0, 0, false), (ServerPlayer) bs.owner);

                                String nbt = bs.bd.BlocksNBT != null && bs.bd.BlocksNBT.containsKey(posBlocco.m_123342_()) && bs.bd.BlocksNBT.get(posBlocco.m_123342_()).containsKey(Operazioni.getVec3iString(new Vec3i(posBlocco.m_123341_(), posBlocco.m_123342_(), posBlocco.m_123343_()))) ? bs.bd.BlocksNBT.get(posBlocco.m_123342_()).get(Operazioni.getVec3iString(new Vec3i(posBlocco.m_123341_(), posBlocco.m_123342_(), posBlocco.m_123343_()))) : "";
                                PlacingBlockManager.addNewPlaceBlock((ServerPlayer) bs.owner, bs.serverLevel, Operazioni.SommaBlockPos(bs.bd.offset, posBlocco), blockState, nbt, bs.allow_nbt, 1000);
                            }
                        }

                        //aggiungo i lati
                        if (posBlocco.m_123341_() - 1 >= 0) {
                            // The frontier grows from the starting corner toward X 0 and Z 0 and
                            // upward. Each processed position adds its -X, -Z, +Y and diagonal
                            // -X-Z neighbours when they are inside the box. From (2,0,2) the
                            // additions are (1,0,2), (2,0,1), (2,1,2) and (1,0,1).
                            BlockPos newPos = Operazioni.SommaBlockPos(posBlocco, new BlockPos(-1, 0, 0));
                            // contains() keeps a position from being queued twice while it is
                            // still pending; it does not remember positions already processed and
                            // removed.
                            if (!bs.posDiEspansione.contains(newPos)) {
                                bs.posDiEspansione.add(newPos);
                            }
                        }
                        if (posBlocco.m_123343_() - 1 >= 0) {
                            BlockPos newPos = Operazioni.SommaBlockPos(posBlocco, new BlockPos(0, 0, -1));
                            if (!bs.posDiEspansione.contains(newPos)) {
                                bs.posDiEspansione.add(newPos);
                            }
                        }
                        // The upward neighbour is bounded by altezza, while the X and Z neighbours
                        // are bounded below by 0.
                        if (posBlocco.m_123342_() + 1 < bs.bd.altezza) {
                            BlockPos newPos = Operazioni.SommaBlockPos(posBlocco, new BlockPos(0, 1, 0));
                            if (!bs.posDiEspansione.contains(newPos)) {
                                bs.posDiEspansione.add(newPos);
                            }
                        }
                        //aggiungo la parte obliqua
                        if (posBlocco.m_123341_() - 1 >= 0 && posBlocco.m_123343_() - 1 >= 0) {
                            BlockPos newPos = Operazioni.SommaBlockPos(posBlocco, new BlockPos(-1, 0, -1));
                            if (!bs.posDiEspansione.contains(newPos)) {
                                bs.posDiEspansione.add(newPos);
                            }
                        }

                        // Every position visited counts toward the budget, whether a block was
                        // placed, skipped as occupied or empty in the map.
                        blocchiDaScartareDaEspansione.add(posBlocco);
                        nBlocchiArrivati++;
                        // Reaching the budget stops this structure's loop at the next position and
                        // stops the outer loop before the next structure.
                        if (nBlocchiArrivati >= MAX_BLOCKS_FOR_TICK) {
                            skip = true;
                        }
                    }
                    // Processed positions leave the frontier, and neighbours added above stay for
                    // the next tick.
                    for (BlockPos posDelet : blocchiDaScartareDaEspansione) {
                        bs.posDiEspansione.remove(posDelet);
                    }
                    //finiti i blocchi solidi passo a quelli non solidi
                    if (bs.solidi && bs.posDiEspansione.size() == 0) {
                        // With the solid frontier exhausted, the same sweep restarts from the far
                        // corner for non-solid blocks, so every solid block of a structure is
                        // handled before any non-solid one.
                        bs.solidi = false;
                        bs.posDiEspansione.add(new BlockPos(bs.bd.lunghezzaX - 1, 0, bs.bd.lunghezzaZ - 1));
                    }
                    // An empty frontier after the switch above means the non-solid pass is also
                    // finished.
                    if (bs.posDiEspansione == null || bs.posDiEspansione.size() == 0) {
                        toRemove.add(bs);
                    }
                }

                for (BlueprintStructure b : toRemove) {
                    // The packet carrying true as its last argument is sent on every removal,
                    // including owners removed because they went offline.
                    PacketHandler.sendToPlayer(new StoC_ProgressBarPlayer(0, 0, true), (ServerPlayer) b.owner);
                    structureDaFare.remove(b);
                }
            }
        }
    }

    /**
     * Both paths are made canonical, which resolves ".." segments before the comparison. The
     * result is true only for a strict descendant: folder /w/bp/u with name "../x" gives /w/bp/x
     * and fails, and the folder itself also fails. Any IOException yields false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            Path base = folder.getCanonicalFile().toPath();
            Path target = file.getCanonicalFile().toPath();
            return target.startsWith(base) && !target.equals(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Online means the player's server reports a player with the same UUID; any Player that is not
     * a ServerPlayer counts as offline.
     */
    private static boolean playerIsOnline(Player player) {
        if (player instanceof ServerPlayer) {
            return (((ServerPlayer) player).m_20194_().m_6846_().m_11259_(((ServerPlayer) player).m_20148_()) != null);
        }
        return false;
    }

    /**
     * Placement queue, processed in list order each tick.
     */
    private static List<BlueprintStructure> structureDaFare = new ArrayList<>();

    /**
     * One placement job. posDiEspansione is the frontier of relative positions and solidi tells
     * which pass is running. posizione_container lists the block positions searched for items, and
     * owner is both the payer and the receiver of progress packets.
     */
    private static class BlueprintStructure {
        public List<BlockPos> posDiEspansione = new ArrayList<>();
        public boolean solidi = true;
        public ServerLevel serverLevel;
        public BlueprintDatas bd; //blueprint data
        public List<BlockPos> posizione_container;
        public Player owner;
        public boolean free_build = false;
        public short allow_nbt = -1;
        public boolean emc_active = false;

        public BlueprintStructure(ServerLevel serverLevel, BlueprintDatas bd, Player player, List<BlockPos> posizione_container, boolean free_build, short allow_nbt, boolean emc_active) {
            this.serverLevel = serverLevel;
            this.owner = player;
            this.bd = bd;
            this.posizione_container = posizione_container;
            this.free_build = free_build;
            this.allow_nbt = allow_nbt;
            // emc_active stays false unless the compatibility flag is on, which disables the cost
            // fallback for this job.
            if (ModCompatibilityInit.isProjectELoaded) {
                this.emc_active = emc_active;
            }
            // The frontier starts at the far corner of the footprint on layer 0. A 4 x ? x 6
            // blueprint starts at (3,0,5).
            this.posDiEspansione.add(new BlockPos(bd.lunghezzaX - 1, 0, bd.lunghezzaZ - 1));
        }
    }

    /**
     * Queues a placement job and sets the owner's progress total to the block count + 1. A second
     * instance is built for insertion rather than reusing the one tested.
     */
    public static void AggiungiStructureAllaCoda(ServerLevel level, BlueprintDatas bd, Player player, List<BlockPos> posizione_container, boolean free_build, short allow_nbt, boolean emc_active) {
        if (!structureDaFare.contains(new BlueprintStructure(level, bd, player, posizione_container, free_build, allow_nbt, emc_active))) {
            structureDaFare.add(new BlueprintStructure(level, bd, player, posizione_container, free_build, allow_nbt, emc_active));

            PacketHandler.sendToPlayer(new StoC_ProgressBarPlayer(0, bd.getAllBlocksCount() + 1, true), (ServerPlayer) player);
        }
    }

    /**
     * Totals item counts by Item across the first inventory list, the list iterated as armorItem,
     * and the block entities at the given positions. Counts from items that hold other items are
     * multiplied by the holder stack's count: two holders of 10 stone each add 20 stone.
     */
    public static Map<Item, Integer> getAllItemQuantityFromInventory(ServerPlayer player, ServerLevel level, List<BlockPos> posizioniContainer) {
        Map<Item, Integer> ItemQuantity = new HashMap<>();
        // Every slot is tallied, empty ones too, under whatever item the stack reports.
        for (ItemStack item : player.m_150109_().f_35974_) {
            if (ItemQuantity.containsKey(item.m_41720_())) {
                ItemQuantity.replace(item.m_41720_(), ItemQuantity.get(item.m_41720_()) + item.m_41613_());
            } else {
                ItemQuantity.put(item.m_41720_(), item.m_41613_());
            }
            // Backpack contents are added by SophisticatedBackpacksMetodi, and continue skips the
            // generic nested-inventory step so they are not counted twice.
            if (SophisticatedBackpacksMetodi.isABackpack(item)) {
                SophisticatedBackpacksMetodi.getAllItemFromBackpack(item, ItemQuantity);
                continue;
            }
            // Items from namespaces listed in ListaModContainerNonConsentiti are never opened;
            // their own stack count is still tallied above.
            if (!nimble.portable_blueprints.portable_blueprints.Mod.ListaModContainerNonConsentiti.contains(ForgeRegistries.ITEMS.getKey(item.m_41720_()).m_135827_())) {
                ModifiableItemInventory.of(item).ifPresent(inv -> {
                    Container container = inv.getContainer();
                    for (int x = 0; x < container.m_6643_(); x++) {
                        ItemStack itemStack = container.m_8020_(x);
                        if (ItemQuantity.containsKey(itemStack.m_41720_())) {
                            ItemQuantity.replace(itemStack.m_41720_(), ItemQuantity.get(itemStack.m_41720_()) + itemStack.m_41613_() * item.m_41613_());
                        } else {
                            ItemQuantity.put(itemStack.m_41720_(), itemStack.m_41613_() * item.m_41613_());
                        }
                    }
                });
            }
        }
        // Same tally for the second inventory list, with the same backpack, blacklist and
        // multiplication rules.
        for (ItemStack armorItem : player.m_150109_().f_35975_) {
            if (ItemQuantity.containsKey(armorItem.m_41720_())) {
                ItemQuantity.replace(armorItem.m_41720_(), ItemQuantity.get(armorItem.m_41720_()) + armorItem.m_41613_());
            } else {
                ItemQuantity.put(armorItem.m_41720_(), armorItem.m_41613_());
            }
            if (SophisticatedBackpacksMetodi.isABackpack(armorItem)) {
                SophisticatedBackpacksMetodi.getAllItemFromBackpack(armorItem, ItemQuantity);
                continue;
            }
            if (!nimble.portable_blueprints.portable_blueprints.Mod.ListaModContainerNonConsentiti.contains(ForgeRegistries.ITEMS.getKey(armorItem.m_41720_()).m_135827_())) {
                ModifiableItemInventory.of(armorItem).ifPresent(inv -> {
                    Container container = inv.getContainer();
                    for (int x = 0; x < container.m_6643_(); x++) {
                        ItemStack itemStack = container.m_8020_(x);
                        if (ItemQuantity.containsKey(itemStack.m_41720_())) {
                            ItemQuantity.replace(itemStack.m_41720_(), ItemQuantity.get(itemStack.m_41720_()) + itemStack.m_41613_() * armorItem.m_41613_());
                        } else {
                            ItemQuantity.put(itemStack.m_41720_(), itemStack.m_41613_() * armorItem.m_41613_());
                        }
                    }
                });
            }
        }
        // Each listed container position is read once. Positions with no block entity are skipped
        // after printing a message.
        for (BlockPos posizione : posizioniContainer) {
            BlockEntity be = level.m_7702_(posizione);
            if (be != null) {
                // Backpack block entities are tallied by the compatibility helper and skip the
                // item-handler path.
                if (SophisticatedBackpacksMetodi.isABackpack(be)) {
                    SophisticatedBackpacksMetodi.getAllItemFromBackpack(be, ItemQuantity);
                    continue;
                }
                // Each slot is tallied, then items inside that slot's item are added one level
                // deep, multiplied by the slot's count.
                be.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent((IItemHandler handler) -> {
                    for (int x = 0; x < handler.getSlots(); x++) {
                        ItemStack containerItem = handler.getStackInSlot(x);
                        if (ItemQuantity.containsKey(containerItem.m_41720_())) {
                            ItemQuantity.replace(containerItem.m_41720_(), ItemQuantity.get(containerItem.m_41720_()) + containerItem.m_41613_());
                        } else {
                            ItemQuantity.put(containerItem.m_41720_(), containerItem.m_41613_());
                        }
                        if (!nimble.portable_blueprints.portable_blueprints.Mod.ListaModContainerNonConsentiti.contains(ForgeRegistries.ITEMS.getKey(containerItem.m_41720_()).m_135827_())) {
                            ModifiableItemInventory.of(containerItem).ifPresent(inv -> {
                                Container container_item = inv.getContainer();
                                for (int xItem = 0; xItem < container_item.m_6643_(); xItem++) {
                                    ItemStack itemStack = container_item.m_8020_(xItem);
                                    if (ItemQuantity.containsKey(itemStack.m_41720_())) {
                                        ItemQuantity.replace(itemStack.m_41720_(), ItemQuantity.get(itemStack.m_41720_()) + itemStack.m_41613_() * containerItem.m_41613_());
                                    } else {
                                        ItemQuantity.put(itemStack.m_41720_(), itemStack.m_41613_() * containerItem.m_41613_());
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                System.err.println("Il container non è una entity");
            }
        }
        return ItemQuantity;
    }

    /**
     * Takes exactly one Target item from the first place that has it. The search order is the
     * first inventory list, the list iterated as armorItem, then each container position in order.
     * It returns true with the animation start point: one block above the player for inventory
     * hits, or the container block's centre for container hits.
     */
    public static Tuple<Boolean, Vec3> removeItemFromTheContainers(ServerPlayer player, ServerLevel level, List<BlockPos> posizioniContainer, Item Target) {
        for (ItemStack item : player.m_150109_().f_35974_) {
            if (item.m_41720_().equals(Target)) {
                // The stack shrinks by one through its count setter. For the two special-cased
                // items, one replacement item is also added to the inventory and dropped at the
                // player's position when addItemToInventory reports any left over.
                if (!item.m_41720_().equals(Items.f_42447_) && !item.m_41720_().equals(Items.f_42448_)) {
                    item.m_41764_(item.m_41613_() - 1);
                } else {
                    //i secchi pieni restituiscono il secchio vuoto
                    item.m_41764_(item.m_41613_() - 1);
                    int item_rimasti = Operazioni.addItemToInventory(player.m_150109_(), new ItemStack(Items.f_42446_), 1);
                    if (item_rimasti > 0) {
                        Operazioni.dropItem(level, player.m_20182_(), new ItemStack(Items.f_42446_));
                    }
                }
                // The first matching slot ends the search, so items held inside later slots or
                // containers are left alone.
                return new Tuple<>(true, player.m_20182_().m_82520_(0, 1, 0));
            }
            // A null result from the backpack helper means it was not found there, and the search
            // moves on without looking inside the backpack another way.
            if (SophisticatedBackpacksMetodi.isABackpack(item)) {
                Tuple<Boolean, Vec3> v = SophisticatedBackpacksMetodi.removeItemFromBackpack(player, level, item, Target);
                if (v != null) {
                    return v;
                }
                continue;
            }
            if (!nimble.portable_blueprints.portable_blueprints.Mod.ListaModContainerNonConsentiti.contains(ForgeRegistries.ITEMS.getKey(item.m_41720_()).m_135827_())) {
                // AtomicReference lets the lambda pass its result out, since a lambda cannot
                // assign a local variable.
                AtomicReference<Tuple<Boolean, Vec3>> v = new AtomicReference<>();
                ModifiableItemInventory.of(item).ifPresent(inv -> {
                    Container container = inv.getContainer();
                    for (int x = 0; x < container.m_6643_(); x++) {
                        ItemStack itemStack = container.m_8020_(x);
                        if (!itemStack.m_41720_().equals(Target)) {
                            continue;
                        }
                        if (!itemStack.m_41720_().equals(Items.f_42447_) && !itemStack.m_41720_().equals(Items.f_42448_)) {
                            itemStack.m_41764_(itemStack.m_41613_() - 1);
                        } else {
                            itemStack.m_41764_(itemStack.m_41613_() - 1);
                            int item_rimasti1 = Operazioni.addItemToInventory(player.m_150109_(), new ItemStack(Items.f_42446_), 1);
                            if (item_rimasti1 > 0) {
                                Operazioni.dropItem(level, player.m_20182_(), new ItemStack(Items.f_42446_));
                            }
                        }
                        v.set(new Tuple<>(true, player.m_20182_().m_82520_(0, 1, 0)));
                        break;
                    }
                    // save() runs after the slot scan whether or not a match was taken.
                    inv.save();
                });
                if (v.get() != null) {
                    return v.get();
                }
            }
        }
        // Second inventory list, searched with the same rules as the first.
        for (ItemStack armorItem : player.m_150109_().f_35975_) {
            if (armorItem.m_41720_().equals(Target)) {
                if (!armorItem.m_41720_().equals(Items.f_42447_) && !armorItem.m_41720_().equals(Items.f_42448_)) {
                    armorItem.m_41764_(armorItem.m_41613_() - 1);
                } else {
                    armorItem.m_41764_(armorItem.m_41613_() - 1);
                    int item_rimasti = Operazioni.addItemToInventory(player.m_150109_(), new ItemStack(Items.f_42446_), 1);
                    if (item_rimasti > 0) {
                        Operazioni.dropItem(level, player.m_20182_(), new ItemStack(Items.f_42446_));
                    }
                }
                return new Tuple<>(true, player.m_20182_().m_82520_(0, 1, 0));
            }
            if (SophisticatedBackpacksMetodi.isABackpack(armorItem)) {
                Tuple<Boolean, Vec3> v = SophisticatedBackpacksMetodi.removeItemFromBackpack(player, level, armorItem, Target);
                if (v != null) {
                    return v;
                }
                continue;
            }
            if (!nimble.portable_blueprints.portable_blueprints.Mod.ListaModContainerNonConsentiti.contains(ForgeRegistries.ITEMS.getKey(armorItem.m_41720_()).m_135827_())) {
                AtomicReference<Tuple<Boolean, Vec3>> v = new AtomicReference<>();
                ModifiableItemInventory.of(armorItem).ifPresent(inv -> {
                    Container container = inv.getContainer();
                    for (int x = 0; x < container.m_6643_(); x++) {
                        ItemStack itemStack = container.m_8020_(x);
                        if (!itemStack.m_41720_().equals(Target)) {
                            continue;
                        }
                        if (!itemStack.m_41720_().equals(Items.f_42447_) && !itemStack.m_41720_().equals(Items.f_42448_)) {
                            itemStack.m_41764_(itemStack.m_41613_() - 1);
                        } else {
                            itemStack.m_41764_(itemStack.m_41613_() - 1);
                            int item_rimasti1 = Operazioni.addItemToInventory(player.m_150109_(), new ItemStack(Items.f_42446_), 1);
                            if (item_rimasti1 > 0) {
                                Operazioni.dropItem(level, player.m_20182_(), new ItemStack(Items.f_42446_));
                            }
                        }
                        v.set(new Tuple<>(true, player.m_20182_().m_82520_(0, 1, 0)));
                        break;
                    }
                    inv.save();
                });
                if (v.get() != null) {
                    return v.get();
                }
            }
        }
        // Containers are searched last. Each is tried either through the backpack helper or
        // through its item-handler slots.
        for (BlockPos posizione : posizioniContainer) {
            BlockEntity be = level.m_7702_(posizione);
            if (be != null) {
                if (SophisticatedBackpacksMetodi.isABackpack(be)) {
                    Tuple<Boolean, Vec3> v = SophisticatedBackpacksMetodi.removeItemFromBackpack(player, level, be, Target, posizione);
                    if (v != null) {
                        return v;
                    }
                    continue;
                }
                AtomicReference<Tuple<Boolean, Vec3>> v = new AtomicReference<>();
                be.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent((IItemHandler handler) -> {
                    for (int x = 0; x < handler.getSlots(); x++) {
                        ItemStack containerItem = handler.getStackInSlot(x);
                        // A slot holding a different item is opened one level deep. The break ends
                        // the slot loop as soon as a nested match was taken.
                        if (!containerItem.m_41720_().equals(Target)) {
                            //cerco anche dentro gli item che contengono altri item
                            if (!nimble.portable_blueprints.portable_blueprints.Mod.ListaModContainerNonConsentiti.contains(ForgeRegistries.ITEMS.getKey(containerItem.m_41720_()).m_135827_())) {
                                ModifiableItemInventory.of(containerItem).ifPresent(inv -> {
                                    Container container_item = inv.getContainer();
                                    for (int xItem = 0; xItem < container_item.m_6643_(); xItem++) {
                                        ItemStack itemStack = container_item.m_8020_(xItem);
                                        if (!itemStack.m_41720_().equals(Target)) {
                                            continue;
                                        }
                                        if (!itemStack.m_41720_().equals(Items.f_42447_) && !itemStack.m_41720_().equals(Items.f_42448_)) {
                                            itemStack.m_41764_(itemStack.m_41613_() - 1);
                                        } else {
                                            itemStack.m_41764_(itemStack.m_41613_() - 1);
                                            int item_rimasti1 = Operazioni.addItemToInventory(player.m_150109_(), new ItemStack(Items.f_42446_), 1);
                                            if (item_rimasti1 > 0) {
                                                Operazioni.dropItem(level, player.m_20182_(), new ItemStack(Items.f_42446_));
                                            }
                                        }
                                        // A nested match inside a container still animates from
                                        // the container's centre, not from the player.
                                        v.set(new Tuple<>(true, new Vec3(posizione.m_123341_() + 0.5, posizione.m_123342_() + 0.5, posizione.m_123343_() + 0.5)));
                                        break;
                                    }
                                    inv.save();
                                });
                                if (v.get() != null) {
                                    break;
                                }
                            }
                            continue;
                        }
                        if (!containerItem.m_41720_().equals(Items.f_42447_) && !containerItem.m_41720_().equals(Items.f_42448_)) {
                            containerItem.m_41764_(containerItem.m_41613_() - 1);
                        } else {
                            containerItem.m_41764_(containerItem.m_41613_() - 1);
                            int item_rimasti = Operazioni.addItemToInventory(player.m_150109_(), new ItemStack(Items.f_42446_), 1);
                            if (item_rimasti > 0) {
                                Operazioni.dropItem(level, player.m_20182_(), new ItemStack(Items.f_42446_));
                            }
                        }
                        // A direct slot match: one item is removed from the handler's stack in
                        // place.
                        v.set(new Tuple<>(true, new Vec3(posizione.m_123341_() + 0.5, posizione.m_123342_() + 0.5, posizione.m_123343_() + 0.5)));
                        break;
                    }
                });
                if (v.get() != null) {
                    return v.get();
                }
            }
        }
        // Not found anywhere; callers treat the zero vector as "no source".
        return new Tuple<>(false, Vec3.f_82478_);
    }
    //endregion

    //region get cartella di una determinata blueprint

    public static File getFileForBlueprints(ServerLevel level, UUID uuid) {
        // Layout is <world>/portable_blueprints/blueprints/<uuid>. Each level is created
        // separately because mkdir only makes the last directory, and its result is ignored.
        File CartellaMod = new File(level.m_7654_().m_129843_(LevelResource.f_78182_).toFile(), "portable_blueprints");
        if (!CartellaMod.exists()) {
            CartellaMod.mkdir();
        }

        CartellaMod = new File(CartellaMod, "blueprints");
        if (!CartellaMod.exists()) {
            CartellaMod.mkdir();
        }

        CartellaMod = new File(CartellaMod, uuid.toString());
        if (!CartellaMod.exists()) {
            CartellaMod.mkdir();
        }

        return CartellaMod;
    }

    //endregion

    //region Blueprint Exist

    public static boolean BlueprintExist(ServerLevel level, String nome, UUID richiedente) {
        // The match is exact on name + .bp, so names differing only by case are different
        // blueprints.
        File cartella = getFileForBlueprints(level, richiedente);

        for (File child : cartella.listFiles()) {
            if (child.getName().equals(nome + extension)) {
                return true;
            }
        }
        return false;
    }

    //endregion

    //region rimuovi blueprint
    public static void RimuoviBlueprint(ServerLevel level, ServerPlayer player, String nome) {
        //tolgo anche dalle condivise

        SharedWithMe swm = getSharedBlueprints(level, player.m_20148_());
        // The records are read with the public list merged, so a public share shows up as an entry
        // whose recipient is the owner's own UUID. Records are cleared before the file delete
        // below because removeSharedBlueprint does nothing once BlueprintExist is false.
        for (UUID shared_with : swm.getAllSpecificSWOBPlayersUUID(nome)) {
            //rimuovo a chi l'ho condiviso (the owner itself stands for the public share)
            if (shared_with.equals(player.m_20148_())) removeSharedBlueprintAsGlobal(level, shared_with, nome);
            // Each recipient's entry is removed from both files: the owner's shared-with-others
            // list and the recipient's shared-with-me list.
            removeSharedBlueprint(level, nome, player.m_20148_(), shared_with);
        }

        // Only the first file whose name matches exactly is deleted.
        for (File f : getFileForBlueprints(level, player.m_20148_()).listFiles()) {

            if (f.getName().equals(nome + extension)) {

                f.delete();
                break;
            }
        }
    }

    //endregion

    public static void CreaItemBlueprintEDaiAGiocatore(ServerPlayer player, UUID owner, String nome, int altezza, int lunghezzaX, int lunghezzaZ) {

        // The item kind is chosen only by whether the name contains "[Global]".
        ItemStack blueprint = nome.contains("[Global]") ? new ItemStack(ModItems.GLOBAL_BLUEPRINT.get(), 1) : new ItemStack(ModItems.BLUEPRINT.get(), 1);
        if (blueprint.m_41720_() instanceof nimble.portable_blueprints.items.Blueprint blueprintItem) {
            // The item's data is filled through the Blueprint item class before the stack is
            // offered to the inventory.
            blueprintItem.setBlueprint(blueprint, player, owner, nome, altezza, lunghezzaX, lunghezzaZ);
        }
        // When the add reports failure, a translatable message is sent to the player and the stack
        // is not given.
        boolean added = player.m_150109_().m_36054_(blueprint);
        if (!added) {
            player.m_240418_(Component.m_237115_("system.portable_blueprints.inv_full"), true);
        }

    }

    /**
     * Server-blueprint variant: there is no owner UUID, and the data is written through
     * setServerBlueprint.
     */
    public static void CreaItemServerBlueprintEDaiAGiocatore(ServerPlayer player, String nome, int altezza, int lunghezzaX, int lunghezzaZ) {

        ItemStack blueprint = new ItemStack(ModItems.SERVER_BLUEPRINT.get(), 1);
        if (blueprint.m_41720_() instanceof nimble.portable_blueprints.items.Blueprint blueprintItem) {
            blueprintItem.setServerBlueprint(blueprint, nome, altezza, lunghezzaX, lunghezzaZ);
        }

        boolean added = player.m_150109_().m_36054_(blueprint);
        if (!added) {
            player.m_240418_(Component.m_237115_("system.portable_blueprints.inv_full"), true);
        }

    }

    //region mettere gl item in una apposita blueprintData

    public static class BlueprintDatas {
        /**
         * Blueprint model, also the Gson file format. The three maps are keyed first by layer Y
         * and then by an "x,y,z"-style position string from Operazioni.getVec3iString. BlocksNBT
         * uses the same keys for both block maps.
         */
        public String nome = "";

        /**
         * Layer count; the scan, Mirror's Y reflection and the +Y frontier bound all use it.
         */
        public int altezza = 0;
        public int lunghezzaX = 0;
        /**
         * Width along Z, used with lunghezzaX as the footprint for rotation, mirroring and the
         * placement start corner.
         */
        public int lunghezzaZ = 0; //z -> nord-sud

        /**
         * World position added to every relative position during placement; a scan leaves it at
         * the origin.
         */
        public BlockPos offset = new BlockPos(0, 0, 0);
        public Map<Integer, Map<String, String>> BlocksData = new HashMap<>();
        public Map<Integer, Map<String, String>> NotSolidBlocksData = new HashMap<>();
        public Map<Integer, Map<String, String>> BlocksNBT = new HashMap<>();

        /**
         * Blacklisted blocks and those rejected by controlloBlocchiModdati are dropped silently. A
         * second add at the same layer and key overwrites the first, and NBT is stored only when
         * the string is non-empty.
         */
        public void addBlock(int altezza, String posDalOrigine, String blocco, String nbt) {
            if (ServerBlackListBlock(blocco) || controlloBlocchiModdati(blocco)) {
                return;
            }

            if (BlocksData.containsKey(altezza)) {
                BlocksData.get(altezza).put(posDalOrigine, blocco);
            } else {
                BlocksData.put(altezza, new HashMap<>());
                BlocksData.get(altezza).put(posDalOrigine, blocco);
            }

            if (!nbt.isEmpty()) {

                // The layer map inside BlocksNBT is created on first use.
                if (BlocksNBT != null && BlocksNBT.containsKey(altezza)) {
                    BlocksNBT.get(altezza).put(posDalOrigine, nbt);
                } else {
                    BlocksNBT.put(altezza, new HashMap<>());
                    BlocksNBT.get(altezza).put(posDalOrigine, nbt);
                }
            }
        }

        /**
         * Same rules as addBlock but for NotSolidBlocksData; NBT still goes to the shared
         * BlocksNBT map.
         */
        public void addNonSolidBlock(int altezza, String posDalOrigine, String blocco, String nbt) {
            if (ServerBlackListBlock(blocco) || controlloBlocchiModdati(blocco)) {
                return;
            }

            if (NotSolidBlocksData.containsKey(altezza)) {
                NotSolidBlocksData.get(altezza).put(posDalOrigine, blocco);
            } else {
                NotSolidBlocksData.put(altezza, new HashMap<>());
                NotSolidBlocksData.get(altezza).put(posDalOrigine, blocco);
            }

            if (!nbt.isEmpty()) {
                if (BlocksNBT != null && BlocksNBT.containsKey(altezza)) {
                    BlocksNBT.get(altezza).put(posDalOrigine, nbt);
                } else {
                    BlocksNBT.put(altezza, new HashMap<>());
                    BlocksNBT.get(altezza).put(posDalOrigine, nbt);
                }
            }
        }

        public void setX(int x) {
            lunghezzaX = x;
        }

        public void setZ(int z) {
            lunghezzaZ = z;
        }

        /**
         * Only the name is set, so the size and maps start empty and must be filled by the caller.
         */
        public BlueprintDatas(String NOME) {
            this.nome = NOME;
        }

        //region  get data
        public List<String> getBlocksDataByAltezza(int altezza) {
            // Values of one layer in HashMap order. Callers must ask only for layers present in
            // BlocksData.
            List<String> bs = new ArrayList<>();
            for (String pos : BlocksData.get(altezza).keySet()) {
                String valore = BlocksData.get(altezza).get(pos);
                bs.add(valore);
            }
            return bs;
        }

        /**
         * Keys of the same layer. For an unchanged map they come in the same order as the values
         * returned by getBlocksDataByAltezza.
         */
        public List<String> getBlocksPosByAltezza(int altezza) {
            List<String> bs = new ArrayList<>();
            for (String pos : BlocksData.get(altezza).keySet()) {
                bs.add(pos);
            }
            return bs;
        }
        //endregion

        public int getAllBlocksCount() {
            // Total stored blocks, solid plus non-solid; NBT entries are not counted. Two solid in
            // layer 0 plus three solid and one non-solid in layer 1 gives 6. A null map is
            // skipped.
            int count = 0;
            for (int v = 0; v < 2; v++) {
                if (v == 0 && BlocksData == null || v == 1 && NotSolidBlocksData == null) {
                    continue;
                }

                for (Integer altezza : v == 0 ? BlocksData.keySet() : NotSolidBlocksData.keySet()) {
                    count += v == 0 ? BlocksData.get(altezza).size() : NotSolidBlocksData.get(altezza).size();
                }
            }
            return count;
        }

        /** The item's rotateValue is a quarter-turn index (0..3). */
        public BlueprintDatas rotate360(double rotateValue, short autofillmode, ServerLevel level) {
            // A quarter-turn index becomes degrees: 3 becomes 270. Only the angle is passed on.
            return rotate360(rotateValue * 90);
        }

        /**
         * Ruota la blueprint dell'angolo indicato (in gradi)
         * Inoltre aggiorna le proprietà direzionali dei blocchi
         */
        public BlueprintDatas rotate360(double angleDegrees) {
            // Normalizes to [0,360): -90 becomes 270. rot90 then rounds to quarter turns, so 270
            // gives 3, 45 rounds up to 1, and 360 gives 0.
            double normalizedAngle = angleDegrees % 360;
            if (normalizedAngle < 0) {
                normalizedAngle += 360;
            }

            short rot90 = (short) (Math.round(normalizedAngle / 90) % 4);

            BlueprintDatas ruotato = new BlueprintDatas(this.nome);
            ruotato.altezza = this.altezza;

            // The angle is negated because each target cell is mapped back to a source cell. Every
            // target cell then gets at most one source and none are left unvisited.
            double rad = Math.toRadians(angleDegrees);
            double cos = Math.cos(-rad);
            double sin = Math.sin(-rad);

            double fCos = Math.abs(Math.cos(rad));
            double fSin = Math.abs(Math.sin(rad));
            // The new footprint is the bounding box of the turned one; the small subtraction stops
            // floating error from pushing ceil up a cell. At 90 degrees, 4 x 6 becomes 6 x 4,
            // since cos is about 6e-17.
            ruotato.lunghezzaX = (int) Math.ceil(this.lunghezzaX * fCos + this.lunghezzaZ * fSin - 1e-9);
            ruotato.lunghezzaZ = (int) Math.ceil(this.lunghezzaX * fSin + this.lunghezzaZ * fCos - 1e-9);

            // Rotation pivots are cell-index centres: a width of 4 gives 1.5.
            double centroOrigX = (this.lunghezzaX - 1) / 2.0;
            double centroOrigZ = (this.lunghezzaZ - 1) / 2.0;
            double centroNuovoX = (ruotato.lunghezzaX - 1) / 2.0;
            double centroNuovoZ = (ruotato.lunghezzaZ - 1) / 2.0;

            // Layers come from both maps, and the layer count is copied unchanged because rotation
            // is about the vertical axis.
            Set<Integer> altezze = new HashSet<>();
            altezze.addAll(this.BlocksData.keySet());
            altezze.addAll(this.NotSolidBlocksData.keySet());

            for (Integer integer : altezze) {
                int y = integer;
                Map<String, String> currentSolid = this.BlocksData.get(y);
                Map<String, String> currentNotSolid = this.NotSolidBlocksData.get(y);
                Map<String, String> currentNBT = this.BlocksNBT != null ? this.BlocksNBT.get(y) : null;

                for (int x = 0; x < ruotato.lunghezzaX; x++) {
                    for (int z = 0; z < ruotato.lunghezzaZ; z++) {

                        double relX = x - centroNuovoX;
                        double relZ = z - centroNuovoZ;

                        // Worked example at 90 degrees from 4 x 6 to 6 x 4: cos is 0 and sin is
                        // -1, the new centres are 2.5 and 1.5, and the old centres are 1.5 and
                        // 2.5. Target (0,0) gives relative (-2.5,-1.5), so origX = 0 + 1.5 - 1.5 =
                        // 0 and origZ = 2.5 + 2.5 = 5. New (0,0) thus takes old (0,5).
                        int origX = (int) Math.round(relX * cos - relZ * sin + centroOrigX);
                        int origZ = (int) Math.round(relX * sin + relZ * cos + centroOrigZ);

                        // Targets that map outside the old box stay empty. At angles other than
                        // multiples of 90, rounding can send two targets to the same source,
                        // copying one block twice.
                        if (origX >= 0 && origX < this.lunghezzaX && origZ >= 0 && origZ < this.lunghezzaZ) {
                            String origKey = Operazioni.getVec3iString(new Vec3i(origX, y, origZ));

                            String blockData = null;
                            boolean isSolid = false;

                            // When a key is in both maps, the solid entry wins and the block stays
                            // in the solid map.
                            if (currentSolid != null && currentSolid.containsKey(origKey)) {
                                blockData = currentSolid.get(origKey);
                                isSolid = true;
                            } else if (currentNotSolid != null && currentNotSolid.containsKey(origKey)) {
                                blockData = currentNotSolid.get(origKey);
                                isSolid = false;
                            }

                            if (blockData != null) {
                                String newPosStr = Operazioni.getVec3iString(new Vec3i(x, y, z));
                                // NBT follows its source key, so it moves with the block.
                                String nbt = (currentNBT != null && currentNBT.containsKey(origKey))
                                        ? currentNBT.get(origKey) : "";

                                //applica la rotazione alle proprietà del blocco
                                String blockDataRuotato = blockData;
                                // Properties are turned only for a non-zero quarter-turn count; at
                                // 45 degrees they still turn once because rot90 rounds to 1.
                                if (rot90 != 0) {
                                    blockDataRuotato = ruotaProprietaBlocco(blockData, rot90);
                                }

                                // The layer and the Y in the key are unchanged by rotation.
                                if (isSolid) {
                                    ruotato.addBlock(y, newPosStr, blockDataRuotato, nbt);
                                } else {
                                    ruotato.addNonSolidBlock(y, newPosStr, blockDataRuotato, nbt);
                                }
                            }
                        }
                    }
                }
            }

            return ruotato;
        }

        /**
         * Ruota le proprietà direzionali di un blocco serializzato e lo riserializza
         */
        private String ruotaProprietaBlocco(String _blockdata, short rot) {
            // Parses the tagged string, turns its directional properties by rot quarter turns, and
            // serializes it back.
            String blockdata = _blockdata;
            String bloccoId = blockdata.substring(blockdata.indexOf("<bid>") + 5, blockdata.indexOf("</bid>"));

            blockdata = blockdata.replaceFirst("<bid>" + bloccoId + "</bid>", "");

            // "null" has nothing to turn, so the original string is returned as given.
            if (!blockdata.equalsIgnoreCase("null")) {
                BlockState state = Operazioni.getPropertiesStringToBlock(Operazioni.getBlockFromString(bloccoId), blockdata);


                // When the block id has any custom rotation rules, every built-in step below is
                // skipped, even if no rule matched this rot.
                Tuple<Boolean, BlockState> val = setCustomBlockProprietyRotate(bloccoId, state, rot);

                if (val.m_14418_()) {
                    state = val.m_14419_();
                } else {
                    //ruoto le proprietà direzionali

                    if (state.m_61138_(BlockStateProperties.f_61372_)) {
                        // Only the first of the three facing properties the state has is turned,
                        // via Operazioni.rotateFacing.
                        state = state.m_61124_(BlockStateProperties.f_61372_, Operazioni.rotateFacing(state.m_61143_(BlockStateProperties.f_61372_), rot));
                    } else if (state.m_61138_(BlockStateProperties.f_61374_)) {
                        state = state.m_61124_(BlockStateProperties.f_61374_, Operazioni.rotateFacing(state.m_61143_(BlockStateProperties.f_61374_), rot));
                    } else if (state.m_61138_(BlockStateProperties.f_61373_)) {
                        state = state.m_61124_(BlockStateProperties.f_61373_, Operazioni.rotateFacing(state.m_61143_(BlockStateProperties.f_61373_), rot));
                    }


                    //region Axis
                    if ((rot == 1 || rot == 3) && state.m_61138_(BlockStateProperties.f_61365_)) {
                        // Odd quarter turns swap the X and Z axes, and the Y axis is left as is.
                        if (state.m_61143_(BlockStateProperties.f_61365_).equals(Direction.Axis.X)) {
                            state = state.m_61124_(BlockStateProperties.f_61365_, Direction.Axis.Z);
                        } else if (state.m_61143_(BlockStateProperties.f_61365_).equals(Direction.Axis.Z)) {
                            state = state.m_61124_(BlockStateProperties.f_61365_, Direction.Axis.X);
                        }
                    }
                    //endregion

                    //region rail

                    if (state.m_61138_(BlockStateProperties.f_61403_) || state.m_61138_(BlockStateProperties.f_61404_)) {
                        // Rail shapes fall into three groups: sloped shapes cycling N, E, S, W;
                        // curves cycling NW, NE, SE, SW; and the two straight shapes, which
                        // alternate. ASCENDING_SOUTH with rot 3 gives index 2 + 3 = 5, wrapped to
                        // 1, which is ASCENDING_EAST.
                        RailShape shape = state.m_61138_(BlockStateProperties.f_61403_) ? state.m_61143_(BlockStateProperties.f_61403_) : state.m_61143_(BlockStateProperties.f_61404_);
                        List<RailShape> railShapesAlto = List.of(RailShape.ASCENDING_NORTH, RailShape.ASCENDING_EAST, RailShape.ASCENDING_SOUTH, RailShape.ASCENDING_WEST);
                        List<RailShape> railShapesCurva = List.of(RailShape.NORTH_WEST, RailShape.NORTH_EAST, RailShape.SOUTH_EAST, RailShape.SOUTH_WEST);

                        if (railShapesAlto.contains(shape)) {
                            short rotval = (short) (shape.equals(RailShape.ASCENDING_NORTH) ? 0 : shape.equals(RailShape.ASCENDING_EAST) ? 1 : shape.equals(RailShape.ASCENDING_SOUTH) ? 2 : 3);
                            rotval += rot;
                            if (rotval > 3) {
                                rotval -= 4;
                            }
                            state = state.m_61124_(state.m_61138_(BlockStateProperties.f_61403_) ? BlockStateProperties.f_61403_ : BlockStateProperties.f_61404_, railShapesAlto.get(rotval));
                        } else if (railShapesCurva.contains(shape)) {
                            short rotval = (short) (shape.equals(RailShape.NORTH_WEST) ? 0 : shape.equals(RailShape.NORTH_EAST) ? 1 : shape.equals(RailShape.SOUTH_EAST) ? 2 : 3);
                            rotval += rot;
                            if (rotval > 3) {
                                rotval -= 4;
                            }
                            state = state.m_61124_(state.m_61138_(BlockStateProperties.f_61403_) ? BlockStateProperties.f_61403_ : BlockStateProperties.f_61404_, railShapesCurva.get(rotval));
                        } else {
                            // Straight rails use index 0 for EAST_WEST and 1 otherwise; an odd
                            // number of turns flips it, so EAST_WEST with rot 1 becomes
                            // NORTH_SOUTH.
                            short rotval = (short) (shape.equals(RailShape.EAST_WEST) ? 0 : 1);
                            rotval += rot;
                            while (rotval > 1) {
                                rotval -= 2;
                            }
                            state = state.m_61124_(state.m_61138_(BlockStateProperties.f_61403_) ? BlockStateProperties.f_61403_ : BlockStateProperties.f_61404_, rotval == 1 ? RailShape.NORTH_SOUTH : RailShape.EAST_WEST);
                        }
                    }

                    //endregion

                    //region North South East West

                    boolean n = state.m_61138_(BlockStateProperties.f_61368_) ? state.m_61143_(BlockStateProperties.f_61368_) : false;
                    boolean s = state.m_61138_(BlockStateProperties.f_61370_) ? state.m_61143_(BlockStateProperties.f_61370_) : false;
                    boolean e = state.m_61138_(BlockStateProperties.f_61369_) ? state.m_61143_(BlockStateProperties.f_61369_) : false;
                    boolean w = state.m_61138_(BlockStateProperties.f_61371_) ? state.m_61143_(BlockStateProperties.f_61371_) : false;

                    // Each true side moves one step per quarter turn along N, E, S, W into
                    // separate flags, so an earlier move cannot be undone by a later one. With rot
                    // 1, north and east true become east and south true.
                    boolean vfN = false;
                    boolean vfS = false;
                    boolean vfE = false;
                    boolean vfW = false;
                    if (n) {
                        if (rot != 0) {
                            n = false;
                        }
                        switch (rot) {
                            case 1 -> {
                                vfE = true;
                            }
                            case 2 -> {
                                vfS = true;
                            }
                            case 3 -> {
                                vfW = true;
                            }
                        }
                    }
                    if (s) {
                        if (rot != 0) {
                            s = false;
                        }
                        switch (rot) {
                            case 1 -> {
                                vfW = true;
                            }
                            case 2 -> {
                                vfN = true;
                            }
                            case 3 -> {
                                vfE = true;
                            }
                        }
                    }
                    if (e) {
                        if (rot != 0) {
                            e = false;
                        }
                        switch (rot) {
                            case 1 -> {
                                vfS = true;
                            }
                            case 2 -> {
                                vfW = true;
                            }
                            case 3 -> {
                                vfN = true;
                            }
                        }
                    }
                    if (w) {
                        if (rot != 0) {
                            w = false;
                        }
                        switch (rot) {
                            case 1 -> {
                                vfN = true;
                            }
                            case 2 -> {
                                vfE = true;
                            }
                            case 3 -> {
                                vfS = true;
                            }
                        }
                    }

                    // The final value is the moved flag OR the original, and originals were
                    // cleared for any non-zero rot. Only properties the state has are written.
                    if (state.m_61138_(BlockStateProperties.f_61368_)) {
                        state = state.m_61124_(BlockStateProperties.f_61368_, vfN || n);
                    }
                    if (state.m_61138_(BlockStateProperties.f_61370_)) {
                        state = state.m_61124_(BlockStateProperties.f_61370_, vfS || s);
                    }
                    if (state.m_61138_(BlockStateProperties.f_61369_)) {
                        state = state.m_61124_(BlockStateProperties.f_61369_, vfE || e);
                    }
                    if (state.m_61138_(BlockStateProperties.f_61371_)) {
                        state = state.m_61124_(BlockStateProperties.f_61371_, vfW || w);
                    }
                    //endregion

                    //region rotazione 0-15 (ogni quarto di giro vale 4)
                    //questo si trova anche nei cartelli e nelle teste dei mob
                    if (state.m_61138_(BlockStateProperties.f_61390_)) {
                        // Sixteen-step rotations advance by 4 per quarter turn and wrap at 16: 14
                        // + 2*4 = 22 becomes 6.
                        int rotazione_attuale_cartello = state.m_61143_(BlockStateProperties.f_61390_) + (rot * 4);

                        if (rotazione_attuale_cartello >= 16) {
                            rotazione_attuale_cartello -= 16;
                        }

                        state = state.m_61124_(BlockStateProperties.f_61390_, rotazione_attuale_cartello);
                    }
                    //endregion

                    state = doModdedBlockPropriety(state, true, rot, false, false, false);
                }
                // Serializing again gives the same tagged format as the input, with the new
                // property values.
                blockdata = Operazioni.getBlockStateString(state);

            } else {
                blockdata = _blockdata;
            }
            return blockdata;
        }

        /*
        Specchia la blueprint sugli assi scelti
         */
        public BlueprintDatas Mirror(boolean Mx, boolean My, boolean Mz) {
            // Reflects positions across the chosen axes inside the same footprint, then flips the
            // matching block properties. A width of 5 sends X 1 to 3. Solid and non-solid maps are
            // walked separately so each block stays in its own map.
            BlueprintDatas mirror = new BlueprintDatas(this.nome);

            mirror.altezza = this.altezza;
            mirror.lunghezzaZ = this.lunghezzaZ;
            mirror.lunghezzaX = this.lunghezzaX;

            for (int v = 0; v < 2; v++) {

                for (Map.Entry<Integer, Map<String, String>> posizione_e_blocco : v == 0 ? BlocksData.entrySet() : NotSolidBlocksData.entrySet()) {

                    Map<String, String> innerMap = posizione_e_blocco.getValue();

                    for (Map.Entry<String, String> dati_blocco : innerMap.entrySet()) {

                        BlockPos pos = new BlockPos(Operazioni.getVec3iFromString(dati_blocco.getKey()));

                        String blockdata = dati_blocco.getValue();
                        String bloccoId = blockdata.substring(blockdata.indexOf("<bid>") + 5, blockdata.indexOf("</bid>"));


                        blockdata = blockdata.replaceFirst("<bid>" + bloccoId + "</bid>", "");


                        //applico il dato
                        if (Mx) {
                            // The X reflection uses lunghezzaX - 1 - x, Z uses lunghezzaZ, and Y
                            // uses altezza, so the mirrored box keeps the same size.
                            pos = new BlockPos(lunghezzaX - 1 - pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
                        }
                        if (Mz) {
                            pos = new BlockPos(pos.m_123341_(), pos.m_123342_(), lunghezzaZ - 1 - pos.m_123343_());
                        }
                        if (My) {
                            pos = new BlockPos(pos.m_123341_(), altezza - 1 - pos.m_123342_(), pos.m_123343_());
                        }

                        if (!blockdata.equalsIgnoreCase("null")) {
                            BlockState state = Operazioni.getPropertiesStringToBlock(Operazioni.getBlockFromString(bloccoId), blockdata);

                            // When the id has custom mirror rules, they replace all the built-in
                            // flips below.
                            Tuple<Boolean, BlockState> val = setCustomBlockProprietyMirrow(bloccoId, state, Mx, My, Mz);

                            if (val.m_14418_()) {
                                state = val.m_14419_();
                            } else {
                                boolean suXFatta = false;
                                boolean suYFatta = false;
                                boolean suZFatta = false;
                                //specchio le proprietà direzionali, un asse alla volta
                                for (int statesTime = 0; statesTime < 3; statesTime++) {
                                    // The chosen axes are applied one after another to the same
                                    // state in the order X, Y, Z. The three flags name the single
                                    // axis of the current pass.
                                    if (statesTime == 0 && !Mx || statesTime == 1 && !My || statesTime == 2 && !Mz) {
                                        continue;
                                    }

                                    if (statesTime == 0) {
                                        suXFatta = true;
                                        suYFatta = false;
                                        suZFatta = false;
                                    } else if (statesTime == 1) {

                                        suXFatta = false;
                                        suYFatta = true;
                                        suZFatta = false;
                                    } else if (statesTime == 2) {
                                        suXFatta = false;
                                        suYFatta = false;
                                        suZFatta = true;
                                    }

                                    //nello specchio verticale i blocchi attaccati al pavimento passano al soffitto e viceversa
                                    if (suYFatta && state.m_61138_(BlockStateProperties.f_61376_)) {
                                        switch (state.m_61143_(BlockStateProperties.f_61376_)) {
                                            case FLOOR -> {
                                                state = state.m_61124_(BlockStateProperties.f_61376_, AttachFace.CEILING);
                                            }
                                            case CEILING -> {
                                                state = state.m_61124_(BlockStateProperties.f_61376_, AttachFace.FLOOR);
                                            }
                                        }
                                    }

                                    //region Facing
                                    if (state.m_61138_(BlockStateProperties.f_61372_)) {
                                        // A facing is reversed only when its own axis is the axis
                                        // of this pass: east becomes west under X and is left
                                        // alone under Z.
                                        Direction direction = state.m_61143_(BlockStateProperties.f_61372_);
                                        if (direction.m_122434_() == (suXFatta ? Direction.Axis.X : suYFatta ? Direction.Axis.Y : Direction.Axis.Z)) {
                                            state = state.m_61124_(BlockStateProperties.f_61372_, direction.m_122424_());
                                        }
                                    } else if (state.m_61138_(BlockStateProperties.f_61374_)) {
                                        // The second facing property gets the same result through
                                        // explicit pairs: N/S under Z, E/W under X, U/D under Y.
                                        Direction dir = state.m_61143_(BlockStateProperties.f_61374_);
                                        if (dir.equals(Direction.NORTH) && suZFatta) {
                                            state = state.m_61124_(BlockStateProperties.f_61374_, Direction.SOUTH);
                                        } else if (dir.equals(Direction.SOUTH) && suZFatta) {
                                            state = state.m_61124_(BlockStateProperties.f_61374_, Direction.NORTH);
                                        } else if (dir.equals(Direction.EAST) && suXFatta) {
                                            state = state.m_61124_(BlockStateProperties.f_61374_, Direction.WEST);
                                        } else if (dir.equals(Direction.WEST) && suXFatta) {
                                            state = state.m_61124_(BlockStateProperties.f_61374_, Direction.EAST);
                                        } else if (dir.equals(Direction.UP) && suYFatta) {
                                            state = state.m_61124_(BlockStateProperties.f_61374_, Direction.DOWN);
                                        } else if (dir.equals(Direction.DOWN) && suYFatta) {
                                            state = state.m_61124_(BlockStateProperties.f_61374_, Direction.UP);
                                        }
                                    }
                                    //endregion

                                    //region Stair Shape
                                    if (state.m_61138_(BlockStateProperties.f_61398_) && !suYFatta) {
                                        // Stair corner shapes swap left and right for horizontal
                                        // mirrors only, since a vertical flip does not change
                                        // handedness.
                                        StairsShape shape = state.m_61143_(BlockStateProperties.f_61398_);
                                        if (shape.equals(StairsShape.INNER_LEFT)) {
                                            state = state.m_61124_(BlockStateProperties.f_61398_, StairsShape.INNER_RIGHT);
                                        } else if (shape.equals(StairsShape.INNER_RIGHT)) {
                                            state = state.m_61124_(BlockStateProperties.f_61398_, StairsShape.INNER_LEFT);
                                        } else if (shape.equals(StairsShape.OUTER_LEFT)) {
                                            state = state.m_61124_(BlockStateProperties.f_61398_, StairsShape.OUTER_RIGHT);
                                        } else if (shape.equals(StairsShape.OUTER_RIGHT)) {
                                            state = state.m_61124_(BlockStateProperties.f_61398_, StairsShape.OUTER_LEFT);
                                        }
                                    }
                                    //endregion

                                    //region Rails
                                    if (state.m_61138_(BlockStateProperties.f_61403_) && !suYFatta) {
                                        // First rail property: an X mirror swaps the east and west
                                        // ends of curves and slopes, and a Z mirror swaps north
                                        // and south.
                                        RailShape shape = state.m_61143_(BlockStateProperties.f_61403_);
                                        if (suXFatta) {
                                            if (shape.equals(RailShape.SOUTH_WEST)) {
                                                state = state.m_61124_(BlockStateProperties.f_61403_, RailShape.SOUTH_EAST);
                                            } else if (shape.equals(RailShape.SOUTH_EAST)) {
                                                state = state.m_61124_(BlockStateProperties.f_61403_, RailShape.SOUTH_WEST);
                                            } else if (shape.equals(RailShape.NORTH_WEST)) {
                                                state = state.m_61124_(BlockStateProperties.f_61403_, RailShape.NORTH_EAST);
                                            } else if (shape.equals(RailShape.NORTH_EAST)) {
                                                state = state.m_61124_(BlockStateProperties.f_61403_, RailShape.NORTH_WEST);
                                            } else if (shape.equals(RailShape.ASCENDING_EAST)) {
                                                state = state.m_61124_(BlockStateProperties.f_61403_, RailShape.ASCENDING_WEST);
                                            } else if (shape.equals(RailShape.ASCENDING_WEST)) {
                                                state = state.m_61124_(BlockStateProperties.f_61403_, RailShape.ASCENDING_EAST);
                                            }
                                        } else {
                                            if (shape.equals(RailShape.NORTH_EAST)) {
                                                state = state.m_61124_(BlockStateProperties.f_61403_, RailShape.SOUTH_EAST);
                                            } else if (shape.equals(RailShape.SOUTH_EAST)) {
                                                state = state.m_61124_(BlockStateProperties.f_61403_, RailShape.NORTH_EAST);
                                            } else if (shape.equals(RailShape.NORTH_WEST)) {
                                                state = state.m_61124_(BlockStateProperties.f_61403_, RailShape.SOUTH_WEST);
                                            } else if (shape.equals(RailShape.SOUTH_WEST)) {
                                                state = state.m_61124_(BlockStateProperties.f_61403_, RailShape.NORTH_WEST);
                                            } else if (shape.equals(RailShape.ASCENDING_NORTH)) {
                                                state = state.m_61124_(BlockStateProperties.f_61403_, RailShape.ASCENDING_SOUTH);
                                            } else if (shape.equals(RailShape.ASCENDING_SOUTH)) {
                                                state = state.m_61124_(BlockStateProperties.f_61403_, RailShape.ASCENDING_NORTH);
                                            }
                                        }
                                    }
                                    if (state.m_61138_(BlockStateProperties.f_61404_) && !suYFatta) {
                                        // The second rail property only has its sloped shapes
                                        // swapped.
                                        RailShape shape = state.m_61143_(BlockStateProperties.f_61404_);

                                        if (suXFatta) {
                                            if (shape.equals(RailShape.ASCENDING_EAST)) {
                                                state = state.m_61124_(BlockStateProperties.f_61404_, RailShape.ASCENDING_WEST);
                                            } else if (shape.equals(RailShape.ASCENDING_WEST)) {
                                                state = state.m_61124_(BlockStateProperties.f_61404_, RailShape.ASCENDING_EAST);
                                            }
                                        } else {
                                            if (shape.equals(RailShape.ASCENDING_NORTH)) {
                                                state = state.m_61124_(BlockStateProperties.f_61404_, RailShape.ASCENDING_SOUTH);
                                            } else if (shape.equals(RailShape.ASCENDING_SOUTH)) {
                                                state = state.m_61124_(BlockStateProperties.f_61404_, RailShape.ASCENDING_NORTH);
                                            }
                                        }
                                    }
                                    //endregion

                                    //region North South East West
                                    if (!suYFatta) {
                                        // A horizontal pass swaps the pair across the mirrored
                                        // axis only when exactly one side is true: Z swaps north
                                        // and south, X swaps east and west. Pairs that are both
                                        // true or both false stay as they are.
                                        boolean n = state.m_61138_(BlockStateProperties.f_61368_) ? state.m_61143_(BlockStateProperties.f_61368_) : false;
                                        boolean s = state.m_61138_(BlockStateProperties.f_61370_) ? state.m_61143_(BlockStateProperties.f_61370_) : false;
                                        boolean e = state.m_61138_(BlockStateProperties.f_61369_) ? state.m_61143_(BlockStateProperties.f_61369_) : false;
                                        boolean w = state.m_61138_(BlockStateProperties.f_61371_) ? state.m_61143_(BlockStateProperties.f_61371_) : false;

                                        boolean fvN = n;
                                        boolean fvS = s;
                                        boolean fvE = e;
                                        boolean fvW = w;

                                        if (suZFatta) {
                                            if (n && !s) {
                                                fvS = true;
                                                fvN = false;
                                            } else if (s && !n) {
                                                fvN = true;
                                                fvS = false;
                                            }
                                        } else {

                                            if (w && !e) {
                                                fvE = true;
                                                fvW = false;
                                            } else if (e && !w) {
                                                fvW = true;
                                                fvE = false;
                                            }
                                        }

                                        if (state.m_61138_(BlockStateProperties.f_61368_)) {
                                            state = state.m_61124_(BlockStateProperties.f_61368_, fvN);
                                        }
                                        if (state.m_61138_(BlockStateProperties.f_61370_)) {
                                            state = state.m_61124_(BlockStateProperties.f_61370_, fvS);
                                        }
                                        if (state.m_61138_(BlockStateProperties.f_61369_)) {
                                            state = state.m_61124_(BlockStateProperties.f_61369_, fvE);

                                        }
                                        if (state.m_61138_(BlockStateProperties.f_61371_)) {
                                            state = state.m_61124_(BlockStateProperties.f_61371_, fvW);
                                        }
                                    } else {
                                        // A vertical pass flips the top/bottom half and the slab
                                        // top/bottom values.
                                        if (state.m_61138_(BlockStateProperties.f_61402_)) {
                                            state = state.m_61124_(BlockStateProperties.f_61402_, state.m_61143_(BlockStateProperties.f_61402_).equals(Half.BOTTOM) ? Half.TOP : Half.BOTTOM);
                                        }
                                        if (state.m_61138_(BlockStateProperties.f_61397_)) {
                                            state = state.m_61124_(BlockStateProperties.f_61397_, state.m_61143_(BlockStateProperties.f_61397_).equals(SlabType.BOTTOM) ? SlabType.TOP : SlabType.BOTTOM);
                                        }
                                    }
                                    //endregion

                                    state = doModdedBlockPropriety(state, false, (short) 0, suXFatta, suYFatta, suZFatta);
                                }
                            }
                            // The mirrored state is serialized in the same tagged format.
                            blockdata = Operazioni.getBlockStateString(state);
                        } else {
                            blockdata = dati_blocco.getValue();
                        }

                        //l'nbt è salvato con l'altezza e la posizione originali
                        String nbt = BlocksNBT != null && BlocksNBT.containsKey(posizione_e_blocco.getKey()) && BlocksNBT.get(posizione_e_blocco.getKey()).containsKey(dati_blocco.getKey()) ? BlocksNBT.get(posizione_e_blocco.getKey()).get(dati_blocco.getKey()) : "";
                        // The block is stored under the mirrored layer and key, while its NBT was
                        // found under the original layer and key.
                        if (v == 0) {
                            mirror.addBlock(pos.m_123342_(), Operazioni.getVec3iString(new Vec3i(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())), blockdata, nbt);
                        } else {
                            mirror.addNonSolidBlock(pos.m_123342_(), Operazioni.getVec3iString(new Vec3i(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())), blockdata, nbt);

                        }
                    }
                }
            }
            return mirror;
        }
        //endregion

        public static boolean controlloBlocchiModdati(String blockdata) {
            // Returns true, meaning reject, only for one namespace checked in code: blocks whose
            // "third" property is anything other than "lower". Only the lower part of such a block
            // is kept in a blueprint.
            String bloccoId = blockdata.substring(blockdata.indexOf("<bid>") + 5, blockdata.indexOf("</bid>"));


            // The namespace is the part of the id before the first colon.
            String idMod = bloccoId.split(":")[0];

            blockdata = blockdata.replaceFirst("<bid>" + bloccoId + "</bid>", "");

            String proprieta;
            // No properties means there is nothing to check, so the block is accepted.
            if (blockdata.equals("null")) {
                return false;

            } else {
                proprieta = blockdata;
            }

            //processo
            proprieta = proprieta.replace("<properties>", "").replace("</properties>", "");

            // The properties string is a list joined by ";!v!;", and each entry holds
            // <name>..</name><value>..</value>; empty pieces are ignored.
            for (String v : proprieta.split(";!v!;")) {
                if (!v.equals("")) {
                    String nome = v.substring(v.indexOf("<name>") + 6, v.indexOf("</name>"));
                    String valore = v.substring(v.indexOf("<value>") + 7, v.indexOf("</value>"));

                    if (idMod.equals("dramaticdoors")) {
                        if (nome.equals("third") && !valore.equals("lower")) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Controlla la blackList dal config
         */
        public static boolean ServerBlackListBlock(String blockdata) {
            // Exact id match against the configured blacklist; properties are not looked at.
            String bloccoId = blockdata.substring(blockdata.indexOf("<bid>") + 5, blockdata.indexOf("</bid>"));

            return ModServerConfig.blacklistBlock.contains(bloccoId);
        }

        /**
         * A condition is "a=b,c=d", and every pair must match a property by name with a
         * case-insensitive value. "facing=north,half=top" passes only when both do; a property the
         * block lacks fails the whole condition.
         */
        private static boolean respectCondition(Map<String, Tuple<String, Property>> proprietaBlocco, String condition) {
            String[] condizioni = condition.split(",");
            for (String condizione : condizioni) {
                String[] data = condizione.split("=");
                if (!proprietaBlocco.containsKey(data[0]) || !proprietaBlocco.get(data[0]).m_14418_().equalsIgnoreCase(data[1])) {
                    return false;
                }
            }
            return true;
        }

        /**
         * The flag is true whenever the id has rules at all, and only rules for this rot are
         * applied. Property values are captured once before any rule runs, so every condition is
         * tested against the original state, not against earlier rule results.
         */
        public static Tuple<Boolean, BlockState> setCustomBlockProprietyRotate(String bloccoID, BlockState blockState, short rot) {
            boolean contieneBloccoID = false;
            try {
                if (CustomBlockProprietyHandle.Rotate.RULES.containsKey(bloccoID)) {
                    contieneBloccoID = true;
                    List<CustomBlockProprietyHandle.Rotate.Rule> rules = CustomBlockProprietyHandle.Rotate.RULES.get(bloccoID);
                    Map<String, Tuple<String, Property>> proprietaBlocco = new HashMap<>();
                    for (Property<?> p : blockState.m_61147_()) {
                        proprietaBlocco.put(p.m_61708_(), new Tuple<>(blockState.m_61143_(p).toString(), p));
                    }
                    for (CustomBlockProprietyHandle.Rotate.Rule rule : rules) {
                        if (rule.getRot() == rot) {
                            for (CustomBlockProprietyHandle.Rotate.PropertyRule pr : rule.properties) {
                                if (respectCondition(proprietaBlocco, pr.condition)) {
                                    for (CustomBlockProprietyHandle.Rotate.PropertyValue propertyValue : pr.result) {
                                        // The Property object is found by name in the captured
                                        // values, and Operazioni.setDynamicProperty converts the
                                        // rule's text value.
                                        blockState = Operazioni.setDynamicProperty(blockState, proprietaBlocco.get(propertyValue.name).m_14419_(), propertyValue.value);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception is logged, and the state is returned with whatever changes were
                // applied before it.
                nimble.portable_blueprints.portable_blueprints.Mod.LOGGER.error("[Portable Blueprints] -> Custom block rotation propriety error!");
                nimble.portable_blueprints.portable_blueprints.Mod.LOGGER.error(e.getMessage());
            }
            return new Tuple<>(contieneBloccoID, blockState);
        }

        /**
         * Rules apply when their axis is among those being mirrored. Unlike rotation, the property
         * values are captured again for each matching rule, so a later rule's conditions see
         * changes made by earlier rules.
         */
        public static Tuple<Boolean, BlockState> setCustomBlockProprietyMirrow(String bloccoID, BlockState blockState, boolean mirrowX, boolean mirrowY, boolean mirrowZ) {
            boolean contieneBloccoID = false;
            try {
                if (CustomBlockProprietyHandle.Mirror.RULES.containsKey(bloccoID)) {
                    contieneBloccoID = true;
                    List<CustomBlockProprietyHandle.Mirror.Rule> rules = CustomBlockProprietyHandle.Mirror.RULES.get(bloccoID);
                    for (CustomBlockProprietyHandle.Mirror.Rule rule : rules) {
                        if (rule.mirror.equals(Direction.Axis.X) && mirrowX || rule.mirror.equals(Direction.Axis.Y) && mirrowY || rule.mirror.equals(Direction.Axis.Z) && mirrowZ) {
                            Map<String, Tuple<String, Property>> proprietaBlocco = new HashMap<>();
                            for (Property<?> p : blockState.m_61147_()) {
                                proprietaBlocco.put(p.m_61708_(), new Tuple<>(blockState.m_61143_(p).toString(), p));
                            }
                            for (CustomBlockProprietyHandle.Mirror.PropertyRule pr : rule.properties) {
                                if (respectCondition(proprietaBlocco, pr.condition)) {
                                    for (CustomBlockProprietyHandle.Mirror.PropertyValue propertyValue : pr.result) {
                                        blockState = Operazioni.setDynamicProperty(blockState, proprietaBlocco.get(propertyValue.name).m_14419_(), propertyValue.value);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                nimble.portable_blueprints.portable_blueprints.Mod.printLoggerError("Custom block mirror propriety error!");
                nimble.portable_blueprints.portable_blueprints.Mod.printLoggerError(e.getMessage());
            }
            return new Tuple<>(contieneBloccoID, blockState);
        }

        public static BlockState doModdedBlockPropriety(BlockState state, boolean rotation, short rot, boolean MX, boolean MY, boolean MZ) {
            // The namespace decides whether the diagonal handling below applies; states from other
            // namespaces come back unchanged.
            String blockModId = ForgeRegistries.BLOCKS.getKey(state.m_60734_()).m_135827_();
            Map<String, Tuple<String, Property>> proprietaBlocco = new HashMap<>();
            for (Property<?> p : state.m_61147_()) {
                proprietaBlocco.put(p.m_61708_(), new Tuple<>(state.m_61143_(p).toString(), p));
            }
            if (rotation) {
                if (blockModId.equals("diagonalwalls") || blockModId.equals("diagonalfences")) {
                    // Diagonal connections are read by property name because they are not standard
                    // properties; a missing one counts as false.
                    boolean nw = proprietaBlocco.containsKey("north_west") ? Boolean.parseBoolean(proprietaBlocco.get("north_west").m_14418_()) : false;
                    boolean ne = proprietaBlocco.containsKey("north_east") ? Boolean.parseBoolean(proprietaBlocco.get("north_east").m_14418_()) : false;
                    boolean sw = proprietaBlocco.containsKey("south_west") ? Boolean.parseBoolean(proprietaBlocco.get("south_west").m_14418_()) : false;
                    boolean se = proprietaBlocco.containsKey("south_east") ? Boolean.parseBoolean(proprietaBlocco.get("south_east").m_14418_()) : false;

                    boolean vfNW = false;
                    boolean vfNE = false;
                    boolean vfSW = false;
                    boolean vfSE = false;
                    // A quarter turn moves each corner along NW, NE, SE, SW into separate flags,
                    // in the same way as the four sides in ruotaProprietaBlocco. With rot 2, NE
                    // becomes SW.
                    if (nw) {
                        if (rot != 0) {
                            nw = false;
                        }
                        switch (rot) {
                            case 1 -> {
                                vfNE = true;
                            }
                            case 2 -> {
                                vfSE = true;
                            }
                            case 3 -> {
                                vfSW = true;
                            }
                        }
                    }
                    if (ne) {
                        if (rot != 0) {
                            ne = false;
                        }
                        switch (rot) {
                            case 1 -> {
                                vfSE = true;
                            }
                            case 2 -> {
                                vfSW = true;
                            }
                            case 3 -> {
                                vfNW = true;
                            }
                        }
                    }
                    if (se) {
                        if (rot != 0) {
                            se = false;
                        }
                        switch (rot) {
                            case 1 -> {
                                vfSW = true;
                            }
                            case 2 -> {
                                vfNW = true;
                            }
                            case 3 -> {
                                vfNE = true;
                            }
                        }
                    }
                    if (sw) {
                        if (rot != 0) {
                            sw = false;
                        }
                        switch (rot) {
                            case 1 -> {
                                vfNW = true;
                            }
                            case 2 -> {
                                vfNE = true;
                            }
                            case 3 -> {
                                vfSE = true;
                            }
                        }
                    }

                    // Only corner properties the state has are written back, each as the moved
                    // flag OR the cleared original.
                    if (proprietaBlocco.containsKey("north_west")) {
                        state = state.m_61124_(proprietaBlocco.get("north_west").m_14419_(), vfNW || nw);
                    }
                    if (proprietaBlocco.containsKey("north_east")) {
                        state = state.m_61124_(proprietaBlocco.get("north_east").m_14419_(), vfNE || ne);
                    }
                    if (proprietaBlocco.containsKey("south_west")) {
                        state = state.m_61124_(proprietaBlocco.get("south_west").m_14419_(), vfSW || sw);
                    }
                    if (proprietaBlocco.containsKey("south_east")) {
                        state = state.m_61124_(proprietaBlocco.get("south_east").m_14419_(), vfSE || se);
                    }
                }
            } else if ((blockModId.equals("diagonalwalls") || blockModId.equals("diagonalfences")) && !MY) {
                // Mirroring across a horizontal axis swaps corners only when exactly one of a pair
                // is true. Z swaps the NW/SW and NE/SE pairs, and X swaps SW/SE and NW/NE. A
                // vertical mirror leaves the corners alone.
                boolean nw = proprietaBlocco.containsKey("north_west") ? Boolean.parseBoolean(proprietaBlocco.get("north_west").m_14418_()) : false;
                boolean ne = proprietaBlocco.containsKey("north_east") ? Boolean.parseBoolean(proprietaBlocco.get("north_east").m_14418_()) : false;
                boolean sw = proprietaBlocco.containsKey("south_west") ? Boolean.parseBoolean(proprietaBlocco.get("south_west").m_14418_()) : false;
                boolean se = proprietaBlocco.containsKey("south_east") ? Boolean.parseBoolean(proprietaBlocco.get("south_east").m_14418_()) : false;

                boolean vfNW = nw;
                boolean vfNE = ne;
                boolean vfSW = sw;
                boolean vfSE = se;
                if (MZ) {
                    if (nw && !sw) {
                        vfSW = true;
                        vfNW = false;
                    } else if (sw && !nw) {
                        vfNW = true;
                        vfSW = false;
                    }
                    if (ne && !se) {
                        vfSE = true;
                        vfNE = false;
                    } else if (se && !ne) {
                        vfNE = true;
                        vfSE = false;
                    }
                } else {
                    if (sw && !se) {
                        vfSE = true;
                        vfSW = false;
                    } else if (se && !sw) {
                        vfSW = true;
                        vfSE = false;
                    }
                    if (nw && !ne) {
                        vfNE = true;
                        vfNW = false;
                    } else if (ne && !nw) {
                        vfNW = true;
                        vfNE = false;
                    }
                }

                if (proprietaBlocco.containsKey("north_west")) {
                    state = state.m_61124_(proprietaBlocco.get("north_west").m_14419_(), vfNW);
                }
                if (proprietaBlocco.containsKey("north_east")) {
                    state = state.m_61124_(proprietaBlocco.get("north_east").m_14419_(), vfNE);
                }
                if (proprietaBlocco.containsKey("south_west")) {
                    state = state.m_61124_(proprietaBlocco.get("south_west").m_14419_(), vfSW);
                }
                if (proprietaBlocco.containsKey("south_east")) {
                    state = state.m_61124_(proprietaBlocco.get("south_east").m_14419_(), vfSE);
                }
            }
            return state;
        }
    }

    //region Blueprint shared management
    public static SharedWithMe getSharedBlueprints(ServerLevel level, UUID uuid) {
        // Public callers always get the public list merged in.
        return getSharedBlueprints(level, uuid, true);
    }

    // conPubblici false: only what the player's file holds, without the public list (add/remove save it back)
    private static SharedWithMe getSharedBlueprints(ServerLevel level, UUID uuid, boolean conPubblici) {
        // getSharedFile creates an empty record file first, so a missing file reads as empty
        // lists. If parsing throws, the empty record built above is returned and the public list
        // is not merged.
        File FileShared = getSharedFile(level, uuid);

        SharedWithMe swm = new SharedWithMe();

        try (Reader reader = new FileReader(FileShared)) {
            swm = GSON.fromJson(reader, SharedWithMe.class);
            // The merge is done only in memory here, and nothing is written back.
            if (conPubblici) swm = getAllSharedGlobalBlueprintAsSWM(level, uuid, swm);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return swm;
    }

    /**
     * Runs only if the owner's blueprint file exists. Both files are loaded without the public
     * list, so public entries are never written into per-player files. The owner's file is written
     * first, then the recipient's.
     */
    public static void addSharedBlueprint(ServerLevel serverLevel, String nome, UUID creatoreRichiesta, UUID ricevente) {
        if (BlueprintExist(serverLevel, nome, creatoreRichiesta)) {

            //prendo la classe
            SharedWithMe swm = getSharedBlueprints(serverLevel, creatoreRichiesta, false);
            //aggiungo all'interno i dati del richiedente
            swm.addSharedWithOthersBlueprint(ricevente, nome);

            //salvo lo stesso file
            try (FileWriter writer = new FileWriter(getSharedFile(serverLevel, creatoreRichiesta))) {
                // The whole record is rewritten, replacing the file's earlier content.
                GSON.toJson(swm, writer);
            } catch (IOException e) {
                e.printStackTrace();
            }

            //prendo la classe
            swm = getSharedBlueprints(serverLevel, ricevente, false);
            //aggiungo all'interno i dati del richiestore
            swm.addSharedWithMeBlueprint(creatoreRichiesta, nome);

            //salvo lo stesso file
            try (FileWriter writer = new FileWriter(getSharedFile(serverLevel, ricevente))) {
                GSON.toJson(swm, writer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirror of addSharedBlueprint with the same existence check; once the blueprint file is gone,
     * no records are changed.
     */
    public static void removeSharedBlueprint(ServerLevel serverLevel, String nome, UUID creatoreRichiesta, UUID ricevente) {
        if (BlueprintExist(serverLevel, nome, creatoreRichiesta)) {

            //prendo la classe
            SharedWithMe swm = getSharedBlueprints(serverLevel, creatoreRichiesta, false);
            //rimuovo i dati del ricevente
            swm.removeSharedWithOthersBlueprint(ricevente, nome);

            //salvo lo stesso file
            try (FileWriter writer = new FileWriter(getSharedFile(serverLevel, creatoreRichiesta))) {
                GSON.toJson(swm, writer);
            } catch (IOException e) {
                e.printStackTrace();
            }

            //prendo la classe
            swm = getSharedBlueprints(serverLevel, ricevente, false);
            //rimuovo i dati del richiedente
            swm.removeSharedWithMeBlueprint(creatoreRichiesta, nome);

            //salvo lo stesso file
            try (FileWriter writer = new FileWriter(getSharedFile(serverLevel, ricevente))) {
                GSON.toJson(swm, writer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    //endregion

    public static void setSharedBlueprintAsGlobal(ServerLevel serverLevel, UUID owner, String blueprint_name) {
        // The public-share file is a JSON map from owner UUID to blueprint names. The name is
        // added only when missing, and the whole map is rewritten.
        File file = getSharedGlobalFile(serverLevel);
        if (file != null) {
            Map<UUID, List<String>> MapGlobal = new HashMap<>();
            try {
                Type type = new TypeToken<Map<UUID, List<String>>>() {
                }.getType();
                try (Reader reader = new FileReader(file)) {
                    MapGlobal = GSON.fromJson(reader, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {

            }
            if (MapGlobal.containsKey(owner) && !MapGlobal.get(owner).contains(blueprint_name)) {
                MapGlobal.get(owner).add(blueprint_name);
            } else if (!MapGlobal.containsKey(owner)) {
                MapGlobal.put(owner, List.of(blueprint_name));
            }

            //salvo lo stesso file
            try (FileWriter writer = new FileWriter(file)) {
                GSON.toJson(MapGlobal, writer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes one name from the owner's list and rewrites the map; an owner with no names left
     * keeps an empty list.
     */
    public static void removeSharedBlueprintAsGlobal(ServerLevel serverLevel, UUID owner, String blueprint_name) {
        File file = getSharedGlobalFile(serverLevel);
        if (file != null) {
            Map<UUID, List<String>> MapGlobal = new HashMap<>();
            try {
                Type type = new TypeToken<Map<UUID, List<String>>>() {
                }.getType();
                try (Reader reader = new FileReader(file)) {
                    MapGlobal = GSON.fromJson(reader, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Prints every key next to the owner for the console, which has no effect on the
            // result.
            for (UUID uuid : MapGlobal.keySet()) {
                System.out.println("uudi nella map: " + uuid + " | uuid owner: " + owner);
            }

            if (MapGlobal.containsKey(owner) && MapGlobal.get(owner).contains(blueprint_name)) {
                MapGlobal.get(owner).remove(blueprint_name);
            }

            //salvo lo stesso file
            try (FileWriter writer = new FileWriter(file)) {
                GSON.toJson(MapGlobal, writer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Merges the public map into a record. The requester's own public names go into the
     * shared-with-others list with the requester as recipient, which is how RimuoviBlueprint finds
     * them, and everyone else's go into the shared-with-me list. Errors leave swm as given.
     */
    public static SharedWithMe getAllSharedGlobalBlueprintAsSWM(ServerLevel serverLevel, UUID Richiedente, SharedWithMe swm) {
        File file = getSharedGlobalFile(serverLevel);
        if (file != null) {
            Map<UUID, List<String>> MapGlobal = new HashMap<>();
            try {
                Type type = new TypeToken<Map<UUID, List<String>>>() {
                }.getType();
                try (Reader reader = new FileReader(file)) {
                    MapGlobal = GSON.fromJson(reader, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (UUID owner : MapGlobal.keySet()) {
                    for (String name : MapGlobal.get(owner)) {
                        if (owner.equals(Richiedente)) {
                            swm.addSharedWithOthersBlueprint(owner, name);
                        } else {
                            swm.addSharedWithMeBlueprint(owner, name);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
        return swm;
    }

    /**
     * The file is <world>/portable_blueprints/shared/global.sg, seeded with an empty JSON object
     * on first use so later reads parse a map.
     */
    public static File getSharedGlobalFile(ServerLevel serverLevel) {

        File CartellaMod = new File(serverLevel.m_7654_().m_129843_(LevelResource.f_78182_).toFile(), "portable_blueprints");
        if (!CartellaMod.exists()) {
            CartellaMod.mkdir();
        }

        CartellaMod = new File(CartellaMod, "shared");
        if (!CartellaMod.exists()) {
            CartellaMod.mkdir();
        }

        //se non esiste lo creo
        String file = "global.sg";
        if (!new File(CartellaMod, file).exists()) {
            File jsonFile = new File(CartellaMod, file);
            try (FileWriter writer = new FileWriter(jsonFile)) {
                GSON.toJson(new HashMap<UUID, List<String>>(), writer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return (new File(CartellaMod, file));
    }

    /**
     * Per-player file at shared/<uuid>.swm, seeded with two empty lists on first use.
     */
    public static File getSharedFile(ServerLevel serverLevel, UUID target) {

        File CartellaMod = new File(serverLevel.m_7654_().m_129843_(LevelResource.f_78182_).toFile(), "portable_blueprints");
        if (!CartellaMod.exists()) {
            CartellaMod.mkdir();
        }

        CartellaMod = new File(CartellaMod, "shared");
        if (!CartellaMod.exists()) {
            CartellaMod.mkdir();
        }

        //se non esiste lo creo
        String file = target.toString() + extension_swm;
        if (!new File(CartellaMod, file).exists()) {
            SharedWithMe swm = new SharedWithMe();
            File jsonFile = new File(CartellaMod, file);
            try (FileWriter writer = new FileWriter(jsonFile)) {
                GSON.toJson(swm, writer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return (new File(CartellaMod, file));
    }

    /**
     * Share records as tagged strings. Shared-with-others entries are
     * "<shared_with>uuid</shared_with><name>n</name>" and shared-with-me entries are
     * "<owner>uuid</owner><name>n</name>". Lookups compare whole strings exactly.
     */
    public static class SharedWithMe {
        public List<String> SharedWithOthersBlueprints = new ArrayList<>();
        public List<String> SharedWithMeBlueprints = new ArrayList<>();

        /**
         * Adding an entry that is already present does nothing, so a list never holds duplicates
         * through these methods.
         */
        public void addSharedWithMeBlueprint(UUID PlayerCheCondivideIlSuoBlueprint, String NomeBlueprint) {
            String dato = "<owner>" + PlayerCheCondivideIlSuoBlueprint.toString() + "</owner><name>" + NomeBlueprint + "</name>";
            if (!SharedWithMeBlueprints.contains(dato)) {
                SharedWithMeBlueprints.add(dato);
            }
        }

        /**
         * remove(Object) drops the first equal string, which is the only one given the duplicate
         * check on add.
         */
        public void removeSharedWithMeBlueprint(UUID PlayerCheCondivideIlSuoBlueprint, String NomeBlueprint) {
            String dato = "<owner>" + PlayerCheCondivideIlSuoBlueprint.toString() + "</owner><name>" + NomeBlueprint + "</name>";
            if (SharedWithMeBlueprints.contains(dato)) {
                SharedWithMeBlueprints.remove(dato);
            }
        }

        public void addSharedWithOthersBlueprint(UUID PlayerAQuiVaIlBlueprint, String NomeBlueprint) {
            String dato = "<shared_with>" + PlayerAQuiVaIlBlueprint.toString() + "</shared_with><name>" + NomeBlueprint + "</name>";
            if (!SharedWithOthersBlueprints.contains(dato)) {
                SharedWithOthersBlueprints.add(dato);
            }
        }

        public void removeSharedWithOthersBlueprint(UUID PlayerAQuiVaIlBlueprint, String NomeBlueprint) {
            String dato = "<shared_with>" + PlayerAQuiVaIlBlueprint.toString() + "</shared_with><name>" + NomeBlueprint + "</name>";
            if (SharedWithOthersBlueprints.contains(dato)) {
                SharedWithOthersBlueprints.remove(dato);
            }
        }

        public boolean ContieneSWMBlueprint(UUID PlayerCheCondivideIlSuoBlueprint, String NomeBlueprint) {
            return SharedWithMeBlueprints.contains("<owner>" + PlayerCheCondivideIlSuoBlueprint.toString() + "</owner><name>" + NomeBlueprint + "</name>");
        }

        public boolean ContieneSWOBlueprint(UUID PlayerConQuiCondivideBlueprint, String NomeBlueprint) {
            return SharedWithOthersBlueprints.contains("<shared_with>" + PlayerConQuiCondivideBlueprint.toString() + "</shared_with><name>" + NomeBlueprint + "</name>");
        }

        /**
         * Returns every recipient of the named blueprint by reading the name and shared_with tags
         * back out of each entry, which includes the owner's own UUID for a public share.
         */
        public List<UUID> getAllSpecificSWOBPlayersUUID(String nome_blueprint) {
            List<UUID> trovati = new ArrayList<>();
            for (String v : SharedWithOthersBlueprints) {
                if (Operazioni.getValueInsideTag(v, "name").equals(nome_blueprint)) {
                    //recupero solo l'uuid
                    trovati.add(UUID.fromString(Operazioni.getValueInsideTag(v, "shared_with")));
                }
            }

            return trovati;
        }
    }
    //endregion

    //region global blueprint (client)

    @OnlyIn(Dist.CLIENT)
    public static File getGlobalBlueprintDir() {

        // Client-side store under the directory held by the client instance, at
        // portable_blueprints/blueprints; each level is created separately.
        File CartellaMod = new File(Minecraft.m_91087_().f_91069_, "portable_blueprints");
        if (!CartellaMod.exists()) {
            CartellaMod.mkdir();
        }

        CartellaMod = new File(CartellaMod, "blueprints");
        if (!CartellaMod.exists()) {
            CartellaMod.mkdir();
        }

        return CartellaMod;
    }

    @OnlyIn(Dist.CLIENT)
    public static boolean globalBlueprintExist(String nome) {
        // Checks exact name + .bp, like the server-side existence check.
        return new File(getGlobalBlueprintDir(), nome + extension).exists();
    }

    @OnlyIn(Dist.CLIENT)
    public static int getGlobalBlueprintsQuantity() {
        int x = 0;
        // Counts any file name containing .bp anywhere, so "a.bp.bak" is counted too.
        for (File file : getGlobalBlueprintDir().listFiles()) {
            if (file.getName().contains(extension)) {
                x++;
            }
        }
        return x;
    }

    @OnlyIn(Dist.CLIENT)
    public static List<String> getAllGlobalBlueprintsName() {
        // Lists the global blueprint names and repairs bad ones on the way. The characters \ / : *
        // ? " < > | are stripped, and a clash with another file gets "_(n)" appended. The file is
        // renamed and the name stored inside it rewritten to match.
        List<String> nomi = new ArrayList<>();
        List<File> files = List.of(getGlobalBlueprintDir().listFiles());
        for (File file : files) {
            if (file.getName().contains(extension)) {
                // replace removes every ".bp" in the name, not only the suffix.
                String blueprint_name = file.getName().replace(extension, "");

                StringBuilder nomeCorretto = new StringBuilder();
                for (char c : blueprint_name.toCharArray()) {
                    if ("\\/:*?\"<>|".indexOf(c) == -1) {
                        nomeCorretto.append(c);
                    }
                }

                String nomeFinale = nomeCorretto.toString();
                // Collision loop. "a:b" strips to "ab"; if another "ab.bp" exists the name becomes
                // "ab_(0)", then "ab_(1)" if that is taken too. An empty result is always given a
                // suffix.
                boolean inUso = true;
                int count = 0;
                while (inUso) {
                    inUso = false;
                    for (File f : files) {
                        String ne = f.getName().replace(extension, "");
                        if (nomeFinale.equals(ne) && !ne.equals(blueprint_name) || nomeFinale.isEmpty()) {
                            nomeFinale = nomeCorretto + "_(" + count + ")";
                            inUso = true;
                            break;
                        }
                    }
                    count++;
                }

                //cambio il nome del file e quello salvato al suo interno
                if (!blueprint_name.equals(nomeFinale)) {

                    Path dir = getGlobalBlueprintDir().toPath();
                    try {
                        // The move replaces any file already at the target name.
                        Files.move(dir.resolve(blueprint_name + extension), dir.resolve(nomeFinale + extension), StandardCopyOption.REPLACE_EXISTING);

                        BlueprintDatas bd = null;
                        // The moved file is read back and rewritten so its stored nome matches the
                        // new file name.
                        try (Reader reader = new FileReader(dir.resolve(nomeFinale + extension).toFile())) {
                            bd = GSON.fromJson(reader, BlueprintDatas.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (bd != null) {
                            bd.nome = nomeFinale;

                            File jsonFile2 = new File(dir.toFile(), nomeFinale + extension);
                            try (FileWriter writer = new FileWriter(jsonFile2)) {
                                GSON.toJson(bd, writer);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The repaired name is returned even when the rename or rewrite threw, so the list
                // can name a file that still has its old name.
                nomi.add(nomeFinale);
            }
        }
        return nomi;
    }

    @OnlyIn(Dist.CLIENT)
    public static void removeGlobalBlueprint(String nome) {
        File f = new File(getGlobalBlueprintDir(), nome + extension);
        // Up to ten delete attempts, stopping when one succeeds or the file no longer exists.
        for (int count = 10; count > 0; count--) {
            if (f.exists()) {
                System.err.println("remove global blueprint: " + f.getName());

                if (f.delete()) {
                    break;
                }
            } else {
                break;
            }
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static BlueprintDatas getGlobalBlueprintClass(String nome) {
        // Returns null both for a missing file and for one that fails to parse.
        BlueprintDatas bd = null;
        File f = new File(getGlobalBlueprintDir(), nome + extension);
        if (f.exists()) {
            try (Reader reader = new FileReader(f)) {
                bd = GSON.fromJson(reader, BlueprintDatas.class);

                return bd;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        } else {
            return null;
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static void sendToServerGlobalBlueprint(String nome) {

        // Only one upload may run at a time. The work runs on a daemon thread so its sleeps never
        // hold up the client thread, and the thread does not keep the game process alive.
        if (ClientMethods.SendingGlobalBlueprintToServer) {
            return;
        }
        Thread tickerThread = new Thread(() -> {
            try {
                //aspetto che il server abbia mandato i limiti
                do {
                    // Polls every 50 ms until the three values it needs have arrived from the
                    // server.
                    Thread.sleep(50);
                } while (!(ServerToClientDatasShared.RichiesteInteger.containsKey(ServerToClientDatasShared.ID_PLAYER_BLUEPRINTS_QUANTITY) && ServerToClientDatasShared.RichiesteInteger.containsKey(507) && ServerToClientDatasShared.RichiesteInteger.containsKey(508)));

                int QuantityBlocksMax = ServerToClientDatasShared.getRichiestaInteger(507);

                BlueprintDatas bdc = Blueprint.getGlobalBlueprintClass(nome);

                boolean puoMandarlo = false;
                if (bdc != null) {

                    // The upload goes ahead only if the block count is at most the value under 507
                    // and the player's current count is strictly below the value under 508;
                    // otherwise a red chat message explains which limit failed.
                    if (bdc.getAllBlocksCount() > QuantityBlocksMax) {
                        Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237115_("chat_message.portable_blueprints.global_bp_blocks_limit").m_130940_(ChatFormatting.RED), false);
                    } else {
                        if (ServerToClientDatasShared.RichiesteInteger.get(ServerToClientDatasShared.ID_PLAYER_BLUEPRINTS_QUANTITY) < ServerToClientDatasShared.getRichiestaInteger(508)) {
                            puoMandarlo = true;
                        } else {
                            Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237115_("chat_message.portable_blueprints.global_bp_quantity_limit").m_130940_(ChatFormatting.RED), false);

                        }
                    }
                }

                if (puoMandarlo) {
                    // Set before sending so another call returns at once instead of starting a
                    // second upload.
                    ClientMethods.SendingGlobalBlueprintToServer = true;

                    File bd = new File(getGlobalBlueprintDir(), nome + extension);
                    if (bd.exists()) {
                        // The raw file text is sent as is, read with the platform's default
                        // charset.
                        String bd_string_datas = new String(Files.readAllBytes(bd.toPath()));

                        String id_richiesta = UUID.randomUUID().toString();

                        ModToast.showToast(Component.m_237115_("portable_blueprints.toast.global_blueprints.import.title"), Component.m_237115_("portable_blueprints.toast.global_blueprints.import.subtitle"), new ItemStack(ModItems.GLOBAL_BLUEPRINT.get()), -1453289, -1);

                        // Order of messages: a header with the request id and name, the file name,
                        // each chunk prefixed "[id]", then an end marker naming the id.
                        PacketHandler.sendToServer(new CtoS_SaveGlobalBlueprintInServer("[INIZIO DATI BLUEPRINT <id>" + id_richiesta + "</id><nome>" + nome + "</nome>"));
                        PacketHandler.sendToServer(new CtoS_SaveGlobalBlueprintInServer("[NOME DEL FILE:" + nome));

                        // Chunks hold at most 10000 characters: 25000 characters give three
                        // chunks, and the progress total is 3 + 1.
                        List<String> dati = Operazioni.splitStringByLength(bd_string_datas, 10000);

                        //region progress bar show
                        ProgressBarBlueprintPlayer.aggiungi(3, dati.size() + 1);

                        for (String val : dati) {
                            ProgressBarBlueprintPlayer.progressoPlus(3);
                            PacketHandler.sendToServer(new CtoS_SaveGlobalBlueprintInServer("[" + id_richiesta + "]" + val));

                            // 10 ms between chunks spaces the packets out over time.
                            Thread.sleep(10);
                        }
                        ModToast.showToast(Component.m_237115_("portable_blueprints.toast.global_blueprints.import.title"), Component.m_237115_("portable_blueprints.toast.global_blueprints.import.subtitle2"), new ItemStack(ModItems.GLOBAL_BLUEPRINT.get()), -13447886, -1);

                        // The bar is set to its total, covering the extra step added to the chunk
                        // count.
                        ProgressBarBlueprintPlayer.impostaValore(3, dati.size() + 1);
                        //endregion

                        PacketHandler.sendToServer(new CtoS_SaveGlobalBlueprintInServer("[FINE DATI BLUEPRINT DI ID: " + id_richiesta + "]"));

                        // Cleared after the end marker; the catch below also clears it, so a
                        // failed upload does not block the next one.
                        ClientMethods.SendingGlobalBlueprintToServer = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ClientMethods.SendingGlobalBlueprintToServer = false;
            }
        });
        tickerThread.setDaemon(true);
        tickerThread.start();
    }
    //endregion

    //region blueprint server

    //questo lo fa solo il server
    public static File getServerBlueprintFile(ServerLevel serverLevel) {

        // Server blueprints live at <world>/portable_blueprints/server/blueprints, shared by every
        // player rather than split by UUID.
        File CartellaMod = new File(serverLevel.m_7654_().m_129843_(LevelResource.f_78182_).toFile(), "portable_blueprints");
        if (!CartellaMod.exists()) {
            CartellaMod.mkdir();
        }

        CartellaMod = new File(CartellaMod, "server");
        if (!CartellaMod.exists()) {
            CartellaMod.mkdir();
        }

        CartellaMod = new File(CartellaMod, "blueprints");
        if (!CartellaMod.exists()) {
            CartellaMod.mkdir();
        }

        return CartellaMod;
    }

    //endregion

    //region blueprinte usurate
    public static File getWornBlueprintFile(ServerLevel serverLevel) {

        // Folder <world>/portable_blueprints/worn blueprints; the name contains a space, so it
        // appears as one path segment with a space.
        File CartellaMod = new File(serverLevel.m_7654_().m_129843_(LevelResource.f_78182_).toFile(), "portable_blueprints");
        if (!CartellaMod.exists()) {
            CartellaMod.mkdir();
        }

        CartellaMod = new File(CartellaMod, "worn blueprints");
        if (!CartellaMod.exists()) {
            CartellaMod.mkdir();
        }
        return CartellaMod;
    }
    //endregion

    //region reegione permessi
    public static File getServerPremissionFile(ServerLevel serverLevel) {

        // The settings file sits at server/permission/permissions.settings and is seeded with two
        // empty maps on first use.
        File CartellaMod = new File(serverLevel.m_7654_().m_129843_(LevelResource.f_78182_).toFile(), "portable_blueprints");
        if (!CartellaMod.exists()) {
            CartellaMod.mkdir();
        }

        CartellaMod = new File(CartellaMod, "server");
        if (!CartellaMod.exists()) {
            CartellaMod.mkdir();
        }
        CartellaMod = new File(CartellaMod, "permission");
        if (!CartellaMod.exists()) {
            CartellaMod.mkdir();
        }

        //se non esiste lo creo
        String file = "permissions.settings";
        if (!new File(CartellaMod, file).exists()) {
            BlueprintPermission bp = new BlueprintPermission();
            File jsonFile = new File(CartellaMod, file);
            try (FileWriter writer = new FileWriter(jsonFile)) {
                GSON.toJson(bp, writer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return (new File(CartellaMod, file));
    }

    public static class BlueprintPermission {
        /**
         * Per ogni server blueprint indica se è libera per tutti i giocatori
         */
        public Map<String, Boolean> BlueprintsPermissionSetup = new HashMap<>();
        /**
         * Per-player grants as "<name>n</name><permission>true|false</permission>" strings.
         * BlueprintsPermissionSetup decides which names exist at all.
         */
        public Map<UUID, List<String>> PlayerPermission = new HashMap<>();

        /**
         * put() replaces an earlier setting for the same name.
         */
        public void addServerBlueprintPermission(String nome, boolean isFree) {
            BlueprintsPermissionSetup.put(nome, isFree);
        }

        /**
         * Removes the name and every player entry containing its name tag. Entries are gathered
         * first because removing from a list while iterating it throws.
         */
        public void removeServerBlueprintPermission(String nome) {
            BlueprintsPermissionSetup.remove(nome);
            //rimuovo anche dai giocatori
            for (UUID uuid : PlayerPermission.keySet()) {
                List<String> remValues = new ArrayList<>();
                for (String permission : PlayerPermission.get(uuid)) {
                    if (permission.contains("<name>" + nome + "</name>")) {
                        remValues.add(permission);
                    }
                }
                //rimuovo
                for (String remove : remValues) {
                    PlayerPermission.get(uuid).remove(remove);
                }
            }
        }

        public void setPermissionForPlayer(ServerPlayer player, String nome, boolean hasPermission) {
            // Unknown blueprint names are ignored, so grants can only exist for names registered
            // first.
            if (!BlueprintsPermissionSetup.containsKey(nome)) {
                return;
            }
            if (!PlayerPermission.containsKey(player.m_20148_())) {
                PlayerPermission.put(player.m_20148_(), new ArrayList<>());
            }

            //faccio in modo che non si ripetino doppioni
            if (PlayerPermission.get(player.m_20148_()).contains("<name>" + nome + "</name><permission>false</permission>")) {
                // Both possible old entries are removed before adding, which keeps one entry per
                // name and player.
                PlayerPermission.get(player.m_20148_()).remove("<name>" + nome + "</name><permission>false</permission>");
            }
            if (PlayerPermission.get(player.m_20148_()).contains("<name>" + nome + "</name><permission>true</permission>")) {
                PlayerPermission.get(player.m_20148_()).remove("<name>" + nome + "</name><permission>true</permission>");
            }

            PlayerPermission.get(player.m_20148_()).add("<name>" + nome + "</name><permission>" + hasPermission + "</permission>");
        }

        /**
         * A blueprint is allowed when it is free for everyone or the player has an entry ending in
         * true. The result follows HashMap key order.
         */
        public List<String> getPlayerAllAllowedBlueprints(UUID player) {
            List<String> bps = new ArrayList<>();

            for (String nome : BlueprintsPermissionSetup.keySet()) {
                if (BlueprintsPermissionSetup.get(nome) || PlayerPermission.containsKey(player) && PlayerPermission.get(player).contains("<name>" + nome + "</name><permission>true</permission>")) {
                    bps.add(nome);
                }
            }

            return bps;
        }
    }
    //endregion

    public static String getIDBlueprint(String namespace, BlueprintDatas blueprintDatas) {
        // Builds an ID. Each uppercase letter becomes <lowercase>, so "MyHouse" becomes
        // "<m>y<h>ouse" and getNomeByBlueprintID can restore it. The numbers are joined with no
        // separators: namespace "Mod", size 5,3,4, 20 blocks and 3,1,2 map sizes give
        // "mod|<m>y<h>ouse?53420312".
        if (blueprintDatas != null) {
            String nome = "";
            for (char c : blueprintDatas.nome.toCharArray()) {
                if (Character.isUpperCase(c)) {
                    nome += "<" + String.valueOf(c).toLowerCase() + ">";
                } else {
                    nome += c;
                }
            }

            // The map sizes count layers, not blocks, so two blueprints with the same name, size
            // and totals but different layer spreads get different IDs.
            String v = namespace.toLowerCase() + "|" + nome + "?" + blueprintDatas.lunghezzaX + "" + blueprintDatas.altezza + "" + blueprintDatas.lunghezzaZ + "" + blueprintDatas.getAllBlocksCount() + (blueprintDatas.BlocksData != null ? blueprintDatas.BlocksData.size() : 0) + (blueprintDatas.NotSolidBlocksData != null ? blueprintDatas.NotSolidBlocksData.size() : 0) + (blueprintDatas.BlocksNBT != null ? blueprintDatas.BlocksNBT.size() : 0);

            return v;
        } else {
            return "";
        }
    }

    public static String sanitizePathUnique(String input) {

        // Lowercases with Locale.ROOT and replaces every character outside a-z, 0-9, _ and - with
        // "_". "My House" becomes "my_house" before the suffix is added.
        String base = input.toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9_-]", "_");

        try {
            // The suffix is the first 8 hex characters of the SHA-1 of the original input. Inputs
            // that collapse to the same base, such as "a b" and "a-b" after replacement, still get
            // different results.
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] digest = md.digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            // prendo solo i primi 8 caratteri hex
            return base + "_" + hex.substring(0, 8);
        } catch (NoSuchAlgorithmException e) {
            // fallback se SHA-1 non è disponibile
            return base + "_" + Integer.toHexString(input.hashCode());
        }
    }

    public static String getIDBlueprint(ServerLevel level, String namespace, UUID BPOwner, String BPName) {

        // A null owner selects the server blueprint folder, otherwise the owner's folder. The
        // first file named exactly name + .bp is used.
        File blueprintFile = Arrays.stream((BPOwner == null) ? getServerBlueprintFile(level).listFiles() : getFileForBlueprints(level, BPOwner).listFiles()).filter(f -> f.getName().equals(BPName + extension)).findFirst().orElse(null);

        if (blueprintFile != null) {

            try {
                // Any read or parse failure, like a missing file or an empty result, gives "".
                Blueprint.BlueprintDatas bd = GSON.fromJson(new FileReader(blueprintFile), Blueprint.BlueprintDatas.class);

                if (bd == null) {
                    return "";
                }

                //ottengo l'id del blueprint da cercare
                return getIDBlueprint(namespace, bd);
            } catch (Exception e1) {

                return "";
            }
        }
        return "";
    }

    /**
     * Reverses the name encoding of getIDBlueprint. Each <x> tag becomes uppercase X, with all
     * copies of the same tag replaced at once, then the text between the first "|" and the last
     * "?" is returned. "mod|<m>y<h>ouse?53420312" becomes "MyHouse".
     */
    public static String getNomeByBlueprintID(String blueprint_Id) {
        String nome = blueprint_Id;
        while (true) {
            int open = nome.indexOf("<");
            int close = nome.indexOf(">");
            if (open != -1 && close != -1 && open < close) {
                String v = nome.substring(open + 1, close);
                nome = nome.replace("<" + v + ">", v.toUpperCase());
            } else {
                break;
            }
        }

        int start = nome.indexOf("|");
        int end = nome.lastIndexOf("?");

        // Without both separators in that order, the decoded string is returned whole.
        if (start != -1 && end != -1 && start + 1 < end) {
            return nome.substring(start + 1, end);
        }

        return nome;
    }
}
