/*
 * Client screen for the tablet item that lists blueprints on three pages (personal, shared with
 * me, global), four rows at a time, with a scrollbar. The data arrives asynchronously. The screen
 * sends request packets to the server and, on later frames, reads the answers from ClientMethods
 * static slots and Blueprint helpers, so render both sends requests and consumes their results.
 * Row widgets (BlueprintWidget) are rebuilt in init, in SetPage and once on first load, and
 * generaListaAttuale refreshes their names every frame. Uploading a personal blueprint whose name
 * already exists globally opens an overlay offering replace or rename; while it is open the list
 * widgets are removed, and closing it rebuilds the screen through re_init.
 */
package nimble.portable_blueprints.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.client.ClientMethods;
import nimble.portable_blueprints.network.CtoS_BlueprintRemove;
import nimble.portable_blueprints.network.CtoS_CreaItemBlueprint;
import nimble.portable_blueprints.network.ServerBlueprints.CtoS_ServerBlueprintsData;
import nimble.portable_blueprints.network.ottieni_nome_x_blueprint.CtoS_BlueprintXName;
import nimble.portable_blueprints.network.ottieni_quantita_blueprint.CtoS_BlueprintQuantity;
import nimble.portable_blueprints.network.ottieni_shared_blueprint_data.CtoS_SharedBlueprintData;
import nimble.portable_blueprints.network.richiesta_contenuto.CtoS_RichiestaGamerule;
import nimble.portable_blueprints.network.save_global_blueprint.CtoS_SaveGlobalBlueprint;
import nimble.portable_blueprints.network.save_global_blueprint.StoC_SaveGlobalBlueprint;
import nimble.portable_blueprints.robautile.AdvancedButton;
import nimble.portable_blueprints.robautile.AdvancedScrolling;
import nimble.portable_blueprints.robautile.Operazioni;
import nimble.portable_blueprints.robautile.RenderingMethods;
import nimble.portable_blueprints.robautile.ScrollingText;

public class TabletScreenBACKUP extends Screen {
    /**
     * Static, so it is shared by every instance; the loader thread in loadDatas clears it once its
     * first full pass has finished.
     */
    public static boolean FirsOpen = true;
    /**
     * One texture atlas holds the panel, the row background, the button states and the scrollbar;
     * every UV pair passed to blit and Image below indexes into it.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("portable_blueprints", "textures/gui/tablet_gui.png");

    /**
     * Screen centre, set in init; every widget position in this class is an offset from it, so a
     * resize moves everything together.
     */
    private int CentroX, CentroY;
    private int W, H;
    private boolean DaRimpiazzare = true;
    /**
     * SetPage ignores calls until this timestamp; it starts at construction time, so the first
     * page change is accepted immediately.
     */
    private long CooldownCambioPagina = System.currentTimeMillis();


    private AdvancedScrolling scrolling;
    /**
     * Exactly four visible row slots; a slot is null when the current page has fewer entries than
     * that.
     */
    private BlueprintWidget[] blueprintWidgets = new BlueprintWidget[4];

    protected TabletScreenBACKUP(Component component) {
        super(component);
    }

    /**
     * Entry count for the current page, recomputed at the start of every render from that page's
     * source.
     */
    private int BlueprintFileQuantity = 0;

    /**
     * One-shot guard so that render builds the rows only the first time data is ready.
     */
    boolean FirstLoad = true;

    private RenderingMethods.GuiGraphicsElement Titolo;
    private RenderingMethods.GuiGraphicsElement OverlayTitolo;

    private AdvancedButton B_PERSONAL_BP;
    private AdvancedButton B_SHARED_WITH_ME_BP;
    private AdvancedButton B_GLOBAL_BP;

    private AdvancedButton B_OVERLAY_BACK;
    private AdvancedButton B_OVERLAY_REPLACE;
    private AdvancedButton B_OVERLAY_RENAME;
    private AdvancedButton B_OVERLAY_CONFIRM_RENAME;
    /**
     * Page index: 0 personal, 1 shared with me, 2 global, matching the tab handlers and the Tipo
     * choice made when rows are created.
     */
    private int PageAttuale = 0;

    /**
     * Entries are tag strings, either owner/name_owner/name for player shares or server_bp_name
     * for server blueprints; the loadDatas thread fills the list.
     */
    private List<String> SWM_DATAS = new ArrayList<>();
    /**
     * Snapshot of global blueprint names, taken only when SetPage switches to page 2.
     */
    private List<String> GLOBAL_DATAS = new ArrayList<>();

    /**
     * The request flag shows the replace/rename choice; the rename flag additionally switches the
     * overlay to the name box and confirm button.
     */
    private boolean global_blueprint_request_overlay = false;
    private boolean global_blueprint_rename_overlay = false;

    private EditBox OverlayRenameEditBox;
    /**
     * Last text accepted by the responder; init writes it back into each new edit box, so
     * rebuilding the screen keeps what was typed.
     */
    private String valoreEditBox = "";

    /**
     * True when the typed name matches an existing global blueprint; it turns the text red and
     * makes confirm do nothing.
     */
    private boolean global_blueprint_exists = false;

    /**
     * Name of the personal blueprint that is waiting for upload while the overlay is open.
     */
    private String overlay_saved_nome = "";

    /**
     * Refreshed from slot 510 on every frame, because the answer to the gamerule request can
     * arrive after init has run.
     */
    private boolean isGlobalBPAllowed = false;

    /**
     * The gamerule request is tagged with key 510, and its answer is later read back with
     * getRichiestaBooleana(510).
     */
    public TabletScreenBACKUP() {
        super(Component.empty());
        PacketDistributor.sendToServer(new CtoS_RichiestaGamerule(510, CtoS_RichiestaGamerule.TipoRichiesta.ALLOW_GLOBAL_BLUEPRINTS));
        loadDatas();
    }

