/*
 * Runs the client screen for a held blueprint item. It reads the item's tag to show buttons that
 * rotate, mirror, toggle build flags and ask for a build, and lists the items the previewed
 * structure needs against the items the player has. Each button sends the changed tag value to the
 * server in an update packet and also writes it into the local tag, and several of them then clear
 * the preview so it is drawn again. Each frame, rendering takes the current preview data from
 * VisualizeBlueprintDatas, recounts the needed items when that data changes, and turns the counts
 * into ItemRequestWidget rows. Each row advances its own scrolling text on a background thread.
 * When the ProjectE helper exists, it widens the panel, adds its own buttons and adds EMC figures
 * to each row.
 */
package nimble.portable_blueprints.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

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

import nimble.portable_blueprints.Events.RenderBlueprintsPreview;
import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.client.ClientMethods;
import nimble.portable_blueprints.client.VisualizeBlueprintDatas;
import nimble.portable_blueprints.client.screen.tablet.utils.TabletScrollBar;
import nimble.portable_blueprints.init.ModItems;
import nimble.portable_blueprints.mod_compatibility.ModCompatibilityInit;
import nimble.portable_blueprints.mod_compatibility.projecte.ProjectEBlueprintScreen;
import nimble.portable_blueprints.mod_compatibility.projecte.ProjectEMetodi;
import nimble.portable_blueprints.network.CtoS_CreateStructureByBlueprint;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.server_blacklist_blocks.CtoS_ServerBlacklistBlocks;
import nimble.portable_blueprints.network.update_item_blueprint_nbt.CtoS_UpdateItemBlueprintNBT;
import nimble.portable_blueprints.robautile.AdvancedButton;
import nimble.portable_blueprints.robautile.Operazioni;
import nimble.portable_blueprints.robautile.RenderingMethods;
import nimble.portable_blueprints.robautile.ScrollingText;

import org.joml.Vector2i;

/**
 * The screen has an empty title. Its panel slides open over 250 ms and is tinted with a colour
 * chosen from the kind of blueprint item.
 */
public class BlueprintScreen extends Screen {
    /**
     * Sprite sheet for every widget here. Most buttons take their normal sprite from row v=226 and
     * their hover or pressed sprite from row v=242, while the build button uses v=117 and v=96.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("portable_blueprints", "textures/gui/blueprint_gui.png");
    /**
     * These hold the screen size and its centre, set during widget setup. Every widget and fill is
     * placed as a fixed offset from CentroX/CentroY, so the whole panel stays centred.
     */
    private int CentroX, CentroY, W, H;
    /**
     * When true, the ProjectE helper is created even if ModCompatibilityInit reports that ProjectE
     * is not loaded.
     */
    public static boolean DEBUG_PROJECT_E = false;



    private RenderingMethods.GuiGraphicsElement Titolo;
    // Buttons //
    private AdvancedButton B_Reload,B_ROTATE_LEFT, B_ROTATE_RIGHT, B_ROTATE_RESET, B_MIRROR_X, B_MIRROR_Y, B_MIRROR_Z , B_SKIP_OBSTRUCTION_BLOCK,
            B_BUILD_ANYWAY;
    //-----------------------------------------------------------------------/
    private int ultimaGrandezza = 0;
    /**
     * Last preview data counted from VisualizeBlueprintDatas. Null means the next frame must
     * recount, as happens right after Reload.
     */
    private Blueprint.BlueprintDatas BD = null;
    /**
     * Maps each item to the number of preview blocks that need it. The upper halves of two-block
     * blocks and bed heads are left out, so such an item is counted once per placement.
     */
    public Map<Item, Integer> ItemQuantity = new HashMap<>(); // Map<ID-Item, quantità>
    /**
     * Container positions handed to ClientMethods with every item-quantity request.
     */
    private List<BlockPos> posContainer = new ArrayList<>();
    private ItemStack blueprintItem = null;
    private ProjectEBlueprintScreen projectEBlueprintScreen = null;
    private AdvancedButton B_BUILD;
    /**
     * Read from the tag once, in the constructor. It picks the build tooltip, the build label
     * colour and the build button's pressed sprite.
     */
    private boolean hasOrigin = false;
    /**
     * True only when the tag has free_build and it is true. In that case every row is shown as
     * complete with no quantity.
     */
    private boolean hasFreeBuild = false;
    /**
     * posYLista is the list's scroll offset in pixels. posYMaxLista is its largest value, (rows -
     * 4) * 19, and never drops below 0.
     */
    private int posYLista = 0, posYMaxLista = 0;


    // Items //
    private List<ItemRequestWidget> itemRequestWidgets = new ArrayList<>();
    //----------------------------------//
    private float R = 1f, G = 1f, B = 1f;
    /**
     * Time at which the opening animation ends. Render uses t = 1 - (StartTimeAnim - now) / 250.
     * For example, at construction t = 0, 125 ms later t = 0.5, and from 250 ms on t is clamped to
     * 1.
     */
    private long StartTimeAnim = 0;
    /**
     * Exists only while the list has more than four rows, and is null otherwise.
     */
    private TabletScrollBar scrollBar;

