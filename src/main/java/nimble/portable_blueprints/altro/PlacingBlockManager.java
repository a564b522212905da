/*
 * Queues block placements to run after a delay and carries them out on the server thread.
 * addNewPlaceBlock wraps each request in a PlaceBlock with an absolute due time and appends it to
 * the synchronized list PlaceBlocks. A single-thread scheduler started on server start scans that
 * list every 100 ms, moves the due entries out under the list's lock, and passes them as one batch
 * to server.execute. Each placement checks the player's permission, clears a replaceable block or
 * drops the requested block as an item, places through the block item's normal placement using a
 * fake player, reapplies the requested state properties, and may copy block-entity NBT. Server
 * stop shuts the scheduler down and discards the queue.
 */
package nimble.portable_blueprints.altro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

import nimble.portable_blueprints.init.ModGameRules;
import nimble.portable_blueprints.robautile.Operazioni;

@Mod.EventBusSubscriber
public class PlacingBlockManager {
    /**
     * Registry ids of blocks that skip the simulated item placement and are set straight from the
     * requested state.
     */
    private static final List<String> NormalPlaceBlocksList = List.of(
            //vanilla
            "minecraft:white_bed", "minecraft:light_gray_bed", "minecraft:gray_bed", "minecraft:black_bed",
            "minecraft:brown_bed", "minecraft:red_bed", "minecraft:orange_bed", "minecraft:yellow_bed",
            "minecraft:lime_bed", "minecraft:green_bed", "minecraft:cyan_bed", "minecraft:light_blue_bed",
            "minecraft:blue_bed", "minecraft:purple_bed", "minecraft:magenta_bed", "minecraft:pink_bed",
            //meadow
            "meadow:flecked_bed",
            "meadow:highland_bed",
            "meadow:patched_bed",
            "meadow:rocky_bed",
            "meadow:umbra_bed",
            "meadow:inky_bed",
            "meadow:warped_bed",
            "meadow:straw_bed"
            );

    /**
     * Shared by callers and the scheduler thread; iterating it must be done inside synchronized
     * (PlaceBlocks), as the scheduler does.
     */
    public static final List<PlaceBlock> PlaceBlocks = Collections.synchronizedList(new ArrayList<>());
    /**
     * Null until a server starts and reset to null on stop.
     */
    private static ScheduledExecutorService scheduler;

    @SubscribeEvent
    public static void onServerStarted(ServerStartingEvent event) {
        // A scheduler is created only if none is running, so a repeated start event does not add a
        // second scanning task.
        if (scheduler == null || scheduler.isShutdown() || scheduler.isTerminated()) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // The first scan runs at once and then every 100 ms, so an entry due in 250 ms is
            // taken by the first scan at or after its due time, up to about 100 ms late, plus the
            // wait for the server thread.
            scheduler.scheduleAtFixedRate(() -> {
                MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                // With no current server, or when m_129918_ reports true, the scan is skipped and
                // the entries stay queued.
                if (server == null || server.m_129918_()) return;
                long now = System.currentTimeMillis();
                List<PlaceBlock> toPlace = new ArrayList<>();

                // The lock is held only while due entries are moved into a local list, so callers
                // adding placements are not blocked while the world is changed.
                synchronized (PlaceBlocks) {
                    Iterator<PlaceBlock> iterator = PlaceBlocks.iterator();
                    while (iterator.hasNext()) {
                        PlaceBlock pb = iterator.next();
                        if (pb.canPlaceNow(now)) {
                            toPlace.add(pb);
                            iterator.remove();
                        }
                    }
                }

                if(!toPlace.isEmpty())
                server.execute(() -> {
                    for (PlaceBlock pb : toPlace) {
                        pb.placeNow();
                    }
                });
            }, 0, 100, TimeUnit.MILLISECONDS);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // shutdownNow stops the periodic task; the queue is then cleared so pending placements do
        // not carry over to the next server start.
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        PlaceBlocks.clear();
    }

    public static ScheduledExecutorService getScheduler() {
        return scheduler;
    }

    /**
     * delay is in milliseconds from now and nbt is an SNBT string. allow_nbt 1 always copies the
     * NBT, -1 follows the AllowNBTDataCopy game rule, and any other value never copies it.
     */
    public static void addNewPlaceBlock(ServerPlayer player, ServerLevel serverLevel, BlockPos blockPos, BlockState blockState,String nbt,short allow_nbt, long delay) {
        //Impedisco il posizionamento di upper half bloccati per forza a quelli di base
        if (blockState.m_61138_(BlockStateProperties.f_61401_)
                && blockState.m_61143_(BlockStateProperties.f_61401_) != DoubleBlockHalf.LOWER)
            return;
        PlaceBlocks.add(new PlaceBlock(player, serverLevel, blockPos, blockState,nbt,allow_nbt, delay));
    }

