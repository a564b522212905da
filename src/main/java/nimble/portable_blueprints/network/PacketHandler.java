/*
 * Sets up the mod's single Forge network channel and registers its message classes on it, each
 * with an encoder, a decoding constructor and a handler run on the main game thread. Message IDs
 * come from a counter that is incremented in registration order, and both sides must give the same
 * number to the same class. So register() is expected to run once on each side, in the same order
 * on both, before anything is sent. The three send helpers each call the channel's send with a
 * target: the server, one player, or all players. When the ProjectE flag is set, the channel is
 * passed to the ProjectE setup after all built-in messages are registered.
 */
package nimble.portable_blueprints.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import nimble.portable_blueprints.mod_compatibility.ModCompatibilityInit;
import nimble.portable_blueprints.mod_compatibility.projecte.network.PH_ProjectE;
import nimble.portable_blueprints.network.ServerBlueprints.CtoS_ServerBlueprintsData;
import nimble.portable_blueprints.network.ServerBlueprints.StoC_ServerBlueprintsData;
import nimble.portable_blueprints.network.SharedBlueprints.CtoS_AddShareWithOthers;
import nimble.portable_blueprints.network.SharedBlueprints.CtoS_RemoveShareWithOthers;
import nimble.portable_blueprints.network.blueprint_tags.CtoS_GetBlueprintTags;
import nimble.portable_blueprints.network.blueprint_tags.CtoS_SetBlueprintTag;
import nimble.portable_blueprints.network.blueprint_tags.StoC_GetBlueprintTags;
import nimble.portable_blueprints.network.contenuto_container_selezionati.CtoS_ContenutoContainerSelezionati;
import nimble.portable_blueprints.network.contenuto_container_selezionati.StoC_ContenutoContainerSelezionati;
import nimble.portable_blueprints.network.controllo_esiste_blueprint.CtoS_BlueprintExist;
import nimble.portable_blueprints.network.controllo_esiste_blueprint.StoC_BlueprintExist;
import nimble.portable_blueprints.network.global_blueprint_net.CtoS_SaveGlobalBlueprintInServer;
import nimble.portable_blueprints.network.ottieni_nome_x_blueprint.CtoS_BlueprintXName;
import nimble.portable_blueprints.network.ottieni_nome_x_blueprint.StoC_BlueprintXName;
import nimble.portable_blueprints.network.ottieni_players_uuid_mondo.CtoS_GetWorldPlayersUUID;
import nimble.portable_blueprints.network.ottieni_players_uuid_mondo.StoC_GetWorldPlayersUUID;
import nimble.portable_blueprints.network.ottieni_shared_blueprint_data.CtoS_SharedBlueprintData;
import nimble.portable_blueprints.network.ottieni_shared_blueprint_data.StoC_SharedBlueprintData;
import nimble.portable_blueprints.network.progress_bar_player.StoC_ProgressBarPlayer;
import nimble.portable_blueprints.network.request_ids_blueprints.CtoS_RequestIDsBlueprints;
import nimble.portable_blueprints.network.request_ids_blueprints.StoC_RequestIDsBlueprints;
import nimble.portable_blueprints.network.request_server_tags.CtoS_RequestServerTags;
import nimble.portable_blueprints.network.request_server_tags.StoC_RequestServerTags;
import nimble.portable_blueprints.network.request_specific_data.CtoS_RequestSpecificData;
import nimble.portable_blueprints.network.request_specific_data.StoC_RequestSpecificData;
import nimble.portable_blueprints.network.rimuovi_blueprint.CtoS_BlueprintRemove;
import nimble.portable_blueprints.network.save_global_blueprint.CtoS_SaveGlobalBlueprint;
import nimble.portable_blueprints.network.save_global_blueprint.StoC_SaveGlobalBlueprint;
import nimble.portable_blueprints.network.server_blacklist_blocks.CtoS_ServerBlacklistBlocks;
import nimble.portable_blueprints.network.server_blacklist_blocks.StoC_ServerBlacklistBlocks;
import nimble.portable_blueprints.network.update_item_blueprint_nbt.CtoS_UpdateItemBlueprintNBT;
import nimble.portable_blueprints.network.update_item_blueprint_nbt.StoC_UpdateItemBlueprintNBT;
import nimble.portable_blueprints.network.update_item_scanner_nbt.CtoS_UpdateItemScannerNBT;
import nimble.portable_blueprints.network.visualize_blueprint_data.CtoS_VisualizeBlueprintData;
import nimble.portable_blueprints.network.visualize_blueprint_data.StoC_VisualizeBlueprintData;

