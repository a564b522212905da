/*
 * Serves as the mod's entry point. The constructor attaches the item, tab and entity registries to
 * the mod event bus and subscribes this instance to the Forge game bus. It then runs Blueprint
 * setup, registers the COMMON and SERVER configs, initialises compatibility and packets, and
 * creates the settings directory. It also provides a namespace check for block entities and a
 * shared error-log helper.
 */
package nimble.portable_blueprints.portable_blueprints;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

import nimble.portable_blueprints.Events.BlueprintWorldInjection;
import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.init.ModEntities;
import nimble.portable_blueprints.init.ModItems;
import nimble.portable_blueprints.init.ModTabs;
import nimble.portable_blueprints.mod_compatibility.ModCompatibilityInit;
import nimble.portable_blueprints.network.PacketHandler;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@net.minecraftforge.fml.common.Mod(Mod.MODID)
public class Mod {
    public static final Logger LOGGER = LogManager.getLogger(Mod.class);
    public static final String MODID = "portable_blueprints";
    /**
     * Mod namespaces whose block entities isModContainerConsentito rejects, matched exactly
     * against the registry key's namespace.
     */
    public static final List<String> ListaModContainerNonConsentiti = List.of("storagedrawers");

    public Mod(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();

        // Deferred registries must be bound to the mod bus during construction so their entries
        // exist when registration fires.
        ModItems.REGISTRY.register(modEventBus);
        ModTabs.REGISTRY.register(modEventBus);
        ModEntities.REGISTRY.register(modEventBus);

        MinecraftForge.EVENT_BUS.register(this);

        Blueprint.setup();

        //===================================================
        // Registrazione del CONFIG ==========================
        //===================================================
        context.registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, ModConfig.SPEC);
        context.registerConfig(net.minecraftforge.fml.config.ModConfig.Type.SERVER, ModServerConfig.SPEC);

        ModCompatibilityInit.init();
        PacketHandler.register();

        BlueprintWorldInjection.creaDirectoryConFileSetting();
    }

    /**
     * Allowed unless the type is unregistered or its namespace is listed; e.g. "storagedrawers:x"
     * gives false, "minecraft:chest" gives true.
     */
    public static boolean isModContainerConsentito(BlockEntity be){
        ResourceLocation IDrisorsa = ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(be.getType());
        if(IDrisorsa == null)
            return false;

        String IDMod = IDrisorsa.getNamespace();
        return !ListaModContainerNonConsentiti.contains(IDMod);
    }

    public static void printLoggerError(String messaggio) {
        LOGGER.error(messaggio);
    }

}