    /**
     * Takes the blueprint stack and the container positions to query. It starts the blacklist and
     * preview-related state, then picks the tint from the item kind.
     */
    public BlueprintScreen(ItemStack blueprintItem, List<BlockPos> posContainer){
        super(Component.m_237119_());
        this.blueprintItem = blueprintItem;
        this.posContainer = posContainer;
        // A random request id is sent with the blacklist request; render keeps recounting until
        // ClientMethods marks the blacklist complete, so it is marked incomplete until the answer ends.
        ClientMethods.ServerBlackListBlocksCompleta = false;
        PacketHandler.sendToServer(new CtoS_ServerBlacklistBlocks(UUID.randomUUID()));
        // A blueprint with no originPos cannot build. The build button then shows the
        // set-origin-first tooltip and a grey label.
        this.hasOrigin = blueprintItem.m_41784_().m_128441_("originPos");
        this.hasFreeBuild = blueprintItem.m_41784_().m_128441_("free_build")
                && blueprintItem.m_41784_().m_128471_("free_build");
        // The helper gets this screen and the item so it can add buttons and EMC data. Rows check
        // for null before using it.
        if(DEBUG_PROJECT_E || ModCompatibilityInit.isProjectELoaded)
            this.projectEBlueprintScreen = new ProjectEBlueprintScreen(this, blueprintItem);
        if(blueprintItem != null){
            // Each known blueprint item has its own RGB tint in the 0–1 range, for example 39/255
            // ≈ 0.153 for red. Any other item keeps white (1, 1, 1).
            if(blueprintItem.m_41720_().equals(ModItems.BLUEPRINT.get())){
                R = 39f / 255f;
                G = 137f / 255f;
                B = 1f;
            }else if(blueprintItem.m_41720_().equals(ModItems.SERVER_BLUEPRINT.get())) {
                R = 221f / 255f;
                G = 238f / 255f;
                B = 54f / 255f;
            }else if(blueprintItem.m_41720_().equals(ModItems.WORN_BLUEPRINT.get())){
                R = 81f / 255f;
                G = 225f / 255f;
                B = 242f / 255f;
            }else if(blueprintItem.m_41720_().equals(ModItems.GLOBAL_BLUEPRINT.get())) {
                R = 229f / 255f;
                G = 37f / 255f;
                B = 226f / 255f;
            }
        }
        // The animation runs from now until 250 ms later, which makes t start at 0.
        this.StartTimeAnim = System.currentTimeMillis() + 250;
    }

    /**
     * Passing false sets StartTimeAnim to 0. That makes t very large on the first frame, so it is
     * clamped to 1 and the panel appears fully open with its rows visible at once.
     */
    public BlueprintScreen(ItemStack blueprintItem, List<BlockPos> posContainer, boolean openAnimation){
        this(blueprintItem, posContainer);
        if(!openAnimation) this.StartTimeAnim = 0;
    }

