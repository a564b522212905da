/*
 * Declares a Forge config spec of scanner and rendering options, and offers getters that turn the
 * stored values into forms the drawing code can use. The static block registers every entry on
 * BUILDER in order and builds SPEC only after all of them, so each ConfigValue field is assigned
 * once the class loads. The color getters accept "#RRGGBB" strings and hand the parsed integer to
 * Operazioni.getColorFromHex, while the transparency getter clamps a percentage and inverts it
 * into a 0 to 1 float.
 */
package nimble.portable_blueprints.portable_blueprints;

import java.util.List;

import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;

import nimble.portable_blueprints.robautile.Operazioni;

public class ModConfig {

    /**
     * Every define call in the static block adds an entry to this builder, so build() has to come
     * after all of them.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;

    public static ForgeConfigSpec.ConfigValue<List<? extends String>> ScannerIgnoredBlocks;
    public static ForgeConfigSpec.ConfigValue<String> ScannerAreaColor;
    public static ForgeConfigSpec.ConfigValue<String> ContainerAreaColor;
    public static ForgeConfigSpec.ConfigValue<String> BlueprintAreaColor;
    public static ForgeConfigSpec.BooleanValue ScanningAnimationEnabled;
    public static ForgeConfigSpec.BooleanValue ScanningAreaTextureEnabled;
    public static ForgeConfigSpec.BooleanValue SelectedContainerAreaTextureEnabled;
    public static ForgeConfigSpec.ConfigValue<Integer> DefaultHologramTransparency;
    public static ForgeConfigSpec.BooleanValue ContainerMessagesEnabled;
    public static ForgeConfigSpec.BooleanValue BuildAnimationEnabled;

    static {
        // The default ignores only minecraft:air. The validator accepts any String element, so IDs
        // are not checked against real blocks here.
        ScannerIgnoredBlocks = BUILDER.comment("List of block IDs ignored by the scanner (example: [\"minecraft:stone\", \"minecraft:dirt\"] )")
                .defineListAllowEmpty("scannerIgnoredBlocks", List.of("minecraft:air"), obj -> obj instanceof String);

        // Colors are stored as free text. The getters further down act only on the exact
        // seven-character #RRGGBB form.
        ScannerAreaColor = BUILDER.comment("Scanner selection area color (default: \"#00FFFF\")")
                .define("scannerAreaColor", "#00FFFF");

        ContainerAreaColor = BUILDER.comment("Container selected area color (default: \"#FFFF00\")")
                .define("containerAreaColor", "#FFFF00");

        BlueprintAreaColor = BUILDER.comment("Blueprint preview area color (default: \"#0000FF\")")
                .define("blueprintAreaColor", "#0000FF");

        ScanningAnimationEnabled = BUILDER.comment("Enable scanner animation when creating a new blueprint (default: true)")
                .define("scanningAnimationEnabled", true);

        ScanningAreaTextureEnabled = BUILDER.comment("Enable texture borders in the scanner selected area, disabling it will show only outlines (default: true)")
                .define("scanningAreaTextureEnabled", true);

        SelectedContainerAreaTextureEnabled = BUILDER.comment("Enable texture borders in the container area selected by blueprint, disabling it will show only outlines (default: true)")
                .define("selectedContainerAreaTextureEnabled", true);

        // This is a plain define with no range check. The 0 to 100 bound named in the comment is
        // enforced only by the clamping in getDefaultHologramTransparency.
        DefaultHologramTransparency = BUILDER.comment("Default hologram transparency value (default: 0 | min: 0 | max: 100)")
                .define("defaultHologramTransparency", 0);

        ContainerMessagesEnabled = BUILDER.comment("Enables messages related to containers linked via the blueprint item")
                .define("containerMessagesEnabled", true);

        BuildAnimationEnabled = BUILDER.comment("Enable block animations during construction")
                .define("buildAnimationEnabled", true);

        // Built last so the spec holds every entry defined above. A define placed after this line
        // would not be part of SPEC.
        SPEC = BUILDER.build();
    }


    /**
     * Writes the current values held by SPEC back to its file.
     */
    public static void saveConfigFile(){
        SPEC.save();
    }

    /**
     * Parses only when the string is exactly seven characters and starts with '#'. For example,
     * "#00FFFF" becomes 0x00FFFF and goes to Operazioni.getColorFromHex. Any other length, or a
     * missing '#', yields black (0,0,0), and seven characters that contain a non-hex digit make
     * Integer.parseInt throw NumberFormatException.
     */
    public static Vec3 getScannerAreaColor(){
        String color = ScannerAreaColor.get();
        if (color.length() == 7 && color.charAt(0) == '#')
            return Operazioni.getColorFromHex(Integer.parseInt(color.replace("#", ""), 16));
        return new Vec3(0,0,0);
    }

    /**
     * Uses the same parsing rules as getScannerAreaColor, applied to the container area color.
     */
    public static Vec3 getContainerAreaColor(){
        String color = ContainerAreaColor.get();
        if (color.length() == 7 && color.charAt(0) == '#')
            return Operazioni.getColorFromHex(Integer.parseInt(color.replace("#", ""), 16));
        return new Vec3(0,0,0);
    }

    /**
     * Uses the same parsing rules as getScannerAreaColor, applied to the blueprint preview color.
     */
    public static Vec3 getBlueprintAreaColor(){
        String color = BlueprintAreaColor.get();
        if (color.length() == 7 && color.charAt(0) == '#')
            return Operazioni.getColorFromHex(Integer.parseInt(color.replace("#", ""), 16));
        return new Vec3(0,0,0);
    }

    /**
     * Clamps the stored percentage into 0..100, then inverts it into 0..1. For example, 0 gives
     * 1.0 and 25 gives 0.75, while 150 is clamped to 100 and gives 0.0.
     */
    public static float getDefaultHologramTransparency(){
        int v = DefaultHologramTransparency.get();
        if (v > 100) v = 100;
        if (v < 0) v = 0;
        return 1 - (float) v / 100;
    }
}
