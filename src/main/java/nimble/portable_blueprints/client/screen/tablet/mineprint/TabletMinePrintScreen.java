/*
 * Shows the tablet's blueprint browser for one of three pages: followed blueprints, blueprints
 * shared with the player, or server blueprints. The constructor asks the server for the lists the
 * page needs. The drawing method waits until the matching transfer-complete flags in
 * ServerToClientDatasShared are set, then builds the list once. MakeList turns the received names
 * into preview items and, for the follow page, drops followed entries that no longer exist. It
 * then applies the search text and selected tags and lays the matches out two per row, which the
 * scroll bar and drawing loop read through YList and MaxYList.
 */
package nimble.portable_blueprints.client.screen.tablet.mineprint;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Tuple;
import net.minecraft.world.phys.Vec2;

import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.client.ServerToClientDatasShared;
import nimble.portable_blueprints.client.screen.tablet.TabletScreen;
import nimble.portable_blueprints.client.screen.tablet.mineprint.TabletMinePrintMethods.BlueprintPreviewItem;
import nimble.portable_blueprints.client.screen.tablet.mineprint.TabletMinePrintMethods.TYPE;
import nimble.portable_blueprints.client.screen.tablet.utils.SearchBarElement;
import nimble.portable_blueprints.client.screen.tablet.utils.TabletScrollBar;
import nimble.portable_blueprints.client.screen.tablet.utils.TabletScrollBar.ScrollingArea;
import nimble.portable_blueprints.init.ModTabletTags;
import nimble.portable_blueprints.init.ModTabletTags.TagData;
import nimble.portable_blueprints.init.TabletClientDatas;
import nimble.portable_blueprints.init.TabletClientDatas.Datas;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.ServerBlueprints.CtoS_ServerBlueprintsData;
import nimble.portable_blueprints.network.ottieni_shared_blueprint_data.CtoS_SharedBlueprintData;
import nimble.portable_blueprints.robautile.AdvancedButton;
import nimble.portable_blueprints.robautile.Operazioni;
import nimble.portable_blueprints.robautile.RenderingMethods;

public class TabletMinePrintScreen extends Screen {
	private static final ResourceLocation TEXTURE = new ResourceLocation("portable_blueprints", "textures/gui/tablet/tablet_mineprint_gui.png");
	//-----------------------
	// Center y,x
	private int CentroX;
	private int CentroY;
	//x,y Size
	private int W;
	private int H;
	//-----------------------
	private PageType pageType;
	
	/**
	 * Page order here matches the button indices 0, 1 and 2 used by getButtonsMinePrints and
	 * B_SetPageMinePrint.
	 */
	public static enum PageType {
		FOLLOW,
		GLOBAL,
		SERVER
	}
	//=====================================
	private List<BlueprintPreviewItem> SavedBlueprintPreviewItems = new ArrayList<BlueprintPreviewItem>();
	/**
	 * The filtered and positioned subset of SavedBlueprintPreviewItems that is actually drawn and
	 * clicked.
	 */
	private List<BlueprintPreviewItem> blueprintPreviewItems = new ArrayList<BlueprintPreviewItem>();
	private int dimPrimaDatas=0;
	/**
	 * Current scroll offset in pixels, read from the scroll bar in the drawing method and clamped
	 * by MaxYList.
	 */
	private int YList=0;
	private int MaxYList=0;
	//=====================================
	private SearchBarElement SBE = null;
	//======================
	private TabletScrollBar scrollBar;
	//=====================================

	protected TabletMinePrintScreen(Component component) {
		super(component);
	}
	
	public TabletMinePrintScreen(PageType pageType) {
		super(Component.m_237113_("portable_blueprint.tablet.mineprint"));
		
		this.pageType=pageType;
		dimPrimaDatas=0;
		
		// The follow page requests both lists because MakeList checks each followed entry against
		// the server list and the shared list. The shared list is cleared so entries left from an
		// earlier screen are not read before the new reply arrives.
		if(pageType.equals(PageType.SERVER)) {
			PacketHandler.sendToServer(new CtoS_ServerBlueprintsData());
		}
		else if(pageType.equals(PageType.GLOBAL)) {
			PacketHandler.sendToServer(new CtoS_SharedBlueprintData());
			ServerToClientDatasShared.SharedWithMeBlueprints.SharedWithMeBlueprints.clear();
		}
		else if(pageType.equals(PageType.FOLLOW)) {
			PacketHandler.sendToServer(new CtoS_ServerBlueprintsData());
			PacketHandler.sendToServer(new CtoS_SharedBlueprintData());
			ServerToClientDatasShared.SharedWithMeBlueprints.SharedWithMeBlueprints.clear();
		}
	}
	
