/*
 * Carries a client request to change one server setting, named by a TipoValore constant, with its
 * new value sent as text. The client builds it with the two-argument constructor and encode writes
 * it to a buffer. The buffer constructor rebuilds it on the receiving side. handle then queues the
 * change, and if the sender passes the check with argument 3, it either stores a social link in
 * ModServerConfig and saves the file or sets one ModGameRules entry on the sender's level.
 */
package nimble.portable_blueprints.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.init.ModGameRules;
import nimble.portable_blueprints.portable_blueprints.ModServerConfig;

public class CtoS_UpdateServerConfigurationValue {
    private final TipoValore tipoValore;
    /**
     * Raw text whose format depends on tipoValore: "<index>;<link>" for SOCIAL_LINK, an integer
     * string for the count and cooldown rules, and a boolean string for the Allow and Enabled
     * rules.
     */
    private final String value;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public enum TipoValore {
        Max_digitized_structures_for_player,
        SOCIAL_LINK,
        MaxBlueprintContainers,
        BlueprintsCooldown,
        AllowGlobalBlueprints,
        AllowNBTDataCopy,
        BusinessVillagerEnabled,
        MaxScannerBlockCount
    }

    public CtoS_UpdateServerConfigurationValue(TipoValore tipoValore, String value){
        this.tipoValore = tipoValore;
        this.value = value;
    }

    /**
     * Reads the enum and then the string, the same order encode writes them, so changing only one
     * side would misread the packet.
     */
    public CtoS_UpdateServerConfigurationValue(FriendlyByteBuf buf) {
        this.tipoValore = buf.m_130066_(TipoValore.class);
        this.value = buf.m_130277_();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130068_(tipoValore);
        buffer.m_130070_(value);
    }


    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The body runs only when the queued work executes, so the sender, level and config are
        // read there rather than during handle itself.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            ServerLevel level = player.m_284548_();
            if(player.m_20310_(3)){
                switch(tipoValore){
                    case SOCIAL_LINK:
                        // value format: "<social index>;<link>"
                        String social1 = value.split(";")[0];
                        // For "2;abc" this yields index "2" and link "abc". For "3" alone the
                        // split has one part, so the link is empty. For "1;a;b" only "a" is kept.
                        String link1 = value.split(";").length > 1 ? value.split(";")[1] : "";
                        // A non-numeric index makes Integer.parseInt throw. An index outside 1 to
                        // 5 matches no branch, yet the file is still saved below.
                        if(Integer.parseInt(social1) == 1){
                            ModServerConfig.TABLET_SOCIAL_1.set(link1);
                        } else if(Integer.parseInt(social1) == 2){
                            ModServerConfig.TABLET_SOCIAL_2.set(link1);
                        } else if(Integer.parseInt(social1) == 3){
                            ModServerConfig.TABLET_SOCIAL_3.set(link1);
                        } else if(Integer.parseInt(social1) == 4){
                            ModServerConfig.TABLET_SOCIAL_4.set(link1);
                        } else if(Integer.parseInt(social1) == 5){
                            ModServerConfig.TABLET_SOCIAL_5.set(link1);
                        }
                        ModServerConfig.saveConfigFile();
                        break;
                    case Max_digitized_structures_for_player:
                        // A non-integer value makes Integer.parseInt throw before the rule is
                        // touched.
                        level.m_46469_().m_46170_(ModGameRules.Max_digitized_structures_for_player).m_151489_(Integer.parseInt(value),level.m_7654_());
                        break;
                    case MaxScannerBlockCount:
                        level.m_46469_().m_46170_(ModGameRules.MaxScannerBlockCount).m_151489_(Integer.parseInt(value),level.m_7654_());
                        break;
                    case MaxBlueprintContainers:
                        level.m_46469_().m_46170_(ModGameRules.MaxBlueprintContainers).m_151489_(Integer.parseInt(value),level.m_7654_());
                        break;
                    case BlueprintsCooldown:
                        level.m_46469_().m_46170_(ModGameRules.BlueprintsCooldown).m_151489_(Integer.parseInt(value),level.m_7654_());
                        break;
                    case AllowGlobalBlueprints:
                        // Boolean.parseBoolean returns true only for "true" in any letter case, so
                        // any other text sets the rule to false.
                        level.m_46469_().m_46170_(ModGameRules.AllowGlobalBlueprints).m_46246_(Boolean.parseBoolean(value),level.m_7654_());
                        break;
                    case AllowNBTDataCopy:
                        level.m_46469_().m_46170_(ModGameRules.AllowNBTDataCopy).m_46246_(Boolean.parseBoolean(value),level.m_7654_());
                        break;
                    case BusinessVillagerEnabled:
                        level.m_46469_().m_46170_(ModGameRules.BusinessVillagerEnabled).m_46246_(Boolean.parseBoolean(value),level.m_7654_());
                        break;
                }
            }
        });
        // Returns true whether or not the player passes the check or the value parses, since that
        // work only runs later.
        return true;
    }
}
