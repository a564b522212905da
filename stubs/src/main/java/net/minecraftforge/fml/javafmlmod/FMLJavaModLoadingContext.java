// Stand-in for the host (Minecraft/Forge): not the real FMLJavaModLoadingContext, only what the mod uses (see README).
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

/** Handed to the mod's constructor: its mod bus and config registration. */
public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;

    private final String modId;
    private final IEventBus modEventBus;

    public FMLJavaModLoadingContext(String modId) {
        this.modId = modId;
        this.modEventBus = new EventBus();
        current = this;
    }

    public static FMLJavaModLoadingContext get() {
        return current;
    }

    public String getModId() {
        return modId;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        ModConfig.REGISTERED.add(new ModConfig(type, spec, modId));
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        ModConfig.REGISTERED.add(new ModConfig(type, spec, modId, fileName));
    }
}
