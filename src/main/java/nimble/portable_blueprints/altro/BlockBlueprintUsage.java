/*
 * Keeps a list of player name strings, PlayersBlock, and stores it as JSON in block.data under the
 * world's portable_blueprints/general folder. When the server has started, load resolves that
 * folder. creaDirectoryConFileSetting then either writes an empty list for a new world or reads
 * back the stored one. saveData writes the current list to disk. Both it and loadData rely on load
 * having set CBPHWorldDir first.
 */
package nimble.portable_blueprints.altro;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class BlockBlueprintUsage {

    private static final Gson GSON = new Gson();
    /**
     * Null until load runs. If loadData or saveData is called before that, the exception from
     * toFile is caught by the outer try and nothing happens.
     */
    private static Path CBPHWorldDir = null;
    /**
     * Public and mutable. loadData swaps in a new list object, so code holding an older reference
     * won't see the reloaded names.
     */
    public static List<String> PlayersBlock = new ArrayList<>();

    @SubscribeEvent
	public static void load(ServerStartedEvent event) {
		MinecraftServer server = event.getServer();
	
		// This points to world/portable_blueprints/general/...
		Path worldDir = server.m_129843_(LevelResource.f_78182_);
		CBPHWorldDir = worldDir.resolve("portable_blueprints/general");
        try { 
			creaDirectoryConFileSetting();        
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void loadData() {
        try{
            File BlockBanData = new File(CBPHWorldDir.toFile(), "block.data");
            // The file is read back as a JSON array of player names.
            Type type = new TypeToken<List<String>>() {}.getType();
		    try (Reader reader = new FileReader(BlockBanData)) {
                List<String> loaded = GSON.fromJson(reader, type);
                // For a zero-length file Gson returns null, so this falls back to an empty list
                // rather than leaving PlayersBlock null. A parse error skips the assignment, so
                // the previous list stays in place.
                PlayersBlock = loaded != null ? loaded : new ArrayList<>();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e) {

        }
    }
    public static void saveData() {
        try {
            File BlockBanData = new File(CBPHWorldDir.toFile(), "block.data");
            try (FileWriter writer = new FileWriter(BlockBanData)) {
                // FileWriter truncates the file, so each save replaces the whole stored list with
                // the in-memory one. Nothing is merged with what was on disk.
                GSON.toJson(PlayersBlock, writer);
            } catch (IOException e) {
                nimble.portable_blueprints.portable_blueprints.Mod.LOGGER.error("[Portable blueprint] -> Save block.data File error:");
                nimble.portable_blueprints.portable_blueprints.Mod.LOGGER.error(e.getMessage());
            }
        }catch (Exception e) {

        }
    }

    public static void creaDirectoryConFileSetting(){
        try{
            Files.createDirectories(CBPHWorldDir);
            File BlockBanData = new File(CBPHWorldDir.toFile(), "block.data");
            // On the first start this writes an empty list for the world.
            // Later starts read the file back instead.
            if (!BlockBanData.exists()) {
                PlayersBlock = new ArrayList<>();
                saveData();
            }else{
                loadData();
            }
        } catch (Exception e) {
            nimble.portable_blueprints.portable_blueprints.Mod.LOGGER.error("[Portable blueprint] -> Create block.data File error:");
            nimble.portable_blueprints.portable_blueprints.Mod.LOGGER.error(e.getMessage());
        }
    }
}
