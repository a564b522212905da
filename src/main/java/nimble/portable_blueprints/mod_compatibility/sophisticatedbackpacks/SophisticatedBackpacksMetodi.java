/*
 * Reads and changes Sophisticated Backpacks inventories. It tests whether a stack or block entity
 * is a backpack, fetches the backpack's InventoryHandler, takes one matching item out of it, and
 * totals item counts into a caller's map. Every public method first checks
 * ModCompatibilityInit.isSophisticatedBackpacksLoaded and returns false, null or nothing when it
 * is off. Removal and counting recurse: a backpack stack found in a slot is searched through the
 * ItemStack overloads, which call back into the private helpers. Removal results are a Tuple of
 * true and a position, or null when nothing was taken.
 */
package nimble.portable_blueprints.mod_compatibility.sophisticatedbackpacks;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Tuple;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.p3pp3rf1y.sophisticatedbackpacks.api.CapabilityBackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackBlockEntity;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

import nimble.portable_blueprints.mod_compatibility.ModCompatibilityInit;
import nimble.portable_blueprints.portable_blueprints.Mod;
import nimble.portable_blueprints.robautile.ModifiableItemInventory;
import nimble.portable_blueprints.robautile.Operazioni;

public class SophisticatedBackpacksMetodi {
    /**
     * True only when the BuiltInRegistries.f_257033_ m_7981_ lookup of the stack's m_41720_ has an
     * m_135827_ equal to "sophisticatedbackpacks", so the test goes by namespace, not by a single
     * item.
     */
    public static boolean isABackpack(ItemStack itemStack) {
        if(!ModCompatibilityInit.isSophisticatedBackpacksLoaded){
            return false;
        }

        return BuiltInRegistries.f_257033_.m_7981_(itemStack.m_41720_()).m_135827_().equals("sophisticatedbackpacks");
    }

    /**
     * For block entities the test is a plain instanceof check against BackpackBlockEntity.
     */
    public static boolean isABackpack(BlockEntity blockEntity) {
        if(!ModCompatibilityInit.isSophisticatedBackpacksLoaded){
            return false;
        }

        return blockEntity instanceof BackpackBlockEntity;
    }

    /**
     * Returns the handler only when the stack is non-null, passes the m_41619_ check, has the
     * backpack wrapper capability, and the wrapper has a contents UUID; a failure at any step
     * yields null. The AtomicReference lets the nested lambdas hand the handler out, since they
     * cannot assign a local.
     */
    public static InventoryHandler getInventoryFromBackpack(ItemStack backpack) {
        if(!ModCompatibilityInit.isSophisticatedBackpacksLoaded){
            return null;
        }

        AtomicReference<InventoryHandler> result = new AtomicReference<>(null);
        if (backpack != null && !backpack.m_41619_()) {
            backpack.getCapability(CapabilityBackpackWrapper.getCapabilityInstance()).ifPresent(capability -> {
                IBackpackWrapper wrapper = (IBackpackWrapper) capability;
                wrapper.getContentsUuid().ifPresent(uuid -> {
                    InventoryHandler handler = wrapper.getInventoryHandler();
                    result.set(handler);
                });
            });
            return result.get();
        }
        return null;
    }

    /**
     * Casts without checking, so callers must pass a BackpackBlockEntity (see isABackpack) or a
     * ClassCastException is thrown. Null comes back when the wrapper has no contents UUID.
     */
    public static InventoryHandler getInventoryFromBackpack(BlockEntity backpack) {
        if(!ModCompatibilityInit.isSophisticatedBackpacksLoaded){
            return null;
        }

        AtomicReference<InventoryHandler> result = new AtomicReference<>(null);

        BackpackBlockEntity backpackBlockEntity = (BackpackBlockEntity) backpack;
        IBackpackWrapper wrapper = backpackBlockEntity.getBackpackWrapper();
        wrapper.getContentsUuid().ifPresent(uuid -> {
            InventoryHandler handler = wrapper.getInventoryHandler();
            result.set(handler);
        });
        return result.get();
    }

