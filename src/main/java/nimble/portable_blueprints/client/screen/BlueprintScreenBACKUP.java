/*
 * Client screen that lists the materials a blueprint item needs and the controls that change how
 * it is placed. render rebuilds the item counts whenever the blueprint data in
 * VisualizeBlueprintDatas changes. It does this by walking every stored block entry. updateList
 * maps the six visible rows onto those counts using the scrollbar offset. Each button flips or
 * steps a value in the item's NBT: it sends the new value to the server with
 * CtoS_UpdateItemBlueprintNBT, writes the same value into the local NBT, and render reads it back
 * each frame to draw the toggle state. Every row widget runs its own daemon thread for text
 * scrolling, which remove() stops.
 */
package nimble.portable_blueprints.client.screen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec2;
import net.neoforged.neoforge.network.PacketDistributor;

import nimble.portable_blueprints.Events.RenderBlueprintsPreview;
import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.client.ClientMethods;
import nimble.portable_blueprints.client.VisualizeBlueprintDatas;
import nimble.portable_blueprints.mod_compatibility.ModCompatibilityInit;
import nimble.portable_blueprints.mod_compatibility.projecte.ProjectEBlueprintScreen;
import nimble.portable_blueprints.mod_compatibility.projecte.ProjectEMetodi;
import nimble.portable_blueprints.network.server_blacklist_blocks.CtoS_ServerBlacklistBlocks;
import nimble.portable_blueprints.network.server_blacklist_blocks.StoC_ServerBlacklistBlocks;
import nimble.portable_blueprints.network.update_item_blueprint_nbt.CtoS_UpdateItemBlueprintNBT;
import nimble.portable_blueprints.portable_blueprints.OldVersionUtilities;
import nimble.portable_blueprints.robautile.AdvancedButton;
import nimble.portable_blueprints.robautile.AdvancedScrolling;
import nimble.portable_blueprints.robautile.Operazioni;
import nimble.portable_blueprints.robautile.RenderingMethods;
import nimble.portable_blueprints.robautile.ScrollingText;

import org.joml.Vector2i;

public class BlueprintScreenBACKUP extends Screen {
	private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("portable_blueprints", "textures/gui/blueprint_gui.png");
	/**
	 * Screen centre, recomputed in init; every widget and blit position is an offset from it.
	 */
	private int CentroX;
	private int CentroY;
	private int W;
	private int H;

	private AdvancedScrolling scrolling;
	/**
	 * Index in ItemQuantity of the item shown in the first row; render derives it from the
	 * scrollbar.
	 */
	private int ScrollingValue = 0;

	/**
	 * Fixed pool of six visible rows; updateList replaces them whenever the offset or the counts
	 * change.
	 */
	private ItemRequestWidget[] itemRequestWidgets = new ItemRequestWidget[6];

	protected BlueprintScreenBACKUP(Component pTitle) {
		super(pTitle);
	}

	private int BlueprintFileQuantity = 0;
	/**
	 * Makes render call updateList once on the first frame, after the first counts may have
	 * arrived.
	 */
	boolean FirstLoad = true;

	private RenderingMethods.GuiGraphicsElement Titolo;

	//Buttons
	private AdvancedButton B_Reload, B_ROTATE_LEFT, B_ROTATE_RIGHT, B_ROTATE_RESET, B_MIRROW_X, B_MIRROW_Y, B_MIRROW_Z, B_SKIP_OBSTRUCTION_BLOCK, B_BUILD_ANYWAY;

	//Datas
	private int ultimaGrandezza = 0;
	/**
	 * Last blueprint data the counts were built from; together with ultimaGrandezza, its block
	 * count, it decides when render must recount. Reload sets it to null to force a recount.
	 */
	private Blueprint.BlueprintDatas BD = null;
	/**
	 * Needed quantity per item. Rows are picked by position in its key set, so row order follows
	 * HashMap iteration.
	 */
	public Map<Item, Integer> ItemQuantity = new HashMap<>();
	/**
	 * Container positions whose contents are requested from the server in
	 * richiediItemQuantityContainer.
	 */
	private List<BlockPos> posContainer = new ArrayList<>();
	private ItemStack blueprintItem = null;

	private ProjectEBlueprintScreen projectEBlueprintScreen = null;
	private ScrollingText TitoloScrolling = null;

