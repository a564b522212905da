/*
 * Builds the block property rule tables for blueprint rotation and mirroring each time the server
 * starts. It first makes sure two folders hold rotation_settings.json and mirror_settings.json: a
 * config folder under the game directory and a per-world folder. It then deletes those two names
 * from the world folder and copies every .json from the config folder into it, so the config
 * folder's versions win. Next it reads rules from the bundled resources and from the world folder.
 * User entries override bundled ones key by key in the static Rotate.RULES and Mirror.RULES maps.
 */
package nimble.portable_blueprints.altro;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod.EventBusSubscriber
public class CustomBlockProprietyHandle {

    /**
     * Shared by all reads. The nested Rule classes are filled by Java field name, so renaming a
     * field stops existing settings files from mapping onto it.
     */
    private static final Gson GSON = new Gson();
    /**
     * Both resource paths are read through getResourceAsStream on this class. The leading slash
     * resolves them from the classpath root rather than from this package.
     */
    private static final String rotateInterno = "/portable_blueprints/settings/blueprint_rotation_settings.json";
    private static final String mirrorInterno = "/portable_blueprints/settings/blueprint_mirror_settings.json";
	/**
	 * Relative to the game directory. It is resolved through FMLPaths.GAMEDIR both in load and in
	 * creaDirectoryConFileSetting.
	 */
	private static final String DirUtente = "config/portable_blueprints/custom_block_propriety_handle";

