/*
 * Declares the server-side Forge config and mirrors its values into plain static fields. The
 * config holds a block blacklist, a scanner block-count limit with its on/off switch, and five
 * tablet link strings. The class listens on the mod event bus: when Forge loads or reloads a
 * config whose spec is this SPEC, reloadData copies every value into the lowercase fields. Other
 * code can then read those fields without going through ConfigValue. The plain fields start with
 * the same defaults as the spec, so a read before the first load sees those defaults.
 */
package nimble.portable_blueprints.portable_blueprints;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = "portable_blueprints", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModServerConfig {

    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;
    public static ForgeConfigSpec.ConfigValue<List<? extends String>> BlacklistBlock;
    public static ForgeConfigSpec.ConfigValue<Integer> MaxScannerBlockCount;
    public static ForgeConfigSpec.BooleanValue Enable_maxScannerBlockCount;
    public static ForgeConfigSpec.ConfigValue<String> TABLET_SOCIAL_1;
    public static ForgeConfigSpec.ConfigValue<String> TABLET_SOCIAL_2;
    public static ForgeConfigSpec.ConfigValue<String> TABLET_SOCIAL_3;
    public static ForgeConfigSpec.ConfigValue<String> TABLET_SOCIAL_4;
    public static ForgeConfigSpec.ConfigValue<String> TABLET_SOCIAL_5;
    static {
        // Empty by default. Only String elements pass the validator, and the IDs are not checked
        // against real blocks.
        BlacklistBlock = BUILDER.comment("Blacklist of block IDs ignored by the scanner and blueprints (example: [\"minecraft:stone\", \"minecraft:dirt\"] )")
                .defineListAllowEmpty("blacklistBlocks", new ArrayList<>(), a -> a instanceof String);


        // No range is given, so any Integer value is accepted, including zero or negatives.
        MaxScannerBlockCount = BUILDER.comment("Set the MaxScannerBlockCount gamerule")
                .define("maxscannerblockcount", 30000);

        // Defaults to false, so the switch is off until the config file changes it.
        Enable_maxScannerBlockCount = BUILDER.comment("Enable maxScannerBlockCount server config")
                .define("enable_maxscannerblockcount", false);

        // Each of the five link entries defaults to an empty string.
        TABLET_SOCIAL_1 = BUILDER
                .comment("Add a link to the tablet home page")
                .define("tablet_social_1", "");

        TABLET_SOCIAL_2 = BUILDER
                .comment("Add a link to the tablet home page")
                .define("tablet_social_2", "");

        TABLET_SOCIAL_3 = BUILDER
                .comment("Add a link to the tablet home page")
                .define("tablet_social_3", "");

        TABLET_SOCIAL_4 = BUILDER
                .comment("Add a link to the tablet home page")
                .define("tablet_social_4", "");

        TABLET_SOCIAL_5 = BUILDER
                .comment("Add a link to the tablet home page")
                .define("tablet_social_5", "");



        // Built only after all entries above are defined, so every one of them is part of SPEC.
        SPEC = BUILDER.build();
    }
    /**
     * Cached copies filled by reloadData. The initial values match the spec defaults defined
     * above.
     */
    public static List<String> blacklistBlock = new ArrayList<>();
    public static boolean enable_maxScannerBlockCount = false;
    public static int maxScannerBlockCount = 30000;
    public static String tablet_social_1 = "";
    public static String tablet_social_2 = "";
    public static String tablet_social_3 = "";
    public static String tablet_social_4 = "";
    public static String tablet_social_5 = "";
    @SubscribeEvent
    public static void onConfigLoad(final ModConfigEvent.Loading event){
        // Compares by identity with SPEC, so loading any other config of the mod does not trigger
        // a copy.
        if (event.getConfig().getSpec() == ModServerConfig.SPEC)
            reloadData();
    }

    @SubscribeEvent
    public static void onConfigReload(final ModConfigEvent.Reloading event){
        // Uses the same identity check as onConfigLoad, so only a reload of this spec refreshes
        // the cached fields.
        if (event.getConfig().getSpec() == ModServerConfig.SPEC)
            reloadData();
    }

    /**
     * The blacklist goes into a new ArrayList, so the cached list is a separate object from the
     * list held by the config value.
     */
    private static void reloadData(){
        blacklistBlock = new ArrayList<>(BlacklistBlock.get());
        enable_maxScannerBlockCount = Enable_maxScannerBlockCount.get();
        maxScannerBlockCount = MaxScannerBlockCount.get();
        tablet_social_1 = TABLET_SOCIAL_1.get();
        tablet_social_2 = TABLET_SOCIAL_2.get();
        tablet_social_3 = TABLET_SOCIAL_3.get();
        tablet_social_4 = TABLET_SOCIAL_4.get();
        tablet_social_5 = TABLET_SOCIAL_5.get();
    }

    /**
     * Saves first, then refreshes the cached fields so they match what was just written.
     */
    public static void saveConfigFile(){
        SPEC.save();
        reloadData();
    }
}
