/*
 * Client-side tablet screen that lists blueprints on three pages (personal, shared with the
 * player, global) as scrollable rows of 25 px. Each row has buttons to create a blueprint item,
 * delete, share, or upload to the global list. Data comes from requests sent to the server and
 * values read back through ClientMethods and Blueprint. Short-lived daemon threads wait a few
 * milliseconds and then hand their results to the client thread through Minecraft.execute. render
 * polls the count for the current page and requests row names every frame; init and re_init
 * rebuild the widgets; every row shares the scroll offset posYLista. When an upload name already
 * exists globally, a replace/rename overlay takes the place of the list.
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

/**
 * A screen that does not pause the game. Almost all of its state lives in instance fields that
 * init, render and the click callbacks read and rewrite, so most changes have to keep the page,
 * overlay and widget lists consistent with one another.
 */
public class TabletScreen extends Screen {
    /**
     * Static, so it stays false for every later tablet screen once any load has finished on the
     * client thread.
     */
    public static boolean FirsOpen = true;
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("portable_blueprints", "textures/gui/tablet_gui.png");

    /**
     * Cached in init from the screen size; every position below is an offset from CentroX and
     * CentroY.
     */
    private int CentroX, CentroY, W, H;

    private boolean  DaRimpiazzare  = true;

    /**
     * Time in milliseconds before which SetPage ignores calls. It starts at construction time, so
     * the first page change is not blocked.
     */
    private long CooldownCambioPagina = System.currentTimeMillis();

    private AdvancedScrolling scrolling;

    protected TabletScreen(Component pTitle) {
        super(pTitle);
    }

    /**
     * Recomputed every frame in render from the current page's source. It sets how many rows init
     * and SetPage build and how many name requests render sends.
     */
    private int BlueprintFileQuantity = 0;

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * One-shot flag: the first frame with a non-zero count after loadDatas has finished forces a
     * rebuild of page 0.
     */
    boolean FirstLoad = true;

    private RenderingMethods.GuiGraphicsElement Titolo, OverlayTitolo;

    private AdvancedButton B_PERSONAL_BP, B_SHARED_WITH_ME_BP, B_GLOBAL_BP, B_OVERLAY_BACK, B_OVERLAY_REPLACE, B_OVERLAY_RENAME, B_OVERLAY_CONFIRM_RENAME;

    /**
     * 0 is the personal page, 1 the shared page and 2 the global page; render, the
     * BlueprintWidget.Tipo choice and every callback branch on this value.
     */
    private int PageAttuale = 0;

    /**
     * SWM_DATAS holds the tagged strings built by loadDatas. GLOBAL_DATAS is refilled from
     * Blueprint whenever SetPage switches to page 2.
     */
    private List<String> SWM_DATAS = new ArrayList<>(), GLOBAL_DATAS = new ArrayList<>();

    /**
     * The rename flag only has meaning while the request overlay is open; B_Overlay_Back clears
     * both together.
     */
    private boolean global_blueprint_request_overlay = false, global_blueprint_rename_overlay = false;

    private EditBox OverlayRenameEditBox;
    /**
     * Last accepted edit-box text. It survives re_init because init writes it back into the new
     * EditBox.
     */
    private String valoreEditBox = "";

    /**
     * Recomputed on every edit. It blocks the rename confirmation and switches the edit-box text
     * colour in render.
     */
    private boolean global_blueprint_exists = false;


    /**
     * Name of the personal blueprint whose upload opened the overlay. Replace sends it alone;
     * rename confirmation sends it with the new name.
     */
    private String overlay_saved_nome = "";

    private boolean isGlobalBPAllowed = false;

    /**
     * Set on the client thread at the end of loadDatas. render waits for it before the first
     * forced page load.
     */
    private boolean endLoaded = false;
    /**
     * Requests the global-blueprint setting and starts a data load. On the first tablet opening of
     * the session only (static AperturaTabletIniziale), it also runs a second load 200 ms later
     * and then refreshes the rows on the client thread.
     */
    public TabletScreen() {
        super(Component.empty());
        PacketDistributor.sendToServer(new CtoS_RichiestaGamerule(510, CtoS_RichiestaGamerule.TipoRichiesta.ALLOW_GLOBAL_BLUEPRINTS));
        loadDatas();
        if(AperturaTabletIniziale) {
            AperturaTabletIniziale = false;
            Thread tickerThread = new Thread(() -> {
                try {
                    Thread.sleep(200L);
                    loadDatas();
                    Minecraft.getInstance().execute(this::generaListaAttuale);
                } catch (Exception ignored) {
                }
            });
            // A daemon thread does not keep the JVM running if the game exits while it sleeps.
            tickerThread.setDaemon(true);
            tickerThread.start();
        }
    }

    /**
     * Sends requests for shared and server blueprints, then a background thread waits 10 ms and
     * reads whatever ClientMethods holds at that moment. An owner name is resolved from Operazioni
     * first, then from the online player list, then from a translated fallback text.
     */
    public void loadDatas(){
        PacketDistributor.sendToServer(new CtoS_SharedBlueprintData());
        PacketDistributor.sendToServer(new CtoS_ServerBlueprintsData());
        Thread tickerThread = new Thread(() -> {
            // Each load builds a fresh list, swapped in on the client thread, so a second load replaces the first.
            List<String> nuovi = new ArrayList<>();
            try {
                Thread.sleep(10L);
                for (String v : ClientMethods.SharedWithMeBlueprints.SharedWithMeBlueprints) {
                    // A malformed owner string makes UUID.fromString throw
                    // IllegalArgumentException. The catch below does not take that exception, so
                    // the thread ends without swapping in a new list.
                    UUID uuid = UUID.fromString(Operazioni.getValueInsideTag(v, "owner"));
                    String nome_blueprint = Operazioni.getValueInsideTag(v, "name");

                    String NomePlayer = Operazioni.getPlayerNameFromUUID(uuid);

                    if (NomePlayer == null) {
                        boolean trovato = false;
                        for (PlayerInfo p : Minecraft.getInstance().getConnection().getOnlinePlayers()) {
                            if (p.getProfile().getId().equals(uuid)) {
                                NomePlayer = p.getProfile().getName();
                                trovato = true;
                                break;
                            }
                        }
                        if (!trovato)
                            NomePlayer = Component.translatable("gui.portable_blueprints.share_with-others.name_not_found").getString();


                    }
                    // Entry format read back later by setNome and SelectedBlueprint through
                    // getValueInsideTag. For example, an owner id U, owner name P and blueprint
                    // House give "<owner>U</owner><name_owner>P</name_owner><name>House</name>".
                    nuovi.add(
                            "<owner>" + uuid.toString() + "</owner>" +
                            "<name_owner>" + NomePlayer + "</name_owner>" +
                            "<name>" + nome_blueprint + "</name>"
                    );
                    Thread.sleep(5L);
                }
                // Server blueprints come after the shared ones and are wrapped only in
                // server_bp_name; setNome and SelectedBlueprint use that tag to tell the two kinds
                // apart.
                for (String v : ClientMethods.ServerBlueprints)
                    nuovi.add("<server_bp_name>" + v + "</server_bp_name>");

                // The swap and the flags are set on the client thread, so render and init never
                // see a half-built list.
                Minecraft.getInstance().execute(() -> {
                    SWM_DATAS = nuovi;
                    endLoaded = true;
                    if(FirsOpen)
                        FirsOpen = false;
                });
            } catch (InterruptedException e) {
                // Restores the interrupt flag that Thread.sleep cleared when it threw.
                Thread.currentThread().interrupt();
            }
        });
        tickerThread.setDaemon(true);
        tickerThread.start();
    }
    @Override
    protected void init() {
        super.init();

        W = width;
        H = height;

        CentroX = W / 2;
        CentroY = H / 2;

        Titolo = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.TESTO_Parametri(CentroX - 10, CentroY - 70,"" + Component.translatable("item.portable_blueprints.tablet").getString(), 1, Minecraft.getInstance().font, 0, false, RenderingMethods.PosizioneTesto.CENTRO, true));

