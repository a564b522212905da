/*
 * Tracks per-player blueprint cooldowns in memory as expiry times in milliseconds. Each expiry is
 * set from the BlueprintsCooldown game rule and read back as whole seconds remaining.
 */
package nimble.portable_blueprints.altro;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;

import nimble.portable_blueprints.init.ModGameRules;

public class BlueprintUsageCooldown {

    private static Map<UUID, Long> inCooldown = new HashMap<>();

    public static void setInCooldown(ServerLevel serverLevel, UUID player){
        // The rule value is multiplied by 1000, so it counts seconds. For example, 30 gives an
        // expiry 30000 ms from now, and it replaces any earlier entry for that player.
        inCooldown.put(player, System.currentTimeMillis() + (long) serverLevel.m_46469_().m_46170_(ModGameRules.BlueprintsCooldown).m_46288_() * 1000L);
    }

    public static int hasCooldown(UUID player){
        if(inCooldown.containsKey(player)){
            // The cast applies to the difference before the division, which truncates. 12500 ms
            // left gives 12, while 800 ms gives 0 and removes the entry.
            int val = (int) (inCooldown.get(player) - System.currentTimeMillis()) / 1000;
            if(val <= 0){
                inCooldown.remove(player);
                return 0;
            }
            return val;
        }

        return 0;
    }

    public static void reset(){
        inCooldown.clear();
    }
}