    /**
     * Computes the centre from the screen size, then creates and registers each widget at fixed
     * offsets from it. Finally it asks for container quantities and builds rows from whatever
     * counts ItemQuantity holds at that moment.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        W = this.f_96543_;
        H = this.f_96544_;
        CentroX = W / 2;
        CentroY = H / 2;
        this.Titolo = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.TESTO_Parametri(CentroX - 81, CentroY - 80 + 12, "",
                1, Minecraft.m_91087_().f_91062_, 0, false, RenderingMethods.PosizioneTesto.SINISTRA, true));
        // RELOAD //
        int px = CentroX - 62, py = CentroY + 56;
        // Reload button in the bottom-left area. It asks again for the preview and the container
        // quantities.
        this.B_Reload = AdvancedButton.builder(Component.m_237113_(""), (button) -> {
            this.Reload();
        }).pos(px, py).size(13, 13).defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 129, 226, 15, 15)).hoverImage(
                new AdvancedButton.Image(TEXTURE, px, py, 129, 242, 15, 15)).
                tooltip(Tooltip.m_257550_(Component.m_237115_("gui.portable_blueprints.blueprint.button_reload"))).build();
        this.m_142416_(this.B_Reload);
        // ORIZZONTALI //
        px = CentroX + 35;
        // The rotate buttons form a column at about CentroX + 34. Rotate-right sits 31 px above
        // the bottom row, rotate-left 15 px above it, and reset sits on the bottom row.
        py = CentroY + 56 - 31;
        this.B_ROTATE_RIGHT = AdvancedButton.builder(Component.m_237113_(""), (button) -> {
            this.RotateStructure(true, false);
        }).pos(px, py).size(13, 13).defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 1, 226, 13, 13)).hoverImage(
                new AdvancedButton.Image(TEXTURE, px, py, 1, 242, 13, 13)).
                tooltip(Tooltip.m_257550_(Component.m_237115_("gui.portable_blueprints.blueprint.button_rotate_right"))).build();
        this.m_142416_(this.B_ROTATE_RIGHT);

        px = CentroX + 34;
        py = CentroY + 56;
        this.B_ROTATE_RESET = AdvancedButton.builder(Component.m_237113_(""), (button) -> {
            this.RotateStructure(false, true);
        }).pos(px, py).size(13, 13).defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 33, 226, 13, 13)).hoverImage(
                new AdvancedButton.Image(TEXTURE, px, py, 33, 242, 13, 13)).
                tooltip(Tooltip.m_257550_(Component.m_237115_("gui.portable_blueprints.blueprint.button_rotate_reset"))).build();
        this.m_142416_(this.B_ROTATE_RESET);

        px = CentroX + 34;
        py = CentroY + 56 - 15;
        this.B_ROTATE_LEFT = AdvancedButton.builder(Component.m_237113_(""), (button) -> {
            this.RotateStructure(false, false);
        }).pos(px, py).size(13, 13).defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 17, 226, 13, 13)).hoverImage(
                new AdvancedButton.Image(TEXTURE, px, py, 17, 242, 13, 13)).
                tooltip(Tooltip.m_257550_(Component.m_237115_("gui.portable_blueprints.blueprint.button_rotate_left"))).build();
        this.m_142416_(this.B_ROTATE_LEFT);
        //-----------------------------------------------------------------------//
        // ASSI //
        // MIRROR X //
        px = CentroX + 50;
        // The mirror buttons form a second column about 15 px to the right, in the same vertical
        // pattern: X at the top, Z in the middle and Y at the bottom. Their pressed sprite shows
        // the current mirror flag.
        py = CentroY + 55 - 31;
        this.B_MIRROR_X = AdvancedButton.builder(Component.m_237113_(""), (button) -> {
            this.mirrowStructure((short) 0);
        }).pos(px, py).size(12, 13).defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 50, 226, 15, 15)).hoverImage(
                new AdvancedButton.Image(TEXTURE, px, py, 50, 242, 15, 15)).pressedImageCondition(
                new AdvancedButton.Image(TEXTURE, px, py, 50, 242, 15, 15)).
                tooltip(Tooltip.m_257550_(Component.m_237115_("gui.portable_blueprints.blueprint.button_mirror_x"))).build();
        this.m_142416_(this.B_MIRROR_X);
        // MIRROR Y //
        px = CentroX + 49;
        py = CentroY + 56;
        this.B_MIRROR_Y = AdvancedButton.builder(Component.m_237113_(""), (button) -> {
            this.mirrowStructure((short) 1);
        }).pos(px, py).size(13, 14).defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 66, 226, 15, 15)).hoverImage(
                new AdvancedButton.Image(TEXTURE, px, py, 66, 242, 15, 15)).pressedImageCondition(
                new AdvancedButton.Image(TEXTURE, px, py, 66, 242, 15, 15)).
                tooltip(Tooltip.m_257550_(Component.m_237115_("gui.portable_blueprints.blueprint.button_mirror_y"))).build();
        this.m_142416_(this.B_MIRROR_Y);
        // MIRROR Z //
        px = CentroX + 50;
        py = CentroY + 55 - 15;
        this.B_MIRROR_Z = AdvancedButton.builder(Component.m_237113_(""), (button) -> {
            this.mirrowStructure((short) 2);
        }).pos(px, py).size(12, 13).defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 82, 226, 15, 15)).hoverImage(
                new AdvancedButton.Image(TEXTURE, px, py, 82, 242, 15, 15)).pressedImageCondition(
                new AdvancedButton.Image(TEXTURE, px, py, 82, 242, 15, 15)).
                tooltip(Tooltip.m_257550_(Component.m_237115_("gui.portable_blueprints.blueprint.button_mirror_z"))).build();
        this.m_142416_(this.B_MIRROR_Z);
        //-----------------------------------------------------------------------//
        // SKIP OBSTRUCTION BLOCK //
        px = CentroX - 61;
        py = CentroY + 42;
        // Toggles skipObstructionBlock. Render shows the current value through the button's
        // pressed sprite.
        this.B_SKIP_OBSTRUCTION_BLOCK = AdvancedButton.builder(Component.m_237113_(""), (button) -> {
            this.skipObstructionBlock();
        }).pos(px, py).size(11, 12).defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 99, 226, 11, 12)).hoverImage(
                new AdvancedButton.Image(TEXTURE, px, py, 99, 242, 11, 12)).pressedImageCondition(
                new AdvancedButton.Image(TEXTURE, px, py, 99, 242, 11, 12)).
                tooltip(Tooltip.m_257550_(Component.m_237115_("gui.portable_blueprints.blueprint.button_skip_obstruction_block"))).build();
        this.m_142416_(this.B_SKIP_OBSTRUCTION_BLOCK);
        //-----------------------------------------------------------------------//
        // BUILD ANYWAY BUTTON //
        px = CentroX - 47;
        py = CentroY + 56;
        this.B_BUILD_ANYWAY = AdvancedButton.builder(Component.m_237113_(""), (button) -> {
            this.buildAnyway();
        }).pos(px, py).size(13, 13).defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 113, 226, 15, 15)).pressedImageCondition(
                new AdvancedButton.Image(TEXTURE, px, py, 113, 242, 15, 15)).
                tooltip(Tooltip.m_257550_(Component.m_237115_("gui.portable_blueprints.blueprint.button_build_anyway"))).build();
        this.m_142416_(this.B_BUILD_ANYWAY);
        //-----------------------------------------------------------------------//
        px = CentroX - 24;
        py = CentroY + 48;
        // The large centre button. Its tooltip is fixed here from hasOrigin, so it does not change
        // while the screen stays open.
        this.B_BUILD = AdvancedButton.builder(Component.m_237113_(""), (button) -> {
            this.build();
        }).pos(px, py).size(48, 21).defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 208, 117, 48, 21)).pressedImageCondition(
                new AdvancedButton.Image(TEXTURE, px, py, 208, 96, 48, 21)).
                tooltip(Tooltip.m_257550_(hasOrigin ? Component.m_237115_("gui.portable_blueprints.blueprint.tooltip.button_build") :
                        Component.m_237115_("gui.portable_blueprints.blueprint.tooltip.button_set_origin_first"))).build();
        this.m_142416_(this.B_BUILD);

        // The ProjectE helper lays out its own buttons from the same centre. Each of them is
        // registered so it receives input and is drawn.
        if(this.projectEBlueprintScreen != null) {
            this.projectEBlueprintScreen.init(CentroX, CentroY, W, H);
            for(AdvancedButton ab : this.projectEBlueprintScreen.getRenderable()){
                this.m_142416_(ab);
            }
        }
        // Sends the container request, then builds rows from the current counts. On first open
        // these counts may still be empty until render sees preview data.
        this.richiediItemQuantityContainer();
        this.updateList();
    }

    /**
     * Acts only when an origin is set. The tag must also be shared with the player, or its owner
     * must be a player UUID other than server, worn or empty that equals the local player's UUID.
     * The owner string then picks the packet flags: server sends (true, false), worn sends (false,
     * true), and a player UUID sends (false, false).
     */
    private void build(){
        CompoundTag nbt = this.blueprintItem.m_41784_();
        if(nbt.m_128441_("originPos")) {
            if(nimble.portable_blueprints.items.Blueprint.condiviso_con_player(nbt) ||
                    (!nbt.m_128461_("owner").equals("server") && !nbt.m_128461_("owner").equals("worn") &&
                    !nbt.m_128461_("owner").equals("")) && UUID.fromString(nbt.m_128461_("owner")).equals(Minecraft.m_91087_().f_91074_.m_20148_()) ){
                if(nbt.m_128461_("owner").equals("server")){
                    PacketHandler.sendToServer(new CtoS_CreateStructureByBlueprint(this.blueprintItem, true, false));
                }else if(nbt.m_128461_("owner").equals("worn")) {
                    PacketHandler.sendToServer(new CtoS_CreateStructureByBlueprint(this.blueprintItem, false, true));
                }else if(!nbt.m_128461_("owner").equals(""))
                    PacketHandler.sendToServer(new CtoS_CreateStructureByBlueprint(this.blueprintItem, false, false));
                // The local tag drops visualizeBuild and the origin before the screen closes, so a
                // new origin must be set before another build.
                nbt.m_128379_("visualizeBuild", false);
                nbt.m_128473_("originPos");
                Minecraft.m_91087_().m_91152_(null);
            }
        }
    }