	//======================
	
	@Override
	protected void m_7856_() {
		super.m_7856_();
		
		// Every position on this screen is an offset from the centre, so a resize only needs these
		// four values recomputed.
		W = this.f_96543_;
		H = this.f_96544_;
		CentroX= W/2;
		CentroY= H/2;
		
		//=====================================
		SBE = new SearchBarElement(
				CentroX - 67,
				CentroY - 84,
				SBE == null ? "" : SBE.getValue(),
				SBE == null ? new ArrayList<ModTabletTags.TagData>() : SBE.getSelectedTags(),
				SBE == null ? true : SBE.modeSearch
				);
		
		this.m_142416_(SBE);
		this.m_142416_(SBE.getEditBox());
		
		//=====================================
		
		short count = 0;
		for(AdvancedButton AB : getButtonsMinePrints(CentroX,CentroY)) {
			
			// The button whose index matches the current page gets the pressed image and has its
			// f_93623_ flag cleared; the other two stay normal.
			if(count == 0 && pageType.equals(PageType.FOLLOW) || count == 1 && pageType.equals(PageType.GLOBAL) || count == 2 && pageType.equals(PageType.SERVER)) {
				AB.PressedImageCondition=true;
				AB.f_93623_=false;
			}
			
			this.m_142416_(AB);
			
			count++;
		}
		
		//=====================================
		
        this.m_142416_(TabletScreen.getTabletButton(CentroX, CentroY));
        
        //=====================================
		
		this.m_142416_(scrollBar = new TabletScrollBar(CentroX+68,CentroY-60,1,126,0xFF3E444F,0xFFBCC4D1, new ScrollingArea(CentroX - 70 , CentroY - 68 , 140 , 157 , 5)));
		
		// One row holds two items, so with two or fewer there is nothing to scroll.
		if(blueprintPreviewItems.size() <= 2) {
			scrollBar.f_93624_ = false;
		}
		
		//=====================================
	}
	
	/**
	 * All three buttons sit in the bottom bar and reopen the screen on another page through
	 * B_SetPageMinePrint; the list order fixes the indices that m_7856_ compares against pageType.
	 */
	public List<AdvancedButton> getButtonsMinePrints(int CentroX , int CentroY){
		List<AdvancedButton> Buttons = new ArrayList<AdvancedButton>();
		
		int px, py;
        
        //Pulsante Follow
        px = CentroX -52;
        py = CentroY +72;
        Buttons.add(
        		AdvancedButton.builder( Component.m_237113_(""), (pAdvanceButton) -> 
        		{
        			B_SetPageMinePrint((short) 0);
        		}) 
        		.pos(px, py)
        		.size(8, 13)
        		.defaultImage(new AdvancedButton.Image(TEXTURE,  px, py, 4, 209, 8, 13))
        		.hoverImage(new AdvancedButton.Image(TEXTURE,  px, py, 20, 209, 8, 13))
        		.pressedImageCondition(new AdvancedButton.Image(TEXTURE, px, py, 20, 209, 8, 13))
        		.tooltip(Tooltip.m_257550_(Component.m_237115_("portable_blueprints.gui.tablet.mineprint.area.follow_title")))
        		.build());
        
        //Pulsante Global Blueprints
        px = CentroX -6;
        py = CentroY +73;
        Buttons.add(
        		AdvancedButton.builder( Component.m_237113_(""), (pAdvanceButton) -> 
        		{
        			B_SetPageMinePrint((short) 1);
        		}) 
        		.pos(px, py)
        		.size(12, 12)
        		.defaultImage(new AdvancedButton.Image(TEXTURE,  px, py, 34, 210, 12, 12))
        		.hoverImage(new AdvancedButton.Image(TEXTURE,  px, py, 50, 210, 12, 12))
        		.pressedImageCondition(new AdvancedButton.Image(TEXTURE, px, py, 50, 210, 12, 12))
        		.tooltip(Tooltip.m_257550_(Component.m_237115_("portable_blueprints.gui.tablet.mineprint.area.players_title")))
        		.build());
        
        //Pulsante Server Blueprints
        px = CentroX +38;
        py = CentroY +72;
        Buttons.add(
        		AdvancedButton.builder( Component.m_237113_(""), (pAdvanceButton) -> 
        		{
        			B_SetPageMinePrint((short) 2);
        		}) 
        		.pos(px, py)
        		.size(16, 15)
        		.defaultImage(new AdvancedButton.Image(TEXTURE,  px, py, 64, 209, 16, 15))
        		.hoverImage(new AdvancedButton.Image(TEXTURE,  px, py, 80, 209, 16, 15))
        		.pressedImageCondition(new AdvancedButton.Image(TEXTURE, px, py, 80, 209, 16, 15))
        		.tooltip(Tooltip.m_257550_(Component.m_237115_("portable_blueprints.gui.tablet.mineprint.area.server_title")))
        		.build());
        
        return Buttons;
	}
	