    @SubscribeEvent
    public static void load(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();

        //quelli del cliente
        // This points to world/portable_blueprints/custom_block_propriety_handle/...
        Path worldDir = server.m_129843_(LevelResource.f_78182_);
        Path CBPHWorldDir = worldDir.resolve("portable_blueprints/custom_block_propriety_handle");

        //quelli del set del modpack interno al cliente
        // .\ ...../gioco\config\portable_blueprints\custom_block_propriety_handle
        Path modpackCBPHSourceDir = FMLPaths.GAMEDIR.get().resolve(DirUtente);

        //crea cartella con all'interno le impostazioni di default
        creaDirectoryConFileSetting();
        // Both folders get their default files here. The two world copies are deleted again just
        // below and then come back through the copy from the config folder.
        creaDirectoryConFileSettingWorld(CBPHWorldDir);

        try {
            // Ensure the target directory exists
            Files.createDirectories(CBPHWorldDir);

            // rimuove rotation_settings.json e mirror_settings.json dalla cartella del mondo
            File[] WorldCBPHFiles = CBPHWorldDir.toFile().listFiles((dir, name) -> name.toLowerCase().endsWith(".json"));
            for(File file : WorldCBPHFiles){
                try{
                    if(file.getName().equals("rotation_settings.json") || file.getName().equals("mirror_settings.json") ){
                        file.delete();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Walk through the modpack JSON files and copy them into the world folder, replacing existing ones
            try (Stream<Path> files = Files.walk(modpackCBPHSourceDir)) {
                files.filter(Files::isRegularFile)
                        .filter(f -> f.toString().endsWith(".json"))
                        .forEach(file -> {
                            Path target = CBPHWorldDir.resolve(file.getFileName());
                            try {
                                Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        });
            }
        } catch (Exception e) {
            // If the config folder is missing, Files.walk throws and the whole copy is skipped.
            // The rule loading below still runs.
            e.printStackTrace();
        }

        // Starts as an empty map, so a failed read of the bundled file still leaves a map to merge
        // into.
        Map<String, List<Rotate.Rule>> modRules = new HashMap<>();
        try (InputStream in = CustomBlockProprietyHandle.class.getResourceAsStream(rotateInterno)) {
            // A missing resource is turned into an exception so the outer catch logs it and
            // modRules stays empty.
            if (in == null){ throw new IOException("Internal Rotation Settings File not found!");}
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                Type type = new TypeToken<Map<String, List<Rotate.Rule>>>() {}.getType();
			    modRules = GSON.fromJson(reader, type);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            nimble.portable_blueprints.portable_blueprints.Mod.LOGGER.error("[Portable blueprint] -> rotation_settings.json external File error:");
			e.printStackTrace();
		}

        Map<String, List<Rotate.Rule>> userRules = new HashMap<>();
        File userFile = CBPHWorldDir.resolve("rotation_settings.json").toFile();
        // Only the world copy is read. The config folder's files reach the game only through the
        // copy above.
        if(userFile.exists()){
            try (BufferedReader reader = new BufferedReader(new FileReader(userFile, StandardCharsets.UTF_8))) {
                Type type = new TypeToken<Map<String, List<Rotate.Rule>>>() {}.getType();
                // On a parse error the assignment never happens, so userRules keeps its empty map
                // and only the bundled rules apply.
                userRules = GSON.fromJson(reader, type);
            } catch (Exception e) {
                nimble.portable_blueprints.portable_blueprints.Mod.LOGGER.error("[Portable blueprint] -> rotation_settings.json external File error:");
                e.printStackTrace();
            }

        }

        //Combina Mod e User (priorità a user) e poi carica in APP
        Rotate.RULES = modRules;
        // The null check covers an empty user file, for which Gson returns null.
        if(userRules != null && !userRules.isEmpty()){
            for(String key : userRules.keySet()){
                // Both branches store the user's list under the key. A user entry therefore
                // replaces the bundled list for that key as a whole, not rule by rule. For
                // example, bundled keys A and B merged with user keys B and C leave bundled A,
                // user B and user C.
                if(Rotate.RULES.containsKey(key)){
                    Rotate.RULES.replace(key, userRules.get(key));
                }else{
                    Rotate.RULES.put(key, userRules.get(key));
                }
            }
        }





        // Mirror rules follow the same steps as rotation. The difference is that a parse error in
        // the bundled file reaches only the outer catch, which prints the stack trace without a
        // log line.
        Map<String, List<Mirror.Rule>> modmirrorRules = new HashMap<>();
        try (InputStream in = CustomBlockProprietyHandle.class.getResourceAsStream(mirrorInterno)) {
            if (in == null){ throw new IOException("Internal mirror Settings File not found!");}
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                Type type = new TypeToken<Map<String, List<Mirror.Rule>>>(){}.getType();
			    modmirrorRules = GSON.fromJson(reader, type);
            }

        } catch (Exception e) {
			e.printStackTrace();
		}

        Map<String, List<Mirror.Rule>> usermirrorRules = new HashMap<>();
        File usermirrorFile = CBPHWorldDir.resolve("mirror_settings.json").toFile();
        if(usermirrorFile.exists()){
            try (BufferedReader reader = new BufferedReader(new FileReader(usermirrorFile, StandardCharsets.UTF_8))) {
                Type type = new TypeToken<Map<String, List<Mirror.Rule>>>() {}.getType();
                usermirrorRules = GSON.fromJson(reader, type);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        //Combina Mod e User (priorità a user) e poi carica in APP
        Mirror.RULES = modmirrorRules;
        if(usermirrorRules != null && !usermirrorRules.isEmpty()){
            for(String key : usermirrorRules.keySet()){
                if(Mirror.RULES.containsKey(key)){
                    Mirror.RULES.replace(key, usermirrorRules.get(key));
                }else{
                    Mirror.RULES.put(key, usermirrorRules.get(key));
                }
            }
        }
    }

    /**
     * Writes the default rotation and mirror files into the config folder only when each one is
     * absent, so edits made there survive restarts. Each file gets a few // comment lines followed
     * by an empty JSON object. The two files are handled in separate try blocks, so a failure on
     * one doesn't stop the other.
     */
    public static void creaDirectoryConFileSetting(){
        Path modpackBpSourceDir = FMLPaths.GAMEDIR.get().resolve(DirUtente);
        try{
            Files.createDirectories(modpackBpSourceDir);
            File WorldCustomBlockProprietyHandleRotation = new File(modpackBpSourceDir.toFile(), "rotation_settings.json");
            if(!WorldCustomBlockProprietyHandleRotation.exists()){
                try (FileWriter writer = new FileWriter(WorldCustomBlockProprietyHandleRotation)) {
                    writer.write("//Introduction to using Custom Block Property Handle Rotation:\n");
					writer.write("//Here you can modify the final result of any blocks you want during blueprint rotation.\n");
					writer.write("//Warning: once you add any block here, it will no longer be affected by the automatic rotation handled by the mod!\n");
					writer.write("//The mod already includes an internal file like this, but any block you define here will override the internal one and take priority. (Priority order is always: user settings > mod default)\n");
					writer.write("//For details on how to use this file, please refer to the wiki on the mod’s GitHub: https://github.com/example-author/example-repo/discussions/17\n");
                    writer.write("{}");
                    
                } catch (IOException e) {
                    nimble.portable_blueprints.portable_blueprints.Mod.LOGGER.error("[Portable blueprint] -> Create rotation_settings.json File error:");
                    nimble.portable_blueprints.portable_blueprints.Mod.LOGGER.error(e.getMessage());
                }
            }
        } catch (Exception e) {
            nimble.portable_blueprints.portable_blueprints.Mod.LOGGER.error("[Portable blueprint] -> Create rotation_settings.json File error:");
            nimble.portable_blueprints.portable_blueprints.Mod.LOGGER.error(e.getMessage());
        }

        try {
            Files.createDirectories(modpackBpSourceDir);
            File WorldCustomBlockProprietyHandlemirror = new File(modpackBpSourceDir.toFile(), "mirror_settings.json");
            if(!WorldCustomBlockProprietyHandlemirror.exists()){
                try (FileWriter writer = new FileWriter(WorldCustomBlockProprietyHandlemirror)) {
                    writer.write("//Introduction to using Custom Block Property Handle mirror:\n");
                    writer.write("//Here you can modify the final result of any blocks you want during blueprint XYZ mirroring.\n");
                    writer.write("//Warning: once you add any block here, it will no longer be affected by the automatic XYZ mirroring handled by the mod!\n");
                    writer.write("//The mod already includes an internal file like this, but any block you define here will override the internal one and take priority. (Priority order is always: user settings > mod default)\n");
                    writer.write("//For details on how to use this file, please refer to the wiki on the mod’s GitHub: https://github.com/example-author/example-repo/discussions/17\n");
                    writer.write("{}");
                    
                } catch (IOException e) {
                    nimble.portable_blueprints.portable_blueprints.Mod.LOGGER.error("[Portable blueprint] -> Create mirror_settings.json File error:");
                    nimble.portable_blueprints.portable_blueprints.Mod.LOGGER.error(e.getMessage());
                }
            }
        } catch (Exception e) {
            nimble.portable_blueprints.portable_blueprints.Mod.LOGGER.error("[Portable blueprint] -> Create mirror_settings.json File error:");
            nimble.portable_blueprints.portable_blueprints.Mod.LOGGER.error(e.getMessage());
        }
    }

    /**
     * Same defaults as creaDirectoryConFileSetting, but written into the given world folder. load
     * calls this and then deletes both files again before copying from the config folder.
     */
    public static void creaDirectoryConFileSettingWorld(Path CBPHWorldDir){
        try{
            Files.createDirectories(CBPHWorldDir);
            File WorldCustomBlockProprietyHandleRotation = new File(CBPHWorldDir.toFile(), "rotation_settings.json");
            if(!WorldCustomBlockProprietyHandleRotation.exists()){
                try (FileWriter writer = new FileWriter(WorldCustomBlockProprietyHandleRotation)) {
                    writer.write("//Introduction to using Custom Block Property Handle Rotation:\n");
					writer.write("//Here you can modify the final result of any blocks you want during blueprint rotation.\n");
					writer.write("//Warning: once you add any block here, it will no longer be affected by the automatic rotation handled by the mod!\n");
					writer.write("//The mod already includes an internal file like this, but any block you define here will override the internal one and take priority. (Priority order is always: user settings > mod default)\n");
					writer.write("//For details on how to use this file, please refer to the wiki on the mod’s GitHub: https://github.com/example-author/example-repo/discussions/17\n");
                    writer.write("{}");
                    
                } catch (IOException e) {
                    nimble.portable_blueprints.portable_blueprints.Mod.LOGGER.error("[Portable blueprint] -> Create rotation_settings.json File error:");
                    nimble.portable_blueprints.portable_blueprints.Mod.LOGGER.error(e.getMessage());
                }
            }
        } catch (Exception e) {
            nimble.portable_blueprints.portable_blueprints.Mod.LOGGER.error("[Portable blueprint] -> Create rotation_settings.json File error:");
            nimble.portable_blueprints.portable_blueprints.Mod.LOGGER.error(e.getMessage());
        }

        try {
            Files.createDirectories(CBPHWorldDir);
            File WorldCustomBlockProprietyHandlemirror = new File(CBPHWorldDir.toFile(), "mirror_settings.json");
            if(!WorldCustomBlockProprietyHandlemirror.exists()){
                try (FileWriter writer = new FileWriter(WorldCustomBlockProprietyHandlemirror)) {
                    writer.write("//Introduction to using Custom Block Property Handle mirror:\n");
                    writer.write("//Here you can modify the final result of any blocks you want during blueprint XYZ mirroring.\n");
                    writer.write("//Warning: once you add any block here, it will no longer be affected by the automatic XYZ mirroring handled by the mod!\n");
                    writer.write("//The mod already includes an internal file like this, but any block you define here will override the internal one and take priority. (Priority order is always: user settings > mod default)\n");
                    writer.write("//For details on how to use this file, please refer to the wiki on the mod’s GitHub: https://github.com/example-author/example-repo/discussions/17\n");
                    writer.write("{}");
                    
                } catch (IOException e) {
                    nimble.portable_blueprints.portable_blueprints.Mod.LOGGER.error("[Portable blueprint] -> Create mirror_settings.json File error:");
                    nimble.portable_blueprints.portable_blueprints.Mod.LOGGER.error(e.getMessage());
                }
            }
        } catch (Exception e) {
            nimble.portable_blueprints.portable_blueprints.Mod.LOGGER.error("[Portable blueprint] -> Create mirror_settings.json File error:");
            nimble.portable_blueprints.portable_blueprints.Mod.LOGGER.error(e.getMessage());
        }
    }




    /**
     * Rotation rule table and the types Gson fills from the rotation JSON. Each string key maps to
     * a list of Rule objects.
     */
    public static class Rotate {
        /**
         * Replaced by load on every server start; until then it is an empty map.
         */
        public static Map<String, List<Rule>> RULES = new HashMap<>();

        public static class Rule {
            /**
             * Filled from the JSON field named rotation; getRot returns it unchanged.
             */
            public short rotation;
            public List<PropertyRule> properties;

            public short getRot() {
                return rotation;
            }
        }

        public static class PropertyRule {
            public String condition;
            /**
             * Initialised empty because Gson builds these objects through the no-argument
             * constructor, so a rule whose JSON omits result still has a list. properties in Rule
             * has no such default and stays null when omitted.
             */
            public List<PropertyValue> result = new ArrayList<>();
        }

        public static class PropertyValue {
            public String name;
            public String value;
        }
    }

    /**
     * Mirror counterpart of Rotate with the same shape, except that each Rule names a
     * Direction.Axis instead of a rotation.
     */
    public static class Mirror {
        public static Map<String, List<Rule>> RULES = new HashMap<>();

        public static class Rule {
            /**
             * Gson maps this from the enum constant name written in the JSON, such as X, Y or Z.
             */
            public Direction.Axis mirror;
            public List<PropertyRule> properties;
        }

        public static class PropertyRule {
            public String condition;
            public List<PropertyValue> result = new ArrayList<>();
        }

        public static class PropertyValue {
            public String name;
            public String value;
        }
    }



}