    /**
     * Flips buildAnyway in both the packet and the local tag when the key exists. If the key is
     * missing, true is sent and the local tag is left as it is.
     */
    private void buildAnyway(){
        if(this.blueprintItem.m_41784_().m_128441_("buildAnyway")){
            PacketHandler.sendToServer(new CtoS_UpdateItemBlueprintNBT(this.blueprintItem, "buildAnyway",
                    !this.blueprintItem.m_41784_().m_128471_("buildAnyway")));
            this.blueprintItem.m_41784_().m_128379_("buildAnyway", !this.blueprintItem.m_41784_().m_128471_("buildAnyway"));
        }else
            PacketHandler.sendToServer(new CtoS_UpdateItemBlueprintNBT(this.blueprintItem, "buildAnyway", true));
    }

    /**
     * Works the same way as buildAnyway, but for the skipObstructionBlock key.
     */
    private void skipObstructionBlock(){
        if(this.blueprintItem.m_41784_().m_128441_("skipObstructionBlock")){
            PacketHandler.sendToServer(new CtoS_UpdateItemBlueprintNBT(this.blueprintItem, "skipObstructionBlock",
                    !this.blueprintItem.m_41784_().m_128471_("skipObstructionBlock")));
            this.blueprintItem.m_41784_().m_128379_("skipObstructionBlock", !this.blueprintItem.m_41784_().m_128471_("skipObstructionBlock"));
        }else
            PacketHandler.sendToServer(new CtoS_UpdateItemBlueprintNBT(this.blueprintItem, "skipObstructionBlock", true));
    }

    /**
     * Rotation is stored as a short in 0..3 and changes only when rotateValue already exists. For
     * example, 3 turned right gives 0 and 0 turned left gives 3, while reset always gives 0. The
     * preview is cleared in every case, even when the key is missing.
     */
    private void RotateStructure(boolean right, boolean reset){
        if(this.blueprintItem.m_41784_().m_128441_("rotateValue")){
            short val = this.blueprintItem.m_41784_().m_128448_("rotateValue"); // 0..3, wraps around
            if(reset)
                val = 0;
            else if(right) {
                val++;
                if (val > 3)
                    val = 0;
            }else{
                val--;
                if (val < 0)
                    val = 3;
            }
            PacketHandler.sendToServer(new CtoS_UpdateItemBlueprintNBT(this.blueprintItem, "rotateValue", val));
            this.blueprintItem.m_41784_().m_128376_("rotateValue", val);
        }
        RenderBlueprintsPreview.doCleanupOnlyBlueprint();
    }

    /**
     * xMir picks the axis key. A missing key reads as false, so the first press sets it to true.
     * The same flipped value is sent to the server and then written locally, and the preview is
     * cleared so it is drawn mirrored.
     */
    private void mirrowStructure(short xMir){ // x=0; y=1; z=2;
        CompoundTag nbt = this.blueprintItem.m_41784_();
        switch (xMir){
            case 0:
                PacketHandler.sendToServer(new CtoS_UpdateItemBlueprintNBT(this.blueprintItem, "mirrorX", !nbt.m_128471_("mirrorX")));
                nbt.m_128379_("mirrorX", !nbt.m_128471_("mirrorX"));
                break;
            case 1:
                PacketHandler.sendToServer(new CtoS_UpdateItemBlueprintNBT(this.blueprintItem, "mirrorY", !nbt.m_128471_("mirrorY")));
                nbt.m_128379_("mirrorY", !nbt.m_128471_("mirrorY"));
                break;
            case 2:
                PacketHandler.sendToServer(new CtoS_UpdateItemBlueprintNBT(this.blueprintItem, "mirrorZ", !nbt.m_128471_("mirrorZ")));
                nbt.m_128379_("mirrorZ", !nbt.m_128471_("mirrorZ"));
                break;
        }
        RenderBlueprintsPreview.doCleanupOnlyBlueprint();
    }

