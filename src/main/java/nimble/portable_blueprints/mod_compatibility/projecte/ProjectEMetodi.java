package nimble.portable_blueprints.mod_compatibility.projecte;

import java.util.UUID;

import moze_intel.projecte.api.ProjectEAPI;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;

import nimble.portable_blueprints.mod_compatibility.ModCompatibilityInit;

/**
 * ProjectE calls. Without ProjectE loaded every value is 0 and nothing is paid.
 */
public class ProjectEMetodi {

    public static long getEMCForItem(Item item) {
        return ModCompatibilityInit.isProjectELoaded ? ProjectEAPI.getEmcValue(item) : 0;
    }

    public static long getEMCPlayer(UUID player) {
        return ModCompatibilityInit.isProjectELoaded ? ProjectEAPI.getPlayerEmc(player) : 0;
    }

    /**
     * Pays the item's EMC from the player's EMC. False when the item has no EMC value or the
     * player has not enough.
     */
    public static boolean removeEMCForItem(ServerPlayer player, Item item) {
        long emcItem = getEMCForItem(item), emcPlayer = getEMCPlayer(player.m_20148_());
        if (emcItem <= 0 || emcPlayer < emcItem)
            return false;
        ProjectEAPI.setPlayerEmc(player.m_20148_(), emcPlayer - emcItem);
        return true;
    }
}
