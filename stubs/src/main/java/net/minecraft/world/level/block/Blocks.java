// Stand-in for the host (Minecraft/Forge): not the real Blocks, only what the mod uses (see README).
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.core.Direction;
import net.minecraft.world.level.material.PushReaction;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.*;

/** The vanilla blocks the mod names, plus a small set for play and tests; each registered as "minecraft:<name>". */
public class Blocks {
    public static final Block f_50016_ = register("air", new Block(Properties.of().air()));
    public static final Block f_50069_ = register("stone", new Block(Properties.of()));
    public static final Block f_50493_ = register("dirt", new Block(Properties.of().strength(0.5f)));
    public static final Block f_50652_ = register("cobblestone", new Block(Properties.of().strength(2f)));
    public static final Block f_50705_ = register("oak_planks", new Block(Properties.of().strength(2f).sound(SoundType.f_56736_)));
    public static final Block f_49999_ = register("oak_log", withDefault(new Block(Properties.of().strength(2f).sound(SoundType.f_56736_), f_61365_), f_61365_, Direction.Axis.Y));
    public static final Block f_50058_ = register("glass", new Block(Properties.of().strength(0.3f)));
    public static final Block f_50752_ = register("bedrock", new Block(Properties.of().strength(-1f).pushReaction(PushReaction.BLOCK)));
    public static final Block f_50034_ = register("grass", new Block(Properties.of().strength(0f).noCollission().replaceable().pushReaction(PushReaction.DESTROY)));
    public static final Block f_49990_ = register("water", new LiquidBlock("minecraft:water", liquid()));
    public static final Block f_49991_ = register("lava", new LiquidBlock("minecraft:lava", liquid()));
    public static final Block f_50628_ = register("bubble_column", new Block(liquid()));
    /**
     * Stairs, slabs, torches, beds, rails, levers, fences, cauldrons, the spawner, portals and
     * command blocks are plain Blocks in this stub, so they have none of their own behaviour,
     * unlike Minecraft, where each is built from its own block class (such as StairBlock,
     * TorchBlock, BedBlock or RailBlock).
     */
    public static final Block f_50086_ = register("oak_stairs", withDefault(new Block(Properties.of().strength(2f).sound(SoundType.f_56736_), f_61374_, f_61402_, f_61398_, f_61362_), f_61402_, Half.BOTTOM));
    public static final Block f_50398_ = register("oak_slab", withDefault(new Block(Properties.of().strength(2f).sound(SoundType.f_56736_), f_61397_, f_61362_), f_61397_, SlabType.BOTTOM));
    public static final Block f_50087_ = register("chest", new ChestBlock(Properties.of().strength(2.5f).sound(SoundType.f_56736_).renderShape(RenderShape.ENTITYBLOCK_ANIMATED)));
    public static final Block f_50081_ = register("torch", new Block(small()));
    public static final Block f_50082_ = register("wall_torch", new Block(small(), f_61374_));
    public static final Block f_50123_ = register("redstone_wall_torch", withDefault(new Block(small(), f_61374_, f_61443_), f_61443_, true));
    public static final Block f_50066_ = register("white_bed", withDefault(new Block(Properties.of().strength(0.2f).pushReaction(PushReaction.DESTROY), f_61374_, f_61391_, f_61445_), f_61391_, BedPart.FOOT));
    public static final Block f_50156_ = register("rail", new Block(small(), f_61403_, f_61362_));
    public static final Block f_50030_ = register("powered_rail", new Block(small(), f_61404_, f_61448_, f_61362_));
    public static final Block f_50154_ = register("oak_door", new DoorBlock(Properties.of().strength(3f).pushReaction(PushReaction.DESTROY)));
    public static final Block f_50164_ = register("lever", withDefault(new Block(small(), f_61376_, f_61374_, f_61448_), f_61376_, AttachFace.WALL));
    public static final Block f_50132_ = register("oak_fence", new Block(Properties.of().strength(2f).sound(SoundType.f_56736_), f_61368_, f_61369_, f_61370_, f_61371_, f_61362_));
    public static final Block f_50095_ = register("oak_sign", new SignBlock(Properties.of().strength(1f).noCollission()));
    public static final Block SHULKER_BOX = register("shulker_box", new ShulkerBoxBlock(Properties.of().strength(2f).pushReaction(PushReaction.DESTROY)));
    public static final Block f_50256_ = register("cauldron", new Block(Properties.of().strength(2f)));
    public static final Block f_152476_ = register("water_cauldron", new Block(Properties.of().strength(2f), f_61418_));
    public static final Block f_152477_ = register("lava_cauldron", new Block(Properties.of().strength(2f)));
    public static final Block f_50110_ = register("spawner", new Block(Properties.of().strength(5f)));
    public static final Block f_50142_ = register("nether_portal", new Block(unbreakable().noCollission()));
    public static final Block f_50257_ = register("end_portal", new Block(unbreakable().noCollission()));
    public static final Block f_50258_ = register("end_portal_frame", new Block(unbreakable(), f_61374_));
    public static final Block f_50272_ = register("command_block", new Block(unbreakable(), f_61372_));
    public static final Block f_50447_ = register("repeating_command_block", new Block(unbreakable(), f_61372_));
    public static final Block f_50448_ = register("chain_command_block", new Block(unbreakable(), f_61372_));
    public static final Block f_50449_ = register("frosted_ice", new Block(Properties.of().strength(0.5f), f_61407_));
    public static final Block f_50375_ = register("barrier", new Block(unbreakable()));
    public static final Block f_50677_ = register("structure_block", new Block(unbreakable()));
    public static final Block f_50454_ = register("structure_void", new Block(Properties.of().strength(0f).noCollission().replaceable().pushReaction(PushReaction.DESTROY)));
    public static final Block f_50678_ = register("jigsaw", new Block(unbreakable(), f_61372_));
    public static final Block f_152480_ = register("light", new Block(unbreakable().noCollission().replaceable(), f_61422_));

    private static Properties liquid() {
        return Properties.of().strength(100f).noCollission().replaceable().pushReaction(PushReaction.DESTROY).renderShape(RenderShape.INVISIBLE);
    }

    private static Properties small() {
        return Properties.of().strength(0f).noCollission().pushReaction(PushReaction.DESTROY);
    }

    private static Properties unbreakable() {
        return Properties.of().strength(-1f).pushReaction(PushReaction.BLOCK);
    }

    private static <T extends Comparable<T>, V extends T> Block withDefault(Block block, net.minecraft.world.level.block.state.properties.Property<T> p, V value) {
        block.registerDefaultState(block.m_49966_().m_61124_(p, value));
        return block;
    }

    private static Block register(String name, Block block) {
        return BuiltInRegistries.f_256975_.register(new ResourceLocation("minecraft:" + name), block);
    }
}
