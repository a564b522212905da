// Stand-in for the host (Minecraft/Forge): not the real Level, only what the mod uses (see README).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A world: blocks and block entities by position (air where nothing is set), entities and players.
 * The server level and the client level share one Storage, as a synced singleplayer game does.
 */
public abstract class Level implements BlockGetter {
    /** The block and entity data a server level and its client level share. */
    public static class Storage {
        public final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
        public final Map<BlockPos, BlockEntity> blockEntities = new ConcurrentHashMap<>();
        public final List<Entity> entities = new CopyOnWriteArrayList<>();
    }

    private static RecipeManager recipeManager;

    /** isClientSide */
    public final boolean f_46443_;
    public final Storage storage;
    /** The players in this level (server: ServerPlayers, client: the client's players). */
    public final List<Player> players = new CopyOnWriteArrayList<>();
    public long dayTime;
    public long gameTime;
    private final LevelData levelData = new LevelData(this);

    protected Level(boolean clientSide, Storage storage) {
        this.f_46443_ = clientSide;
        this.storage = storage;
    }

    /** isClientSide */
    public boolean m_5776_() { return f_46443_; }
    public boolean isClientSide() { return f_46443_; }

    // ---- blocks ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = storage.blocks.get(pos);
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }
    public BlockState getBlockState(BlockPos pos) { return m_8055_(pos); }

    @Override
    public BlockEntity m_7702_(BlockPos pos) { return storage.blockEntities.get(pos); }
    public BlockEntity getBlockEntity(BlockPos pos) { return m_7702_(pos); }

    /**
     * setBlock: puts the state at the position. A block entity stays while the block stays the same
     * (its state follows), is removed when the block changes, and is created for an EntityBlock.
     * Returns false when the state was already there.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockPos p = pos.m_7949_();
        BlockState old = m_8055_(p);
        if (old.equals(state)) return false;
        if (old.m_60734_() != state.m_60734_()) old.m_60734_().m_6810_(old, this, p, state, false);
        if (state.m_60795_()) storage.blocks.remove(p);
        else storage.blocks.put(p, state);
        BlockEntity be = storage.blockEntities.get(p);
        if (be != null && (old.m_60734_() != state.m_60734_() || !be.m_58903_().m_155262_(state))) {
            be.m_7651_();
            storage.blockEntities.remove(p);
            be = null;
        }
        if (be != null) {
            be.m_155250_(state);
        } else if (state.m_60734_() instanceof EntityBlock entityBlock) {
            be = entityBlock.m_142194_(p, state);
            if (be != null) {
                be.m_142339_(this);
                storage.blockEntities.put(p, be);
            }
        }
        return true;
    }
    public boolean setBlock(BlockPos pos, BlockState state, int flags) { return m_7731_(pos, state, flags); }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    /** removeBlock: sets air */
    public boolean m_7471_(BlockPos pos, boolean isMoving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); }

    /** destroyBlock: sets air, dropping the block's item when asked */
    public boolean m_46953_(BlockPos pos, boolean dropBlock, Entity entity) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (dropBlock) Block.m_49892_(state, this, pos, m_7702_(pos));
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }
    public boolean m_46961_(BlockPos pos, boolean dropBlock) { return m_46953_(pos, dropBlock, null); }

    /** isEmptyBlock */
    public boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }

    /** updateNeighborsAt (no neighbour logic in the stand-in) */
    public void m_46672_(BlockPos pos, Block block) {
    }

    /** sendBlockUpdated (the client shares the storage: nothing to send) */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    // ---- ray ----

    /**
     * clip: walks the ray block by block from its start and returns the first block the context
     * accepts, with the face it entered through; a miss at the end point otherwise.
     */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_();
        Vec3 to = ctx.m_45693_();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int endX = (int) Math.floor(to.f_82479_), endY = (int) Math.floor(to.f_82480_), endZ = (int) Math.floor(to.f_82481_);
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? (x + 1 - from.f_82479_) : (from.f_82479_ - x));
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? (y + 1 - from.f_82480_) : (from.f_82480_ - y));
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? (z + 1 - from.f_82481_) : (from.f_82481_ - z));
        double t = 0;
        Direction face = nearest(-dx, -dy, -dz);
        int guard = 0;
        while (guard++ < 100000) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = m_8055_(pos);
            if (ctx.getBlockMode().hits(state) || ctx.getFluidMode().hits(state.m_60819_())) {
                Vec3 hit = new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t);
                return new BlockHitResult(hit, face, pos, false);
            }
            if (x == endX && y == endY && z == endZ) break;
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                if (tMaxX > 1) break;
                t = tMaxX; tMaxX += tDeltaX; x += stepX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY <= tMaxZ) {
                if (tMaxY > 1) break;
                t = tMaxY; tMaxY += tDeltaY; y += stepY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                if (tMaxZ > 1) break;
                t = tMaxZ; tMaxZ += tDeltaZ; z += stepZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return BlockHitResult.m_82426_(to, nearest(dx, dy, dz), BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    private static Direction nearest(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ax >= ay && ax >= az) return x >= 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return y >= 0 ? Direction.UP : Direction.DOWN;
        return z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // ---- entities and players ----

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        if (storage.entities.contains(entity)) return false;
        storage.entities.add(entity);
        entity.onAddedToWorld();
        return true;
    }
    public boolean addFreshEntity(Entity entity) { return m_7967_(entity); }

    public void removeEntity(Entity entity) { storage.entities.remove(entity); }

    /** The non-player entities of the world. */
    public List<Entity> getEntities() { return storage.entities; }

    public void addPlayer(Player player) { if (!players.contains(player)) players.add(player); }
    public void removePlayer(Player player) { players.remove(player); }

    /** players */
    public List<? extends Player> m_6907_() { return players; }
    public List<? extends Player> players() { return m_6907_(); }

    /** getPlayerByUUID */
    public Player m_46003_(UUID uuid) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(uuid)) return p;
        return null;
    }

    // ---- world data ----

    /** getGameRules */
    public abstract GameRules m_46469_();
    public GameRules getGameRules() { return m_46469_(); }

    /** getLevelData */
    public LevelData m_6106_() { return levelData; }

    /** getServer: null on the client */
    public MinecraftServer m_7654_() { return null; }
    public MinecraftServer getServer() { return m_7654_(); }

    /** getRecipeManager: one instance, loaded from the classpath recipes */
    public RecipeManager m_7465_() {
        synchronized (Level.class) {
            if (recipeManager == null) recipeManager = new RecipeManager();
            return recipeManager;
        }
    }

    /** registryAccess */
    public RegistryAccess m_9598_() { return RegistryAccess.INSTANCE; }

    /** getDayTime / getGameTime */
    public long m_46468_() { return dayTime; }
    public long m_46467_() { return gameTime; }

    /** One game tick: time moves on; the server level also ticks its entities. */
    public void tick() {
        gameTime++;
        dayTime++;
    }

    // ---- effects (not played in the stand-in) ----

    /** playSound */
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** addParticle */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    protected static List<Entity> snapshot(List<Entity> entities) { return new ArrayList<>(entities); }
}