    /**
     * Returns null when the mod is off or the stack has no inventory. Otherwise it returns the
     * result of inventoryRemoveTargetItem, whose position is relative to the player.
     */
    public static Tuple<Boolean, Vec3> removeItemFromBackpack(ServerPlayer player, ServerLevel world, ItemStack backpack, Item Target) {
        if(!ModCompatibilityInit.isSophisticatedBackpacksLoaded){
            return null;
        }

        InventoryHandler inventoryHandler = getInventoryFromBackpack(backpack);
        if (inventoryHandler == null) {return null;}

        return inventoryRemoveTargetItem(player, world, inventoryHandler, Target);
    }

    /**
     * Searches the placed backpack slot by slot: first a direct match, then backpack stacks inside
     * it, then other item containers opened through ModifiableItemInventory. A hit returns true
     * with posizione.m_252807_(). If the loop finds nothing, it runs inventoryRemoveTargetItem
     * over the same handler, whose result holds a player-relative position instead.
     */
    public static Tuple<Boolean, Vec3> removeItemFromBackpack(ServerPlayer player, ServerLevel world, BlockEntity backpack, Item Target, BlockPos posizione) {
        if(!ModCompatibilityInit.isSophisticatedBackpacksLoaded){
            return null;
        }

        InventoryHandler inventoryHandler = getInventoryFromBackpack(backpack);
        if (inventoryHandler == null) {return null;}

        //ricerca ricorsiva nelle backpack dentro backpack
        for(int x = 0; x < inventoryHandler.getSlots(); x++){

            ItemStack item = inventoryHandler.getStackInSlot(x);

            if(item.m_41720_().equals(Target)){

                // For Items.f_42447_ and Items.f_42448_, one Items.f_42446_ is also added to the
                // player's m_150109_ inventory. When Operazioni.addItemToInventory returns more
                // than 0, that stack is dropped at the player's m_20182_ instead.
                if(item.m_41720_().equals(Items.f_42447_) || item.m_41720_().equals(Items.f_42448_)){
                    item.m_41764_(item.m_41613_() - 1);

                    int item_rimasti = Operazioni.addItemToInventory(player.m_150109_(), new ItemStack(Items.f_42446_), 1);
                    if (item_rimasti > 0) {
                        Operazioni.dropItem(world, player.m_20182_(), new ItemStack(Items.f_42446_));
                    }
                }
                else{
                    item.m_41764_(item.m_41613_() - 1);
                }

                return new Tuple<>(true,  posizione.m_252807_());
            }
            //cerco all'interno delle backpack
            else if(isABackpack(item)){
                // Only a non-null result matters here; the nested call's own position is discarded
                // and posizione is reported.
                Tuple<Boolean, Vec3> v = removeItemFromBackpack(player, world, item, Target);
                if(v != null){
                    return new Tuple<>(true, posizione.m_252807_());
                }
            }
            // cerco all'interno di altri contenitori
            else {

                // Containers whose namespace is listed in Mod.ListaModContainerNonConsentiti are
                // skipped without being opened.
                if (Mod.ListaModContainerNonConsentiti.contains(BuiltInRegistries.f_257033_.m_7981_(item.m_41720_()).m_135827_())) {
                    continue;
                }

                // The AtomicReference carries a hit out of the ifPresent lambda, where a plain
                // local could not be assigned.
                AtomicReference<Tuple<Boolean, Vec3>> v = new AtomicReference<>();
                ModifiableItemInventory.of(item).ifPresent(inv -> {
                    Container container_item = inv.getContainer();

                    for(int xItem = 0; xItem < container_item.m_6643_(); xItem++){
                        ItemStack itemStack = container_item.m_8020_(xItem);

                        if(itemStack.m_41720_().equals(Target)){
                            // This is the same Items.f_42446_ hand-back as for a direct match in
                            // the backpack.
                            if(itemStack.m_41720_().equals(Items.f_42447_) || itemStack.m_41720_().equals(Items.f_42448_)){
                                itemStack.m_41764_(itemStack.m_41613_() - 1);

                                int item_rimasti = Operazioni.addItemToInventory(player.m_150109_(), new ItemStack(Items.f_42446_), 1);
                                if (item_rimasti > 0) {
                                    Operazioni.dropItem(world, player.m_20182_(), new ItemStack(Items.f_42446_));
                                }
                            }
                            else{
                                itemStack.m_41764_(itemStack.m_41613_() - 1);
                            }
                            v.set(new Tuple<>(true, posizione.m_252807_()));
                            // The break stops after the first match, so at most one item is taken
                            // per container.
                            break;
                        }

                    }
                    // save runs whether or not anything matched, writing the container's state
                    // back through inv.
                    inv.save();
                });
                if(v.get() != null){
                    return v.get();
                }
            }
        }

        // This line is reached only when nothing above matched. It returns null if this pass also
        // finds nothing.
        return inventoryRemoveTargetItem(player, world, inventoryHandler, Target);
    }