    /**
     * Clears the preview, then asks again for the preview data, choosing the call from the owner
     * string: server, worn or a player UUID. An empty owner asks for nothing.
     */
    private void Reload(){
        CompoundTag nbt = this.blueprintItem.m_41784_();
        RenderBlueprintsPreview.doCleanupOnlyBlueprint();
        if(nbt.m_128461_("owner").equals("server")){
            System.out.println("server");
            VisualizeBlueprintDatas.newVisualizeBlueprint(true, nbt.m_128461_("nome"), true, true);
        }else if(nbt.m_128461_("owner").equals("worn")){
            System.out.println("worn");
            VisualizeBlueprintDatas.newVisualizeBlueprint(false, true, nbt.m_128461_("nome"), true, true);
        }else if(!nbt.m_128461_("owner").equals("")) {
            System.out.println(nbt.m_128461_("owner"));
            VisualizeBlueprintDatas.newVisualizeBlueprint(UUID.fromString(nbt.m_128461_("owner")), nbt.m_128461_("nome"), true, true);
        }
        // Removed rows are gathered first and taken out afterwards, so the list is not changed
        // while the index loop runs. Each remove() stops that row's ticker thread.
        List<ItemRequestWidget> toRemove = new ArrayList<>();
        for(int x = 0;x < this.itemRequestWidgets.size();x++){
            if(this.itemRequestWidgets.get(x) != null)
                this.itemRequestWidgets.get(x).remove();
            toRemove.add(this.itemRequestWidgets.get(x));
        }
        for (ItemRequestWidget r : toRemove)
            this.itemRequestWidgets.remove(r);
        // Clearing BD makes the next render recount once VisualizeBlueprintDatas holds preview
        // data again.
        this.BD = null;
        this.richiediItemQuantityContainer();
        if(this.projectEBlueprintScreen != null)
            this.projectEBlueprintScreen.Reload();
    }

