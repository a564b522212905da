/*
 * On server start, syncs blueprint .bp files from a config folder under the game directory into
 * the world save. It first ensures that the world's "portable_blueprints/worn blueprints" folder
 * exists, along with the config folder and a template settings.json. It then deletes world files
 * named in the settings' WornBlueprintToRemove list, and afterwards copies every .bp file found
 * under the config folder into the world folder, overwriting files with the same name. Because
 * deletion runs before copying, a name that is both listed for removal and present in the config
 * folder ends up restored.
 */
package nimble.portable_blueprints.Events;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod.EventBusSubscriber
public class BlueprintWorldInjection {
    /**
     * Used here only to read settings.json, so pretty printing has no effect on the result.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved against FMLPaths.GAMEDIR, the same way by both methods.
     */
    private static final String FolderAssetPath = "config/portable_blueprints/world_injection_worn_blueprints";

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        Path worldDir = server.m_129843_(LevelResource.f_78182_);
        Path wornBlueprintWorldDir = worldDir.resolve("portable_blueprints/worn blueprints");

        Path modpackBpSourceDir = FMLPaths.GAMEDIR.get().resolve(FolderAssetPath);

        try {
            Files.createDirectories(wornBlueprintWorldDir);

            //recupero e cancello quelli da settings.json file
            creaDirectoryConFileSetting();

            // If the file can't be read or parsed, the exception is printed and WBWIS stays null,
            // which skips deletion but still lets the copy run.
            WornBlueprintWorldInjectionSettings WBWIS = null;
            try (Reader reader = new FileReader(new File(modpackBpSourceDir.toFile(), "settings.json"))) {
                WBWIS = GSON.fromJson(reader, WornBlueprintWorldInjectionSettings.class);
            }
            catch (Exception e) {e.printStackTrace();}
            // Name matching ignores case here, while the copy step matches ".bp" exactly;
            // listFiles yields null if the folder can't be listed, which also skips deletion.
            File[] WorldBpFiles = wornBlueprintWorldDir.toFile().listFiles((dir, name) -> name.toLowerCase().endsWith(".bp"));
            if (WBWIS!=null && WorldBpFiles!=null) {
                for (File file : WorldBpFiles) {
                    try {
                        // Names must match the file name exactly, extension included; a failure on
                        // one file doesn't stop the others, and the boolean result of delete is
                        // not checked.
                        if (WBWIS.WornBlueprintToRemove.contains(file.getName())) {
                            file.delete();
                        }
                    }
                    catch (Exception e) {e.printStackTrace();}
                }
            }



            // Files.walk descends into subfolders, but each target is resolved by file name alone,
            // so same-named files in different subfolders overwrite each other and the last one
            // visited wins.
            try (Stream<Path> files = Files.walk(modpackBpSourceDir)) {
                files
                        .filter(path -> Files.isRegularFile(path))
                        .filter(f -> f.toString().endsWith(".bp"))
                        .forEach(f -> {
                            Path target = wornBlueprintWorldDir.resolve(f.getFileName());
                            try {
                                // A failed copy is printed and the walk goes on with the next
                                // file.
                                Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the config folder and writes the template only when settings.json is absent, so
     * edited settings survive restarts.
     */
    public static void creaDirectoryConFileSetting() {
        Path modpackBpSourceDir = FMLPaths.GAMEDIR.get().resolve(FolderAssetPath);
        try {
            Files.createDirectories(modpackBpSourceDir);
            File wornBlueprintWorldInjectionSettings = new File(modpackBpSourceDir.toFile(), "settings.json");
            if (!wornBlueprintWorldInjectionSettings.exists()) {
                // The template puts // lines before the JSON object, and the object sets
                // WornBlueprintToRemove to an empty list.
                try (FileWriter writer = new FileWriter(wornBlueprintWorldInjectionSettings)) {
                    writer.write(
                            "//Introduction to using World Injection Worn Blueprints:\n"+
                                        "//Place all your .bp files in this folder to have them automatically loaded into the world when a player enters it.\n"+
                                        "//Using the WornBlueprintToRemove parameter, you can specify a list of .bp filenames to remove from the world (useful if you previously added some you no longer want).\n"+
                                        "//The names must exactly match the filename of the blueprint to remove. For example: \"house.bp\",\"tower.bp\"\n"+

                                "\n\n\n\n"+
                                "{\n" +

                                "  \"WornBlueprintToRemove\": []\n" +
                                "}\n"
                    );
            } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e) {e.printStackTrace();}
    }
    /**
     * Gson target for settings.json; the field name must match the JSON key.
     */
    public static class WornBlueprintWorldInjectionSettings{
        /**
         * This non-empty start value is replaced by whatever array the file supplies under that
         * key.
         */
        public List<String> WornBlueprintToRemove = List.of("babba.bp");
    }
}
