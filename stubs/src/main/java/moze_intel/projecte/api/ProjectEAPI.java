// Stand-in for ProjectE: not its real API, a small in-memory EMC store for the mod's ProjectE code (see README).
package moze_intel.projecte.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.item.Item;

/** EMC value per item (0 = none) and EMC held per player (0 at first), kept in memory. */
public class ProjectEAPI {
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