    /**
     * Draws the two 16x160 edge strips of the panel. Their horizontal offset comes from
     * Operazioni.lerp with the same animation t as render, so they slide outward while the panel
     * opens.
     */
    private void renderBG(GuiGraphics gg){
        // Clamped only from above. The constructor sets StartTimeAnim 250 ms ahead, so t starts at
        // 0 and does not go below it.
        float t = 1f - ((float)(this.StartTimeAnim - System.currentTimeMillis()) / 250f);
        if(t > 1f)
            t = 1;
        int posXMeno = (int)Operazioni.lerp(64f, 0f, t);
        gg.m_280218_(TEXTURE, CentroX - 80 + posXMeno, CentroY - 80, 0, 0, 16, 160);
        // With ProjectE EMC active, the right strip's offset also takes a second lerp term up to
        // 64. This moves the strip out by the same 64 px that render adds to the panel width.
        posXMeno -= this.projectEBlueprintScreen != null && this.projectEBlueprintScreen.EMC_Attivo ?
                (int) Operazioni.lerp(0f, 64f, t) : 0;
        gg.m_280218_(TEXTURE, CentroX + 64 - posXMeno, CentroY - 80, 16, 0, 16, 160);
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float delta) {
        // Rebuild the required-item counts when preview data first becomes available or its block
        // count changes. Also rebuild on every frame until the server blacklist is complete, and
        // once more after (the size is kept as -1 until then), so blacklist marks are applied once
        // it arrives.
        if(VisualizeBlueprintDatas.VisualizeBlueprint != null &&
                (this.BD == null || this.BD.getAllBlocksCount() != this.ultimaGrandezza
                || !ClientMethods.ServerBlackListBlocksCompleta)){
            this.BD = VisualizeBlueprintDatas.VisualizeBlueprint;
            // -1 is stored while the blacklist is incomplete. Because no block count can equal -1,
            // the first frame after the blacklist completes still counts as a mismatch and
            // recounts once, applying the blacklist marks to the rows.
            this.ultimaGrandezza = ClientMethods.ServerBlackListBlocksCompleta ? this.BD.getAllBlocksCount() : -1;
            this.ItemQuantity.clear();
            // Pass v = 0 walks the solid blocks and pass v = 1 walks the non-solid blocks, both
            // keyed by height. Their counts add into the same map.
            for(int v = 0;v < 2;v++){
                for (Integer altezza : v == 0 ? this.BD.BlocksData.keySet() : this.BD.NotSolidBlocksData.keySet()) {
                    for (Map.Entry<String, String> dati_blocco : v == 0 ? this.BD.BlocksData.get(altezza).entrySet() :
                            this.BD.NotSolidBlocksData.get(altezza).entrySet()) {
                        String blockdata = dati_blocco.getValue();
                        // Each block entry starts with "<bid>id</bid>" followed by a properties
                        // string. The + 5 skips the five characters of "<bid>".
                        String bloccoId = blockdata.substring(blockdata.indexOf("<bid>") + 5, blockdata.indexOf("</bid>")); // Recupera l'ID blocco
                        blockdata = blockdata.replaceFirst("<bid>" + bloccoId + "</bid>", ""); // Elimino l'ID blocco dalla stringa data
                        // A remainder of exactly "null" means no properties, so the block's
                        // default state is used. Otherwise the properties string is applied to the
                        // block.
                        BlockState state = blockdata.equals("null") ? Operazioni.getBlockFromString(bloccoId).m_49966_() :
                                Operazioni.getPropertiesStringToBlock(Operazioni.getBlockFromString(bloccoId), blockdata);
                        // Upper door or plant halves and bed heads are skipped, so a two-block
                        // item is counted once, from its lower half or its foot.
                        if (state.m_61138_(BlockStateProperties.f_61401_) && state.m_61143_(BlockStateProperties.f_61401_).equals(DoubleBlockHalf.UPPER) ||
                                state.m_61138_(BlockStateProperties.f_61391_) && state.m_61143_(BlockStateProperties.f_61391_).equals(BedPart.HEAD))
                            continue;
                        ItemStack itemStack = Operazioni.getCorrectItemStackFromId(Operazioni.getBlockFromString(bloccoId));
                        // Blocks that map to air have no item to ask for and are left out of the
                        // list.
                        if (itemStack.m_150930_(Items.f_41852_))
                            continue;
                        if (this.ItemQuantity.containsKey(itemStack.m_41720_()))
                            this.ItemQuantity.replace(itemStack.m_41720_(), this.ItemQuantity.get(itemStack.m_41720_())+1);
                        else
                            this.ItemQuantity.put(itemStack.m_41720_(), 1);
                    }
                }
            }
            // Rebuilds the rows from the new counts, which also stops the old rows' threads.
            this.updateList();
        }
        // geometri //
        float t = 1f - ((float)(this.StartTimeAnim - System.currentTimeMillis()) / 250f);
        if(t > 1)
            t = 1;
        this.renderBG(gg);
        // The ProjectE EMC view widens the centre, top and bottom fills and moves the right edge
        // by 64 px.
        int posXEspansione = this.projectEBlueprintScreen != null && this.projectEBlueprintScreen.EMC_Attivo ? 64 : 0;
        // The clip rectangle starts as a narrow strip at the centre and widens with t. Together
        // with the sliding strips, this makes the panel appear to unfold.
        RenderingMethods.enableScissorFromGui(Minecraft.m_91087_(), CentroX - 2 - (int)Operazioni.lerp(0f, 62f, t), CentroY - 72, 3 + (int)Operazioni.lerp(0f, 125f + posXEspansione, t), 144);
        // The shader colour multiplies the grey fills, so the same panel takes the blueprint's
        // tint. White is restored so later drawing is not tinted.
        RenderSystem.setShaderColor(R, G, B, 1.0F);
        gg.m_280509_(CentroX - 64, CentroY - 72, CentroX - 56, CentroY + 72, 0xBBFFFFFF); //sinistra
        gg.m_280509_(CentroX - 56, CentroY - 64, CentroX + 56 + posXEspansione, CentroY + 64, 0xBBF2F2F2); // centro
        gg.m_280509_(CentroX - 56, CentroY - 72, CentroX + 56 + posXEspansione, CentroY - 64, 0xBBFFFFFF); // alto
        gg.m_280509_(CentroX + 64 + posXEspansione, CentroY - 72, CentroX + 56 + posXEspansione, CentroY + 72, 0xBBC2C2C2); // destro
        gg.m_280509_(CentroX - 56, CentroY + 72, CentroX + 56 + posXEspansione, CentroY + 64, 0xBBC2C2C2); // basso
        RenderSystem.setShaderColor(1f, 1f, 1f, 1.0F);
        // The offset is read from the scroll bar each frame, scaled to posYMaxLista. With no bar
        // it keeps its last value.
        if(this.scrollBar != null)
            this.posYLista = (int) this.scrollBar.getValore(this.posYMaxLista);
        if(this.BD != null)
            RenderingMethods.GUITextAutoResize(gg, this.BD.nome, Minecraft.m_91087_().f_91062_, 16777215, CentroX - 60, CentroY - 71, 120, 14, false);
        gg.m_280218_(TEXTURE, CentroX - 63, CentroY - 60, 32, 0, 126, 86); // Disegno livello(y) //
        RenderSystem.setShaderColor(R, G, B, 1.0F);
        // This fill covers the same 117x77 rectangle that the row scissor uses below.
        gg.m_280509_(CentroX - 58, CentroY - 56, CentroX + 59, CentroY + 21, 0xFFA9A9A9); // Disegno container interno //
        RenderSystem.setShaderColor(1f, 1f, 1f, 1.0F);
        // renderizzo DOPO il container interno //
        try{super.m_88315_(gg, mouseX, mouseY, delta);
        }catch(Exception ignored){}
        // renderizzo PRIMA della lista //
        //----------------------- Render Lista -----------------------//
        Map<Item, Integer> itemQuantityFromInventory = ClientMethods.ItemDentroInventari;
        // Rows are drawn only once the opening animation is complete.
        if(t == 1){
            RenderingMethods.enableScissorFromGui(Minecraft.m_91087_(), CentroX - 58, CentroY - 56, 117, 77);
            for(ItemRequestWidget bw : this.itemRequestWidgets){
                if(bw == null)
                    continue;
                bw.render(gg);
                // The inventory count is stored after the row has already rendered, so a change
                // shows on the next frame. Items missing from the map count as 0.
                if(itemQuantityFromInventory.containsKey(bw.item))
                    bw.setQuantitaInInventory(itemQuantityFromInventory.get(bw.item));
                else
                    bw.setQuantitaInInventory(0);
            }
            RenderingMethods.disableScissor();
        }
        // Pressed sprites follow the tag each frame, and a missing key counts as not pressed. This
        // keeps toggle buttons in step with changes made by the button handlers.
        if(this.blueprintItem != null){
            if(this.B_MIRROR_X != null)
                this.B_MIRROR_X.PressedImageCondition = this.blueprintItem.m_41784_().m_128441_("mirrorX") ?
                        this.blueprintItem.m_41784_().m_128471_("mirrorX") : false;
            if(this.B_MIRROR_Y != null)
                this.B_MIRROR_Y.PressedImageCondition = this.blueprintItem.m_41784_().m_128441_("mirrorY") ?
                        this.blueprintItem.m_41784_().m_128471_("mirrorY") : false;
            if(this.B_MIRROR_Z != null)
                this.B_MIRROR_Z.PressedImageCondition = this.blueprintItem.m_41784_().m_128441_("mirrorZ") ?
                        this.blueprintItem.m_41784_().m_128471_("mirrorZ") : false;
            if(this.B_SKIP_OBSTRUCTION_BLOCK != null)
                this.B_SKIP_OBSTRUCTION_BLOCK.PressedImageCondition = this.blueprintItem.m_41784_().m_128441_("skipObstructionBlock") ?
                        this.blueprintItem.m_41784_().m_128471_("skipObstructionBlock") : false;
            if(this.B_BUILD_ANYWAY != null)
                this.B_BUILD_ANYWAY.PressedImageCondition = this.blueprintItem.m_41784_().m_128441_("buildAnyway") ?
                        this.blueprintItem.m_41784_().m_128471_("buildAnyway") : false;
            if(this.B_BUILD != null)
                this.B_BUILD.PressedImageCondition = this.hasOrigin;
        }
        // The build label is drawn at 1.5x scale. It is white when an origin is set and grey
        // otherwise.
        RenderingMethods.GuiGraphicsTestoScalato(gg, Component.m_237115_("gui.portable_blueprints.blueprint.button_build").getString(), 1.5f,
                Minecraft.m_91087_().f_91062_,new Vec2(CentroX, CentroY + 58), this.hasOrigin ? 0xFFFFFF : 0x929292, false, RenderingMethods.PosizioneTesto.CENTRO, true);
        if(this.projectEBlueprintScreen != null)
            this.projectEBlueprintScreen.render(gg, mouseX, mouseY, delta);
        // Ends the outer scissor that was opened for the animated panel.
        RenderingMethods.disableScissor();
    }