    /**
     * Sends the shared and server blueprint requests, then reads ClientMethods on a background
     * thread after a 200 ms sleep, using whatever those lists hold at that moment.
     */
    public void loadDatas(){
        PacketDistributor.sendToServer(new CtoS_SharedBlueprintData());
        PacketDistributor.sendToServer(new CtoS_ServerBlueprintsData());

        /* Builds the "shared with me" entries, then the server blueprints */
        Thread tickerThread = new Thread(() -> {
            try {
                Thread.sleep(200L);
                for (String v : ClientMethods.SharedWithMeBlueprints.SharedWithMeBlueprints) {
                    // A malformed owner value makes UUID.fromString throw
                    // IllegalArgumentException, which is not caught here, so the thread ends
                    // before endLoaded is set.
                    UUID uuid = UUID.fromString(Operazioni.getValueInsideTag(v, "owner"));
                    String nome_blueprint = Operazioni.getValueInsideTag(v, "name");
                    String NomePlayer = Operazioni.getPlayerNameFromUUID(uuid);

                    // When the name lookup returns null, the thread searches the connection's
                    // online player list by UUID and falls back to a translated placeholder if no
                    // player matches.
                    if (NomePlayer == null){
                        boolean trovato = false;
                        for (PlayerInfo p : Minecraft.getInstance().getConnection().getOnlinePlayers()){
                            if (p.getProfile().getId().equals(uuid)){
                                NomePlayer = p.getProfile().getName();
                                trovato = true;
                                break;
                            }
                        }
                        if (!trovato) NomePlayer = Component.translatable("gui.portable_blueprints.share_with-others.name_not_found").getString();
                    }
                    // The entry is rebuilt with the resolved owner name in a name_owner tag, so
                    // setNome can show the owner without another lookup.
                    this.SWM_DATAS.add("<owner>" + uuid.toString() + "</owner><name_owner>" + NomePlayer + "</name_owner><name>" + nome_blueprint + "</name>");
                    Thread.sleep(5L);
                }

                // Server blueprints go into the same list after the player shares; setNome and
                // SelectedBlueprint tell the two kinds apart by the server_bp_name tag.
                for (String v : ClientMethods.ServerBlueprints) {
                    this.SWM_DATAS.add("<server_bp_name>"+v+"</server_bp_name>");
                }

                // Allows the one-time row construction in render to run.
                endLoaded = true;
                if (FirsOpen) FirsOpen = false;

            } catch (InterruptedException e) {
                Thread.currentThread().interrupt(); // Restore interrupted status
            }
        });
        // Daemon thread, so it does not keep the JVM alive if the game exits while it is sleeping.
        tickerThread.setDaemon(true);
        tickerThread.start();
    }

    /**
     * Screen calls this when the screen opens and on resize, and re_init calls it after clearing
     * all widgets; every widget is recreated from the current width and height.
     */
    @Override
    protected void init() {
        super.init();
        W = width;
        H = height;

        CentroX = W/2;
        CentroY = H/2;

        Titolo = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.TESTO_Parametri(CentroX - 10,CentroY - 70,
                "" + Component.translatable("item.portable_blueprints.tablet").getString(), 1, Minecraft.getInstance().font, 0x000000, false, RenderingMethods.PosizioneTesto.CENTRO, true ));

        // The scrollbar sits to the right of the list, and its thumb track runs from CentroY-41 to
        // CentroY+44 (-27-34+20 and 58-34+20).
        scrolling = new AdvancedScrolling(CentroX + 70, CentroY,
                12,15,
                new AdvancedScrolling.Image(TEXTURE, 0,0, 232, 0, 12,15),
                new AdvancedScrolling.Image(TEXTURE, 0,0, 244, 0, 12,15),
                CentroY - 27-34+20,
                CentroY + 58-34+20);


        // The three tabs sit side by side 48 px apart, at x offsets -81, -33 and +15 from the
        // centre; each handler calls SetPage without forcing.
        B_PERSONAL_BP = AdvancedButton.builder(Component.translatable("gui.portable_blueprints.tablet.button_personal_bp"), button -> {
            SetPage(0,false);
        })
                .pos(CentroX -81, CentroY -57)
                .size(48,16)
                .defaultImage(new AdvancedButton.Image(TEXTURE, CentroX -81, CentroY -57,0,240,48,16))
                .pressedImageCondition(new AdvancedButton.Image(TEXTURE, CentroX -81, CentroY -57,48,240,48,16))
                .fontSize(1.1f)
                .fontColor(0xFFFFFF)
                .build();

        B_SHARED_WITH_ME_BP = AdvancedButton.builder(Component.translatable("gui.portable_blueprints.tablet.button_swm_bp"), button -> {
            SetPage(1,false);
        })
                .pos(CentroX -81 + 48, CentroY -57)
                .size(48,16)
                .defaultImage(new AdvancedButton.Image(TEXTURE, CentroX -81 + 48, CentroY -57,0,240,48,16))
                .pressedImageCondition(new AdvancedButton.Image(TEXTURE, CentroX -81 + 48, CentroY -57,48,240,48,16))
                .fontSize(1.1f)
                .fontColor(0xFFFFFF)
                .build();


        // Sends the request again and reads the slot's current value; if the answer has not
        // arrived yet, the value here reflects an earlier answer, and render updates it on later
        // frames.
        PacketDistributor.sendToServer(new CtoS_RichiestaGamerule(510, CtoS_RichiestaGamerule.TipoRichiesta.ALLOW_GLOBAL_BLUEPRINTS));
        isGlobalBPAllowed = ClientMethods.getRichiestaBooleana(510) == 1;

        if (isGlobalBPAllowed) {
            B_GLOBAL_BP = AdvancedButton.builder(Component.translatable("gui.portable_blueprints.tablet.button_global_bp"), button -> {
                        SetPage(2, false);
                    })
                    .pos(CentroX - 81 + 96, CentroY - 57)
                    .size(48, 16)
                    .defaultImage(new AdvancedButton.Image(TEXTURE, CentroX - 81 + 96, CentroY - 57, 0, 240, 48, 16))
                    .pressedImageCondition(new AdvancedButton.Image(TEXTURE, CentroX - 81 + 96, CentroY - 57, 48, 240, 48, 16))
                    .fontSize(1.0f)
                    .fontColor(0xFFFFFF)
                    .build();
        }
        else B_GLOBAL_BP = AdvancedButton.builder(Component.empty(), null).build();