    public static class PlaceBlock {
        private final ServerPlayer player;
        public final ServerLevel serverLevel;
        public final BlockPos blockPos;
        public final BlockState blockState;
        public final long placeAtMillis;
        public final CompoundTag nbt;
        public final short allow_nbt;

        public PlaceBlock(ServerPlayer player, ServerLevel serverLevel, BlockPos blockPos, BlockState blockState,String nbt,short allow_nbt, long delayMillis) {
            this.player = player;
            this.serverLevel = serverLevel;
            this.blockPos = blockPos;
            this.blockState = blockState;
            // The due time is absolute wall-clock time, so zero or negative delays become due at
            // the next scan.
            this.placeAtMillis = System.currentTimeMillis() + delayMillis;
            this.allow_nbt=allow_nbt;
            // An unparsable string leaves an empty tag, which later makes placeNow skip the NBT
            // copy.
            CompoundTag tag = new CompoundTag();
            try {
                if (TagParser.m_129359_(nbt) != null)
                    tag = TagParser.m_129359_(nbt);
            } catch (Exception ignored) {
            }
            this.nbt = tag;
        }

        public boolean canPlaceNow(long now) {
            return now >= placeAtMillis;
        }

        /**
         * Any exception is printed and swallowed, so one failing placement does not stop the rest
         * of the batch in the server task loop.
         */
        public void placeNow() {
            try {
                //Modalità di gioco del giocatore, l'avventura viene trattata come sopravvivenza
                GameType gameModeForPlayer = player.f_8941_.m_9290_();
                if (gameModeForPlayer.m_46407_()) {
                    gameModeForPlayer = GameType.SURVIVAL;
                }

                // Nothing happens without a level, a player, and a true result from
                // player.m_36204_ for this position with the block's item.
                if (serverLevel != null && player != null && player.m_36204_(this.blockPos, Direction.UP,new ItemStack(this.blockState.m_60734_().m_5456_()))) {
                    // If the current block cannot be cleared, the requested block is handed to
                    // Block.m_49840_ at the position as the item from
                    // Operazioni.getCorrectItemStackFromId, instead of being placed.
                    if(droppaBloccoRimpiazzabile(serverLevel, blockPos)) {
                        placeBlockContext(serverLevel, blockPos, blockState, player);
                        //Copio i dati NBT del blocco
                        if ((this.allow_nbt==1 || this.allow_nbt==-1 && serverLevel.m_46469_().m_46207_(ModGameRules.AllowNBTDataCopy)) && !this.nbt.m_128456_()) {
                            BlockEntity blockentity=serverLevel.m_7702_(blockPos);
                            if(blockentity!=null){
                                blockentity.m_142466_(this.nbt);
                                blockentity.m_6596_();
                                serverLevel.m_7260_(blockPos,blockState,blockState,3);
                            }
                        }
                    }
                    else Block.m_49840_(serverLevel,blockPos,Operazioni.getCorrectItemStackFromId(blockState.m_60734_()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Counts as replaceable when it is Blocks.f_50016_ (the block used to clear positions), when
     * m_247087_ says so, or when its push reaction is DESTROY.
     */
    public static boolean isRimpiazzabile(BlockState blockState) {
        return blockState.m_60734_().equals(Blocks.f_50016_) || blockState.m_247087_() || blockState.m_60811_().equals(PushReaction.DESTROY);
    }

    /**
     * Returns true when the position is ready for placement. An already-cleared position has no
     * side effect; a replaceable block's block entity is captured before clearing, because
     * clearing removes it, so Block.m_49892_ can still drop its contents.
     */
    public static boolean droppaBloccoRimpiazzabile(ServerLevel serverLevel, BlockPos pos) {
        BlockState blockState = serverLevel.m_8055_(pos);
        if (blockState.m_60734_().equals(Blocks.f_50016_))
            return true;
        if (isRimpiazzabile(blockState)) {
            BlockEntity blockEntity = serverLevel.m_7702_(pos);
            serverLevel.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            Block.m_49892_(blockState, serverLevel, pos, blockEntity);
            return true;
        }
        else
            return false;
    }



        /**
         * Blocks with no BlockItem, or listed in NormalPlaceBlocksList, are set directly. Others
         * go through the item's own placement as a fake player clicking the top face at the
         * block's centre, with the context forced to allow placement and not to treat it as a
         * replacement. The requested properties are then copied over whatever the placement chose.
         */
        private static void placeBlockContext(ServerLevel level, BlockPos pos, BlockState desiredState, ServerPlayer player) {
            // Get the item form of the block
            Block block = desiredState.m_60734_();

            Item item = Item.f_41373_.get(block);

            if (!(item instanceof BlockItem blockItem) || NormalPlaceBlocksList.contains(ForgeRegistries.BLOCKS.getKey(block).toString())) {
                placeBlock(level, pos, desiredState);
                return;
            }

            // Create an ItemStack of the block
            ItemStack stack = new ItemStack(block);

            // Determine a suitable face to place against (default to UP)
            Direction clickedFace = Direction.UP;

            // Create a placement context using the fake player
            FakePlayer fake = FakePlayerFactory.getMinecraft(level);

            // Create a placement context using a BlockHitResult
            BlockPlaceContext context = new BlockPlaceContext(level, fake, InteractionHand.MAIN_HAND, stack,
                    new BlockHitResult(Vec3.m_82512_(pos), clickedFace, pos, false)) {
                // Override to always allow placement
                @Override
                public boolean m_7059_() {
                    return true;
                }

                // Override to prevent replacement mechanics
                @Override
                public boolean m_43721_() {
                    return false;
                }
            };

            // Use the normal Minecraft block placement API
            InteractionResult result = blockItem.m_40576_(context);

            // On success the properties are reapplied only if the expected block is really there;
            // if a different block ended up there, it is left unchanged.
            if (result.m_19077_()) {
                // Get the placed state and apply properties
                BlockState placed = level.m_8055_(pos);
                if (placed.m_60734_() == block) {
                    placed = copyBlockStateProperties(desiredState, placed);
                    placeBlock(level, pos, placed);
                }
            } else {
                placeBlock(level, pos, desiredState);
            }

    }

    /**
     * Sets the state with flags 3 and then runs m_46672_ for the neighbours. For the listed window
     * ids, the lowest window of the same block in the column below is cleared and set again with
     * flags 2 so the column refreshes.
     */
    private static void placeBlock(ServerLevel serverLevel, BlockPos pos, BlockState desiredState) {
        String id = ForgeRegistries.BLOCKS.getKey(desiredState.m_60734_()).toString();
        serverLevel.m_7731_(pos, desiredState, 3);
        serverLevel.m_46672_(pos, desiredState.m_60734_());

        if (id.equals("vinery:window") || id.equals("meadow:heart_patterned_window") || id.equals("meadow:sun_patterned_window") || id.equals("meadow:pine_window")) {
            BlockPos lastwindow=null;
            // Walks down while the block below is the same window: placing at y=70 with windows at
            // 69 and 68 moves lastwindow 70 to 69 to 68, then stops because 67 differs.
            do {
                if (lastwindow == null) {
                    lastwindow = pos;
                } else {
                    lastwindow = lastwindow.m_7495_();
                }
            } while (serverLevel.m_8055_(lastwindow.m_7495_()).m_60734_().equals(desiredState.m_60734_()));

            // No window below means nothing to refresh. The recursive call clears with
            // Blocks.f_50016_, whose id is not a window id, so it does not recurse further.
            if (!lastwindow.equals(pos))
                if (serverLevel.m_8055_(lastwindow).m_60734_().equals(desiredState.m_60734_())) {
                    // Riposiziono la finestra più in basso per aggiornarla
                        BlockState bs = serverLevel.m_8055_(lastwindow);
                        placeBlock(serverLevel, lastwindow, Blocks.f_50016_.m_49966_());
                        serverLevel.m_7731_(lastwindow, bs, 2);
                }
        }
    }
    /**
     * Only properties that the target state also has are copied, one at a time; a value that
     * cannot be applied leaves that property as it was.
     */
    public static BlockState copyBlockStateProperties(BlockState from, BlockState to) {
        // Per ogni proprietà della desiredState, prova a copiarla sulla to se esiste
        for (Property<?> property : from.m_61147_()) {
            if (to.m_61138_(property)) {
                to = setPropertySafe(to, property, from.m_61143_(property));
            }

        }
        return to;
    }

    // Metodo di utilità per gestire i generici correttamente
    private static <T extends Comparable<T>> BlockState setPropertySafe(
            BlockState state, Property<T> property, Comparable<?> value) {
        try {
            // If the cast to the property's value class or the set throws, the state passed in is
            // returned unchanged.
            return state.m_61124_(property, property.m_61709_().cast(value));
        } catch (Exception e) {
            // Se il cast fallisce, restituisci lo stato originale
            return state;
        }
    }
}