    /**
     * Adds each slot's m_41613_, scaled by this stack's own m_41613_, into ItemQuantity. The map
     * is changed in place, and nested backpacks are expanded too.
     */
    public static void getAllItemFromBackpack(ItemStack backpack, Map<Item, Integer> ItemQuantity) {
        if(!ModCompatibilityInit.isSophisticatedBackpacksLoaded){
            return;
        }

        InventoryHandler inventoryHandler = getInventoryFromBackpack(backpack);
        if (inventoryHandler == null) {return;}

        inventoryGetAllItemFromBackpack(backpack.m_41613_(), inventoryHandler, ItemQuantity);
    }

    public static void getAllItemFromBackpack(BlockEntity backpack, Map<Item, Integer> ItemQuantity) {
        if(!ModCompatibilityInit.isSophisticatedBackpacksLoaded){
            return;
        }

        InventoryHandler inventoryHandler = getInventoryFromBackpack(backpack);
        if (inventoryHandler == null) {return;}

        // A placed backpack counts as one, so slot counts are added unscaled.
        inventoryGetAllItemFromBackpack(1, inventoryHandler, ItemQuantity);
    }

    /**
     * Stops at the first slot whose m_41720_ equals Target, or at the first nested backpack stack
     * from which removal succeeds, and returns null when neither happens. A direct hit reports the
     * player's m_20182_ shifted by (0, 1, 0); a nested hit passes on the nested result.
     */
    private static Tuple<Boolean, Vec3> inventoryRemoveTargetItem(ServerPlayer player, ServerLevel world, InventoryHandler inventoryHandler, Item Target) {
        Tuple<Boolean, Vec3> v = null;

        for(int slot = 0; slot < inventoryHandler.getSlots(); slot++) {
            ItemStack itemStack = inventoryHandler.getStackInSlot(slot);

            if (itemStack.m_41720_().equals(Target)) {
                if(itemStack.m_41720_().equals(Items.f_42447_) || itemStack.m_41720_().equals(Items.f_42448_)){
                    itemStack.m_41764_(itemStack.m_41613_() - 1);

                    int item_rimasti = Operazioni.addItemToInventory(player.m_150109_(), new ItemStack(Items.f_42446_), 1);
                    if (item_rimasti > 0) {
                        Operazioni.dropItem(world, player.m_20182_(), new ItemStack(Items.f_42446_));
                    }
                }
                else{
                    itemStack.m_41764_(itemStack.m_41613_() - 1);
                }

                v = new Tuple<>(true, player.m_20182_().m_82520_(0, 1, 0));
                break;
            }
            else if(isABackpack(itemStack) && (v = removeItemFromBackpack(player, world, itemStack, Target)) != null) break; // a backpack inside the backpack
        }

        return v;
    }

    /**
     * Example: with count 2, a slot holding 5 of an item already mapped to 3 gives 3 + 5 * 2 = 13,
     * and an unmapped item is put as 10. A nested backpack stack is first counted as an item
     * itself, then expanded through getAllItemFromBackpack with its own m_41613_ as count.
     */
    private static void inventoryGetAllItemFromBackpack(int count, InventoryHandler inventoryHandler, Map<Item, Integer> ItemQuantity) {
        for(int slot = 0; slot < inventoryHandler.getSlots(); slot++){
            ItemStack itemStack = inventoryHandler.getStackInSlot(slot);
            if(ItemQuantity.containsKey(itemStack.m_41720_())){
                ItemQuantity.replace(itemStack.m_41720_(), ItemQuantity.get(itemStack.m_41720_()) + itemStack.m_41613_() * count);
            }
            else{
                ItemQuantity.put(itemStack.m_41720_(), itemStack.m_41613_() * count);
            }
            if(isABackpack(itemStack)) getAllItemFromBackpack(itemStack, ItemQuantity); // a backpack inside the backpack
        }
    }
}