	//=====================================
	
	private void B_SetPageMinePrint(short page) {
		/*
		 * 0 FOLLOW
		 * 1 GLOBAL
		 * 2 SERVER
		 */
		if(page == 0) {
			OpenGUI(PageType.FOLLOW);
		}
		else if(page == 1) {
			OpenGUI(PageType.GLOBAL);
		}
		else if(page == 2) {
			OpenGUI(PageType.SERVER);
		}
	}
	
	//=====================================
	
	private void MakeList() {
		blueprintPreviewItems.clear();
		// The page decides which source list is counted; any page other than FOLLOW or GLOBAL
		// falls through to the server list.
		int size = pageType.equals(PageType.FOLLOW) ? TabletClientDatas.getDatas().followedData.size() : pageType.equals(PageType.GLOBAL) ? ServerToClientDatasShared.SharedWithMeBlueprints.SharedWithMeBlueprints.size() : ServerToClientDatasShared.ServerBlueprints.size();
		int count = 0;
    	int negativecount = 0;
    	
    	//Accoda tutti i followed non coerenti con global e con server (datatags) per cancellarli
    	List<Tuple<String,UUID>> toRemoveFromFollowed = new ArrayList<Tuple<String,UUID>>();
    	
    	// The cache is built only on the first call; later calls, such as after a search change,
    	// skip straight to filtering.
    	if(SavedBlueprintPreviewItems.isEmpty()) {
    		for(int x = 0; x < size; x++) {
        		String blueprint_name = "";
        		UUID owner = null;
        		TYPE type = null;
        		
        		if(pageType.equals(PageType.FOLLOW)) {
        			//Nome del blueprint e owner id utente
        			Tuple<String,UUID> data = TabletClientDatas.getDatas().followedData.get(x);
        			
        			blueprint_name = Blueprint.getNomeByBlueprintID(data.m_14418_());
        			System.out.println("nome blueprint: "+data.m_14418_()+" | "+blueprint_name);
        			owner = data.m_14419_();
        			
        			// A null owner marks a server blueprint. It is kept only while the server list
        			// still holds its name; otherwise it is queued for removal and skipped.
        			if(owner == null) {
        				if(!ServerToClientDatasShared.ServerBlueprints.contains(blueprint_name)) {
        					toRemoveFromFollowed.add(data);
        					continue;
        				}
        			}
        			else if(!ServerToClientDatasShared.SharedWithMeBlueprints.SharedWithMeBlueprints.contains("<owner>"+owner.toString()+"</owner><name>"+blueprint_name+"</name>")) {
        				// A shared blueprint is kept only if the shared list holds the exact
        				// owner/name tag string that the GLOBAL branch below parses.
        				toRemoveFromFollowed.add(data);
        				continue;
        			}
        			
            		type = owner == null ? TYPE.SERVER : TYPE.SHARED_GLOBAL;
        		}
        		else if(pageType.equals(PageType.GLOBAL)) {
        			//Owner id utente e nome del blueprint sono in codice STR dati da stesso del server.
        			String data = ServerToClientDatasShared.SharedWithMeBlueprints.SharedWithMeBlueprints.get(x);//pattern: "<owner>"+uuid+"</owner><name>"+name+"</name>"
        			owner = UUID.fromString(Operazioni.getValueInsideTag(data, "owner"));
        			blueprint_name = Operazioni.getValueInsideTag(data, "name");
        			type = TYPE.SHARED_GLOBAL;
        		}
        		else if(pageType.equals(PageType.SERVER)) {
        			blueprint_name = ServerToClientDatasShared.ServerBlueprints.get(x);
        			type = TYPE.SERVER;
        		}
        		
        		BlueprintPreviewItem bpi = new BlueprintPreviewItem(blueprint_name,type,owner);
        		
        		SavedBlueprintPreviewItems.add(bpi);
        	}
    	}
    	
    	// Removals happen after the loop, so followedData is not changed while it is being
    	// indexed. The data is saved at most once, and only when something was removed.
    	for(Tuple<String,UUID> data : toRemoveFromFollowed) {
    		if(TabletClientDatas.getDatas().followedData.contains(data)) {
	    		Datas datas = TabletClientDatas.getDatas();
	    		datas.followedData.remove(data);
	    		TabletClientDatas.setDatas(datas);
    		}
    	}
    	if(!toRemoveFromFollowed.isEmpty()) {
    		TabletClientDatas.save();
    	}
    	
    	//-----------------------------------------------------------------------------------------
    	
    	size = SavedBlueprintPreviewItems.size();
    	
		for(int x = 0; x < SavedBlueprintPreviewItems.size();x++) {
			BlueprintPreviewItem bpi = SavedBlueprintPreviewItems.get(x);
			// Salta l'aggiunta se non contiene i tags selezionati
			boolean nonHaIlTag =false;
			// An item passes the tag filter only if it has every selected tag; one missing tag is
			// enough to hide it.
			if(SBE != null && !SBE.getSelectedTags().isEmpty()) {
				for(TagData tagData : SBE.getSelectedTags()) {
					if(!bpi.hasTag(tagData)) {
						nonHaIlTag = true;
						break;
					}
				}
			}
			
			// The name match is a case-insensitive substring test, so an empty search value keeps
			// every name.
			if((SBE != null && !bpi.BName.toLowerCase().contains(SBE.getValue().toLowerCase())) || nonHaIlTag) {
				negativecount++;
				continue;
			}
			
			// Se l'item è l'ultimo dell'array e la size è dispari genera un X centrato
			bpi.setPosition(
				size == 1 || (size-1 == count && count%2 == 0) ? -32 : count%2 == 1 ? 3 : -67,
				-60+(90*(int)Math.floor(count/2f))
			);
			
			blueprintPreviewItems.add(bpi);
			
			count++;
		}
		// With an odd number of shown items the last one is centered.
		if(blueprintPreviewItems.size()%2 == 1) {
			BlueprintPreviewItem lastBpi = blueprintPreviewItems.get(blueprintPreviewItems.size()-1);
			lastBpi.setPosition(-32, -60+(90*(int)Math.floor((blueprintPreviewItems.size()-1)/2f)));
		}
		// elementi totali - 1
		count--;
		MaxYList = (int) (Math.floor(count/2f)*90);
		
		if(count%2 != 0)
			MaxYList+=90;
		
		if(MaxYList <0)
			MaxYList =0;
		// Keeps the scroll offset valid when a stricter filter shortens the list.
		if(YList > MaxYList)
			YList = MaxYList;
		
		if(blueprintPreviewItems.size() > 2) {
    		if(scrollBar != null)
    			scrollBar.f_93624_ = true;
    	}
    	else {
    		if(scrollBar != null)
    			scrollBar.f_93624_ = false;
    	}
	}
	//=====================================
	