        B_OVERLAY_BACK = AdvancedButton.builder(Component.empty(), button -> {
                    B_Overlay_Back();
                })
                .pos(CentroX - 56, CentroY + 26)
                .size(14,14)
                .defaultImage(new AdvancedButton.Image(TEXTURE, CentroX - 56, CentroY + 26,242,15,14,14))
                .hoverImage(new AdvancedButton.Image(TEXTURE, CentroX - 56, CentroY + 26 ,242,29,14,14))
                .build();
        // Overlay buttons start hidden unless the overlay is open; render reapplies the same rule
        // on every frame.
        B_OVERLAY_BACK.visible = global_blueprint_request_overlay;


        B_OVERLAY_REPLACE = AdvancedButton.builder(Component.translatable("gui.portable_blueprints.tablet.button_overlay_replace"), button -> {
                    B_Overlay_Replace();
                })
                .pos(CentroX - 30, CentroY + 20)
                .size(60,20)
                .defaultImage(new AdvancedButton.Image(TEXTURE, CentroX - 30, CentroY + 20,196,146,60,20))
                .hoverImage(new AdvancedButton.Image(TEXTURE, CentroX - 30, CentroY + 20 ,196,166,60,20))
                .fontColor(0xFFFFFF)
                .build();
        B_OVERLAY_REPLACE.visible = global_blueprint_request_overlay;

        B_OVERLAY_RENAME = AdvancedButton.builder(Component.translatable("gui.portable_blueprints.tablet.button_overlay_rename"), button -> {
                    B_Overlay_Rename();
                })
                .pos(CentroX - 30, CentroY -1)
                .size(60,20)
                .defaultImage(new AdvancedButton.Image(TEXTURE, CentroX - 30, CentroY -1,196,146,60,20))
                .hoverImage(new AdvancedButton.Image(TEXTURE, CentroX - 30, CentroY -1 ,196,166,60,20))
                .fontColor(0xFFFFFF)
                .build();
        B_OVERLAY_RENAME.visible = global_blueprint_request_overlay;

        B_OVERLAY_CONFIRM_RENAME = AdvancedButton.builder(Component.translatable("gui.portable_blueprints.tablet.button_overlay_confirm"), button -> {
                    B_Overlay_Rename_Confirm();
                })
                .pos(CentroX - 30, CentroY +20)
                .size(60,20)
                .defaultImage(new AdvancedButton.Image(TEXTURE, CentroX - 30, CentroY +20,196,146,60,20))
                .hoverImage(new AdvancedButton.Image(TEXTURE, CentroX - 30, CentroY +20 ,196,166,60,20))
                .fontColor(0xFFFFFF)
                .build();
        B_OVERLAY_CONFIRM_RENAME.visible = global_blueprint_request_overlay;