    /**
     * Stops and drops every existing row, then creates one row per counted item at a pitch of 19
     * px. Row order follows the HashMap key order.
     */
    private void updateList() {
        for(int x = 0;x < this.itemRequestWidgets.size();x++)
            if(this.itemRequestWidgets.get(x) != null)
                this.itemRequestWidgets.get(x).remove();
        this.itemRequestWidgets.clear();
        int count = 0;
        for(Item key : this.ItemQuantity.keySet()) {
            ItemRequestWidget irw = new ItemRequestWidget(CentroX - 58, CentroY - 56 + 19 * count, key);
            irw.setItemNeeded(this.ItemQuantity.get(key));
            this.itemRequestWidgets.add(irw);
            count++;
        }
        // For example, 6 items give (6 - 4) * 19 = 38 px of scroll, and 3 items give 0.
        this.posYMaxLista = (this.itemRequestWidgets.size() - 4) * 19;
        if(this.posYMaxLista < 0)
            this.posYMaxLista = 0;
        // A scroll bar exists only when there are more than four rows. Otherwise it is null, and
        // the list offset stays at its last value. The old bar is unregistered first.
        if(this.scrollBar != null)
            this.m_169411_(this.scrollBar);
        // The new bar sits just inside the right edge of the list. Its scrolling area covers most
        // of the panel, so the wheel works over the whole panel.
        if(this.itemRequestWidgets.size() > 4)
            this.m_142416_(this.scrollBar = new TabletScrollBar(CentroX + 57, CentroY - 55, 1, 75, 0xFF3E444F, 0xFFBCC4D1, new TabletScrollBar.ScrollingArea(CentroX - 70, CentroY - 68, 140,
                157, 3)));
        else
            this.scrollBar = null;
    }