public class PacketHandler {

    /**
     * Last ID handed out by getID. It starts at 0, so the first registered message gets 1 and the
     * last built-in one gets 46. It is never reset, so a second register() call would give every
     * class a new, higher number than the peer expects.
     */
    private static int ids = 0;

    /**
     * Both version predicates return true for whatever the other side reports, so a version
     * mismatch never stops a connection. The "1.0" string is only what this side advertises.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.ChannelBuilder.
            named(new ResourceLocation("portable_blueprints", "main"))
            .serverAcceptedVersions(status -> true)
            .clientAcceptedVersions(status -> true)
            .networkProtocolVersion(() -> "1.0")
            .simpleChannel();

    /**
     * Registration order acts as the wire format, because each messageBuilder call takes the next
     * ID. Moving, inserting or deleting an entry shifts the IDs of every entry after it, and a
     * peer built with the old order would then decode the wrong class. Adding new messages at the
     * end keeps existing IDs stable.
     */
    public static void register() {

        // Gets ID 1. Each builder binds a class to a direction, an encode method that writes its
        // fields, a buffer constructor that reads them back in the same order, and a static handle
        // run on the main thread. A PLAY_TO_SERVER message is only processed when it arrives at
        // the server.
        INSTANCE.messageBuilder(CtoS_CreateRemoveBlockWorkRequest.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_CreateRemoveBlockWorkRequest::encode)
                .decoder(CtoS_CreateRemoveBlockWorkRequest::new)
                .consumerMainThread(CtoS_CreateRemoveBlockWorkRequest::handle)
                .add();

        // ID 2. The classes on this line and several below have no import, so they resolve from
        // this same package.
        INSTANCE.messageBuilder(CtoS_CreateBlueprint.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_CreateBlueprint::encode)
                .decoder(CtoS_CreateBlueprint::new)
                .consumerMainThread(CtoS_CreateBlueprint::handle)
                .add();

        // ID 3.
        INSTANCE.messageBuilder(CtoS_BlueprintRemove.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_BlueprintRemove::encode)
                .decoder(CtoS_BlueprintRemove::new)
                .consumerMainThread(CtoS_BlueprintRemove::handle)
                .add();

        // ID 4.
        INSTANCE.messageBuilder(CtoS_CreaItemBlueprint.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_CreaItemBlueprint::encode)
                .decoder(CtoS_CreaItemBlueprint::new)
                .consumerMainThread(CtoS_CreaItemBlueprint::handle)
                .add();

        // ID 5.
        INSTANCE.messageBuilder(CtoS_RemoveItemIfBlueprintNotExist.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_RemoveItemIfBlueprintNotExist::encode)
                .decoder(CtoS_RemoveItemIfBlueprintNotExist::new)
                .consumerMainThread(CtoS_RemoveItemIfBlueprintNotExist::handle)
                .add();

        // IDs 6 and 7 go to the add and remove sharing messages, registered back to back.
        INSTANCE.messageBuilder(CtoS_AddShareWithOthers.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_AddShareWithOthers::encode)
                .decoder(CtoS_AddShareWithOthers::new)
                .consumerMainThread(CtoS_AddShareWithOthers::handle)
                .add();

        INSTANCE.messageBuilder(CtoS_RemoveShareWithOthers.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_RemoveShareWithOthers::encode)
                .decoder(CtoS_RemoveShareWithOthers::new)
                .consumerMainThread(CtoS_RemoveShareWithOthers::handle)
                .add();

        // ID 8, the last of the run of server-bound entries at the start.
        INSTANCE.messageBuilder(CtoS_SaveGlobalBlueprintInServer.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_SaveGlobalBlueprintInServer::encode)
                .decoder(CtoS_SaveGlobalBlueprintInServer::new)
                .consumerMainThread(CtoS_SaveGlobalBlueprintInServer::handle)
                .add();

        // ID 9, the first client-bound entry. Both directions share one numbering, so client-bound
        // and server-bound registrations can be mixed in any order as long as it is the same on
        // both sides.
        INSTANCE.messageBuilder(StoC_OpenScannerScreen.class, getID(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StoC_OpenScannerScreen::encode)
                .decoder(StoC_OpenScannerScreen::new)
                .consumerMainThread(StoC_OpenScannerScreen::handle)
                .add();

        // ID 10.
        INSTANCE.messageBuilder(CtoS_CreateStructureByBlueprint.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_CreateStructureByBlueprint::encode)
                .decoder(CtoS_CreateStructureByBlueprint::new)
                .consumerMainThread(CtoS_CreateStructureByBlueprint::handle)
                .add();

        // ID 11.
        INSTANCE.messageBuilder(StoC_ProgressBarPlayer.class, getID(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StoC_ProgressBarPlayer::encode)
                .decoder(StoC_ProgressBarPlayer::new)
                .consumerMainThread(StoC_ProgressBarPlayer::handle)
                .add();

        // ID 12.
        INSTANCE.messageBuilder(StoC_SendLinkedContainer.class, getID(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StoC_SendLinkedContainer::encode)
                .decoder(StoC_SendLinkedContainer::new)
                .consumerMainThread(StoC_SendLinkedContainer::handle)
                .add();

        // ID 13. This is the block-placement animation message; its handler checks the client's
        // build animation setting before queueing anything.
        INSTANCE.messageBuilder(StoC_AnimazionePosizionamentoBlocco.class, getID(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StoC_AnimazionePosizionamentoBlocco::encode)
                .decoder(StoC_AnimazionePosizionamentoBlocco::new)
                .consumerMainThread(StoC_AnimazionePosizionamentoBlocco::handle)
                .add();

        // ID 14.
        INSTANCE.messageBuilder(StoC_ScannerAnimation.class, getID(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StoC_ScannerAnimation::encode)
                .decoder(StoC_ScannerAnimation::new)
                .consumerMainThread(StoC_ScannerAnimation::handle)
                .add();

        // IDs 15 and 16 go to the server-bound and client-bound classes of the same name. Most of
        // the pairs below follow the same pattern, with the server-bound class registered first.
        INSTANCE.messageBuilder(CtoS_GetBlueprintTags.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_GetBlueprintTags::encode)
                .decoder(CtoS_GetBlueprintTags::new)
                .consumerMainThread(CtoS_GetBlueprintTags::handle)
                .add();

        INSTANCE.messageBuilder(StoC_GetBlueprintTags.class, getID(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StoC_GetBlueprintTags::encode)
                .decoder(StoC_GetBlueprintTags::new)
                .consumerMainThread(StoC_GetBlueprintTags::handle)
                .add();

        // ID 17. It has no client-bound class of the same name in this list.
        INSTANCE.messageBuilder(CtoS_UpdateItemScannerNBT.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_UpdateItemScannerNBT::encode)
                .decoder(CtoS_UpdateItemScannerNBT::new)
                .consumerMainThread(CtoS_UpdateItemScannerNBT::handle)
                .add();

        // ID 18.
        INSTANCE.messageBuilder(StoC_ObstructionBlock.class, getID(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StoC_ObstructionBlock::encode)
                .decoder(StoC_ObstructionBlock::new)
                .consumerMainThread(StoC_ObstructionBlock::handle)
                .add();

        // ID 19. It shares a package with IDs 15 and 16 but is registered after them, so those
        // numbers are unaffected.
        INSTANCE.messageBuilder(CtoS_SetBlueprintTag.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_SetBlueprintTag::encode)
                .decoder(CtoS_SetBlueprintTag::new)
                .consumerMainThread(CtoS_SetBlueprintTag::handle)
                .add();

        // IDs 20 and 21.
        INSTANCE.messageBuilder(CtoS_GetWorldPlayersUUID.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_GetWorldPlayersUUID::encode)
                .decoder(CtoS_GetWorldPlayersUUID::new)
                .consumerMainThread(CtoS_GetWorldPlayersUUID::handle)
                .add();

        INSTANCE.messageBuilder(StoC_GetWorldPlayersUUID.class, getID(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StoC_GetWorldPlayersUUID::encode)
                .decoder(StoC_GetWorldPlayersUUID::new)
                .consumerMainThread(StoC_GetWorldPlayersUUID::handle)
                .add();

        // IDs 22 and 23.
        INSTANCE.messageBuilder(CtoS_RequestServerTags.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_RequestServerTags::encode)
                .decoder(CtoS_RequestServerTags::new)
                .consumerMainThread(CtoS_RequestServerTags::handle)
                .add();

        INSTANCE.messageBuilder(StoC_RequestServerTags.class, getID(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StoC_RequestServerTags::encode)
                .decoder(StoC_RequestServerTags::new)
                .consumerMainThread(StoC_RequestServerTags::handle)
                .add();

        // IDs 24 and 25.
        INSTANCE.messageBuilder(CtoS_RequestIDsBlueprints.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_RequestIDsBlueprints::encode)
                .decoder(CtoS_RequestIDsBlueprints::new)
                .consumerMainThread(CtoS_RequestIDsBlueprints::handle)
                .add();

        INSTANCE.messageBuilder(StoC_RequestIDsBlueprints.class, getID(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StoC_RequestIDsBlueprints::encode)
                .decoder(StoC_RequestIDsBlueprints::new)
                .consumerMainThread(StoC_RequestIDsBlueprints::handle)
                .add();

        // IDs 26 and 27.
        INSTANCE.messageBuilder(CtoS_BlueprintExist.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_BlueprintExist::encode)
                .decoder(CtoS_BlueprintExist::new)
                .consumerMainThread(CtoS_BlueprintExist::handle)
                .add();

        INSTANCE.messageBuilder(StoC_BlueprintExist.class, getID(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StoC_BlueprintExist::encode)
                .decoder(StoC_BlueprintExist::new)
                .consumerMainThread(StoC_BlueprintExist::handle)
                .add();

        // IDs 28 and 29.
        INSTANCE.messageBuilder(CtoS_BlueprintXName.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_BlueprintXName::encode)
                .decoder(CtoS_BlueprintXName::new)
                .consumerMainThread(CtoS_BlueprintXName::handle)
                .add();

        INSTANCE.messageBuilder(StoC_BlueprintXName.class, getID(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StoC_BlueprintXName::encode)
                .decoder(StoC_BlueprintXName::new)
                .consumerMainThread(StoC_BlueprintXName::handle)
                .add();

        // IDs 30 and 31.
        INSTANCE.messageBuilder(CtoS_RequestSpecificData.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_RequestSpecificData::encode)
                .decoder(CtoS_RequestSpecificData::new)
                .consumerMainThread(CtoS_RequestSpecificData::handle)
                .add();

        INSTANCE.messageBuilder(StoC_RequestSpecificData.class, getID(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StoC_RequestSpecificData::encode)
                .decoder(StoC_RequestSpecificData::new)
                .consumerMainThread(StoC_RequestSpecificData::handle)
                .add();

        // IDs 32 and 33.
        INSTANCE.messageBuilder(CtoS_VisualizeBlueprintData.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_VisualizeBlueprintData::encode)
                .decoder(CtoS_VisualizeBlueprintData::new)
                .consumerMainThread(CtoS_VisualizeBlueprintData::handle)
                .add();

        INSTANCE.messageBuilder(StoC_VisualizeBlueprintData.class, getID(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StoC_VisualizeBlueprintData::encode)
                .decoder(StoC_VisualizeBlueprintData::new)
                .consumerMainThread(StoC_VisualizeBlueprintData::handle)
                .add();

        // IDs 34 and 35.
        INSTANCE.messageBuilder(CtoS_ContenutoContainerSelezionati.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_ContenutoContainerSelezionati::encode)
                .decoder(CtoS_ContenutoContainerSelezionati::new)
                .consumerMainThread(CtoS_ContenutoContainerSelezionati::handle)
                .add();

        INSTANCE.messageBuilder(StoC_ContenutoContainerSelezionati.class, getID(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StoC_ContenutoContainerSelezionati::encode)
                .decoder(StoC_ContenutoContainerSelezionati::new)
                .consumerMainThread(StoC_ContenutoContainerSelezionati::handle)
                .add();

        // IDs 36 and 37.
        INSTANCE.messageBuilder(CtoS_UpdateItemBlueprintNBT.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_UpdateItemBlueprintNBT::encode)
                .decoder(CtoS_UpdateItemBlueprintNBT::new)
                .consumerMainThread(CtoS_UpdateItemBlueprintNBT::handle)
                .add();

        INSTANCE.messageBuilder(StoC_UpdateItemBlueprintNBT.class, getID(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StoC_UpdateItemBlueprintNBT::encode)
                .decoder(StoC_UpdateItemBlueprintNBT::new)
                .consumerMainThread(StoC_UpdateItemBlueprintNBT::handle)
                .add();

        // IDs 38 and 39.
        INSTANCE.messageBuilder(CtoS_SharedBlueprintData.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_SharedBlueprintData::encode)
                .decoder(CtoS_SharedBlueprintData::new)
                .consumerMainThread(CtoS_SharedBlueprintData::handle)
                .add();

        INSTANCE.messageBuilder(StoC_SharedBlueprintData.class, getID(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StoC_SharedBlueprintData::encode)
                .decoder(StoC_SharedBlueprintData::new)
                .consumerMainThread(StoC_SharedBlueprintData::handle)
                .add();

        // IDs 40 and 41. These are separate from ID 8, whose class comes from a different package.
        INSTANCE.messageBuilder(CtoS_SaveGlobalBlueprint.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_SaveGlobalBlueprint::encode)
                .decoder(CtoS_SaveGlobalBlueprint::new)
                .consumerMainThread(CtoS_SaveGlobalBlueprint::handle)
                .add();

        INSTANCE.messageBuilder(StoC_SaveGlobalBlueprint.class, getID(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StoC_SaveGlobalBlueprint::encode)
                .decoder(StoC_SaveGlobalBlueprint::new)
                .consumerMainThread(StoC_SaveGlobalBlueprint::handle)
                .add();

        // IDs 42 and 43.
        INSTANCE.messageBuilder(CtoS_ServerBlueprintsData.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_ServerBlueprintsData::encode)
                .decoder(CtoS_ServerBlueprintsData::new)
                .consumerMainThread(CtoS_ServerBlueprintsData::handle)
                .add();

        INSTANCE.messageBuilder(StoC_ServerBlueprintsData.class, getID(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StoC_ServerBlueprintsData::encode)
                .decoder(StoC_ServerBlueprintsData::new)
                .consumerMainThread(StoC_ServerBlueprintsData::handle)
                .add();

        // IDs 44 and 45.
        INSTANCE.messageBuilder(CtoS_ServerBlacklistBlocks.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_ServerBlacklistBlocks::encode)
                .decoder(CtoS_ServerBlacklistBlocks::new)
                .consumerMainThread(CtoS_ServerBlacklistBlocks::handle)
                .add();

        INSTANCE.messageBuilder(StoC_ServerBlacklistBlocks.class, getID(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StoC_ServerBlacklistBlocks::encode)
                .decoder(StoC_ServerBlacklistBlocks::new)
                .consumerMainThread(StoC_ServerBlacklistBlocks::handle)
                .add();

        // ID 46, the last built-in message. The next getID call after this one returns 47.
        INSTANCE.messageBuilder(CtoS_UpdateServerConfigurationValue.class, getID(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(CtoS_UpdateServerConfigurationValue::encode)
                .decoder(CtoS_UpdateServerConfigurationValue::new)
                .consumerMainThread(CtoS_UpdateServerConfigurationValue::handle)
                .add();

        // Runs after every built-in registration, so IDs 1 to 46 are the same whether or not
        // ProjectE is loaded. The flag is read only here, so it must be set before register() is
        // called.
        if (ModCompatibilityInit.isProjectELoaded)
            PH_ProjectE.setup(INSTANCE);
    }

    /**
     * Sends from the client to the server. The message's class has to be registered on this
     * channel, or it has no ID to be sent under.
     */
    public static void sendToServer(Object msg) {
        INSTANCE.send(PacketDistributor.SERVER.noArg(), msg);
    }

    /**
     * Targets a single player's connection. The supplier lambda returns the player passed in.
     */
    public static void sendToPlayer(Object msg, ServerPlayer player) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }

    /**
     * Targets every player connected to the server.
     */
    public static void sendToAllClients(Object msg) {
        INSTANCE.send(PacketDistributor.ALL.noArg(), msg);
    }

    /**
     * Pre-increments, so the counter always equals the last ID issued and the first call returns 1
     * rather than 0.
     */
    public static int getID() {
        return ++ids;
    }

}
