/*
 * Declares the mod's items in one deferred registry: four blueprint variants, a scanner, and a
 * tablet whose anonymous subclass opens a client screen when used. getBlueprintItems gathers the
 * blueprint variants for callers that must recognise any of them. Because it resolves registry
 * objects, it works only after item registration.
 */
package nimble.portable_blueprints.init;

import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import nimble.portable_blueprints.client.screen.tablet.TabletScreen;
import nimble.portable_blueprints.items.Blueprint;
import nimble.portable_blueprints.items.Scanner;
import nimble.portable_blueprints.items.WornBlueprint;
import nimble.portable_blueprints.portable_blueprints.Mod;

public class ModItems {
    /**
     * Mod's constructor attaches this to the mod event bus; until then none of the RegistryObjects
     * below can be resolved.
     */
    public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(ForgeRegistries.ITEMS, Mod.MODID);

    /**
     * The three plain blueprint kinds are built identically from the Blueprint class and differ
     * only in registry name; the worn variant uses its own class.
     */
    public static final RegistryObject<Blueprint> BLUEPRINT = REGISTRY.register("blueprint", () -> new Blueprint(new Item.Properties()));
    public static final RegistryObject<Blueprint> GLOBAL_BLUEPRINT = REGISTRY.register("global_blueprint", () -> new Blueprint(new Item.Properties()));
    public static final RegistryObject<Blueprint> SERVER_BLUEPRINT = REGISTRY.register("server_blueprint", () -> new Blueprint(new Item.Properties()));
    public static final RegistryObject<WornBlueprint> WORN_BLUEPRINT = REGISTRY.register("worn_blueprint", () -> new WornBlueprint(new Item.Properties()));
    public static final RegistryObject<Scanner> SCANNER = REGISTRY.register("scanner", () -> new Scanner(new Item.Properties()));

    // Right-click opens the tablet home screen, on the client only.
    public static final RegistryObject<Item> TABLET = REGISTRY.register("tablet", () -> new Item(new Item.Properties()) {
        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            // DistExecutor keeps the TabletScreen reference away from a dedicated server, and the
            // level check also skips the server-side call in a single-player game.
            if (level.f_46443_) DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> TabletScreen.OpenGUI());
            // The held stack is returned unchanged on both sides, with the same level flag
            // choosing the result reported.
            return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
        }
    });

    /**
     * Fixed order: plain, global, server, then worn. The scanner and tablet are left out. List.of
     * makes the result immutable, and each get() fails if it is called before registration.
     */
    public static List<Item> getBlueprintItems() {
        return List.of(BLUEPRINT.get(), GLOBAL_BLUEPRINT.get(), SERVER_BLUEPRINT.get(), WORN_BLUEPRINT.get());
    }
}