	/**
	 * Before sending the blacklist request, the request's random id is stored in a static field on
	 * the response packet class.
	 */
	public BlueprintScreenBACKUP(ItemStack bp, List<BlockPos> _posContainer) {
		super(Component.empty());
		this.blueprintItem = bp;
		this.posContainer = _posContainer;
		UUID id = UUID.randomUUID();
		StoC_ServerBlacklistBlocks.IDPACKET = id;
		PacketDistributor.sendToServer(new CtoS_ServerBlacklistBlocks(id));
	}

	/**
	 * Runs on first open and on every resize, so all widgets are rebuilt from the new centre.
	 */
	@Override
	protected void init() {
		super.init();

		W = this.width;
		H = this.height;

		CentroX = W / 2;
		CentroY = H / 2;

		// Scrollbar thumb is 12x15 and travels between CentroY-60 and CentroY+45; the two sprites
		// are the normal and pressed looks.
		scrolling = new AdvancedScrolling(CentroX + 55, CentroY, 12, 15,
				new AdvancedScrolling.Image(TEXTURE, 0, 0, 232, 0, 12, 15),  //Normale
				new AdvancedScrolling.Image(TEXTURE, 0, 0, 244, 0, 12, 15),  //Pressed
				CentroY - 60, CentroY + 45);
		addRenderableWidget(scrolling);

		Titolo = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.TESTO_Parametri(CentroX - 81, CentroY - 68, "", 1f, Minecraft.getInstance().font, 0, false, RenderingMethods.PosizioneTesto.SINISTRA, true));

		//Aggiungo i Bottoni
		int px, py;

