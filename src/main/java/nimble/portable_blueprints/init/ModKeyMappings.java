/*
 * Defines six client key bindings, each moving the origin stored in the held blueprint item by one
 * block along +Y, -Y, +X, -X, +Z or -Z. Each binding is an anonymous subclass that overrides the
 * pressed-state setter and remembers the last state it saw, so it acts only on a press edge;
 * holding a key moves the origin once, not on every update. The bindings are registered through
 * the mod bus event, and a client tick handler calls m_90859_ on all six while f_91080_ is null.
 * moveOriginByOffset reads the origin from the held item's tag, adds the offset and sends the
 * result to the server rather than editing the stack locally.
 */
package nimble.portable_blueprints.init;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.update_item_blueprint_nbt.CtoS_UpdateItemBlueprintNBT;
import nimble.portable_blueprints.robautile.Operazioni;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD,  value = Dist.CLIENT)
public class ModKeyMappings {

    /**
     * Page Up adds +1 on Y; every binding shares the same translation category string.
     */
    public static final KeyMapping move_origin_up = new KeyMapping("portable_blueprints.key_mapping.move_origin.up", GLFW.GLFW_KEY_PAGE_UP, "portable_blueprints.key_mapping.category") {
        // Sovrascrive il metodo setDown
        private boolean isDownOld = false;
        @Override
        public void m_7249_(boolean isDown) {
            super.m_7249_(isDown);  // Chiamata al metodo originale per aggiornare lo stato
            // Acts only on a false-to-true change: after a press, further calls with true find
            // isDownOld already true and do nothing.
            if(isDownOld != isDown && isDown) {
                moveOriginByOffset(new Vec3i(0,1,0));
            }
            else if(isDownOld != isDown && !isDown) { //on_up
            }
            // Stored after the check, so the next call is compared against this one.
            isDownOld = isDown;
        }
    };

    public static final KeyMapping move_origin_down = new KeyMapping("portable_blueprints.key_mapping.move_origin.down", GLFW.GLFW_KEY_PAGE_DOWN, "portable_blueprints.key_mapping.category") {
        // Sovrascrive il metodo setDown
        private boolean isDownOld = false;
        @Override
        public void m_7249_(boolean isDown) {
            super.m_7249_(isDown);  // Chiamata al metodo originale per aggiornare lo stato
            if(isDownOld != isDown && isDown) {
                moveOriginByOffset(new Vec3i(0,-1,0));
            }
            else if(isDownOld != isDown && !isDown) {
            }
            isDownOld = isDown;
        }
    };

    public static final KeyMapping move_origin_px = new KeyMapping("portable_blueprints.key_mapping.move_origin.px", GLFW.GLFW_KEY_LEFT, "portable_blueprints.key_mapping.category") {
        // Sovrascrive il metodo setDown
        private boolean isDownOld = false;
        @Override
        public void m_7249_(boolean isDown) {
            super.m_7249_(isDown);  // Chiamata al metodo originale per aggiornare lo stato
            if(isDownOld != isDown && isDown) {
                // With these two offsets, the Left arrow adds +1 on X and the Right arrow adds -1
                // on X.
                moveOriginByOffset(new Vec3i(1,0,0));
            }
            else if(isDownOld != isDown && !isDown) {
            }
            isDownOld = isDown;
        }
    };

    public static final KeyMapping move_origin_nx = new KeyMapping("portable_blueprints.key_mapping.move_origin.nx", GLFW.GLFW_KEY_RIGHT, "portable_blueprints.key_mapping.category") {
        // Sovrascrive il metodo setDown
        private boolean isDownOld = false;
        @Override
        public void m_7249_(boolean isDown) {
            super.m_7249_(isDown);  // Chiamata al metodo originale per aggiornare lo stato
            if(isDownOld != isDown && isDown) {
                moveOriginByOffset(new Vec3i(-1,0,0));
            }
            else if(isDownOld != isDown && !isDown) {
            }
            isDownOld = isDown;
        }
    };

    public static final KeyMapping move_origin_pz = new KeyMapping("portable_blueprints.key_mapping.move_origin.pz", GLFW.GLFW_KEY_UP, "portable_blueprints.key_mapping.category") {
        // Sovrascrive il metodo setDown
        private boolean isDownOld = false;
        @Override
        public void m_7249_(boolean isDown) {
            super.m_7249_(isDown);  // Chiamata al metodo originale per aggiornare lo stato
            if(isDownOld != isDown && isDown) {
                // The Up arrow adds +1 on Z, and the Down arrow binding below adds -1 on Z.
                moveOriginByOffset(new Vec3i(0,0,1));
            }
            else if(isDownOld != isDown && !isDown) {
            }
            isDownOld = isDown;
        }
    };

    public static final KeyMapping move_origin_nz = new KeyMapping("portable_blueprints.key_mapping.move_origin.nz", GLFW.GLFW_KEY_DOWN, "portable_blueprints.key_mapping.category") {
        // Sovrascrive il metodo setDown
        private boolean isDownOld = false;
        @Override
        public void m_7249_(boolean isDown) {
            super.m_7249_(isDown);  // Chiamata al metodo originale per aggiornare lo stato
            if(isDownOld != isDown && isDown) {
                moveOriginByOffset(new Vec3i(0,0,-1));
            }
            else if(isDownOld != isDown && !isDown) {
            }
            isDownOld = isDown;
        }
    };

    @Mod.EventBusSubscriber(value = Dist.CLIENT)
    public static class KeyEventListener {

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Runs every client tick, but calls m_90859_ only while f_91080_ is null, the same
            // state moveOriginByOffset requires.
            if (Minecraft.m_91087_().f_91080_ == null) {

                move_origin_up.m_90859_();
                move_origin_down.m_90859_();
                move_origin_px.m_90859_();
                move_origin_nx.m_90859_();
                move_origin_pz.m_90859_();
                move_origin_nz.m_90859_();
            }
        }
    }

    /**
     * Called on the mod bus; a binding left out of this list is never passed to the event.
     */
    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // Registra il KeyMapping
        event.register(move_origin_up);
        event.register(move_origin_down);
        event.register(move_origin_px);
        event.register(move_origin_nx);
        event.register(move_origin_pz);
        event.register(move_origin_nz);
    }

    public static void moveOriginByOffset(Vec3i offset) {
        Player player = Minecraft.m_91087_().f_91074_;
        // Returns early if there is no player or f_91080_ is set, so a press in that state sends
        // nothing.
        if (player == null || Minecraft.m_91087_().f_91080_ != null) return;

        // Ottieni l'item dalla mano principale
        ItemStack itemStack = Minecraft.m_91087_().f_91074_.m_21205_();

        // An empty hand, or an item not in ModItems.getBlueprintItems, stops here before the tag
        // is touched.
        if (itemStack.m_41619_() || !ModItems.getBlueprintItems().contains(itemStack.m_41720_())) {
            return; // Se l'item non è valido, esci dalla funzione
        }

        // Ottieni i dati NBT dell'item
        CompoundTag nbt = itemStack.m_41784_();

        // Controlla se il dato "originPos" esiste
        if (nbt.m_128441_("originPos")) {
            // The stored string is parsed into a vector, the offset is added and the sum is
            // wrapped as a BlockPos. For example, an origin of (10, 64, -3) with offset (0, 1, 0)
            // is sent as (10, 65, -3). Nothing is sent when the tag has no originPos entry.
            PacketHandler.sendToServer(new CtoS_UpdateItemBlueprintNBT(itemStack, "originPos", new BlockPos(Operazioni.getVec3iFromString(nbt.m_128461_("originPos")).m_121955_(offset))));
        }
    }
}
