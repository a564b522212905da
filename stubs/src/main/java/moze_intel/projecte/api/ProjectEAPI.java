// Stand-in for ProjectE: not its real API, a small in-memory EMC store for the mod's ProjectE code (see README).
package moze_intel.projecte.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** EMC value per item (0 = none; ProjectE's data file gives the vanilla ones) and EMC held per player (0 at first), kept in memory. */
public class ProjectEAPI {
    /** ProjectE's data: "values" maps item ids to their EMC. */
    private static final String VALUES = "/data/projecte/emc_values.json";
    private static final Map<Item, Long> ITEM_EMC = new HashMap<>();
    private static final Map<UUID, Long> PLAYER_EMC = new HashMap<>();

    public static synchronized long getEmcValue(Item item) {
        return ITEM_EMC.getOrDefault(item, 0L);
    }

    public static synchronized void setEmcValue(Item item, long emc) {
        if (emc <= 0) ITEM_EMC.remove(item);
        else ITEM_EMC.put(item, emc);
    }

    public static synchronized boolean hasEmcValue(Item item) {
        return getEmcValue(item) > 0;
    }

    /** What ProjectE does when it loads: the items' EMC values from its data file. */
    public static synchronized void loadEmcValues() {
        try (Reader in = new InputStreamReader(ProjectEAPI.class.getResourceAsStream(VALUES), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("values").entrySet())
                setEmcValue(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(e.getKey())), e.getValue().getAsLong());
        } catch (IOException e) {
            throw new IllegalStateException("Can't read " + VALUES, e);
        }
    }

    public static synchronized long getPlayerEmc(UUID player) {
        return PLAYER_EMC.getOrDefault(player, 0L);
    }

    public static synchronized void setPlayerEmc(UUID player, long emc) {
        PLAYER_EMC.put(player, emc);
    }

    public static synchronized void addPlayerEmc(UUID player, long emc) {
        setPlayerEmc(player, getPlayerEmc(player) + emc);
    }

    /** Takes emc from the player when it has enough; false (nothing taken) otherwise. */
    public static synchronized boolean removePlayerEmc(UUID player, long emc) {
        long have = getPlayerEmc(player);
        if (have < emc) return false;
        setPlayerEmc(player, have - emc);
        return true;
    }

    /** Forgets all values (for a new game). */
    public static synchronized void clear() {
        ITEM_EMC.clear();
        PLAYER_EMC.clear();
    }
}