	private boolean singleShot = false;
	@Override
	public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float delta) {
		
		// The scroll bar maps its position onto 0..MaxYList, so the offset is refreshed before the
		// items are positioned.
		if(scrollBar != null)
			YList = (int) scrollBar.getValore(MaxYList);
		
		// FOLLOW waits for both transfers because MakeList validates followed entries against both
		// lists. singleShot limits this first build to once per screen instance.
		boolean valoreAggiornato = pageType.equals(PageType.SERVER) ? ServerToClientDatasShared.endTrasferingServerBlueprints 
															  : pageType.equals(PageType.GLOBAL) ? ServerToClientDatasShared.endTrasferingSharedWithMeBlueprints : ServerToClientDatasShared.endTrasferingSharedWithMeBlueprints && ServerToClientDatasShared.endTrasferingServerBlueprints;
		if(valoreAggiornato && !singleShot) {
			singleShot=true;
			
			MakeList();
		}
		
		// Search or tag changes rebuild the shown list from the cache.
		if(SBE != null && SBE.isValueChanged()) {
			MakeList();
		}
		//======================
		
		TabletScreen.renderTabletBackground(gg, CentroX, CentroY,"b2");
		
		// Clips drawing to the list area, so items partly scrolled past the top or into the bottom
		// bar are cut off.
		RenderingMethods.enableScissorFromGui(Minecraft.m_91087_(), CentroX - 70 , CentroY - 68 , 140 , 144);
			
		Component tooltipDaVisualizzare = null;
		
		try {
			for(BlueprintPreviewItem bpi : blueprintPreviewItems) {
				// Each item receives the negated scroll offset before the range check. Items whose
				// posY falls outside -150..90 are skipped without drawing.
				bpi.addToPosY(-YList);
				if(bpi.posY < -150 || bpi.posY> 90) {
					continue;
				}
				
				bpi.createIconStructure=true;
				
				// When several items return a tooltip, the last one wins; it is drawn after the
				// scissor is turned off so it is not clipped.
				Component tdv = bpi.render(gg, CentroX, CentroY, mouseX, mouseY,new Vec2(-70,70),new Vec2(-67,70));
				if(tdv != null) {
					tooltipDaVisualizzare=tdv;
				}
			}
		}
		catch(Exception x) {}
			
		RenderingMethods.disableScissor();
		
		if(tooltipDaVisualizzare != null) {
			gg.m_280557_(Minecraft.m_91087_().f_91062_,tooltipDaVisualizzare, mouseX, mouseY);
		}
		
		//=========================
		this.renderBottomBar(gg);
		//=========================
		try {
			super.m_88315_(gg, mouseX, mouseY, delta);
		}
		catch(Exception x) {}
		
		//=========================
		TabletScreen.renderTabletUpBar(gg, CentroX , CentroY );
    }
	
	//======================
	
	public void renderBottomBar(GuiGraphics gg) {
		// A 140 by 20 strip directly under the 144-pixel clipped list area.
		int px = CentroX -70;
		int py = CentroY +69;
		
	    gg.m_280509_(
	  			px,
	  			py,
	  			px+140,
	  			py+20,
	  			0xFF2F353B
	  	);
	}
	
	//===============================
	private void re_init(){
		// Always removes the first child until none remain, then runs init again to rebuild every
		// widget.
		while (this.f_169369_.size() > 0) {
	        this.m_169411_((GuiEventListener) this.f_169369_.get(0));
	    }
		this.m_7856_();
	}
	
	//=========================
	
	private short TickCount = 1;
	
	@Override
	public void m_86600_() {
		super.m_86600_();
		TickCount++;
		if (TickCount > 20) {
			TickCount =1 ;
		}
		
		
	}
	
	//===============================
	
	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		BlueprintPreviewItem bpi_last = null;
		BlueprintPreviewItem bpi_last2 = null;
		
		// The last item flagged isMHItem takes priority. A follow flag is used only when no item
		// has the item flag.
		for(BlueprintPreviewItem bpi : blueprintPreviewItems) {
			if(bpi.isMHItem) {
				bpi_last=bpi;
			}
			else if(bpi.isMHFollow) {
				bpi_last2=bpi;
			}
		}
		
		if(bpi_last != null) {
			// Passing true on the follow page lets the info view know it was opened from the
			// followed list.
			bpi_last.openBlueprintInfo(pageType.equals(PageType.FOLLOW));
		}
		else if (bpi_last2 != null) {
			bpi_last2.followAction();
		}
		// Widgets such as the page buttons and the search bar still receive the click after any
		// item action.
		return super.m_6375_(mouseX,mouseY,button);
	}

	@Override
	public boolean m_6348_(double mouseX, double mouseY, int button) {
		
		return super.m_6348_(mouseX,mouseY,button);
	}
	
	@Override
	public boolean m_6050_(double mouseX, double mouseY, double delta) {

		// Dimensionamento Liste scroll bar
		if(scrollBar != null 
				&& scrollBar.m_6050_(mouseX, mouseY, delta)
				) 
		{
			return true;
		}
				
		return super.m_6050_(mouseX, mouseY, delta);
	}
	
	//=========================
	
	public boolean m_7043_() {
		// Returns false for this Screen override.
		return false;
	}
	
	//=========================
	
	public static void OpenGUI(PageType pageType) {
		// A fresh instance is created, so switching pages re-sends the data requests and rebuilds
		// the cache from scratch.
		Minecraft.m_91087_().m_91152_(new TabletMinePrintScreen(pageType));
	}
	
	@Override
	public void m_7379_() {
		// The tablet state is reset before the inherited close handling runs.
		TabletScreen.resetTablet();
		
		super.m_7379_();
	}
}
