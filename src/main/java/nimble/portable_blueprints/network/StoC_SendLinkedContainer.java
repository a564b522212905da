/*
 * Server-to-client notice that a container was linked or unlinked, carrying a text value to insert
 * into the message. On the client the handler picks the linked or unlinked translation key from
 * the flag and replaces "%v%" with the value. It then colours the text with ContainerAreaColor and
 * shows it. Nothing is shown while ModConfig turns container messages off.
 */
package nimble.portable_blueprints.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraftforge.network.NetworkEvent;

import nimble.portable_blueprints.portable_blueprints.ModConfig;

public class StoC_SendLinkedContainer {

    /**
     * Selects the linked or the unlinked translation key.
     */
    private final boolean linked;
    /**
     * Text put in place of "%v%" in the translated message.
     */
    private final String valore;

    public StoC_SendLinkedContainer() {
        this.linked = false;
        this.valore = "";
    }

    public StoC_SendLinkedContainer(boolean linked,String valore) {
        // this will only be called server-side
        this.valore = valore;
        this.linked = linked;
    }

    public StoC_SendLinkedContainer(FriendlyByteBuf buffer) {
        // this will only be called client-side
        this.valore = buffer.m_130277_();
        this.linked = buffer.readBoolean();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130070_(valore);
        buffer.writeBoolean(linked);
    }

    public static void handle(StoC_SendLinkedContainer msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            if(!ModConfig.ContainerMessagesEnabled.get())
                return;

            if(msg.linked) {
                try {
                    // String.replace swaps every "%v%", so a text "Linked: %v%" with value "chest"
                    // becomes "Linked: chest". Any exception thrown while building or showing the
                    // message is swallowed, so the queued task never fails on it.
                    Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237113_(Component.m_237115_("chat_message.portable_blueprints.container.linked").getString().replace("%v%",msg.valore)).m_130948_(Style.f_131099_.m_131148_(TextColor.m_131268_(ModConfig.ContainerAreaColor.get()))), false);
                } catch (Exception ignored) {
                }
            } else {
                // Same steps as the linked branch, but with the unlinked translation key.
                try {
                    Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237113_(Component.m_237115_("chat_message.portable_blueprints.container.unlinked").getString().replace("%v%",msg.valore)).m_130948_(Style.f_131099_.m_131148_(TextColor.m_131268_(ModConfig.ContainerAreaColor.get()))), false);
                } catch (Exception ignored) {
                }
            }

        });
    }
}