    /**
     * Faccio una richiesta al pacchetto per richiedere la quantità di item nella memoria postata nell'item
     */
    public void richiediItemQuantityContainer(){
        // Rows read inventory counts from ClientMethods.ItemDentroInventari at render time, not
        // from the return value of this call.
        ClientMethods.mandaRichiestaItemQuantityContainer(this.posContainer);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * The scroll bar gets the wheel event first. The base screen handles it only if the bar is
     * missing or declines it.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if(this.scrollBar != null && this.scrollBar.m_6050_(mouseX, mouseY, delta))
            return true;
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_7379_() {
        // Each row owns a ticker thread. Setting isRunning to false ends it within one 50 ms
        // sleep.
        for (ItemRequestWidget irw : this.itemRequestWidgets) {
            if (irw != null)
                irw.remove();
        }
        super.m_7379_();
    }

    /**
     * Also stops the widget threads when the screen is replaced without closing; init rebuilds the rows.
     */
    @Override
    public void m_7861_() {
        for (ItemRequestWidget irw : this.itemRequestWidgets) {
            if (irw != null)
                irw.remove();
        }
        super.m_7861_();
    }

    public boolean m_7043_() {
        return false;
    }

    /**
     * One list row: icon, item name and remaining quantity. Its text scrolls on a background
     * thread, while render and tick are synchronized on the row.
     */
    public class ItemRequestWidget{
        public Item item;
        public int ItemNeeded = 0;
        public ScrollingText NomeScrolling, QuantityScrolling;
        public RenderingMethods.GuiGraphicsElement Nome, QuantityNeeded;
        public RenderingMethods.GuiGraphicsElement Sfondo;
        public int x,y;
        /**
         * Volatile so that the ticker thread sees remove() from the render thread.
         */
        public volatile boolean isRunning = true;
        /**
         * Recomputed in getStringItemNeeded each frame. It controls the strikethrough, the green
         * name and the empty quantity text.
         */
        public boolean completato = false;
        public int QuantitaInInventory = 0;
        public boolean blacklistItem = false;

        public ItemRequestWidget(int _x, int _y, Item item){
            this.x = _x; this.y = _y;
            this.item = item;
            // The registry id string is what gets checked against
            // ClientMethods.ServerBlackListBlocks. Blacklisted items get a translated suffix on
            // their name and a red name.
            String id = BuiltInRegistries.f_257033_.m_7981_(item).toString();
            String name = new ItemStack(item).m_41786_().getString();
            if(ClientMethods.ServerBlackListBlocks.contains(id)) {
                name += Component.m_237115_("gui.portable_blueprints.blueprint.blacklist_block").getString();
                this.blacklistItem = true;
            }
            this.NomeScrolling = new ScrollingText(name, 16);
            this.QuantityScrolling = new ScrollingText("", 16);
            // Nome //
            this.Nome = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.TESTO_Parametri(x + 22,
                    y + 5, this.NomeScrolling.TestoVisualizzabile, 1f, Minecraft.m_91087_().f_91062_, 0xFFFFFF, false,
                    RenderingMethods.PosizioneTesto.SINISTRA, true));

            // Quantità //
            this.QuantityNeeded = new RenderingMethods.GuiGraphicsElement(
                    new RenderingMethods.GuiGraphicsElement.TESTO_Parametri(x + 22,
                            y + 14, String.valueOf(this.ItemNeeded), 1f, Minecraft.m_91087_().f_91062_, 0xFFFFFF, false,
                            RenderingMethods.PosizioneTesto.SINISTRA, true));

            // Sprite Sfondo //
            this.Sfondo = new RenderingMethods.GuiGraphicsElement(
                    new RenderingMethods.GuiGraphicsElement.BLIT_Parametri(x + 1, y + 1,
                            147,142,
                            109,18,
                            TEXTURE)
            );

            // The tick counter cycles 1..20, one step every 50 ms. tick scrolls the text only on
            // multiples of 5, so the text moves every 250 ms.
            Thread tickerThread = new Thread(() -> {
                short tickCount = 1;

                try {
                    while (this.isRunning) {
                        this.tick(tickCount);
                        tickCount++;
                        if(tickCount > 20) tickCount = 1;
                        Thread.sleep(50);  // Attende 50ms corrispondenti a 1 tick
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }

            });
            // As a daemon thread it does not keep the process alive, and the loop stops only
            // through remove() or an interrupt.
            tickerThread.setDaemon(true);
            tickerThread.start();
        }

        public synchronized void render(GuiGraphics gg){
            gg.m_280168_().m_85836_();
            // Shifting by -posYLista scrolls the row. The push/pop pair keeps the shift from
            // affecting later rows.
            gg.m_280168_().m_252880_(0, -posYLista, 0);
            // Blacklisted rows never get the "§m" strikethrough and stay red even when complete.
            // Complete rows are struck through and green, and all others are white.
            this.Nome.testoParametri.setTesto(this.blacklistItem ? this.NomeScrolling.TestoVisualizzabile :
                    this.completato ? "§m" + this.NomeScrolling.TestoVisualizzabile : this.NomeScrolling.TestoVisualizzabile);
            this.Nome.testoParametri.color = this.blacklistItem ? 0xFF0000 : this.completato ? 0x00FF00 : 0xFFFFFF;
            this.Nome.render(gg);
            String QNT = this.getStringItemNeeded();
            // The quantity string is recomputed every frame, but the scrolling text restarts only
            // when the string actually changes.
            if(!this.QuantityScrolling.TestoVisualizzabile.equals(QNT))
                this.QuantityScrolling.changeText(QNT);
            this.QuantityNeeded.testoParametri.setTesto(this.QuantityScrolling.TestoVisualizzabile);
            this.QuantityNeeded.render(gg);
            this.Sfondo.render(gg);
            RenderingMethods.RenderItemInGui(gg, new Vector2i(this.x + 2, this.y + 2), Vec2.f_82462_, 1f, new ItemStack(this.item));
            gg.m_280168_().m_85849_();
        }

        public void setItemNeeded(int quantity) {
            this.ItemNeeded = quantity;
        }

        private String getStringItemNeeded(){
            // Free-build blueprints need no items, so every row counts as complete and shows
            // nothing.
            if(hasFreeBuild) {
                this.completato = true;
                return "";
            }
            String v = "";
            // Remaining = needed - held. It may go negative when the player holds more than
            // needed.
            int itemAttuali = this.ItemNeeded - this.QuantitaInInventory;
            // Calcolo EMC //
            if(projectEBlueprintScreen != null && projectEBlueprintScreen.EMC_Attivo &&
                    ProjectEMetodi.getEMCForItem(this.item) != 0) {
                itemAttuali = itemAttuali - (int) ((itemAttuali * ProjectEMetodi.getEMCForItem(this.item) -
                        projectEBlueprintScreen.getItemEMCValue(this.item)) / ProjectEMetodi.getEMCForItem(this.item));
                if(itemAttuali <= 0)
                    itemAttuali = 0;
            }

            // Fine Calcolo EMC //
            this.completato = itemAttuali <= 0;
            // Prima calcolo quante volte sono presenti nello stack //
            int maxStack = new ItemStack(this.item).m_41741_();
            // Splits the count into full stacks plus a remainder. For example, 150 needed and 6
            // held with a stack size of 64 gives 144, shown as "64x2 + 16", and 40 shows as "40".
            int quantitaMaxStack = (int) Math.floor(itemAttuali / maxStack);
            int restanti = itemAttuali - (quantitaMaxStack * maxStack);
            if (restanti < 0) {
                restanti = 0;
            }
            if (quantitaMaxStack > 0) {
                v += "" +  maxStack + "x" + quantitaMaxStack;
                if (restanti > 0)
                    v += " + " + restanti;
            } else
                v += "" + itemAttuali;
            // A value of -1 from the helper means no EMC figure is shown. A value of 0 marks the
            // row complete.
            if (projectEBlueprintScreen != null && projectEBlueprintScreen.EMC_Attivo) {
                long lv = projectEBlueprintScreen.getItemEMCValue(this.item);
                if(lv != -1) {
                    v += "  |  EMC: " + String.valueOf(lv);
                    if(lv == 0)
                        this.completato = true;
                }
            }
            // Complete rows show an empty quantity, even when an EMC figure was built.
            return this.completato ? "" : v;
        }

        /**
         * Synchronized with render, so the scrolling text is not advanced in the middle of a draw.
         */
        private synchronized void tick(int TickCount){
            if(TickCount % 5 == 0 && this.NomeScrolling != null){
                this.NomeScrolling.update();
                this.QuantityScrolling.update();
            }
        }

        public void remove(){
            this.isRunning = false;
        }

        /**
         * Set by the screen's render on every frame from ClientMethods.ItemDentroInventari.
         */
        public void setQuantitaInInventory(int x){
            this.QuantitaInInventory = x;
        }
    }
}