        // The scroll track runs from CentroY - 27 - 34 + 20 = CentroY - 41 to CentroY + 58 - 34 +
        // 20 = CentroY + 44, alongside the list area.
        scrolling = new AdvancedScrolling(CentroX + 70, CentroY, 12, 15,
                new AdvancedScrolling.Image(TEXTURE, 0, 0, 232, 0, 12, 15),
                new AdvancedScrolling.Image(TEXTURE, 0, 0, 244, 0, 12, 15),
                CentroY - 27 - 34 + 20, CentroY + 58 - 34 + 20);

        // The tab buttons are 48 px wide and sit side by side at CentroX - 81, CentroX - 33 and
        // CentroX + 15. The pressed image shows when render sets PressedImageCondition for the
        // current page.
        B_PERSONAL_BP = AdvancedButton.builder(Component.translatable("gui.portable_blueprints.tablet.button_personal_bp"), button -> SetPage(0, false)).pos(CentroX - 81, CentroY - 57).size(48, 16).defaultImage(new AdvancedButton.Image(TEXTURE, CentroX - 81, CentroY - 57, 0, 240, 48, 16)).pressedImageCondition(new AdvancedButton.Image(TEXTURE, CentroX - 81, CentroY - 57, 48, 240, 48, 16)).fontSize(1.1f).fontColor(16777215).build();
        B_SHARED_WITH_ME_BP = AdvancedButton.builder(Component.translatable("gui.portable_blueprints.tablet.button_swm_bp"), button -> SetPage(1, false)).pos(CentroX - 81 + 48, CentroY - 57).size(48, 16).defaultImage(new AdvancedButton.Image(TEXTURE, CentroX - 81 + 48, CentroY - 57, 0, 240, 48, 16)).pressedImageCondition(new AdvancedButton.Image(TEXTURE, CentroX - 81 + 48, CentroY - 57, 48, 240, 48, 16)).fontSize(1.1f).fontColor(16777215).build();

        // The request is sent and the stored value is read at once, so isGlobalBPAllowed reflects
        // the last reply received; render reads it again every frame.
        PacketDistributor.sendToServer(new CtoS_RichiestaGamerule(510, CtoS_RichiestaGamerule.TipoRichiesta.ALLOW_GLOBAL_BLUEPRINTS));
        isGlobalBPAllowed = ClientMethods.getRichiestaBooleana(510) == 1;

        if(isGlobalBPAllowed)
            B_GLOBAL_BP = AdvancedButton.builder(Component.translatable("gui.portable_blueprints.tablet.button_global_bp"), button -> SetPage(2, false)).pos(CentroX - 81 + 48 + 48, CentroY - 57).size(48, 16).defaultImage(new AdvancedButton.Image(TEXTURE, CentroX - 81 + 48 + 48, CentroY - 57, 0, 240, 48, 16)).pressedImageCondition(new AdvancedButton.Image(TEXTURE, CentroX - 81 + 48 + 48, CentroY - 57, 48, 240, 48, 16)).fontSize(1.0f).fontColor(16777215).build();
        else
            B_GLOBAL_BP = AdvancedButton.builder(Component.empty(), null).build();

        B_OVERLAY_BACK = AdvancedButton.builder(Component.empty(),
                button -> B_Overlay_Back())
                .pos(CentroX - 56, CentroY + 26).size(14, 14)
                        .defaultImage(new AdvancedButton.Image(TEXTURE, CentroX - 56, CentroY + 26, 242, 15, 14, 14))
                                .hoverImage(new AdvancedButton.Image(TEXTURE, CentroX - 56, CentroY + 26, 242, 29, 14, 14)).build();

        // The overlay buttons are built on every init but stay hidden outside the overlay; render
        // syncs their visibility again each frame.
        B_OVERLAY_BACK.visible = global_blueprint_request_overlay;

        B_OVERLAY_REPLACE = AdvancedButton.builder(Component.translatable("gui.portable_blueprints.tablet.button_overlay_replace"),
                        button -> B_Overlay_Replace())
                .pos(CentroX - 30, CentroY + 20).size(60, 20)
                .defaultImage(new AdvancedButton.Image(TEXTURE, CentroX - 30, CentroY + 20, 196, 146, 60, 20))
                .hoverImage(new AdvancedButton.Image(TEXTURE, CentroX - 30, CentroY + 20, 196, 166, 60, 20))
                .fontColor(16777215).build();

        B_OVERLAY_REPLACE.visible = global_blueprint_request_overlay;

        B_OVERLAY_RENAME = AdvancedButton.builder(Component.translatable("gui.portable_blueprints.tablet.button_overlay_rename"),
                        button -> B_Overlay_Rename())
                .pos(CentroX - 30, CentroY - 1).size(60, 20)
                .defaultImage(new AdvancedButton.Image(TEXTURE, CentroX - 30, CentroY - 1, 196, 146, 60, 20))
                .hoverImage(new AdvancedButton.Image(TEXTURE, CentroX - 30, CentroY - 1, 196, 166, 60, 20))
                .fontColor(16777215).build();

