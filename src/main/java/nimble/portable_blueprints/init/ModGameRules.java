/*
 * Declares seven world rule keys as static constants, each built from a camel-case name string,
 * the PLAYER category and a default value, so other code can read the rules through these fields.
 * Four hold integers, with defaults of 20, 30000, 20 and 0, and three hold booleans that all
 * default to false. No methods are defined; each key is created when the class is initialized.
 */
package nimble.portable_blueprints.init;

import net.minecraft.world.level.GameRules;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModGameRules {
    //Players
    public static final GameRules.Key<GameRules.IntegerValue> Max_digitized_structures_for_player = GameRules.m_46189_("maxDigitizedStructuresForPlayer",
            GameRules.Category.PLAYER,
            GameRules.IntegerValue.m_46312_(20));

    public static final GameRules.Key<GameRules.IntegerValue> MaxScannerBlockCount = GameRules.m_46189_("maxScannerBlockCount",
            GameRules.Category.PLAYER,
            GameRules.IntegerValue.m_46312_(30000));

    public static final GameRules.Key<GameRules.IntegerValue> MaxBlueprintContainers = GameRules.m_46189_("maxBlueprintContainers",
            GameRules.Category.PLAYER,
            GameRules.IntegerValue.m_46312_(20));

    public static final GameRules.Key<GameRules.BooleanValue> AllowGlobalBlueprints = GameRules.m_46189_("allowGlobalBlueprints",
            GameRules.Category.PLAYER,
            GameRules.BooleanValue.m_46250_(false));

    public static final GameRules.Key<GameRules.BooleanValue> AllowNBTDataCopy = GameRules.m_46189_("allowNBTDataCopy",
            GameRules.Category.PLAYER,
            GameRules.BooleanValue.m_46250_(false));

    /**
     * A default of 0 is the lowest integer default given in this class.
     */
    public static final GameRules.Key<GameRules.IntegerValue> BlueprintsCooldown = GameRules.m_46189_("blueprintsCooldown",
            GameRules.Category.PLAYER,
            GameRules.IntegerValue.m_46312_(0));

    public static final GameRules.Key<GameRules.BooleanValue> BusinessVillagerEnabled = GameRules.m_46189_("businessVillagerEnabled",
            GameRules.Category.PLAYER,
            GameRules.BooleanValue.m_46250_(false));
}
