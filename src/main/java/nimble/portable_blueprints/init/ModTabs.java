/*
 * Registers one creative tab through a deferred registry. The icon and the entry list are given as
 * lambdas, so items are only looked up once the tab is built and filled.
 */
package nimble.portable_blueprints.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import nimble.portable_blueprints.portable_blueprints.Mod;

public class ModTabs {
    public static final DeferredRegister<CreativeModeTab> REGISTRY = DeferredRegister.create(Registries.f_279569_, Mod.MODID);

    /**
     * Only the tablet, scanner and plain blueprint are listed, in that order; the global, server
     * and worn blueprints never appear in this tab.
     */
    public static final RegistryObject<CreativeModeTab> PORTABLE_BLUEPRINTS_TAB = REGISTRY.register("portable_blueprints_tab", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.portable_blueprints"))
            .m_257737_(() -> new ItemStack(ModItems.BLUEPRINT.get()))
            .m_257501_((parameters, output) -> {
                output.m_246326_(ModItems.TABLET.get());
                output.m_246326_(ModItems.SCANNER.get());
                output.m_246326_(ModItems.BLUEPRINT.get());
            })
            .m_257652_());
}
