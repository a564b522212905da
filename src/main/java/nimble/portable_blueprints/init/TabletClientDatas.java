/*
 * Keeps two client-side records in files under the game directory's
 * portable_blueprints/tablet_data folder. Datas holds a list of followed string and UUID pairs in
 * a file named after the current world or server, and Settings holds a selected background number
 * in one file shared by all worlds. Logging in triggers load, which reads both files with Gson or
 * creates defaults and writes them out through save. Other code reads and replaces the records
 * through the getters and setters, and changes reach disk only when save runs.
 */
package nimble.portable_blueprints.init;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Tuple;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod.EventBusSubscriber(Dist.CLIENT)
public class TabletClientDatas {

    /**
     * Plain Gson without pretty printing, so these files are written on a single line.
     */
    private static final Gson GSON = new Gson();
    private static final Path dir = FMLPaths.GAMEDIR.get().resolve("portable_blueprints/tablet_data");
    /**
     * Gson can set this to null when it reads an empty file; getDatas replaces a null with a fresh
     * instance.
     */
    private static Datas datas = new Datas();
    private static Settings settings = new Settings();

    @SubscribeEvent
    public static void onClientJoinWorld(ClientPlayerNetworkEvent.LoggingIn event) {
        load();
    }

    /**
     * Writes both files on every call. The data file name is computed at call time, so it follows
     * whichever world or server the client is in at that moment.
     */
    public static void save() {
        try{
            Files.createDirectories(dir);
            File file = new File(dir.toUri());
            file = new File(file, getCurrentWorldOrServerId() + ".data");

            //SERIALIZE
            try (FileWriter writer = new FileWriter(file)) {
                GSON.toJson(datas, writer);
            } catch (IOException ignored) {}
        }catch (Exception e) {
            nimble.portable_blueprints.portable_blueprints.Mod.printLoggerError("Can't create tablet data file `" + getCurrentWorldOrServerId() + "`!");
        }

        try{
            Files.createDirectories(dir);
            File file = new File(dir.toUri());
            file = new File(file, "tablet_settings.data");

            // SERIALIZE
            try (FileWriter writer = new FileWriter(file)) {
                GSON.toJson(settings, writer);
            } catch (IOException ignored) {}
        }catch (Exception e) {
            nimble.portable_blueprints.portable_blueprints.Mod.printLoggerError("Can't create tablet settings data file!");
        }
    }

    /**
     * A missing file resets that part to defaults and calls save. save also writes the other file
     * with whatever is in memory at that moment, so a missing data file is saved only after the
     * settings are read.
     */
    public static void load() {
        boolean salvaDatas = false;
        try{
            Files.createDirectories(dir);
            File file = new File(dir.toUri());
            file = new File(file, getCurrentWorldOrServerId() + ".data");

            //DESERIALIZE
            if(file.exists()) {
                try (Reader reader = new FileReader(file)) {

                    // Replaces the whole object; on a read error the previous object stays.
                    datas = GSON.fromJson(reader, Datas.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                datas = new Datas();
                salvaDatas = true;
            }
        }catch (Exception e) {
            nimble.portable_blueprints.portable_blueprints.Mod.printLoggerError("Can't load tablet data file `" + getCurrentWorldOrServerId() + "`!");
        }

        try{
            Files.createDirectories(dir);
            File file = new File(dir.toUri());
            file = new File(file, "tablet_settings.data");

            //DESERIALIZE
            if(file.exists()) {
                try (Reader reader = new FileReader(file)) {
                    settings = GSON.fromJson(reader, Settings.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                settings = new Settings();
                save();
            }
        }catch (Exception e) {
            nimble.portable_blueprints.portable_blueprints.Mod.printLoggerError("Can't load tablet settings data file!");
        }
        if(salvaDatas)
            save();
    }




    public static String getCurrentWorldOrServerId() {
        Minecraft mc = Minecraft.m_91087_();

        // For an integrated server the id comes from the level name. For example, My World!
        // becomes world_my_world__ followed by the hex of the unsanitized name's hashCode, so
        // names that sanitize alike still get different ids unless their hashes collide.
        if (mc.m_91090_()) {
            MinecraftServer server = mc.m_91092_();
            if (server != null) {
                String levelName = server.m_129910_().m_5462_();
                String safeLevelName = levelName.toLowerCase().replaceAll("[^a-z0-9_-]", "_");
                String uniqueId = Integer.toHexString(levelName.hashCode());
                return "world_" + safeLevelName + "_" + uniqueId;
            }
        }

        ServerData data = mc.m_91089_();
        if (data != null) {
            // The f_105362_ text is sanitized the same way, and f_105363_ is only hashed, so the
            // id depends on both.
            String safeName = data.f_105362_.toLowerCase().replaceAll("[^a-z0-9_-]", "_");
            String ipHash = Integer.toHexString(data.f_105363_.hashCode());
            return "server_" + safeName + "_" + ipHash;
        }

        // Every case with neither an integrated server nor server data shares this one file.
        return "unknown_world";
    }

    public static Datas getDatas() {
        if(datas == null)
            datas = new Datas();
        return datas;
    }

    public static Settings getSettings() {
        if(settings == null)
            settings = new Settings();
        return settings;
    }

    public static void setDatas(Datas data) {
        datas = data;
    }

    public static void setSettings(Settings setting) {
        settings = setting;
    }

    public static class Datas {
        /**
         * Each entry pairs a string with a UUID and is saved per world or server.
         */
        public List<Tuple<String, UUID>> followedData = new ArrayList<>();
    }

    public static class Settings {
        /**
         * The background starts at 1, both for a fresh install and when the settings file is
         * missing.
         */
        public short selectedBG = 1;
    }
}
