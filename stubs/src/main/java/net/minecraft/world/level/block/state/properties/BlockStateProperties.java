// Stand-in for the host (Minecraft/Forge): not the real BlockStateProperties, only what the mod uses (see README).
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/** The shared property objects blocks are built from (names as written in block state strings). */
public class BlockStateProperties {
    /** axis */
    public static final EnumProperty<Direction.Axis> f_61365_ = EnumProperty.m_61587_("axis", Direction.Axis.class);
    /** north, east, south, west (fences, panes, walls connections) */
    public static final BooleanProperty f_61368_ = BooleanProperty.m_61465_("north");
    public static final BooleanProperty f_61369_ = BooleanProperty.m_61465_("east");
    public static final BooleanProperty f_61370_ = BooleanProperty.m_61465_("south");
    public static final BooleanProperty f_61371_ = BooleanProperty.m_61465_("west");
    /** facing, all six directions */
    public static final DirectionProperty f_61372_ = DirectionProperty.create("facing",
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP, Direction.DOWN);
    /** facing of a hopper: down and the four horizontal ones */
    public static final DirectionProperty f_61373_ = DirectionProperty.create("facing",
            Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    /** facing, horizontal only */
    public static final DirectionProperty f_61374_ = DirectionProperty.create("facing",
            Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    /** face (floor, wall, ceiling) */
    public static final EnumProperty<AttachFace> f_61376_ = EnumProperty.m_61587_("face", AttachFace.class);
    /** rotation 0..15 (signs, banners, heads) */
    public static final IntegerProperty f_61390_ = IntegerProperty.m_61631_("rotation", 0, 15);
    /** part of a bed */
    public static final EnumProperty<BedPart> f_61391_ = EnumProperty.m_61587_("part", BedPart.class);
    /** type of a slab */
    public static final EnumProperty<SlabType> f_61397_ = EnumProperty.m_61587_("type", SlabType.class);
    /** shape of stairs */
    public static final EnumProperty<StairsShape> f_61398_ = EnumProperty.m_61587_("shape", StairsShape.class);
    /** half of a two block tall block (doors, tall plants) */
    public static final EnumProperty<DoubleBlockHalf> f_61401_ = EnumProperty.m_61587_("half", DoubleBlockHalf.class);
    /** half of stairs and trapdoors */
    public static final EnumProperty<Half> f_61402_ = EnumProperty.m_61587_("half", Half.class);
    /** shape of a plain rail (curves allowed) */
    public static final EnumProperty<RailShape> f_61403_ = EnumProperty.m_61587_("shape", RailShape.class);
    /** shape of a powered/detector/activator rail (straight and ascending only) */
    public static final EnumProperty<RailShape> f_61404_ = EnumProperty.create("shape", RailShape.class,
            RailShape.NORTH_SOUTH, RailShape.EAST_WEST, RailShape.ASCENDING_EAST, RailShape.ASCENDING_WEST,
            RailShape.ASCENDING_NORTH, RailShape.ASCENDING_SOUTH);
    /** ages */
    public static final IntegerProperty f_61405_ = IntegerProperty.m_61631_("age", 0, 1);
    public static final IntegerProperty f_61406_ = IntegerProperty.m_61631_("age", 0, 2);
    public static final IntegerProperty f_61407_ = IntegerProperty.m_61631_("age", 0, 3);
    public static final IntegerProperty f_222999_ = IntegerProperty.m_61631_("age", 0, 4);
    public static final IntegerProperty f_61408_ = IntegerProperty.m_61631_("age", 0, 5);
    public static final IntegerProperty f_61409_ = IntegerProperty.m_61631_("age", 0, 7);
    public static final IntegerProperty f_61410_ = IntegerProperty.m_61631_("age", 0, 15);
    public static final IntegerProperty f_61411_ = IntegerProperty.m_61631_("age", 0, 25);
    /** level of a cauldron (1..3) */
    public static final IntegerProperty f_61418_ = IntegerProperty.m_61631_("level", 1, 3);
    /** level of a composter */
    public static final IntegerProperty f_61419_ = IntegerProperty.m_61631_("level", 0, 8);
    /** level of a flowing fluid */
    public static final IntegerProperty f_61420_ = IntegerProperty.m_61631_("level", 1, 8);
    /** honey level of a hive */
    public static final IntegerProperty f_61421_ = IntegerProperty.m_61631_("honey_level", 0, 5);
    /** level of a liquid block (0 = source) */
    public static final IntegerProperty f_61422_ = IntegerProperty.m_61631_("level", 0, 15);
    /** waterlogged */
    public static final BooleanProperty f_61362_ = BooleanProperty.m_61465_("waterlogged");
    /** open / powered / lit / occupied */
    public static final BooleanProperty f_61445_ = BooleanProperty.m_61465_("occupied");
    public static final BooleanProperty f_61446_ = BooleanProperty.m_61465_("open");
    public static final BooleanProperty f_61448_ = BooleanProperty.m_61465_("powered");
    public static final BooleanProperty f_61443_ = BooleanProperty.m_61465_("lit");
    /** type of a chest */
    public static final EnumProperty<ChestType> f_61394_ = EnumProperty.m_61587_("type", ChestType.class);
}
