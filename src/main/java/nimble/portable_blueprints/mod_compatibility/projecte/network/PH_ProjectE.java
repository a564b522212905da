/*
 * Registers the two EMC messages on the shared channel: a client-to-server request and a
 * server-to-client reply. Each is registered with its encoder, buffer-reading decoder and
 * main-thread handler.
 */
package nimble.portable_blueprints.mod_compatibility.projecte.network;

import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.simple.SimpleChannel;

import nimble.portable_blueprints.network.PacketHandler;

public class PH_ProjectE {

    public static void setup(final SimpleChannel INSTANCE){
        INSTANCE.messageBuilder(CtoS_GetEMCPlayer.class, PacketHandler.getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_GetEMCPlayer::encode)
                .decoder(CtoS_GetEMCPlayer::new)
                .consumerMainThread(CtoS_GetEMCPlayer::handle)
                .add();
        // The direction is PLAY_TO_CLIENT here and PLAY_TO_SERVER above, so each class is accepted
        // only travelling its own way.
        INSTANCE.messageBuilder(StoC_GetEMCPlayer.class, PacketHandler.getID(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StoC_GetEMCPlayer::encode)
                .decoder(StoC_GetEMCPlayer::new)
                .consumerMainThread(StoC_GetEMCPlayer::handle)
                .add();
    }

}