        /* Overlay creation! */
        OverlayTitolo = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.TESTO_Parametri(CentroX, CentroY -19, Component.translatable("gui.portable_blueprints.tablet.overlay_text").getString(), 0.65f, Minecraft.getInstance().font, 0xFF0000, false, RenderingMethods.PosizioneTesto.CENTRO, true ));
        // Rename box, limited to 25 characters; its value is restored from valoreEditBox, and
        // every change goes through EditBoxValueChange.
        OverlayRenameEditBox = new EditBox(font, CentroX - 50, CentroY - 10, 100, 20, Component.literal(""));
        OverlayRenameEditBox.setMaxLength(25);
        OverlayRenameEditBox.setBordered(true);
        OverlayRenameEditBox.setValue(valoreEditBox);
        OverlayRenameEditBox.setVisible(true);
        OverlayRenameEditBox.setCanLoseFocus(true);
        OverlayRenameEditBox.setResponder(this::EditBoxValueChange);

        // The replace/rename set is registered unless both overlay flags are true, in which case
        // the rename set is registered instead. With no overlay open the buttons are still added,
        // and render keeps them invisible.
        if (!global_blueprint_request_overlay || !global_blueprint_rename_overlay)
        {
            addRenderableWidget(B_OVERLAY_BACK);
            addRenderableWidget(B_OVERLAY_REPLACE);
            addRenderableWidget(B_OVERLAY_RENAME);
        }
        else {
            addRenderableWidget(OverlayRenameEditBox);
            addRenderableWidget(B_OVERLAY_CONFIRM_RENAME);
            addRenderableWidget(B_OVERLAY_BACK);
        }

        // The list, tabs and scrollbar are added only when no overlay is open, so the overlay
        // covers an otherwise empty screen.
        if (!global_blueprint_request_overlay) {
            /* Creo tutto! */
            addRenderableWidget(scrolling);
            addRenderableWidget(B_PERSONAL_BP);
            addRenderableWidget(B_SHARED_WITH_ME_BP);
            addRenderableWidget(B_GLOBAL_BP);

            // At most four rows, because the loop is bounded by both the count and the array
            // length; a row's old buttons are removed before the row is replaced, so no stale
            // button stays registered.
            for (int x = 0; x < BlueprintFileQuantity && x < blueprintWidgets.length; x++) {
                if (blueprintWidgets[x] != null) {
                    removeWidget(blueprintWidgets[x].selectButton);
                    removeWidget(blueprintWidgets[x].deleteButton);
                    removeWidget(blueprintWidgets[x].ShareButton);
                    removeWidget(blueprintWidgets[x].UploadGlobal);
                }
                if (BlueprintFileQuantity >= 1+x){
                    // Row y is CentroY-41+25x, so row 2 sits at CentroY+9; its initial name comes
                    // from slot 101+x.
                    blueprintWidgets[x] = new BlueprintWidget(CentroX - 80, (CentroY - 7) - 34 + 25*x, ClientMethods.getRichiestaString(100 + 1 + x),
                            this.PageAttuale == 0 ? BlueprintWidget.Tipo.PERSONAL : this.PageAttuale == 1 ? BlueprintWidget.Tipo.SWM : BlueprintWidget.Tipo.GLOBAL);
                    addRenderableWidget(blueprintWidgets[x].selectButton);
                    addRenderableWidget(blueprintWidgets[x].deleteButton);
                    addRenderableWidget(blueprintWidgets[x].ShareButton);
                    // The upload button is registered only when global blueprints are allowed and
                    // the name does not already carry the [Global] marker.
                    if (isGlobalBPAllowed && !blueprintWidgets[x].Nome.contains("[Global]")) addRenderableWidget(blueprintWidgets[x].UploadGlobal);
                }
                else {
                    blueprintWidgets[x] = null;
                }
            }

            this.generaListaAttuale();
        }
    }

    /**
     * Acts only when the new name does not clash with an existing global blueprint. Blank or
     * space-only names are ignored. Otherwise it sends the original and the new name joined by a
     * semicolon: for saved name house and typed house2 it sends house;house2.
     */
    private void B_Overlay_Rename_Confirm(){
        if (!this.global_blueprint_exists){
            if (this.valoreEditBox.isEmpty() || this.valoreEditBox.equals("") || this.valoreEditBox.replaceAll(" ", "").equals("")) return;
            PacketDistributor.sendToServer(new CtoS_SaveGlobalBlueprint(overlay_saved_nome + ";" + valoreEditBox));
            this.B_Overlay_Back();
        }
    }

    /**
     * Each edit is checked character by character against the disallowed set; on a hit the box is
     * reset to the last accepted text. The clash flag is then recomputed from the accepted text.
     */
    private void EditBoxValueChange(String valore){
        boolean char_consentiti = true;
        for (char v : valore.toCharArray()) {
            if ("".indexOf(v) >= 0){
                char_consentiti = false;
                break;
            }
        }

        if (char_consentiti) this.valoreEditBox = valore;
        else this.OverlayRenameEditBox.setValue(valoreEditBox);

        this.global_blueprint_exists = Blueprint.globalBlueprintExist(valoreEditBox);
    }
    /**
     * Switches the open overlay to rename mode by swapping widgets in place, with no rebuild; the
     * typed text survives later rebuilds through valoreEditBox.
     */
    private void B_Overlay_Rename(){
        global_blueprint_rename_overlay = true;
        removeWidget(B_OVERLAY_RENAME);
        removeWidget(B_OVERLAY_REPLACE);
        addRenderableWidget(OverlayRenameEditBox);
        addRenderableWidget(B_OVERLAY_CONFIRM_RENAME);
    }
    /**
     * Sends only the original name, without the ;newname suffix that the rename path adds.
     */
    private void B_Overlay_Replace(){
        PacketDistributor.sendToServer(new CtoS_SaveGlobalBlueprint(overlay_saved_nome));
        B_Overlay_Back();
    }
    /**
     * Both flags must be cleared before re_init, because init decides from them which widgets to
     * register; otherwise the overlay would be rebuilt.
     */
    private void B_Overlay_Back(){
        global_blueprint_request_overlay = false;
        global_blueprint_rename_overlay = false;
        removeWidget(B_OVERLAY_REPLACE);
        removeWidget(B_OVERLAY_RENAME);
        removeWidget(B_OVERLAY_BACK);
        removeWidget(OverlayRenameEditBox);
        if (B_OVERLAY_CONFIRM_RENAME != null) removeWidget(B_OVERLAY_CONFIRM_RENAME);

        re_init();
    }

    /**
     * Ignores calls within 500 ms of the last accepted change and calls for the current page
     * unless forced; deleteBlueprint forces a reload of page 2 after a removal. The global name
     * snapshot is taken synchronously before the rows are rebuilt.
     */
    private void SetPage(int page, boolean forced){
        if ( (System.currentTimeMillis() < CooldownCambioPagina) || (PageAttuale == page && !forced) ) return;
        CooldownCambioPagina = System.currentTimeMillis() + 500;
        PageAttuale = page;

        if (page == 2) GLOBAL_DATAS = Blueprint.getAllGlobalBlueprintsName();

        /* Carico i blueprint */
        Thread tickerThread = new Thread(() -> {
            try {
                Thread.sleep(10L);
                // The widgets are changed on the client thread, between frames.
                Minecraft.getInstance().execute(() -> {
                    for (int x = 0; x < BlueprintFileQuantity && x < blueprintWidgets.length; x++) {
                        if (blueprintWidgets[x] != null) {
                            removeWidget(blueprintWidgets[x].selectButton);
                            removeWidget(blueprintWidgets[x].deleteButton);
                            removeWidget(blueprintWidgets[x].ShareButton);
                            removeWidget(blueprintWidgets[x].UploadGlobal);
                        }
                        if (BlueprintFileQuantity >= 1 + x) {
                            blueprintWidgets[x] = new BlueprintWidget(CentroX - 80, (CentroY - 7) - 34 + 25 * x, ClientMethods.getRichiestaString(100 + 1 + x),
                                    this.PageAttuale == 0 ? BlueprintWidget.Tipo.PERSONAL : this.PageAttuale == 1 ? BlueprintWidget.Tipo.SWM : BlueprintWidget.Tipo.GLOBAL);
                            addRenderableWidget(blueprintWidgets[x].selectButton);
                            addRenderableWidget(blueprintWidgets[x].deleteButton);
                            addRenderableWidget(blueprintWidgets[x].ShareButton);
                            if (isGlobalBPAllowed && !blueprintWidgets[x].Nome.contains("[Global]")) addRenderableWidget(blueprintWidgets[x].UploadGlobal);
                        } else {
                            blueprintWidgets[x] = null;
                        }
                    }
                });
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt(); // Restore interrupted status
            }
        });
        tickerThread.setDaemon(true);
        tickerThread.start();
    }

    /**
     * Each frame this method requests fresh counts and names, refreshes the permission flag and
     * overlay styling, builds the rows once the loader has finished, then draws the background,
     * the widgets and the texts, in that order.
     */
    @Override
    public void render(GuiGraphics gg, int mouseX, int mouseY, float v) {
        // Sent every frame; the count read just below is whatever answer arrived most recently.
        PacketDistributor.sendToServer(new CtoS_BlueprintQuantity());
        // The count comes from the page's source: the client file count for personal, the loaded
        // list for shared, and Blueprint for global.
        BlueprintFileQuantity = this.PageAttuale == 0 ? ClientMethods.getQuantitaFileBlueprint() : this.PageAttuale == 1 ? SWM_DATAS.size() : Blueprint.getGlobalBlueprintsQuantity();

        isGlobalBPAllowed = ClientMethods.getRichiestaBooleana(510) == 1;

        if (B_OVERLAY_BACK != null) B_OVERLAY_BACK.visible = global_blueprint_request_overlay;
        if (B_OVERLAY_REPLACE != null) B_OVERLAY_REPLACE.visible = global_blueprint_request_overlay;
        if (B_OVERLAY_RENAME != null) B_OVERLAY_RENAME.visible = global_blueprint_request_overlay;
        if (B_OVERLAY_CONFIRM_RENAME != null) B_OVERLAY_CONFIRM_RENAME.visible = global_blueprint_request_overlay;
        // Red text tells the user the typed name already exists as a global blueprint.
        if (OverlayRenameEditBox != null) this.OverlayRenameEditBox.setTextColor(global_blueprint_exists ? 0xFF0000 : 0xFFFFFF);

        // Overlay buttons turn green while hovered and return to white otherwise.
        if (B_OVERLAY_CONFIRM_RENAME != null) B_OVERLAY_CONFIRM_RENAME.setFontColor(B_OVERLAY_CONFIRM_RENAME.isMouseOver(mouseX, mouseY) ? 0x0DAE3A : 0xFFFFFF);
        if (B_OVERLAY_REPLACE != null) B_OVERLAY_REPLACE.setFontColor(B_OVERLAY_REPLACE.isMouseOver(mouseX, mouseY) ? 0x0DAE3A : 0xFFFFFF);
        if (B_OVERLAY_RENAME != null) B_OVERLAY_RENAME.setFontColor(B_OVERLAY_RENAME.isMouseOver(mouseX, mouseY) ? 0x0DAE3A : 0xFFFFFF);

        // Runs once, when the page has entries and the loader thread has finished. Exceptions from
        // a single row are swallowed, and re_init afterwards rebuilds the whole layout.
        if (BlueprintFileQuantity != 0 && FirstLoad && endLoaded){
            FirstLoad = false;
            for (int x = 0; x < BlueprintFileQuantity; x++){
                try {
                    if (BlueprintFileQuantity >= 1 + x) {
                        blueprintWidgets[x] = new BlueprintWidget(CentroX - 80, (CentroY - 7) - 34 + 25 * x, getNameValueForBlueprint(101 + x),
                                this.PageAttuale == 0 ? BlueprintWidget.Tipo.PERSONAL : this.PageAttuale == 1 ? BlueprintWidget.Tipo.SWM : BlueprintWidget.Tipo.GLOBAL);
                        addRenderableWidget(blueprintWidgets[x].selectButton);
                        addRenderableWidget(blueprintWidgets[x].deleteButton);
                        addRenderableWidget(blueprintWidgets[x].ShareButton);
                        if (isGlobalBPAllowed && !blueprintWidgets[x].Nome.contains("[Global]")) addRenderableWidget(blueprintWidgets[x].UploadGlobal);
                    } else {
                        this.blueprintWidgets[x] = null;
                    }
                }
                catch (Exception ignored){}
            }

            PacketDistributor.sendToServer(new CtoS_SharedBlueprintData());
            PacketDistributor.sendToServer(new CtoS_RichiestaGamerule(510, CtoS_RichiestaGamerule.TipoRichiesta.ALLOW_GLOBAL_BLUEPRINTS));

            this.generaListaAttuale();
            re_init();
        }

        // Index of the first visible entry: floor((count-4)*scroll), clamped at 0. For 10 entries
        // and scroll 0.5 this gives 3, so slots 101..104 request entries 3..6; with four or fewer
        // entries the result is negative and becomes 0.
        int valoreScroll = (int) Math.floor((BlueprintFileQuantity - 4) * scrolling.getValue());
        if (valoreScroll < 0) valoreScroll = 0;
        // A slot is requested only when its entry exists, so a short list sends fewer requests.
        if (BlueprintFileQuantity >= 1+valoreScroll)  PacketDistributor.sendToServer(new CtoS_BlueprintXName(101,0+valoreScroll));
        if (BlueprintFileQuantity >= 2+valoreScroll)  PacketDistributor.sendToServer(new CtoS_BlueprintXName(102,1+valoreScroll));
        if (BlueprintFileQuantity >= 3+valoreScroll)  PacketDistributor.sendToServer(new CtoS_BlueprintXName(103,2+valoreScroll));
        if (BlueprintFileQuantity >= 4+valoreScroll)  PacketDistributor.sendToServer(new CtoS_BlueprintXName(104,3+valoreScroll));

        // With the overlay open only the small 120x70 panel is drawn; otherwise the 176x148 panel
        // comes first and row backgrounds come next, so that super.render draws the buttons on top
        // of them.
        if (global_blueprint_request_overlay) gg.blit(TEXTURE, CentroX - 60, CentroY - 26, 136,186,120,70);
        else {
            gg.blit(TEXTURE, CentroX - 87, CentroY - 80, 0, 0, 176, 148);

            for (BlueprintWidget bw : blueprintWidgets) if (bw != null) bw.preRender(gg);
        }
        // An exception thrown while drawing the widgets is ignored, and the frame continues with
        // the titles and row texts below.
        try
        {
            super.render(gg, mouseX, mouseY, v);
        }
        catch (Exception ignored){}

        if (global_blueprint_request_overlay){
            // The overlay title shows only during the replace/rename choice, not while the name
            // box is shown.
            if (!global_blueprint_rename_overlay) OverlayTitolo.render(gg);
        }
        else {
            Titolo.render(gg);

            for (BlueprintWidget bw : blueprintWidgets) if (bw != null) bw.render(gg);

            if (B_PERSONAL_BP != null && B_SHARED_WITH_ME_BP != null && B_GLOBAL_BP != null)
            {
                // The pressed look of each tab follows the current page on every frame, so exactly
                // one tab looks pressed.
                B_PERSONAL_BP.PressedImageCondition = this.PageAttuale == 0;
                B_SHARED_WITH_ME_BP.PressedImageCondition = this.PageAttuale == 1;
                B_GLOBAL_BP.PressedImageCondition = this.PageAttuale == 2;
            }

            // Row names are refreshed every frame, so new server answers show up without a
            // rebuild.
            this.generaListaAttuale();
        }
    }

    /* Removes every widget and builds the screen again */
    private void re_init(){
        while (renderables.size() > 0) removeWidget((GuiEventListener) renderables.get(0));
        // Removing index 0 until the list is empty clears renderables, because removeWidget drops
        // the widget from it; init then registers everything again from a clean state.
        init();
    }

    @Override
    public boolean isPauseScreen(){
        // The game keeps running while the tablet is open.
        return false;
    }

    /**
     * Cycles from 1 to 20 and is passed to every row, which advances its scrolling text on ticks
     * 5, 10, 15 and 20.
     */
    private short TickCount = 1;
    /**
     * Empty override, so no blur is drawn behind the screen.
     */
    @Override
    protected void renderBlurredBackground(float v) {}


    @Override
    public void tick() {
        super.tick();

        for (int x = 0; x < blueprintWidgets.length; x++){
            if (blueprintWidgets[x] != null) {
                this.blueprintWidgets[x].tick(TickCount);
            }
        }

        // Wraps back to 1 after 20.
        if (++TickCount > 20){
            TickCount = 1;
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button)
    {
        // The scrollbar receives press, release and scroll directly, as well as through normal
        // widget dispatch, through the underscore methods.
        if (scrolling != null) scrolling._mouseClicked(mouseX,mouseY,button);
        return super.mouseClicked(mouseX, mouseY, button);
    }
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button)
    {
        if (scrolling != null) scrolling._mouseReleased(mouseX,mouseY,button);
        return super.mouseReleased(mouseX, mouseY, button);
    }
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta, double v) {
        if (scrolling != null) scrolling._mouseScrolled(mouseX, mouseY, delta, v);
        return super.mouseScrolled(mouseX, mouseY, delta, v);
    }

    /**
     * Page 0 reads slot 100+1+Xposition directly. The other pages index their list shifted by
     * int(count*scroll - 4) when that value is non-negative: for 10 entries and scroll 0.8 the
     * shift is 4, so row 0 shows entry 4. An out-of-range index yields an empty result, which
     * marks the row inactive.
     */
    private String getNameValueForBlueprint(int Xposition){
        if (this.PageAttuale == 0){
            return ClientMethods.getRichiestaString(100 + 1 + Xposition);
        }
        else       {
            int add = (int) ((BlueprintFileQuantity * scrolling.getValue()) - 4.0);
            if (add >= 0) Xposition += add;
        }

        if (this.PageAttuale == 1){
            if ( Xposition < this.SWM_DATAS.size()) return this.SWM_DATAS.get(Xposition);
        }
        else if (this.PageAttuale == 2)       {
            if ( Xposition < this.GLOBAL_DATAS.size()) return this.GLOBAL_DATAS.get(Xposition);
        }

        return "";
    }

    /**
     * Page 0 sends the name directly. Page 1 sends server entries by their server_bp_name tag and
     * player entries by owner UUID and name. Page 2 first requests the gamerules keyed 507 and 508
     * and a fresh count, then asks Blueprint to send the global blueprint.
     */
    private void SelectedBlueprint(AdvancedButton button, String nome) {
        if (this.PageAttuale == 0) CtoS_CreaItemBlueprint.send(nome);
        else if (this.PageAttuale == 1) {
            if (nome.contains("server_bp_name")) CtoS_CreaItemBlueprint.send(true, Operazioni.getValueInsideTag(nome, "server_bp_name"));
            else CtoS_CreaItemBlueprint.send(UUID.fromString(Operazioni.getValueInsideTag(nome, "owner")), Operazioni.getValueInsideTag(nome, "name"));
        }
        else if (this.PageAttuale == 2) {
            PacketDistributor.sendToServer(new CtoS_RichiestaGamerule(507, CtoS_RichiestaGamerule.TipoRichiesta.MAX_STRUCTURE_BLOCK_COUNT));
            PacketDistributor.sendToServer(new CtoS_RichiestaGamerule(508, CtoS_RichiestaGamerule.TipoRichiesta.MAX_BLUEPRINTS_FOR_PLAYER));
            PacketDistributor.sendToServer(new CtoS_BlueprintQuantity());

            Blueprint.sendToServerGlobalBlueprint(nome);
        }
    }
    /**
     * Only pages 0 and 2 act here; shared rows get a handler-less delete button. After a global
     * removal the page is reloaded with force so that the list snapshot is refreshed.
     */
    private void deleteBlueprint(AdvancedButton button, String nome) {
        if (this.PageAttuale == 0) PacketDistributor.sendToServer(new CtoS_BlueprintRemove(nome));
        else if (this.PageAttuale == 2) {
            Blueprint.removeGlobalBlueprint(nome);
            SetPage(2, true);
        }
    }

    /**
     * Written by the loadDatas thread and read by render to decide when the rows can be built.
     */
    private boolean endLoaded = false;

    /**
     * Does nothing while the overlay is open, so rows that openGBROverlay deactivated stay
     * inactive.
     */
    private void generaListaAttuale(){
        if (global_blueprint_request_overlay) return;

        for (int x = 0; x < blueprintWidgets.length; x++){
            if (blueprintWidgets[x] != null) {
                if (this.PageAttuale == 0){
                    // An empty slot marks the row inactive, which hides its buttons and
                    // background.
                    if (ClientMethods.getRichiestaString(100 + x + 1).equals("")){
                        blueprintWidgets[x].Attivo = false;
                    }
                    else {
                        blueprintWidgets[x].Attivo = true;
                        String nome = ClientMethods.getRichiestaString(100 + x + 1);
                        blueprintWidgets[x].setNome(nome);

                        boolean isGlobal = nome.contains("[Global]");
                        // Keeps the upload button's registration in step with the permission and
                        // the name: it is added when allowed, not yet present and the name is not
                        // global, and removed when not allowed or the name is already global.
                        if (isGlobalBPAllowed && !this.renderables.contains(blueprintWidgets[x].UploadGlobal) && !isGlobal) addRenderableWidget(blueprintWidgets[x].UploadGlobal);
                        else if (!isGlobalBPAllowed || isGlobal) {
                            if (this.renderables.contains(blueprintWidgets[x].UploadGlobal)) removeWidget(blueprintWidgets[x].UploadGlobal);
                        }
                    }
                }
                else {
                    // Shared and global pages take names through getNameValueForBlueprint, so the
                    // scroll offset applies to these rows as well.
                    if (getNameValueForBlueprint(x).equals("")) blueprintWidgets[x].Attivo = false;
                    else {
                        blueprintWidgets[x].Attivo = true;

                        blueprintWidgets[x].setNome(getNameValueForBlueprint(x));
                    }
                }
            }
        }
    }


    private void shareBlueprint(AdvancedButton button, String nome) {
        // Replaces this screen with the sharing screen for that blueprint.
        Minecraft.getInstance().setScreen(new ShareWithOthersScreen(nome));
    }


    /**
     * Ignored when global blueprints are not allowed, when the name is already global, or while
     * the StoC flag reports a save in progress. A name that already exists globally opens the
     * overlay once; any other name is sent at once.
     */
    private void uploadGlobalBlueprint(AdvancedButton button, String nome) {
        if (!isGlobalBPAllowed) return;
        if (!nome.contains("[Global]") && !StoC_SaveGlobalBlueprint.StaGiaGestendoUnaBlueprint){
            if (Blueprint.globalBlueprintExist(nome)){
                //Open overlay
                if (!global_blueprint_request_overlay){
                    overlay_saved_nome = nome;
                    openGBROverlay();
                }
            }
            else{
                PacketDistributor.sendToServer(new CtoS_SaveGlobalBlueprint(nome));
            }
        }
    }

    /**
     * Sets the overlay flag, deactivates every row and removes its buttons, and clears the rename
     * box. It then removes every other renderable except the overlay controls; they are first
     * collected into a local list, so this.renderables is not changed while it is being walked.
     */
    private void openGBROverlay(){
        global_blueprint_request_overlay = true;

        for (BlueprintWidget bw : blueprintWidgets){
            if (bw != null){
                bw.Attivo = false;
                removeWidget(bw.deleteButton);
                removeWidget(bw.selectButton);
                removeWidget(bw.ShareButton);
                removeWidget(bw.UploadGlobal);
            }
        }
        if (OverlayRenameEditBox != null) OverlayRenameEditBox.setValue("");

        List<Renderable> renderables = new ArrayList<>();

        for (int x = this.renderables.size()-1; x >= 0; x--){
            if (!this.renderables.get(x).equals(OverlayRenameEditBox) && !this.renderables.get(x).equals(B_OVERLAY_RENAME) && !this.renderables.get(x).equals(B_OVERLAY_REPLACE)
                    && !this.renderables.get(x).equals(B_OVERLAY_BACK) && !this.renderables.get(x).equals(B_OVERLAY_CONFIRM_RENAME)){
                renderables.add(this.renderables.get(x));
            }
        }
        for (var r : renderables){
            removeWidget((GuiEventListener) r);
        }

        // Tabs and scrollbar are removed explicitly, in addition to the generic sweep above.
        if (this.B_GLOBAL_BP != null) removeWidget(B_GLOBAL_BP);
        if (this.B_PERSONAL_BP != null) removeWidget(B_PERSONAL_BP);
        if (this.B_SHARED_WITH_ME_BP != null) removeWidget(B_SHARED_WITH_ME_BP);
        if (this.scrolling != null) removeWidget(scrolling);
    }


    /**
     * Non-static inner class, so its button handlers call the screen's methods and setNome reads
     * the screen's current page.
     */
    public class BlueprintWidget{
        public enum Tipo { PERSONAL, SWM, GLOBAL }

        public ScrollingText scrollingText;
        public ScrollingText scrollingTextSharedBy;


        public String Nome = "";
        public AdvancedButton selectButton;
        public AdvancedButton deleteButton;
        public AdvancedButton ShareButton;
        public AdvancedButton UploadGlobal;
        public RenderingMethods.GuiGraphicsElement Testo;
        public RenderingMethods.GuiGraphicsElement SharedBy;
        public RenderingMethods.GuiGraphicsElement Sfondo;
        public int x,y;
        public boolean Attivo = false;

        private Tipo tipo;


        public BlueprintWidget(int _x, int _y, String nome, Tipo tipo) {
            this.x = _x;
            this.y = _y;
            // Nome keeps the full entry string, tags included, because the select, delete, share
            // and upload handlers receive it as is.
            this.Nome = nome;

            scrollingText = new ScrollingText(nome, 16);
            scrollingTextSharedBy = new ScrollingText(Component.translatable("gui.portable_blueprints.tablet.shared_by").getString().replace("", "?"), 20);

            this.tipo = tipo;

            // Select button at x+120 on every row type; its handler reads Nome at click time, so a
            // later setNome changes what gets selected.
            selectButton = AdvancedButton.builder(Component.literal(""), button -> {
                        SelectedBlueprint(button, Nome);
            })
                    .pos(x + 120, y + 2)
                    .size(20, 20)
                    .defaultImage(new AdvancedButton.Image(TEXTURE, x + 120, y + 2, 212, 0, 20, 20))
                    .pressedImageTick(new AdvancedButton.Image(TEXTURE, x + 120, y + 2, 212, 20, 20, 20), 280)
                    .hoverImage(new AdvancedButton.Image(TEXTURE, x + 120, y + 2, 212, 40, 20, 20))
                    .tooltip(Tooltip.create(Component.translatable("gui.portable_blueprints.tablet.item_button")))
                    .build();

                // Handler-less placeholders make all four button fields non-null, so render can
                // set their visibility and the screen can remove them without null checks.
                deleteButton = AdvancedButton.builder(Component.literal(""), null).build();
                ShareButton = AdvancedButton.builder(Component.literal(""), null).build();
                UploadGlobal = AdvancedButton.builder(Component.literal(""), null).build();

            // Delete exists on personal and global rows; share and upload exist only on personal
            // rows.
            if (tipo.equals(Tipo.PERSONAL) || tipo.equals(Tipo.GLOBAL)){
                deleteButton = AdvancedButton.builder(Component.literal(""), button -> {
                            deleteBlueprint(button, Nome);
                })
                        .pos(x + 98, y + 2)
                        .size(20, 20)
                        .defaultImage(new AdvancedButton.Image(TEXTURE, x + 98, y + 2, 192, 0, 20, 20))
                        .hoverImage(new AdvancedButton.Image(TEXTURE, x + 98, y + 2, 192, 20, 20, 20))
                        .tooltip(Tooltip.create(Component.translatable("gui.portable_blueprints.tablet.delete_button")))
                        .build();

                if (tipo.equals(Tipo.PERSONAL)) {
                    ShareButton = AdvancedButton.builder(Component.literal(""), button -> {
                                shareBlueprint(button, Nome);
                    })
                            .pos(x + 1, y + 11)
                            .size(13, 13)
                            .defaultImage(new AdvancedButton.Image(TEXTURE, x + 1, y + 11, 179, 0, 13, 13))
                            .hoverImage(new AdvancedButton.Image(TEXTURE, x + 1, y + 11, 179, 13, 13, 13))
                            .tooltip(Tooltip.create(Component.translatable("gui.portable_blueprints.tablet.button_share")))
                            .build();

                    UploadGlobal = AdvancedButton.builder(Component.literal(""), button -> {
                                uploadGlobalBlueprint(button, Nome);
                            })
                            .pos(x + 15, y + 11)
                            .size(13, 13)
                            .defaultImage(new AdvancedButton.Image(TEXTURE, x + 15, y + 11, 179, 26, 13, 13))
                            .hoverImage(new AdvancedButton.Image(TEXTURE, x + 15, y + 11, 179, 39, 13, 13))
                            .tooltip(Tooltip.create(Component.translatable("gui.portable_blueprints.tablet.button_upload_global")))
                            .build();
                }
            }



            // Name text and owner line on the left of the row; the 143x25 row background is
            // blitted from atlas position (0,161).
            Testo = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.TESTO_Parametri(x + 2, y + 6, scrollingText.TestoVisualizzabile, 1, Minecraft.getInstance().font, 0xFFFFFF, true, RenderingMethods.PosizioneTesto.SINISTRA, true));
            SharedBy = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.TESTO_Parametri(x + 2, y + 18, scrollingTextSharedBy.TestoVisualizzabile, 1, Minecraft.getInstance().font, 0xFFFFFF, true, RenderingMethods.PosizioneTesto.SINISTRA, true));
            Sfondo = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.BLIT_Parametri(x, y, 0, 161, 143, 25, TEXTURE));
        }



        public void preRender(GuiGraphics gg){
            // Drawn before super.render, so the row's buttons appear on top of its background.
            if (this.Attivo) Sfondo.render(gg);
        }

        public void render(GuiGraphics gg) {
            // An inactive row hides all four buttons and draws no text; render runs every frame,
            // so visibility follows Attivo immediately.
            if (!this.Attivo){
                selectButton.visible = false;
                deleteButton.visible = false;
                ShareButton.visible = false;
                UploadGlobal.visible = false;
                return;
            }

            selectButton.visible = true;
            deleteButton.visible = true;
            ShareButton.visible = true;
            UploadGlobal.visible = true;

            // The owner line is drawn only for shared rows.
            if (tipo.equals(Tipo.SWM)) {
                SharedBy.testoParametri.setTesto(this.scrollingTextSharedBy.TestoVisualizzabile);
                SharedBy.render(gg);
            }

            Testo.testoParametri.setTesto(scrollingText.TestoVisualizzabile);
            Testo.render(gg);
        }

        public void setNome(String nome) {
            // On page 1 the entry is a tag string: server entries show their name with the
            // translated server label, and player entries show the blueprint name with the owner
            // name inserted into the shared-by text. On other pages the string is shown as is.
            if (PageAttuale == 1) {
                if (nome.contains("<server_bp_name>")) {
                    scrollingText.changeText(Operazioni.getValueInsideTag(nome, "server_bp_name"));
                    this.Testo.testoParametri.setTesto( Operazioni.getValueInsideTag(nome, "server_bp_name"));

                    scrollingTextSharedBy.changeText(Component.translatable("gui.portable_blueprints.tablet.shared_by_server").getString());
                    SharedBy.testoParametri.setTesto(scrollingTextSharedBy.TestoVisualizzabile);
                } else{
                    scrollingText.changeText(Operazioni.getValueInsideTag(nome, "name"));
                    this.Testo.testoParametri.setTesto(Operazioni.getValueInsideTag(nome, "name"));

                    scrollingTextSharedBy.changeText(Component.translatable("gui.portable_blueprints.tablet.shared_by").getString().replace("", Operazioni.getValueInsideTag(nome, "name_owner")));
                    SharedBy.testoParametri.setTesto(scrollingTextSharedBy.TestoVisualizzabile);
                }
            }
            else {
                scrollingText.changeText(nome);
                this.Testo.testoParametri.setTesto(nome);
            }
            this.Nome = nome;
        }


        public void tick(int Tick){
            // Both scrolling texts advance on every fifth tick, that is four times per 20-tick
            // cycle of the screen's counter.
            if (Tick % 5 == 0 && scrollingText != null)
            {
                scrollingText.update();
                this.scrollingTextSharedBy.update();
            }
        }
    }
}