        B_OVERLAY_RENAME.visible = global_blueprint_request_overlay;

        // Shares its position with the Replace button at CentroY + 20; only one of the two is
        // added in either overlay state.
        B_OVERLAY_CONFIRM_RENAME = AdvancedButton.builder(Component.translatable("gui.portable_blueprints.tablet.button_overlay_confirm"),
                        button -> B_Overlay_Rename_Confirm())
                .pos(CentroX - 30, CentroY + 20).size(60, 20)
                .defaultImage(new AdvancedButton.Image(TEXTURE, CentroX - 30, CentroY + 20, 196, 146, 60, 20))
                .hoverImage(new AdvancedButton.Image(TEXTURE, CentroX - 30, CentroY + 20, 196, 166, 60, 20))
                .fontColor(16777215).build();

        B_OVERLAY_CONFIRM_RENAME.visible = global_blueprint_request_overlay;

        OverlayTitolo = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.TESTO_Parametri(CentroX, CentroY - 19, Component.translatable("gui.portable_blueprints.tablet.overlay_text").getString(), .65f, Minecraft.getInstance().font, 16711680, false, RenderingMethods.PosizioneTesto.CENTRO, true));

        // A rename is capped at 25 characters by setMaxLength below.
        OverlayRenameEditBox = new EditBox(font, CentroX - 50, CentroY - 10, 100, 20, Component.literal(""));

        OverlayRenameEditBox.setMaxLength(25);
        OverlayRenameEditBox.setBordered(true);
        OverlayRenameEditBox.setValue(valoreEditBox);

        OverlayRenameEditBox.setVisible(true);
        OverlayRenameEditBox.setCanLoseFocus(true);

        OverlayRenameEditBox.setResponder(this::EditBoxValueChange);

        // The overlay widgets are always added. In the rename state these are the edit box,
        // Confirm and Back; otherwise Back, Replace and Rename. Outside the overlay they remain
        // invisible.
        if(global_blueprint_request_overlay && global_blueprint_rename_overlay){
            addRenderableWidget(OverlayRenameEditBox);
            addRenderableWidget(B_OVERLAY_CONFIRM_RENAME);
            addRenderableWidget(B_OVERLAY_BACK);
        }else {
            addRenderableWidget(B_OVERLAY_BACK);
            addRenderableWidget(B_OVERLAY_REPLACE);
            addRenderableWidget(B_OVERLAY_RENAME);
        }

        // The list, scrollbar and tabs are added only while no overlay is open, so they receive no
        // clicks behind it.
        if (!(global_blueprint_request_overlay)) {
            addRenderableWidget(scrolling);

            addRenderableWidget(B_PERSONAL_BP);
            addRenderableWidget(B_SHARED_WITH_ME_BP);
            addRenderableWidget(B_GLOBAL_BP);

            // Old row buttons are removed from the screen before the list is cleared; otherwise
            // they would stay registered after their rows were gone.
            for(BlueprintWidget bw : blueprintWidgets){
                removeWidget(bw.selectButton);
                removeWidget(bw.deleteButton);
                removeWidget(bw.ShareButton);
                removeWidget(bw.UploadGlobal);
            }

            blueprintWidgets.clear();

            // Row x sits at y = CentroY - 41 + 25 * x, so row 0 aligns with the top of the clipped
            // list and row 2 sits at CentroY + 9. Each row starts with the name in slot 9501 + x,
            // and generaListaAttuale then sets the right name for the page.
            for (int x = 0; x < BlueprintFileQuantity; x++) {
                blueprintWidgets.add(new BlueprintWidget(CentroX - 80, CentroY - 7 - 34 + 25 * x, ClientMethods.getRichiestaString(9501 + x), PageAttuale == 0 ? BlueprintWidget.Tipo.PERSONAL : PageAttuale == 1 ? BlueprintWidget.Tipo.SWM : BlueprintWidget.Tipo.GLOBAL));
                addRenderableWidget(blueprintWidgets.get(x).selectButton);
                addRenderableWidget(blueprintWidgets.get(x).deleteButton);
                addRenderableWidget(blueprintWidgets.get(x).ShareButton);
                // The upload button is added only when global blueprints are allowed and the name
                // lacks the "[Global]" marker.
                if(isGlobalBPAllowed && !blueprintWidgets.get(x).Nome.contains("[Global]")) addRenderableWidget(blueprintWidgets.get(x).UploadGlobal);
            }

            generaListaAttuale();

        }

    }

    /**
     * Refuses when the new name already exists globally or is made only of spaces. Otherwise it
     * sends "original;new", for example "house;house2", and closes the overlay.
     */
    private void B_Overlay_Rename_Confirm(){
        if(global_blueprint_exists || valoreEditBox.isEmpty() || valoreEditBox.equals("") || valoreEditBox.replaceAll(" ", "").equals("")) return;
        PacketDistributor.sendToServer(new CtoS_SaveGlobalBlueprint(overlay_saved_nome + ";" + valoreEditBox));
        B_Overlay_Back();
    }

    /**
     * Accepted text is stored; rejected text makes the box revert to the last accepted value. In
     * both cases the existence check runs again on the stored value.
     */
    private void EditBoxValueChange(String valore){
        boolean char_consentiti = true;

        for (char v : valore.toCharArray()) {
            if ("".indexOf(v) >= 0) {
                char_consentiti = false;
                break;
            }
        }

        if (char_consentiti) {
            valoreEditBox = valore;
        } else {
            OverlayRenameEditBox.setValue(valoreEditBox);
        }

        global_blueprint_exists = Blueprint.globalBlueprintExist(valoreEditBox);
    }

    /**
     * Switches to the rename state by swapping widgets in place, without re_init, so the edit box
     * and Confirm appear next to the Back button that is already there.
     */
    private void B_Overlay_Rename(){
        global_blueprint_rename_overlay = true;

        removeWidget(B_OVERLAY_RENAME);
        removeWidget(B_OVERLAY_REPLACE);

        addRenderableWidget(OverlayRenameEditBox);
        addRenderableWidget(B_OVERLAY_CONFIRM_RENAME);
    }
    /**
     * Sends only the saved name, with no ";" part, unlike the rename confirmation.
     */
    private void B_Overlay_Replace(){
        PacketDistributor.sendToServer(new CtoS_SaveGlobalBlueprint(overlay_saved_nome));
        B_Overlay_Back();
    }
    /**
     * Clears both overlay flags and removes the overlay widgets; re_init then rebuilds the list,
     * tabs and scrollbar, since the overlay flag is now false.
     */
    private void B_Overlay_Back(){
        global_blueprint_request_overlay = false;
        global_blueprint_rename_overlay = false;
        removeWidget(B_OVERLAY_REPLACE);
        removeWidget(B_OVERLAY_RENAME);
        removeWidget(B_OVERLAY_BACK);
        removeWidget(OverlayRenameEditBox);

        if(B_OVERLAY_CONFIRM_RENAME != null)
            removeWidget(B_OVERLAY_CONFIRM_RENAME);

        re_init();
    }

    /**
     * Ignored within 500 ms of the last change, or when the page is already shown unless forced. A
     * click at t and another at t + 300 ms leaves only the first in effect. On page 2 the global
     * names are fetched at once, and the rows are rebuilt 10 ms later on the client thread.
     */
    private void SetPage(int page, boolean forced){

        if(System.currentTimeMillis() < CooldownCambioPagina || (PageAttuale == page && !forced)) return;

        CooldownCambioPagina = System.currentTimeMillis() + 500;
        PageAttuale = page;

        if(page == 2){
            GLOBAL_DATAS = Blueprint.getAllGlobalBlueprintsName();
        }

        Thread tickerThread = new Thread(() -> {
            try {
                Thread.sleep(10L);
                // The widgets are changed on the client thread, between frames.
                Minecraft.getInstance().execute(() -> {
                    for(BlueprintWidget bw : blueprintWidgets){
                        removeWidget(bw.selectButton);
                        removeWidget(bw.deleteButton);
                        removeWidget(bw.ShareButton);
                        removeWidget(bw.UploadGlobal);
                    }
                    blueprintWidgets.clear();

                    for (int x = 0; x < BlueprintFileQuantity; x++) {
                        blueprintWidgets.add(new BlueprintWidget(CentroX - 80, CentroY - 7 - 34 + 25 * x, ClientMethods.getRichiestaString(9501 + x), PageAttuale == 0 ? BlueprintWidget.Tipo.PERSONAL : PageAttuale == 1 ? BlueprintWidget.Tipo.SWM : BlueprintWidget.Tipo.GLOBAL));
                        addRenderableWidget(blueprintWidgets.get(x).selectButton);
                        addRenderableWidget(blueprintWidgets.get(x).deleteButton);
                        addRenderableWidget(blueprintWidgets.get(x).ShareButton);
                        if(isGlobalBPAllowed && !blueprintWidgets.get(x).Nome.contains("[Global]")) addRenderableWidget(blueprintWidgets.get(x).UploadGlobal);
                    }

                    // Four rows fit in the 100 px list. With 7 rows, the scroll range is (7 - 4) *
                    // 25 = 75 px; with 3 rows the result is negative and is clamped to 0.
                    maxPosYLista = (blueprintWidgets.size() - 4) * 25;
                    if(maxPosYLista < 0) maxPosYLista = 0;

                    // re_init removes every renderable and calls init, which builds the rows again
                    // from BlueprintFileQuantity and fills them through generaListaAttuale.
                    re_init();

                    generaListaAttuale();
                });
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        tickerThread.setDaemon(true);
        tickerThread.start();
    }

    /**
     * Every frame it requests the count and row names, syncs the overlay widgets, and draws in
     * order: the panel, then the clipped row backgrounds, then all widgets, then the title and row
     * texts.
     */
    @Override
    public void render(GuiGraphics gg, int mouseX, int mouseY, float delta) {

        PacketDistributor.sendToServer(new CtoS_BlueprintQuantity());
        // The count for page 0 comes from ClientMethods, for page 1 from the local SWM_DATAS size,
        // and for page 2 from Blueprint.
        BlueprintFileQuantity = PageAttuale == 0 ? ClientMethods.getQuantitaFileBlueprint() : PageAttuale == 1 ? SWM_DATAS.size() : Blueprint.getGlobalBlueprintsQuantity();
        isGlobalBPAllowed = ClientMethods.getRichiestaBooleana(510) == 1;

        if(B_OVERLAY_BACK != null)
            B_OVERLAY_BACK.visible = global_blueprint_request_overlay;
        if(B_OVERLAY_REPLACE != null)
            B_OVERLAY_REPLACE.visible = global_blueprint_request_overlay;
        if(B_OVERLAY_RENAME != null)
            B_OVERLAY_RENAME.visible = global_blueprint_request_overlay;
        if(B_OVERLAY_CONFIRM_RENAME != null)
            B_OVERLAY_CONFIRM_RENAME.visible = global_blueprint_request_overlay;

        if(OverlayRenameEditBox != null)
            OverlayRenameEditBox.setTextColor(global_blueprint_exists ? 16711680 : 16777215);

        // Each overlay button's text colour switches while the mouse is over it; hover is checked
        // again every frame.
        if(B_OVERLAY_CONFIRM_RENAME != null)
            B_OVERLAY_CONFIRM_RENAME.setFontColor(B_OVERLAY_CONFIRM_RENAME.isMouseOver(mouseX, mouseY) ? 896570 : 16777215);
        if(B_OVERLAY_REPLACE != null)
            B_OVERLAY_REPLACE.setFontColor(B_OVERLAY_REPLACE.isMouseOver(mouseX, mouseY) ? 896570 : 16777215);
        if(B_OVERLAY_RENAME != null)
            B_OVERLAY_RENAME.setFontColor(B_OVERLAY_RENAME.isMouseOver(mouseX, mouseY) ? 896570 : 16777215);

        // Runs once, on the first frame where the count is non-zero and loadDatas has finished. It
        // forces page 0 so the rows get built even though page 0 is already the current page.
        if(BlueprintFileQuantity != 0 && FirstLoad && endLoaded) {
            FirstLoad = false;

            SetPage(0, true);

            PacketDistributor.sendToServer(new CtoS_SharedBlueprintData());
            PacketDistributor.sendToServer(new CtoS_RichiestaGamerule(510, CtoS_RichiestaGamerule.TipoRichiesta.ALLOW_GLOBAL_BLUEPRINTS));

            re_init();
        }

        // The cast truncates: with maxPosYLista 75 and a scroll value of 0.5, rows shift up 37 px,
        // not 37.5.
        if(scrolling != null)
            posYLista = (int) (maxPosYLista * scrolling.getValue());

        // One name request per row, with id 9501 + x paired with index x; generaListaAttuale reads
        // the same ids back.
        for(int x = 0; x < BlueprintFileQuantity; x++) {
            PacketDistributor.sendToServer(new CtoS_BlueprintXName(9501 + x, x));
        }

        if (global_blueprint_request_overlay)
            gg.blit(TEXTURE, CentroX - 60, CentroY - 26, 136, 186, 120, 70);
        else {
            gg.blit(TEXTURE, CentroX - 87, CentroY - 80, 0, 0, 176, 148);

            // The clip area of 143 x 100 px matches the bounds that the row buttons use for hover
            // and clicks.
            RenderingMethods.enableScissorFromGui(Minecraft.getInstance(), CentroX - 80, CentroY - 41, 143, 100);

            try {
                for (BlueprintWidget bw : blueprintWidgets) {
                    if (bw == null) continue;
                    bw.preRender(gg);
                }
            }catch (Exception ignored){}

            RenderingMethods.disableScissor();
        }

        try{
            super.render(gg, mouseX, mouseY, delta);
        }catch (Exception ignored){}

        // The overlay title is hidden in the rename state, where the edit box takes its place.
        if (global_blueprint_request_overlay){
            if(!global_blueprint_rename_overlay)
                OverlayTitolo.render(gg);
        }else {
            Titolo.render(gg);

            RenderingMethods.enableScissorFromGui(Minecraft.getInstance(), CentroX - 80, CentroY - 41, 143, 100);

            try {
                for (BlueprintWidget bw : blueprintWidgets) {
                    if (bw == null) continue;
                    bw.render(gg);
                }
            }catch (Exception ignored){}

            RenderingMethods.disableScissor();

            // Only the tab for the current page shows its pressed image.
            if(B_PERSONAL_BP != null && B_SHARED_WITH_ME_BP != null && B_GLOBAL_BP != null) {
                B_PERSONAL_BP.PressedImageCondition = PageAttuale == 0;
                B_SHARED_WITH_ME_BP.PressedImageCondition = PageAttuale == 1;
                B_GLOBAL_BP.PressedImageCondition = PageAttuale == 2;
            }
        }


    }

    /**
     * Removing index 0 until the list is empty ends the loop, because Screen.removeWidget drops
     * the widget from renderables as well as children.
     */
    private void re_init(){
        while(renderables.size() > 0)
            removeWidget((GuiEventListener) renderables.get(0));

        init();
    }
    /**
     * Cycles through 1 to 20 and is passed to each row's tick.
     */
    private short TickCount = 1;

    @Override
    public void tick() {
        super.tick();

        // Rows advance their scrolling text when the count is divisible by 5, which happens at 5,
        // 10, 15 and 20, so four times in every 20 ticks.
        for(int x = 0; x < blueprintWidgets.size(); x++){
            if(blueprintWidgets.get(x) != null)
                blueprintWidgets.get(x).tick(TickCount);
        }

        TickCount++;
        if(TickCount > 20) TickCount = 1;
    }

    @Override
    protected void renderBlurredBackground(float p_336041_) {
    }

    /**
     * One 143 x 25 px row with a background, a name line, an optional "shared by" line and up to
     * four buttons. As an inner class, it reads posYLista and the centre coordinates straight from
     * the screen.
     */
    public class BlueprintWidget {
        public enum Tipo{
            PERSONAL,
            SWM,
            GLOBAL
        }

        /**
         * The button lambdas read this field when clicked, not when built, so a later setNome
         * changes what they send. On page 1 it holds the whole tagged string.
         */
        public String Nome = "";

        public AdvancedButton selectButton, deleteButton, ShareButton, UploadGlobal;

        public ScrollingText scrollingText, scrollingTextSharedBy;

        public RenderingMethods.GuiGraphicsElement Testo, SharedBy, Sfondo;


        public int x, y;

        /**
         * False when the row has no data. Inactive rows skip their background and hide all four
         * buttons.
         */
        public boolean Attivo = false;

        /**
         * Decides which buttons get real actions: delete for PERSONAL and GLOBAL, share and upload
         * only for PERSONAL.
         */
        private Tipo tipo;

        public BlueprintWidget(int _x, int _y, String nome, Tipo tipo) {
            this.x = _x;
            this.y = _y;
            this.Nome = nome;
            this.tipo = tipo;

            this.scrollingText = new ScrollingText(nome, 16);
            this.scrollingTextSharedBy = new ScrollingText(Component.translatable("gui.portable_blueprints.tablet.shared_by").getString().replace("", "?"), 20);

            // Each row button overrides drawing to shift by -posYLista and calls setOffsetButton
            // so that hit testing follows the shift. Hover and clicks count only inside the list
            // rectangle, from CentroX - 80 to CentroX + 63 and from CentroY - 41 to CentroY + 59,
            // so rows scrolled out of view cannot be pressed.
            this.selectButton = new AdvancedButton(AdvancedButton.builder(Component.literal(""), button -> SelectedBlueprint(button, Nome)).pos(x + 120, y + 2).size(20, 20).defaultImage(new AdvancedButton.Image(TEXTURE, x + 120, y + 2, 212, 0, 20, 20)).pressedImageTick(new AdvancedButton.Image(TEXTURE, x + 120, y + 2, 212, 20, 20, 20), 20 * 14).hoverImage(new AdvancedButton.Image(TEXTURE, x + 120, y + 2, 212, 40, 20, 20)).tooltip(Tooltip.create(Component.translatable("gui.portable_blueprints.tablet.item_button")))) {

                @Override
                protected void renderWidget(GuiGraphics pGuiGraphics, int pMouseX, int pMouseY, float pPartialTick) {
                    pGuiGraphics.pose().pushPose();
                    pGuiGraphics.pose().translate(0, -posYLista, 0);
                    setOffsetButton(0, -posYLista);
                    RenderingMethods.enableScissorFromGui(Minecraft.getInstance(), CentroX - 80, CentroY - 41, 143, 100);

                    // The tooltip is attached only while the pointer is over the clipped button
                    // and detached otherwise.
                    if (this.isMouseOver(pMouseX, pMouseY))
                        this.setTooltip(this.tooltip);
                    else
                        this.setTooltip(null);
                    super.renderWidget(pGuiGraphics, pMouseX, pMouseY, pPartialTick);

                    RenderingMethods.disableScissor();
                    pGuiGraphics.pose().popPose();
                }

                @Override
                public boolean mouseClicked(double MouseX, double MouseY, int Button) {
                    if (MouseX >= CentroX - 80 && MouseX <= CentroX - 80 + 143 && MouseY >= CentroY - 41 && MouseY <= CentroY - 41 + 100)
                        return super.mouseClicked(MouseX, MouseY, Button);
                    return false;
                }

                @Override
                public boolean isMouseOver(double MouseX, double MouseY) {
                    if (MouseX >= CentroX - 80 && MouseX <= CentroX - 80 + 143 && MouseY >= CentroY - 41 && MouseY <= CentroY - 41 + 100)
                        return super.isMouseOver(MouseX, MouseY);
                    return false;
                }
            };

            // Empty placeholders with no action keep all four fields non-null, since render sets
            // visible on every one of them.
            this.deleteButton = AdvancedButton.builder(Component.literal(""), null).build();
            this.ShareButton = AdvancedButton.builder(Component.literal(""), null).build();
            this.UploadGlobal = AdvancedButton.builder(Component.literal(""), null).build();

            if(this.tipo.equals(Tipo.PERSONAL) || this.tipo.equals(Tipo.GLOBAL)){
                this.deleteButton = new AdvancedButton(AdvancedButton.builder(Component.literal(""), button -> deleteBlueprint(button, Nome)).pos(x + 98, y + 2).size(20, 20).defaultImage(new AdvancedButton.Image(TEXTURE, x + 98, y + 2, 192, 0, 20, 20)).hoverImage(new AdvancedButton.Image(TEXTURE, x + 98, y + 2, 192, 20, 20, 20)).tooltip(Tooltip.create(Component.translatable("gui.portable_blueprints.tablet.delete_button")))) {
                    @Override
                    protected void renderWidget(GuiGraphics pGuiGraphics, int pMouseX, int pMouseY, float pPartialTick) {
                        pGuiGraphics.pose().pushPose();
                        pGuiGraphics.pose().translate(0, -posYLista, 0);
                        setOffsetButton(0, -posYLista);
                        RenderingMethods.enableScissorFromGui(Minecraft.getInstance(), CentroX - 80, CentroY - 41, 143, 100);

                        if (this.isMouseOver(pMouseX, pMouseY))
                            this.setTooltip(this.tooltip);
                        else
                            this.setTooltip(null);
                        super.renderWidget(pGuiGraphics, pMouseX, pMouseY, pPartialTick);

                        RenderingMethods.disableScissor();
                        pGuiGraphics.pose().popPose();
                    }

                    @Override
                    public boolean mouseClicked(double MouseX, double MouseY, int Button) {
                        if (MouseX >= CentroX - 80 && MouseX <= CentroX - 80 + 143 && MouseY >= CentroY - 41 && MouseY <= CentroY - 41 + 100)
                            return super.mouseClicked(MouseX, MouseY, Button);
                        return false;
                    }

                    @Override
                    public boolean isMouseOver(double MouseX, double MouseY) {
                        if (MouseX >= CentroX - 80 && MouseX <= CentroX - 80 + 143 && MouseY >= CentroY - 41 && MouseY <= CentroY - 41 + 100)
                            return super.isMouseOver(MouseX, MouseY);
                        return false;
                    }
                };

                if(this.tipo.equals(Tipo.PERSONAL)){
                    this.ShareButton = new AdvancedButton(AdvancedButton.builder(Component.literal(""), button -> shareBlueprint(button, Nome)).pos(x + 1, y + 11).size(13, 13).defaultImage(new AdvancedButton.Image(TEXTURE, x + 1, y + 11, 179, 0, 13, 13)).hoverImage(new AdvancedButton.Image(TEXTURE, x + 1, y + 11, 179, 13, 13, 13)).tooltip(Tooltip.create(Component.translatable("gui.portable_blueprints.tablet.button_share")))) {
                        @Override
                        protected void renderWidget(GuiGraphics pGuiGraphics, int pMouseX, int pMouseY, float pPartialTick) {
                            pGuiGraphics.pose().pushPose();
                            pGuiGraphics.pose().translate(0, -posYLista, 0);
                            setOffsetButton(0, -posYLista);
                            RenderingMethods.enableScissorFromGui(Minecraft.getInstance(), CentroX - 80, CentroY - 41, 143, 100);

                            if (this.isMouseOver(pMouseX, pMouseY))
                                this.setTooltip(this.tooltip);
                            else
                                this.setTooltip(null);
                            super.renderWidget(pGuiGraphics, pMouseX, pMouseY, pPartialTick);

                            RenderingMethods.disableScissor();
                            pGuiGraphics.pose().popPose();
                        }

                        @Override
                        public boolean mouseClicked(double MouseX, double MouseY, int Button) {
                            if (MouseX >= CentroX - 80 && MouseX <= CentroX - 80 + 143 && MouseY >= CentroY - 41 && MouseY <= CentroY - 41 + 100)
                                return super.mouseClicked(MouseX, MouseY, Button);
                            return false;
                        }

                        @Override
                        public boolean isMouseOver(double MouseX, double MouseY) {
                            if (MouseX >= CentroX - 80 && MouseX <= CentroX - 80 + 143 && MouseY >= CentroY - 41 && MouseY <= CentroY - 41 + 100)
                                return super.isMouseOver(MouseX, MouseY);
                            return false;
                        }
                    };

                    this.UploadGlobal = new AdvancedButton(AdvancedButton.builder(Component.literal(""), button -> uploadGlobalBlueprint(button, Nome)).pos(x + 15, y + 11).size(13, 13).defaultImage(new AdvancedButton.Image(TEXTURE, x + 15, y + 11, 179, 26, 13, 13)).hoverImage(new AdvancedButton.Image(TEXTURE, x + 15, y + 11, 179, 39, 13, 13)).tooltip(Tooltip.create(Component.translatable("gui.portable_blueprints.tablet.button_upload_global")))) {
                        @Override
                        protected void renderWidget(GuiGraphics pGuiGraphics, int pMouseX, int pMouseY, float pPartialTick) {
                            pGuiGraphics.pose().pushPose();
                            pGuiGraphics.pose().translate(0, -posYLista, 0);
                            setOffsetButton(0, -posYLista);
                            RenderingMethods.enableScissorFromGui(Minecraft.getInstance(), CentroX - 80, CentroY - 41, 143, 100);

                            if (this.isMouseOver(pMouseX, pMouseY))
                                this.setTooltip(this.tooltip);
                            else
                                this.setTooltip(null);
                            super.renderWidget(pGuiGraphics, pMouseX, pMouseY, pPartialTick);

                            RenderingMethods.disableScissor();
                            pGuiGraphics.pose().popPose();
                        }

                        @Override
                        public boolean mouseClicked(double MouseX, double MouseY, int Button) {
                            if (MouseX >= CentroX - 80 && MouseX <= CentroX - 80 + 143 && MouseY >= CentroY - 41 && MouseY <= CentroY - 41 + 100)
                                return super.mouseClicked(MouseX, MouseY, Button);
                            return false;
                        }

                        @Override
                        public boolean isMouseOver(double MouseX, double MouseY) {
                            if (MouseX >= CentroX - 80 && MouseX <= CentroX - 80 + 143 && MouseY >= CentroY - 41 && MouseY <= CentroY - 41 + 100)
                                return super.isMouseOver(MouseX, MouseY);
                            return false;
                        }

                    };
                }
            }

            this.Testo = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.TESTO_Parametri(x + 2, y + 6, scrollingText.TestoVisualizzabile, 1, Minecraft.getInstance().font, 16777215, true, RenderingMethods.PosizioneTesto.SINISTRA, true));
            this.SharedBy = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.TESTO_Parametri(x + 2, y + 18, scrollingTextSharedBy.TestoVisualizzabile, 1, Minecraft.getInstance().font, 16777215, true, RenderingMethods.PosizioneTesto.SINISTRA, true));

            // Texture region (0, 161), 143 x 25 px, matching the 25 px row pitch used for
            // placement and scrolling.
            this.Sfondo = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.BLIT_Parametri(x, y, 0, 161, 143, 25, TEXTURE));
        }

        /**
         * Called before the screen's widgets are drawn, so the buttons appear on top of the row
         * background.
         */
        public void preRender(GuiGraphics gg){
            gg.pose().pushPose();
            gg.pose().translate(0, -posYLista, 0);

            if(Attivo)
                Sfondo.render(gg);

            gg.pose().popPose();
        }

        /**
         * TabletScreen.render calls this after its widgets have already been drawn, so a
         * visibility change made here shows from the next frame on.
         */
        public void render(GuiGraphics gg) {
            gg.pose().pushPose();
            gg.pose().translate(0, -posYLista, 0);
            if (!Attivo) {
                selectButton.visible = false;
                deleteButton.visible = false;
                ShareButton.visible = false;
                UploadGlobal.visible = false;
                gg.pose().popPose();
                return;
            }

            selectButton.visible = true;
            deleteButton.visible = true;
            ShareButton.visible = true;
            UploadGlobal.visible = true;

            if (tipo.equals(Tipo.SWM)) {
                SharedBy.testoParametri.setTesto(this.scrollingTextSharedBy.TestoVisualizzabile);
                SharedBy.render(gg);
            }
            Testo.testoParametri.setTesto(scrollingText.TestoVisualizzabile);
            Testo.render(gg);

            gg.pose().popPose();
        }

        /**
         * On page 1 the tagged string is split: server entries show their name with the
         * shared-by-server text, and player entries show the blueprint name and the owner's name.
         * Other pages show the string as it is. The raw string is stored either way, for the
         * callbacks.
         */
        public void setNome(String nome) {

            if(PageAttuale == 1) {
                if(nome.contains("<server_bp_name>")) {
                    scrollingText.changeText(Operazioni.getValueInsideTag(nome, "server_bp_name"));
                    Testo.testoParametri.setTesto(Operazioni.getValueInsideTag(nome, "server_bp_name"));

                    scrollingTextSharedBy.changeText(Component.translatable("gui.portable_blueprints.tablet.shared_by_server").getString());
                    SharedBy.testoParametri.setTesto(scrollingTextSharedBy.TestoVisualizzabile);
                }else {
                    scrollingText.changeText(Operazioni.getValueInsideTag(nome, "name"));
                    Testo.testoParametri.setTesto(Operazioni.getValueInsideTag(nome, "name"));

                    scrollingTextSharedBy.changeText(Component.translatable("gui.portable_blueprints.tablet.shared_by").getString().replace("", Operazioni.getValueInsideTag(nome, "name_owner")));
                    SharedBy.testoParametri.setTesto(scrollingTextSharedBy.TestoVisualizzabile);
                }
            }else {
                scrollingText.changeText(nome);
                Testo.testoParametri.setTesto(nome);
            }

            this.Nome = nome;
        }

        /**
         * Does nothing on ticks that are not multiples of 5; otherwise both scrolling texts
         * advance together.
         */
        public void tick(int Tick) {
            if (Tick % 5 == 0) {
                if (scrollingText != null) {
                    scrollingText.update();
                    scrollingTextSharedBy.update();
                }
            }
        }
    }

    private List<BlueprintWidget> blueprintWidgets = new ArrayList<>();

    /**
     * Vertical shift in pixels applied to every row and its buttons, from 0 up to maxPosYLista.
     */
    private int posYLista = 0;
    private int maxPosYLista = 0;

    /**
     * Page 0 reads the slot for the row directly. Pages 1 and 2 offset the index by (int)(count *
     * scroll - 4): with 10 entries and a scroll value of 0.8, the offset is 4, so row 0 shows
     * entry 4. A negative offset is ignored. An index past the end returns "", which
     * generaListaAttuale treats as an inactive row.
     */
    private String getNameValueForBlueprint(int Xposition){
        if(PageAttuale == 0)
            return ClientMethods.getRichiestaString(9501 + Xposition);
        else {
            int add = (int) (BlueprintFileQuantity * scrolling.getValue() - 4);
            if (add >= 0)
                Xposition += add;
            if (PageAttuale == 1) {
                if (Xposition < SWM_DATAS.size())
                    return SWM_DATAS.get(Xposition);
            } else if (PageAttuale == 2) {
                if (Xposition < GLOBAL_DATAS.size())
                    return GLOBAL_DATAS.get(Xposition);
            }
        }
        return "";
    }

    /**
     * Page 0 sends the plain name. Page 1 sends either the server blueprint name or the owner UUID
     * together with the name. Page 2 first requests two gamerules and the count, then passes the
     * name to Blueprint.sendToServerGlobalBlueprint.
     */
    private void SelectedBlueprint(AdvancedButton button, String nome){
        if(PageAttuale == 0)
            CtoS_CreaItemBlueprint.send(nome);
        else if(PageAttuale == 1) {
            // Matches the tag name without its brackets; only server entries from loadDatas
            // contain it.
            if (nome.contains("server_bp_name"))
                CtoS_CreaItemBlueprint.send(true, Operazioni.getValueInsideTag(nome, "server_bp_name"));
            else
                CtoS_CreaItemBlueprint.send(UUID.fromString(Operazioni.getValueInsideTag(nome, "owner")), Operazioni.getValueInsideTag(nome, "name"));
        }else if(PageAttuale == 2) {
            PacketDistributor.sendToServer(new CtoS_RichiestaGamerule(507, CtoS_RichiestaGamerule.TipoRichiesta.MAX_STRUCTURE_BLOCK_COUNT));
            PacketDistributor.sendToServer(new CtoS_RichiestaGamerule(508, CtoS_RichiestaGamerule.TipoRichiesta.MAX_BLUEPRINTS_FOR_PLAYER));
            PacketDistributor.sendToServer(new CtoS_BlueprintQuantity());
            Blueprint.sendToServerGlobalBlueprint(nome);
        }
    }

    /**
     * Page 1 has no delete branch. On page 2 the page is forced to refresh, but the 500 ms
     * cooldown in SetPage still applies.
     */
    private void deleteBlueprint(AdvancedButton button, String nome){
        if(PageAttuale == 0)
            PacketDistributor.sendToServer(new CtoS_BlueprintRemove(nome));
        else if(PageAttuale == 2) {
            Blueprint.removeGlobalBlueprint(nome);
            SetPage(2, true);
        }
    }

    /**
     * Skipped while the overlay is open, so it does not reactivate the rows that openGBROverlay
     * turned off. A row becomes inactive when its name is empty.
     */
    private void generaListaAttuale() {
        if(global_blueprint_request_overlay) return;

        for (int x = 0; x < blueprintWidgets.size(); x++) {
            if(blueprintWidgets.get(x) != null) {
                if (PageAttuale == 0) {
                    // 9500 + x + 1 is the same id as the 9501 + x requested in render.
                    if (ClientMethods.getRichiestaString(9500 + x + 1).equals("")) {
                        blueprintWidgets.get(x).Attivo = false;
                    } else {
                        blueprintWidgets.get(x).Attivo = true;
                        String nome = ClientMethods.getRichiestaString(9500 + x + 1);
                        blueprintWidgets.get(x).setNome(nome);

                        boolean isGlobal = nome.contains("[Global]");

                        // The upload button is added or removed on each refresh, so it follows
                        // changes in the permission and the "[Global]" marker without a rebuild.
                        if(isGlobalBPAllowed && !this.renderables.contains(blueprintWidgets.get(x).UploadGlobal) && !isGlobal)
                            addRenderableWidget(blueprintWidgets.get(x).UploadGlobal);
                        else if((!isGlobalBPAllowed || isGlobal) && this.renderables.contains(blueprintWidgets.get(x).UploadGlobal))
                            removeWidget(blueprintWidgets.get(x).UploadGlobal);

                    }
                } else {
                    if (getNameValueForBlueprint(x).equals("")) {
                        blueprintWidgets.get(x).Attivo = false;
                    } else {
                        blueprintWidgets.get(x).Attivo = true;
                        blueprintWidgets.get(x).setNome(getNameValueForBlueprint(x));
                    }
                }
            }
        }
    }

    /**
     * Opening another screen replaces this one; none of the tablet's state is passed to it except
     * the name.
     */
    private void shareBlueprint(AdvancedButton button, String nome){
        Minecraft.getInstance().setScreen(new ShareWithOthersScreen(nome));
    }

    /**
     * Does nothing without permission, for names already marked "[Global]", or while
     * StoC_SaveGlobalBlueprint is still handling a blueprint. A name that already exists globally
     * opens the overlay instead of sending the save.
     */
    private void uploadGlobalBlueprint(AdvancedButton button, String nome){
        if(!isGlobalBPAllowed) return;
        if(nome.contains("[Global]") || StoC_SaveGlobalBlueprint.StaGiaGestendoUnaBlueprint) return;

        if(Blueprint.globalBlueprintExist(nome)) {
            if(!global_blueprint_request_overlay){ //evita che faccia più volte l'overlay
                overlay_saved_nome = nome;
                openGBROverlay();
            }
        }else
            PacketDistributor.sendToServer(new CtoS_SaveGlobalBlueprint(nome));
    }

    /**
     * Turns the rows off and removes every widget except the five overlay widgets, including the
     * tabs and scrollbar. B_Overlay_Back restores them later through re_init.
     */
    private void openGBROverlay(){
        global_blueprint_request_overlay = true;
        for(BlueprintWidget bw : blueprintWidgets){
            if(bw == null) continue;
            bw.Attivo = false;
            removeWidget(bw.deleteButton);
            removeWidget(bw.selectButton);
            removeWidget(bw.ShareButton);
            removeWidget(bw.UploadGlobal);
        }

        // Clears the text left from an earlier rename.
        if(OverlayRenameEditBox != null)
            OverlayRenameEditBox.setValue("");

        List<Renderable> renderables = new ArrayList<>();

        // The targets are collected first and removed in a second loop, because removeWidget
        // changes this.renderables while it is being walked.
        for (int x = this.renderables.size() - 1; x >= 0; x--) {
            if (!this.renderables.get(x).equals(OverlayRenameEditBox) &&
                    !this.renderables.get(x).equals(B_OVERLAY_RENAME) &&
                        !this.renderables.get(x).equals(B_OVERLAY_REPLACE) &&
                            !this.renderables.get(x).equals(B_OVERLAY_BACK) &&
                                !this.renderables.get(x).equals(B_OVERLAY_CONFIRM_RENAME)) {
                renderables.add(this.renderables.get(x));
            }
        }

        for(Renderable r : renderables){
            removeWidget((GuiEventListener) r);
        }

        if(B_GLOBAL_BP != null)
            removeWidget(B_GLOBAL_BP);
        if(B_PERSONAL_BP != null)
            removeWidget(B_PERSONAL_BP);
        if(B_SHARED_WITH_ME_BP != null)
            removeWidget(B_SHARED_WITH_ME_BP);
        if(scrolling != null)
            removeWidget(scrolling);

    }

    /**
     * The scrollbar gets every click, release and scroll directly, in addition to the normal
     * dispatch in super, so dragging and wheel movement update its value.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if(scrolling != null)
            scrolling._mouseClicked(mouseX, mouseY, button);
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if(scrolling != null)
            scrolling._mouseReleased(mouseX, mouseY, button);
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta, double v) {
        if(scrolling != null)
            scrolling._mouseScrolled(mouseX, mouseY, delta, v);
        return super.mouseScrolled(mouseX, mouseY, delta, v);
    }

    /**
     * Static and true until the first constructor runs, so only that first opening schedules the
     * delayed second load.
     */
    public static boolean AperturaTabletIniziale = true;
}
