/*
 * Client-side static helpers that open the scanner and blueprint screens, request item counts for
 * chosen containers, and reset every client cache. mandaRichiestaItemQuantityContainer clears the
 * count map and sends the positions with a fresh request ID. addItemQuantityContainer accepts
 * replies only for that ID. Reset clears this class, then calls the reset of each other client
 * store, including the progress bars.
 */
package nimble.portable_blueprints.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

import nimble.portable_blueprints.Events.ModEventClientForge;
import nimble.portable_blueprints.altro.ProgressBarBlueprintPlayer;
import nimble.portable_blueprints.client.screen.BlueprintScreen;
import nimble.portable_blueprints.client.screen.ScannerScreen;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.contenuto_container_selezionati.CtoS_ContenutoContainerSelezionati;

@Mod.EventBusSubscriber(modid = "portable_blueprints", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientMethods {
	public static Map<Item,Integer> ItemDentroInventari = new HashMap<>();
	
	public static void openHoloScannerItemGUI(ItemStack item, int quantitaBlocchi) {
        if (Minecraft.m_91087_() != null) Minecraft.m_91087_().m_91152_(new ScannerScreen(item,quantitaBlocchi));
    }

    public static void openBlueprintItemGUI(ItemStack blueprintItem,List<BlockPos> posContainer, boolean openAnimation) {
    	Minecraft.m_91087_().m_91152_(new BlueprintScreen(blueprintItem,posContainer,openAnimation));
    }
    
    private static int ID_ItemDentroInventori = -1;
    public static int getID_ItemDentroInventori() {
    	// Pre-increment: the first call returns 0 because the counter starts at -1. After Reset,
    	// which sets it to 0, the first call returns 1.
    	return ++ID_ItemDentroInventori;
    }
    
    public static boolean SendingGlobalBlueprintToServer = false;

	public static void mandaRichiestaItemQuantityContainer(List<BlockPos> p) {
		ItemDentroInventari.clear();
		
		PacketHandler.sendToServer(new CtoS_ContenutoContainerSelezionati(p,getID_ItemDentroInventori()));
	}

	public static void addItemQuantityContainer(int IDRequest,Item item, int Quantity) {
		// Replies belonging to an older request are dropped, so a late answer cannot mix into the
		// counts of the current request.
		if(IDRequest != ID_ItemDentroInventori) return;
		// A later reply for the same item overwrites the quantity instead of adding to it.
		if(ItemDentroInventari.containsKey(item)) ItemDentroInventari.replace(item, Quantity);
		else ItemDentroInventari.put(item, Quantity);
	}

	public static List<String> ServerBlackListBlocks = new ArrayList<>();
	public static boolean ServerBlackListBlocksCompleta = false;
	
	
	public static void Reset() {
		ItemDentroInventari.clear();
		ID_ItemDentroInventori = 0;
		SendingGlobalBlueprintToServer = false;
		
		VisualizeBlueprintDatas.reset();
		nimble.portable_blueprints.items.Blueprint.currentInHandBlueprint = "";
		
		ServerBlackListBlocks.clear();
		ServerBlackListBlocksCompleta = false;
		ModEventClientForge.ObstructionBlockManager.reset();
		
		ServerToClientDatasShared.reset();
		
		BlueprintsPreviewMethods.MapIconsRL.clear();
		
		ProgressBarBlueprintPlayer.Reset();
	}
}