		// Buttons are 15x15 on one row at CentroY+62, spaced 16 px apart. Reload is at -80, build
		// anyway -60, skip obstruction -44, rotate left -28, reset -12, right +4, mirror X/Y/Z at
		// +20/+36/+52. Action buttons flash their pressed image for 60 ticks; toggles use
		// pressedImageCondition, set in render.
		px = CentroX - 80;
		py = CentroY + 62;
		B_Reload = AdvancedButton.builder(Component.literal(""), pAdvanceButton -> {
			Reload();
		}).pos(px, py).size(15, 15).defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 241, 15, 15, 15)).hoverImage(new AdvancedButton.Image(TEXTURE, px, py, 241, 30, 15, 15)).pressedImageTick(new AdvancedButton.Image(TEXTURE, px, py, 241, 45, 15, 15), 60).tooltip(Tooltip.create(Component.translatable("gui.portable_blueprints.blueprint.button_reload"))).build();
		addRenderableWidget(B_Reload);

		px = CentroX + 4;
		py = CentroY + 62;
		B_ROTATE_RIGHT = AdvancedButton.builder(Component.literal(""), pAdvanceButton -> {
			RotateStructure(true, false);
		}).pos(px, py).size(15, 15).defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 0, 211, 15, 15)).hoverImage(new AdvancedButton.Image(TEXTURE, px, py, 0, 226, 15, 15)).pressedImageTick(new AdvancedButton.Image(TEXTURE, px, py, 0, 241, 15, 15), 60).tooltip(Tooltip.create(Component.translatable("gui.portable_blueprints.blueprint.button_rotate_right"))).build();
		addRenderableWidget(B_ROTATE_RIGHT);

		px = CentroX - 12;
		py = CentroY + 62;
		B_ROTATE_RESET = AdvancedButton.builder(Component.literal(""), pAdvanceButton -> {
			RotateStructure(false, true);
		}).pos(px, py).size(15, 15).defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 30, 211, 15, 15)).hoverImage(new AdvancedButton.Image(TEXTURE, px, py, 30, 226, 15, 15)).tooltip(Tooltip.create(Component.translatable("gui.portable_blueprints.blueprint.button_rotate_reset"))).build();
		addRenderableWidget(B_ROTATE_RESET);

		px = CentroX - 28;
		py = CentroY + 62;
		B_ROTATE_LEFT = AdvancedButton.builder(Component.literal(""), pAdvanceButton -> {
			RotateStructure(false, false);
		}).pos(px, py).size(15, 15).defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 15, 211, 15, 15)).hoverImage(new AdvancedButton.Image(TEXTURE, px, py, 15, 226, 15, 15)).pressedImageTick(new AdvancedButton.Image(TEXTURE, px, py, 15, 241, 15, 15), 60).tooltip(Tooltip.create(Component.translatable("gui.portable_blueprints.blueprint.button_rotate_left"))).build();
		addRenderableWidget(B_ROTATE_LEFT);

		px = CentroX + 20;
		py = CentroY + 62;
		B_MIRROW_X = AdvancedButton.builder(Component.literal(""), pAdvanceButton -> {
			mirrowStructure((short) 0);
		}).pos(px, py).size(15, 15).defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 45, 211, 15, 15)).hoverImage(new AdvancedButton.Image(TEXTURE, px, py, 45, 226, 15, 15)).pressedImageCondition(new AdvancedButton.Image(TEXTURE, px, py, 45, 241, 15, 15)).tooltip(Tooltip.create(Component.translatable("gui.portable_blueprints.blueprint.button_mirrow_x"))).build();
		addRenderableWidget(B_MIRROW_X);

		px = CentroX + 36;
		py = CentroY + 62;
		B_MIRROW_Y = AdvancedButton.builder(Component.literal(""), pAdvanceButton -> {
			mirrowStructure((short) 1);
		}).pos(px, py).size(15, 15).defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 60, 211, 15, 15)).hoverImage(new AdvancedButton.Image(TEXTURE, px, py, 60, 226, 15, 15)).pressedImageCondition(new AdvancedButton.Image(TEXTURE, px, py, 60, 241, 15, 15)).tooltip(Tooltip.create(Component.translatable("gui.portable_blueprints.blueprint.button_mirrow_y"))).build();
		addRenderableWidget(B_MIRROW_Y);

		px = CentroX + 52;
		py = CentroY + 62;
		B_MIRROW_Z = AdvancedButton.builder(Component.literal(""), pAdvanceButton -> {
			mirrowStructure((short) 2);
		}).pos(px, py).size(15, 15).defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 75, 211, 15, 15)).hoverImage(new AdvancedButton.Image(TEXTURE, px, py, 75, 226, 15, 15)).pressedImageCondition(new AdvancedButton.Image(TEXTURE, px, py, 75, 241, 15, 15)).tooltip(Tooltip.create(Component.translatable("gui.portable_blueprints.blueprint.button_mirrow_z"))).build();
		addRenderableWidget(B_MIRROW_Z);

		px = CentroX - 44;
		py = CentroY + 62;
		B_SKIP_OBSTRUCTION_BLOCK = AdvancedButton.builder(Component.literal(""), pAdvanceButton -> {
			skipObstructionBlock();
		}).pos(px, py).size(15, 15).defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 90, 211, 15, 15)).hoverImage(new AdvancedButton.Image(TEXTURE, px, py, 90, 226, 15, 15)).pressedImageCondition(new AdvancedButton.Image(TEXTURE, px, py, 90, 241, 15, 15)).tooltip(Tooltip.create(Component.translatable("gui.portable_blueprints.blueprint.button_skip_obstruction_block"))).build();
		addRenderableWidget(B_SKIP_OBSTRUCTION_BLOCK);

		px = CentroX - 60;
		py = CentroY + 62;
		B_BUILD_ANYWAY = AdvancedButton.builder(Component.literal(""), pAdvanceButton -> {
			buildAnyway();
		}).pos(px, py).size(15, 15).defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 105, 226, 15, 15)).pressedImageCondition(new AdvancedButton.Image(TEXTURE, px, py, 105, 211, 15, 15)).tooltip(Tooltip.create(Component.translatable("gui.portable_blueprints.blueprint.button_build_anyway"))).build();
		addRenderableWidget(B_BUILD_ANYWAY);

		//ProjectE
		if (projectEBlueprintScreen != null) {
			// When a ProjectE panel is present, it lays itself out from the same centre and its
			// buttons join this screen's widgets.
			projectEBlueprintScreen.init(CentroX, CentroY, W, H);
			for (AdvancedButton ab : projectEBlueprintScreen.getRenderable()) {
				this.addRenderableWidget(ab);
			}
		}

		// Asks for container contents first, then builds rows from whatever counts are already
		// known.
		richiediItemQuantityContainer();

		updateList();
	}

	/**
	 * Toggles the buildAnyway flag. When the key is absent, only the server is asked for true and
	 * the local NBT is left as is.
	 */
	private void buildAnyway() {
		CompoundTag nbt = OldVersionUtilities.getItemStackNBT(blueprintItem);
		if (nbt.contains("buildAnyway")) {
			// The packet is sent before putBoolean so both it and the local write negate the same
			// old value.
			PacketDistributor.sendToServer(new CtoS_UpdateItemBlueprintNBT(blueprintItem, "buildAnyway", !nbt.getBoolean("buildAnyway"), (short) 0, BlockPos.ZERO));
			nbt.putBoolean("buildAnyway", !nbt.getBoolean("buildAnyway"));
			OldVersionUtilities.impostaItemStackNBT(blueprintItem, nbt);
		} else {
			PacketDistributor.sendToServer(new CtoS_UpdateItemBlueprintNBT(blueprintItem, "buildAnyway", true, (short) 0, BlockPos.ZERO));
		}
	}

	/**
	 * Same toggle pattern as buildAnyway, for the skipObstructionBlock flag.
	 */
	private void skipObstructionBlock() {
		CompoundTag nbt = OldVersionUtilities.getItemStackNBT(blueprintItem);
		if (nbt.contains("skipObstructionBlock")) {
			PacketDistributor.sendToServer(new CtoS_UpdateItemBlueprintNBT(blueprintItem, "skipObstructionBlock", !nbt.getBoolean("skipObstructionBlock"), (short) 0, BlockPos.ZERO));
			nbt.putBoolean("skipObstructionBlock", !nbt.getBoolean("skipObstructionBlock"));
			OldVersionUtilities.impostaItemStackNBT(blueprintItem, nbt);
		} else {
			PacketDistributor.sendToServer(new CtoS_UpdateItemBlueprintNBT(blueprintItem, "skipObstructionBlock", true, (short) 0, BlockPos.ZERO));
		}
	}

	/**
	 * Steps rotateValue through quarter turns 0..3 with wrap: 3 right gives 4, then 0; 0 left
	 * gives -1, then 3; reset gives 0. Without a rotateValue key nothing is sent, but the preview
	 * is still rebuilt.
	 */
	private void RotateStructure(boolean right, boolean reset) {
		CompoundTag nbt = OldVersionUtilities.getItemStackNBT(blueprintItem);
		if (nbt.contains("rotateValue")) {
			short val = nbt.getShort("rotateValue");

			if (reset) {
				val = 0;
			} else if (right) {
				val += 1;
				if (val > 3) val = 0;
			} else {
				val -= 1;
				if (val < 0) val = 3;
			}

			PacketDistributor.sendToServer(new CtoS_UpdateItemBlueprintNBT(blueprintItem, "rotateValue", false, val, BlockPos.ZERO));

			nbt.putShort("rotateValue", val);
			OldVersionUtilities.impostaItemStackNBT(blueprintItem, nbt);
		}

		// The preview is cleared and prepared again so the world render reflects the new
		// orientation.
		RenderBlueprintsPreview.CleanAndPrepare();
	}

	/**
	 * @param xMir 0 = x | 1 = y | 2 = z
	 */
	private void mirrowStructure(short xMir) {
		// A missing mirror key reads as false, so the first press sets it true. An index outside
		// 0..2 sends nothing but still rewrites the NBT and refreshes the preview.
		CompoundTag nbt = OldVersionUtilities.getItemStackNBT(blueprintItem);

		switch (xMir) {
			case 0://x
				PacketDistributor.sendToServer(new CtoS_UpdateItemBlueprintNBT(blueprintItem, "mirrowX", !nbt.getBoolean("mirrowX"), (short) 0, BlockPos.ZERO));
				nbt.putBoolean("mirrowX", !nbt.getBoolean("mirrowX"));
				break;
			case 1://y
				PacketDistributor.sendToServer(new CtoS_UpdateItemBlueprintNBT(blueprintItem, "mirrowY", !nbt.getBoolean("mirrowY"), (short) 0, BlockPos.ZERO));
				nbt.putBoolean("mirrowY", !nbt.getBoolean("mirrowY"));
				break;
			case 2://z
				PacketDistributor.sendToServer(new CtoS_UpdateItemBlueprintNBT(blueprintItem, "mirrowZ", !nbt.getBoolean("mirrowZ"), (short) 0, BlockPos.ZERO));
				nbt.putBoolean("mirrowZ", !nbt.getBoolean("mirrowZ"));
				break;
		}

		OldVersionUtilities.impostaItemStackNBT(blueprintItem, nbt);
		RenderBlueprintsPreview.CleanAndPrepare();
	}

	/**
	 * Requests the blueprint data again by owner kind: "server", "worn", or a player UUID string.
	 * An empty owner requests nothing, and a non-UUID owner string makes UUID.fromString throw.
	 */
	private void Reload() {
		CompoundTag nbt = OldVersionUtilities.getItemStackNBT(blueprintItem);

		if (nbt.getString("owner").equals("server")) {
			VisualizeBlueprintDatas.newVisualizeBlueprint(true, nbt.getString("nome"), nbt.getInt("altezza"), nbt.getInt("lunghezzaX"), nbt.getInt("lunghezzaZ"), false);
		} else if (nbt.getString("owner").equals("worn")) {
			VisualizeBlueprintDatas.newVisualizeBlueprint(false, true, nbt.getString("nome"), nbt.getInt("altezza"), nbt.getInt("lunghezzaX"), nbt.getInt("lunghezzaZ"), false);
		} else if (!nbt.getString("owner").equals("")) {
			VisualizeBlueprintDatas.newVisualizeBlueprint(UUID.fromString(nbt.getString("owner")), nbt.getString("nome"), nbt.getInt("altezza"), nbt.getInt("lunghezzaX"), nbt.getInt("lunghezzaZ"), false);
		}

		// Rows are stopped and cleared, and BD nulled, so render recounts once new data arrives.
		for (int x = 0; x < itemRequestWidgets.length; x++) {
			if (itemRequestWidgets[x] != null) itemRequestWidgets[x].remove();
			itemRequestWidgets[x] = null;
		}

		BD = null;
		richiediItemQuantityContainer();
	}

	@Override
	public void render(GuiGraphics gg, int mouseX, int mouseY, float delta) {

		if (VisualizeBlueprintDatas.VisualizeBlueprint != null) {
			// Recounts when there is no snapshot, the block count changed, or the server blacklist
			// is not yet complete; in the last case it recounts on every frame.
			if (BD == null || BD.getAllBlocksCount() != this.ultimaGrandezza || !ClientMethods.ServerBlackListBlocksCompleta) {
				BD = VisualizeBlueprintDatas.VisualizeBlueprint;

				TitoloScrolling = new ScrollingText(BD.nome, ModCompatibilityInit.isProjectELoaded ? 21 : 25);
				ultimaGrandezza = BD.getAllBlocksCount();
				ItemQuantity.clear();
				// Two passes over the same layout: v=0 walks solid BlocksData and v=1 walks
				// NotSolidBlocksData, both keyed by height.
				for (int v = 0; v < 2; v++) {
					for (Integer altezza : v == 0 ? BD.BlocksData.keySet() : BD.NotSolidBlocksData.keySet()) {
						for (Map.Entry<String, String> dati_blocco : v == 0 ? BD.BlocksData.get(altezza).entrySet() : BD.NotSolidBlocksData.get(altezza).entrySet()) {
							String blockdata = dati_blocco.getValue();
							// Entries look like "<bid>ID</bid>rest"; the +5 skips the opening tag.
							// After the tag is removed, the rest is either "null", meaning default
							// state, or a property string parsed onto the block.
							String bloccoId = blockdata.substring(blockdata.indexOf("<bid>") + 5, blockdata.indexOf("</bid>"));
							blockdata = blockdata.replaceFirst("<bid>" + bloccoId + "</bid>", "");

							BlockState state = blockdata.equals("null") ? Operazioni.getBlockFromString(bloccoId).defaultBlockState() : Operazioni.getPropertiesStringToBlock(Operazioni.getBlockFromString(bloccoId), blockdata);

							//Evito i blocchi che hanno una parte maggiore
							if ((state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF) && state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF).equals(DoubleBlockHalf.UPPER)) //DoublePlant
									|| (state.hasProperty(BlockStateProperties.BED_PART) && state.getValue(BlockStateProperties.BED_PART).equals(BedPart.HEAD))) //Letto
								continue;

							// Upper halves and bed heads are skipped above, so two-part blocks are
							// counted once. Blocks whose item is air add nothing.
							ItemStack itemStack = Operazioni.getCorrectItemStackFromId(Operazioni.getBlockFromString(bloccoId));

							if (itemStack.is(Items.AIR)) continue;

							if (this.ItemQuantity.containsKey(itemStack.getItem())) {
								this.ItemQuantity.replace(itemStack.getItem(), ItemQuantity.get(itemStack.getItem()) + 1);
							} else {
								this.ItemQuantity.put(itemStack.getItem(), 1);
							}
						}
					}
				}

				//ProjectE
				if (projectEBlueprintScreen != null) projectEBlueprintScreen.Reload();

				updateList();
			}
		}

		//Scrolling
		int ScrollingValue = (int) Math.floor((ItemQuantity.keySet().size() - 6) * this.scrolling.getValue());

		if (ScrollingValue < 0) ScrollingValue = 0;
		if (this.ScrollingValue != ScrollingValue) {
			this.ScrollingValue = ScrollingValue;
			updateList();
		}

		//Condition
		if (blueprintItem != null) {
			// Toggle buttons show their pressed look from the NBT each frame; a missing key counts
			// as off.
			CompoundTag nbt = OldVersionUtilities.getItemStackNBT(blueprintItem);
			if (B_MIRROW_X != null) B_MIRROW_X.PressedImageCondition = nbt.contains("mirrowX") ? nbt.getBoolean("mirrowX") : false;
			if (B_MIRROW_Y != null) B_MIRROW_Y.PressedImageCondition = nbt.contains("mirrowY") ? nbt.getBoolean("mirrowY") : false;
			if (B_MIRROW_Z != null) B_MIRROW_Z.PressedImageCondition = nbt.contains("mirrowZ") ? nbt.getBoolean("mirrowZ") : false;
			if (B_SKIP_OBSTRUCTION_BLOCK != null)
				B_SKIP_OBSTRUCTION_BLOCK.PressedImageCondition = nbt.contains("skipObstructionBlock") ? nbt.getBoolean("skipObstructionBlock") : false;
			if (B_BUILD_ANYWAY != null) B_BUILD_ANYWAY.PressedImageCondition = nbt.contains("buildAnyway") ? nbt.getBoolean("buildAnyway") : false;
		}

		// Panel background is 176x161, drawn before widgets so they appear on top.
		gg.blit(TEXTURE, (CentroX - 87), (CentroY - 80), 0, 0, 176, 161);
		super.render(gg, mouseX, mouseY, delta);

		if (BD != null) {
			Titolo.testoParametri.setTesto(TitoloScrolling.TestoVisualizzabile);
			Titolo.render(gg);
		}

		//Aggiorno i dati nel Widget
		Map<Item, Integer> itemQuantityFromInventory = ClientMethods.ItemDentroInventari;

		for (ItemRequestWidget bw : itemRequestWidgets) {
			if (bw != null) {
				bw.render(gg);
				if (itemQuantityFromInventory.containsKey(bw.item)) {
					bw.setQuantitaInInventory(itemQuantityFromInventory.get(bw.item));
				} else {
					bw.setQuantitaInInventory(0);
				}
			}
		}

		//ProjectE
		if (projectEBlueprintScreen != null) projectEBlueprintScreen.render(gg, mouseX, mouseY, delta);

		if (FirstLoad) {
			FirstLoad = false;
			updateList();
		}
	}

	/**
	 * Each old row is stopped before being replaced, because every new widget starts its own
	 * thread. Row x shows item x+ScrollingValue.
	 */
	private void updateList() {
		for (int x = 0; x < itemRequestWidgets.length; x++) {
			if (itemRequestWidgets[x] != null) itemRequestWidgets[x].remove();

			int sv = x + ScrollingValue;
			if (sv < ItemQuantity.keySet().size()) {
				// Rows are 20 px apart from CentroY-60. The key set is turned into a list to index
				// it by position, which is only stable while the map is unchanged.
				itemRequestWidgets[x] = new ItemRequestWidget(CentroX - 80, CentroY - 60 + (20 * x), ItemQuantity.keySet().stream().toList().get(sv));
				itemRequestWidgets[x].setItemNeeded(ItemQuantity.get(ItemQuantity.keySet().stream().toList().get(sv)));
			}
		}
	}

	public void richiediItemQuantityContainer() {
		ClientMethods.mandaRichiestaItemQuantityContainer(posContainer);
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		// The scrollbar gets each mouse event before the default handling so dragging and the
		// wheel move its value.
		if (scrolling != null) scrolling._mouseClicked(mouseX, mouseY, button);

		return super.mouseClicked(mouseX, mouseY, button);
	}

	@Override
	public boolean mouseReleased(double mouseX, double mouseY, int button) {
		if (scrolling != null) scrolling._mouseReleased(mouseX, mouseY, button);

		return super.mouseReleased(mouseX, mouseY, button);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double delta, double v) {
		if (scrolling != null) scrolling._mouseScrolled(mouseX, mouseY, delta, v);

		return super.mouseScrolled(mouseX, mouseY, delta, v);
	}

	@Override
	public void onClose() {
		// Stops every row's ticker thread before the screen closes.
		for (ItemRequestWidget irw : itemRequestWidgets) {
			if (irw != null) irw.remove();
		}

		super.onClose();
	}

	@Override
	public void removed() {
		// Also stops the tickers when another screen replaces this one; init rebuilds the rows.
		for (ItemRequestWidget irw : itemRequestWidgets) {
			if (irw != null) irw.remove();
		}

		super.removed();
	}

	@Override
	public boolean isPauseScreen() {
		// Returning false keeps the game running while the screen is open.
		return false;
	}

	/**
	 * Cycles 1..20; the title scrolls on ticks 5, 10, 15 and 20, four times per cycle.
	 */
	short tickCount = 1;

	@Override
	public void tick() {
		if (tickCount % 5 == 0 && TitoloScrolling != null) TitoloScrolling.update();
		tickCount++;
		if (tickCount > 20) tickCount = 1;

		super.tick();
	}

	/**
	 * Empty body, so nothing is drawn for this call.
	 */
	protected void renderBlurredBackground(float pPartialTick) {
	}

	/**
	 * One material row: item icon, scrolling name, remaining quantity and background, with a
	 * daemon thread that scrolls its texts every 50 ms.
	 */
	public class ItemRequestWidget {
		public Item item;
		public int ItemNeeded = 0;
		public ScrollingText NomeScrolling;
		public RenderingMethods.GuiGraphicsElement Nome, QuantityNeeded, Sfondo;
		public int x, y;
		/**
		 * Volatile so the ticker thread sees the write made by remove() from the render thread.
		 */
		public volatile boolean isRunning = true;
		public boolean completato = false;
		public int QuantitaInInventory = 0;
		public ScrollingText QuantityScrolling;
		public boolean blacklistItem = false;

		public ItemRequestWidget(int _x, int _y, Item item) {
			this.x = _x;
			this.y = _y;
			this.item = item;

			String id = BuiltInRegistries.ITEM.getKey(item).toString();
			String name = new ItemStack(item).getHoverName().getString();

			// Items on the server blacklist get a translated suffix and are drawn red.
			if (ClientMethods.ServerBlackListBlocks.contains(id)) {
				name = name + Component.translatable("gui.portable_blueprints.blueprint.blacklist_block").getString();
				blacklistItem = true;
			}

			NomeScrolling = new ScrollingText(name, 18);
			QuantityScrolling = new ScrollingText("", 18);

			Nome = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.TESTO_Parametri(x + 22, y + 6, NomeScrolling.TestoVisualizzabile, 1f, Minecraft.getInstance().font, 0xFFFFFF, true, RenderingMethods.PosizioneTesto.SINISTRA, true));
			QuantityNeeded = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.TESTO_Parametri(x + 22, y + 15, String.valueOf(ItemNeeded), 1f, Minecraft.getInstance().font, 0xFFFFFF, true, RenderingMethods.PosizioneTesto.SINISTRA, true));
			Sfondo = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.BLIT_Parametri(x, y, 0, 161, 143, 25, TEXTURE));

			// The loop counts 1..20 like the screen tick and sleeps 50 ms, about twenty steps per
			// second, until isRunning goes false.
			Thread tickerThread = new Thread(() -> {
				short tickCount = 1;
				try {
					while (isRunning) {
						tick(tickCount);

						tickCount++;
						if (tickCount > 20) tickCount = 1;

						Thread.sleep(50);
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
			// Daemon so a row that is never removed cannot keep the JVM alive.
			tickerThread.setDaemon(true);
			tickerThread.start();
		}

		/**
		 * Synchronized with tick so scrolling text is not advanced halfway through a draw.
		 * Blacklisted names are red; otherwise a completed row is green with the §m strikethrough
		 * code and an open row is white.
		 */
		public synchronized void render(GuiGraphics gg) {
			Nome.testoParametri.setTesto(blacklistItem ? NomeScrolling.TestoVisualizzabile : completato ? "§m" + NomeScrolling.TestoVisualizzabile : NomeScrolling.TestoVisualizzabile);

			Nome.testoParametri.color = blacklistItem ? 0xFF0000 : completato ? 0x00FF00 : 0xFFFFFF;
			Nome.render(gg);

			String QNT = getStringItemNeeded();

			// The quantity text is replaced only when the visible text differs from the freshly
			// computed string.
			if (!QuantityScrolling.TestoVisualizzabile.equals(QNT)) {
				QuantityScrolling.changeText(QNT);
			}

			QuantityNeeded.testoParametri.setTesto(QuantityScrolling.TestoVisualizzabile);
			QuantityNeeded.render(gg);
			Sfondo.render(gg);

			//Render Item
			RenderingMethods.RenderItemInGui(gg, new Vector2i(x + 2, y + 2), Vec2.ZERO, 1f, new ItemStack(this.item));
		}

		public void setItemNeeded(int quantity) {
			this.ItemNeeded = quantity;
		}

		private String getStringItemNeeded() {

			String v = "";
			// Remaining count is needed minus held, and may be negative when more is held.
			int itemAttuali = ItemNeeded - QuantitaInInventory;

			//Aggiusto i valori
			if (projectEBlueprintScreen != null && projectEBlueprintScreen.EMC_Attivo && ProjectEMetodi.getEMCForItem(item) != 0) {
				// With ProjectE EMC active: 10 remaining, EMC 4 per item and 20 from
				// getItemEMCValue give (10*4-20)/4 = 5, so 10-5 = 5 remain. Negative results
				// become 0.
				itemAttuali = (int) (itemAttuali - (((itemAttuali * ProjectEMetodi.getEMCForItem(item)) - projectEBlueprintScreen.getItemEMCValue(item)) / ProjectEMetodi.getEMCForItem(item)));

				if (itemAttuali <= 0) itemAttuali = 0;
			}

			if (itemAttuali <= 0) {
				completato = true;
			} else {
				completato = false;
			}

			int maxStack = new ItemStack(item).getMaxStackSize();

			// Splits into full stacks plus remainder: 150 with max stack 64 gives "64x2 + 22". 30
			// gives "30", and 0 or less shows the raw number.
			int quantitaMaxStack = (int) Math.floor(itemAttuali / maxStack);
			int restanti = itemAttuali - (quantitaMaxStack * maxStack);

			if (restanti < 0) restanti = 0;

			if (quantitaMaxStack > 0) {
				v += maxStack + "x" + quantitaMaxStack;
				if (restanti > 0) v += " + " + restanti;
			} else {
				v += itemAttuali;
			}

			// The EMC value is appended unless it is -1; a value of 0 also marks the row complete.
			if (projectEBlueprintScreen != null && projectEBlueprintScreen.EMC_Attivo) {
				long lv = projectEBlueprintScreen.getItemEMCValue(item);
				if (lv != -1) {
					v += "  |  EMC: " + lv;

					if (lv == 0) {
						completato = true;
					}
				}
			}

			// A completed row shows no quantity text.
			return completato ? "" : v;
		}

		/**
		 * On every fifth tick both the name and quantity texts advance one scroll step.
		 */
		private synchronized void tick(int TickCount) {

			if (TickCount % 5 == 0 && NomeScrolling != null) {
				NomeScrolling.update();
				QuantityScrolling.update();
			}
		}

		public void remove() {
			// The ticker thread notices this only after its current sleep, so it ends within about
			// 50 ms.
			isRunning = false;
		}

		public void setQuantitaInInventory(int x) {
			QuantitaInInventory = x;
		}
	}
}
