/*
 * Holds two static tables: TagDatas, a list of tags each named in several languages, and
 * BlueprintTagsData, a map from string keys to lists of tag strings. On the client, login loads
 * TagDatas from the bundled tags.json and then sends the server a request for its tags. On the
 * server, startup makes sure serverconfig/server_tags.json exists by copying the bundled file,
 * then loads portable_blueprints/general/blueprints_tags.data into BlueprintTagsData or creates
 * it; each level save writes that map back. Tags are identified by their en_us name in getTagByID
 * and TagData.
 */
package nimble.portable_blueprints.init;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.request_server_tags.CtoS_RequestServerTags;

public class ModTabletTags {

    /**
     * Pretty printing indents the files written with this instance.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Replaced as a whole at client login; until then it is empty, so lookups find nothing.
     */
    public static List<TagData> TagDatas = new ArrayList<>();

    /**
     * Linear scan that compares each tag's en_us name and returns the first match, or null if none
     * matches.
     */
    public static TagData getTagByID(String tag) {
        for(TagData td : TagDatas) {
            if(td.getOriginalTag().equals(tag))
                return td;
        }
        return null;
    }


    @Mod.EventBusSubscriber(modid = "portable_blueprints", value = Dist.CLIENT)
    public class ClientSide {

        @SubscribeEvent
        public static void onClientLogin(ClientPlayerNetworkEvent.LoggingIn event) {
            // Il file tags.json si trova dentro il JAR, quindi lo carichiamo con getResourceAsStream
            try (InputStream is = ModTabletTags.class.getResourceAsStream("/portable_blueprints/settings/tags.json")) {
                // getResourceAsStream returns null for a missing resource instead of throwing, so
                // this turns that case into an exception for the catch below.
                if (is == null) {
                    throw new IOException("tags.json not found in internal settings");
                }

                try (Reader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
                    Type listType = new TypeToken<List<TagData>>() {}.getType();
                    // Replaces the list rather than merging into it.
                    TagDatas = GSON.fromJson(reader, listType);
                }

            } catch (Exception e) {
                nimble.portable_blueprints.portable_blueprints.Mod.printLoggerError("Can't load Tags from the mod!");
                e.printStackTrace();
            }
            // Sent even if local loading failed, and only after the attempt to fill the list.
            PacketHandler.sendToServer(new CtoS_RequestServerTags());
        }
    }


    @Mod.EventBusSubscriber(modid = "portable_blueprints")
    public class ServerSide {
        @SubscribeEvent
        public static void serverStart(ServerStartedEvent event) {
            MinecraftServer server = event.getServer();

            Path worldDir = server.m_129843_(LevelResource.f_78182_);

            // mkdir creates only the last directory, so the world directory must already exist.
            File CBPHWorldDir = worldDir.resolve("serverconfig").toFile();
            try{
                CBPHWorldDir.mkdir();
                File server_tags = new File(CBPHWorldDir, "server_tags.json");

                //creating default file
                if(!server_tags.exists()) {
                    // The default is the bundled tags.json (TagDatas is only loaded at client login, after the server start).
                    try (InputStream is = ModTabletTags.class.getResourceAsStream("/portable_blueprints/settings/tags.json")) {
                        // The copy happens only when the file is missing, so edits to an existing
                        // server_tags.json survive restarts; a failed copy is ignored.
                        java.nio.file.Files.copy(is, server_tags.toPath());
                    } catch (Exception ignored) {}
                }
            }catch (Exception e) {
                nimble.portable_blueprints.portable_blueprints.Mod.printLoggerError("Can't load Tags from the world/server!");
            }

            CBPHWorldDir = worldDir.resolve("portable_blueprints/general").toFile();
            try{
                // mkdirs is needed here because both the portable_blueprints and general levels
                // may be missing.
                CBPHWorldDir.mkdirs();
                File blueprints_tags = new File(CBPHWorldDir, "blueprints_tags.data");

                //creating default file
                if(!blueprints_tags.exists()) {

                    // Reset to empty before writing, so the in-memory map matches the new file.
                    BlueprintTagsData = new HashMap<>();
                    try (FileWriter writer = new FileWriter(blueprints_tags)) {
                        // A missing data file is seeded from an empty map.
                        GSON.toJson(BlueprintTagsData, writer);
                    } catch (IOException ignored) {}
                }else {

                    Type type = new TypeToken<Map<String, List<String>>>() {}.getType();
                    try (Reader reader = new FileReader(blueprints_tags)) {
                        BlueprintTagsData = GSON.fromJson(reader, type);
                        // Gson returns null for an empty file, so this falls back to an empty map.
                        if (BlueprintTagsData == null) BlueprintTagsData = new HashMap<>();
                    } catch (Exception e) {
                        // On a read or parse error the map keeps whatever it held before.
                        e.printStackTrace();
                    }
                }
            }catch (Exception e) {
                nimble.portable_blueprints.portable_blueprints.Mod.printLoggerError("Can't load Blueprints Tags from the world/server!");
            }
        }

        /**
         * Rewrites the whole file from the in-memory map each time a level save fires; write
         * errors are ignored.
         */
        @SubscribeEvent
        public static void onServerSave(LevelEvent.Save event) {
            //saving loaded blueprint tags
            MinecraftServer server = event.getLevel().m_7654_();

            Path worldDir = server.m_129843_(LevelResource.f_78182_);
            File blueprints_tags = new File(worldDir.resolve("portable_blueprints/general").toFile(), "blueprints_tags.data");

            try (FileWriter writer = new FileWriter(blueprints_tags)) {
                GSON.toJson(BlueprintTagsData, writer);
            } catch (IOException ignored) {}
        }

        /**
         * Only builds the path: it neither creates the directory nor checks that the file exists.
         */
        public static File getFile(ServerLevel level) {

            MinecraftServer server = level.m_7654_();

            Path worldDir = server.m_129843_(LevelResource.f_78182_);

            File CBPHWorldDir = worldDir.resolve("serverconfig").toFile();
            return new File(CBPHWorldDir, "server_tags.json");
        }
    }


    /**
     * Loaded at server start and written back on every level save by ServerSide.
     */
    public static Map<String, List<String>> BlueprintTagsData = new HashMap<>();

    /**
     * One tag, with its name given per language code; the en_us name also serves as its identity.
     */
    public static class TagData {
        //just a collection of lenguages and their tags
        //lenguage=tag (tag name)
        public Map<String, String> tag_name = new HashMap<>();

        public TagData() {
        }

        public TagData(Map<String, String> tag_name) {
            this.tag_name = tag_name;
        }

        /**
         * Looks up the code returned by m_264236_ and falls back to en_us, then to an empty
         * string. For example, with {en_us: Houses, it_it: Case}, it_it gives Case and de_de gives
         * Houses.
         */
        public String getCurrentLenguageTag() {
            Minecraft mc = Minecraft.m_91087_();
            LanguageManager langManager = mc.m_91102_();
            String li = langManager.m_264236_();

            if(tag_name.containsKey(li)){
                return tag_name.get(li);
            }

            return tag_name.getOrDefault("en_us", "");
        }

        public String getOriginalTag() {
            return tag_name.getOrDefault("en_us", "");
        }
    }
}
