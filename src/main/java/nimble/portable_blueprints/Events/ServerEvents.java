/*
 * Handles two Forge server events. On player logout it clears that player's state in
 * CtoS_SaveGlobalBlueprintInServer. Once the server has started it may copy the configured scanner
 * block limit into the MaxScannerBlockCount game rule, and it always clears every blueprint
 * cooldown.
 */
package nimble.portable_blueprints.Events;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import nimble.portable_blueprints.altro.BlueprintUsageCooldown;
import nimble.portable_blueprints.init.ModGameRules;
import nimble.portable_blueprints.network.global_blueprint_net.CtoS_SaveGlobalBlueprintInServer;
import nimble.portable_blueprints.portable_blueprints.ModServerConfig;

@Mod.EventBusSubscriber
public class ServerEvents {

    @SubscribeEvent
    public static void onPlayerLogout(final PlayerEvent.PlayerLoggedOutEvent event) {
        ServerPlayer player = (ServerPlayer) event.getEntity();
        // resetPlayer is keyed by the value from m_20148_. The cast above expects the logged-out
        // entity to be a ServerPlayer.
        CtoS_SaveGlobalBlueprintInServer.resetPlayer(player.m_20148_());
    }

    @SubscribeEvent
    public static void onServerStarted(final ServerStartedEvent event) {
        MinecraftServer minecraftServer = event.getServer();
        ServerLevel level =minecraftServer.m_129783_();
        GameRules rules = level.m_46469_();
        // The config value reaches the rule through m_151489_ only when
        // enable_maxScannerBlockCount is set. Otherwise the rule is left untouched.
        if(ModServerConfig.enable_maxScannerBlockCount){
            rules.m_46170_(ModGameRules.MaxScannerBlockCount).
                    m_151489_(ModServerConfig.maxScannerBlockCount, minecraftServer);
        }
        // The cooldown map is static. Without this call, expiry times from an earlier server run
        // in the same process would still apply.
        BlueprintUsageCooldown.reset();
    }
}
