/*
 * Lets the player name a scanned region and save it as a blueprint, taking its two corner
 * coordinates from the held item's tag. The constructor asks the server for the block limit and
 * the player's saved count, and the drawing method polls ServerToClientDatasShared for the
 * replies; until the count arrives, only the background and widgets are drawn. The widget-building
 * method builds either the main page or the settings page, as settingsOpen selects, and switching
 * pages removes every child before rebuilding. Each edit sends an existence check, and its reply
 * under key 2058 sets the box colour and the scan tooltip.
 */
package nimble.portable_blueprints.client.screen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec2;

import nimble.portable_blueprints.client.ServerToClientDatasShared;
import nimble.portable_blueprints.client.VisualizeBlueprintDatas;
import nimble.portable_blueprints.network.CtoS_CreateBlueprint;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.controllo_esiste_blueprint.CtoS_BlueprintExist;
import nimble.portable_blueprints.network.request_specific_data.CtoS_RequestSpecificData;
import nimble.portable_blueprints.portable_blueprints.ModConfig;
import nimble.portable_blueprints.robautile.AdvancedButton;
import nimble.portable_blueprints.robautile.AdvancedEditBox;
import nimble.portable_blueprints.robautile.Operazioni;
import nimble.portable_blueprints.robautile.RenderingMethods;

public class ScannerScreen extends Screen {

    private static final ResourceLocation TEXTURE = new ResourceLocation("portable_blueprints", "textures/gui/scanner_gui.png");

    /**
     * Screen centre, recomputed on every rebuild from the current width and height so all widget
     * positions follow resizing.
     */
    private int CentroX, CentroY;
    private int W, H;

    private final ItemStack item;

    private AdvancedEditBox editBox;
    private AdvancedButton confirmButton;
    private AdvancedButton SettingsButton, BackButton, CHECKBOX_CREATIVE_BLOCKS, ScanButton;

    private RenderingMethods.GuiGraphicsElement Label, TestoPulsante;

    /**
     * Last accepted name; it is restored when a rejected character is typed and put back into the
     * new edit box after a page switch.
     */
    private String valoreEditBox = "";

    /**
     * Stays -1 until the server's reply under key 6000 is copied in by the drawing method, and -1
     * blocks all page-specific drawing.
     */
    private int nBlueprintSalvati = -1;
    private int quantitaBlocchi = -1;

    /**
     * False while widgets are being rebuilt, so the drawing method does not touch page widgets
     * that are not assigned yet.
     */
    private boolean initFinito = false;

    /**
     * Characters a blueprint name may not contain: backslash, slash, colon, asterisk, question
     * mark, double quote, angle brackets and pipe.
     */
    public static final String CharNonConsentiti = "\\/:*?\"<>|";

    private boolean settingsOpen = false;

    /**
     * Static, so the creative-blocks choice outlives this screen and is reused by the next scanner
     * screen opened.
     */
    public static boolean SETTINGS_CREATIVE_BLOCKS = false;

    /**
     * Leaves item null, which makes CreateBlueprint return without sending anything.
     */
    protected ScannerScreen(Component pTitle) {//non uso mai questo ma serve x superclass
        super(pTitle);
        this.item = null;
    }

    /**
     * The replies are not awaited here; they arrive later and are read by key, 507 for the block
     * limit and 6000 for the saved count.
     */
    public ScannerScreen(ItemStack itemStack, int quantitaBlocchiTotali){
        super(Component.m_237119_());
        item = itemStack;
        quantitaBlocchi = quantitaBlocchiTotali;
        //per il ritorno dei dati dal server
        PacketHandler.sendToServer(new CtoS_RequestSpecificData(507, CtoS_RequestSpecificData.TipoRichiesta.MAX_SCANNER_BLOCK_COUNT));
        PacketHandler.sendToServer(new CtoS_RequestSpecificData(6000, CtoS_RequestSpecificData.TipoRichiesta.PLAYER_BLUEPRINTS_QUANTITY));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Cleared first so a draw during the rebuild skips the page logic.
        initFinito = false;

        W = f_96543_;
        H = f_96544_;
        CentroX = W / 2;
        CentroY = H / 2;

        if(settingsOpen){
            //BOTTONE PER LA CHECKBOX
            int px = CentroX+52, py = CentroY-20;
            // Its pressed image is shown when PressedImageCondition is true, which the drawing
            // method sets from SETTINGS_CREATIVE_BLOCKS.
            CHECKBOX_CREATIVE_BLOCKS = AdvancedButton.builder(Component.m_237113_(""), button -> changeCreativeBlockCheckBox())
                    .pos(px,py)
                    .size(14,14)
                    .defaultImage(new AdvancedButton.Image(TEXTURE,px,py,242,228,14,14))
                    .pressedImageCondition(new AdvancedButton.Image(TEXTURE,px,py,242,242,14,14))
                    .build();

            // Moves the back button to CentroX+53, CentroY+12 (from 52 and -20, plus 1 and 32),
            // the same spot as the settings button on the main page.
            px++;py+=18; py+=14;

            //BOTTONE TORNA INDIETRO
            BackButton = AdvancedButton.builder(Component.m_237113_(""), button -> closeSettings())
                    .pos(px,py)
                    .size(13,13)
                    .defaultImage(new AdvancedButton.Image(TEXTURE,px,py,0,217,13,13))
                    .hoverImage(new AdvancedButton.Image(TEXTURE,px,py,13,217,13,13))
                    .tooltip(Tooltip.m_257550_(Component.m_237115_("gui.portable_blueprints.scanner.tooltip.back_button")))
                    .build();

            m_142416_(BackButton);
            m_142416_(CHECKBOX_CREATIVE_BLOCKS);

        }else{
            //CASELLA DI TESTO
            editBox = AdvancedEditBox.builder(Component.m_237113_(""))
                    .pos(CentroX-65, CentroY-24)
                    .size(130, 20)
                    .setWithBorder(true)
                    .setvisibleText(true)
                    .build();
            // Every change goes through EditBoxValueChange, which filters characters and asks the
            // server whether the name exists.
            editBox.m_94151_((testo) -> EditBoxValueChange(testo));
            //testo suggerito della casella
            editBox.m_257771_(Component.m_237115_("gui.portable_blueprints.scanner.label1"));

            //BOTTONE PER LE IMPOSTAZIONI
            int px = CentroX + 53, py = CentroY + 12;
            SettingsButton = AdvancedButton.builder(Component.m_237113_(""), button -> openSettings())
                    .pos(px,py)
                    .size(13,13)
                    .defaultImage(new AdvancedButton.Image(TEXTURE,px,py,0,243,13,13))
                    .hoverImage(new AdvancedButton.Image(TEXTURE,px,py,13,243,13,13))
                    .tooltip(Tooltip.m_257550_(Component.m_237115_("gui.portable_blueprints.scanner.tooltip.settings_button")))
                    .build();

            //BOTTONE PER CONFERMARE
            py-=14;
            ScanButton = AdvancedButton.builder(Component.m_237113_(""),button -> CreateBlueprint())
                    .pos(px, py)
                    .size(13,13)
                    .defaultImage(new AdvancedButton.Image(TEXTURE,px,py,0,230,13,13))
                    .hoverImage(new AdvancedButton.Image(TEXTURE,px,py,13,230,13,13))
                    .tooltip(Tooltip.m_257550_(Component.m_237115_("gui.portable_blueprints.scanner.tooltip.scan_button_confirm")))
                    .build();

            // Starts empty below the edit box; the drawing method later sets its text, colour and
            // position for each state.
            Label = new RenderingMethods.GuiGraphicsElement(
                    new RenderingMethods.GuiGraphicsElement.TESTO_Parametri(CentroX -66, CentroY + 3, Component.m_237113_("").getString(), 1f, Minecraft.m_91087_().f_91062_, 16777215, false, RenderingMethods.PosizioneTesto.SINISTRA, true)
            );

            m_142416_(editBox);
            m_142416_(SettingsButton);
            m_142416_(ScanButton);
            editBox.m_94144_(valoreEditBox); // puts the kept name back; its responder runs the "exists" check
        }

        initFinito = true;
    }

    /**
     * Accepts the text only if it has none of CharNonConsentiti; for example typing "a/" after "a"
     * finds '/', so the box is set back to "a". The check is then sent for whatever the box holds,
     * and its result is stored under key 2058.
     */
    private void EditBoxValueChange(String s){
        char[] chars = s.toCharArray();
        boolean char_consentiti = true;
        for(char v : chars){
            if(CharNonConsentiti.indexOf(v) >= 0){
                char_consentiti = false;
                break;
            }
        }
        if(char_consentiti) valoreEditBox = s;
        else editBox.m_94144_(valoreEditBox);

        PacketHandler.sendToServer(new CtoS_BlueprintExist(2058, editBox.m_94155_()));
    }

    /**
     * Returns early when the saved count is at or above the limit under key 508, when there is no
     * item, or when the name is empty after removing spaces.
     */
    private void CreateBlueprint(){
        //se avevo già troppe strutture
        if(nBlueprintSalvati >= ServerToClientDatasShared.getRichiestaInteger(508)) return;

        //senza item o senza nome non faccio niente
        if(item == null || editBox.m_94155_().replaceAll(" ", "").equals("")) return;

        // Sends from a separate thread so the 10 ms pauses between packets do not stall the
        // screen.
        new Thread(() -> {
            // One random id is shared by the header packet and every list packet, so the server
            // can join them into one request.
            UUID richiestaID = UUID.randomUUID();
            PacketHandler.sendToServer(new CtoS_CreateBlueprint(new BlockPos(Operazioni.getVec3iFromString(item.m_41784_().m_128461_("coordinateAngolo1"))),
                    new BlockPos(Operazioni.getVec3iFromString(item.m_41784_().m_128461_("coordinateAngolo2"))),
                    editBox.m_94155_(), SETTINGS_CREATIVE_BLOCKS, richiestaID));
            // The configured ignored blocks are split by creaListaDati into strings, each sent as
            // its own packet.
            var s = CtoS_CreateBlueprint.creaListaDati(new ArrayList<>((Collection<String>) ModConfig.ScannerIgnoredBlocks.get()));
            for(String val : s){
                PacketHandler.sendToServer(new CtoS_CreateBlueprint(val, richiestaID));
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // The contains check keeps the name in the forced-reload list only once.
        if(!VisualizeBlueprintDatas.ForzaReloadPerQuesteBlueprints.contains(editBox.m_94155_())) VisualizeBlueprintDatas.ForzaReloadPerQuesteBlueprints.add(editBox.m_94155_());
        f_96541_.f_91074_.m_6915_();//chiudo la gui
    }

    @Override
    public void m_88315_(GuiGraphics pGuiGraphics, int mouseX, int mouseY, float partialTick) {

        // 160 by 76 background centred on the screen, from CentroX-80, CentroY-38 to CentroX+80,
        // CentroY+38.
        pGuiGraphics.m_280218_(TEXTURE, CentroX-80, CentroY-38, 0, 0, 160, 76);

        super.m_88315_(pGuiGraphics, mouseX, mouseY, partialTick);

        // While the saved count is unknown, the limit request for key 508 is sent again on each
        // draw.
        if(nBlueprintSalvati == -1) PacketHandler.sendToServer(new CtoS_RequestSpecificData(508, CtoS_RequestSpecificData.TipoRichiesta.MAX_DIGITIZED_STRUCTURES_FOR_PLAYER));
        // The saved count is copied once; after that it is no longer -1 and is not read again.
        if(ServerToClientDatasShared.RichiesteInteger.containsKey(6000) && nBlueprintSalvati == -1) nBlueprintSalvati = ServerToClientDatasShared.RichiesteInteger.get(6000);

        if(nBlueprintSalvati != -1){

            //aggiorno lo stato della checkbox
            if(CHECKBOX_CREATIVE_BLOCKS != null) CHECKBOX_CREATIVE_BLOCKS.PressedImageCondition = SETTINGS_CREATIVE_BLOCKS;

            if(!initFinito) return;//evito un arresto anomalo

            if(settingsOpen){ //settings page
                RenderingMethods.GuiGraphicsTestoScalato(pGuiGraphics, Component.m_237115_("gui.portable_blueprints.scanner.checkbox.creative_blocks").getString(), 0.8f, Minecraft.m_91087_().f_91062_, new Vec2(CentroX -66, CentroY -20), 16777215, false, RenderingMethods.PosizioneTesto.SINISTRA, true);

            }else { //main page

                // Limit reached: the label moves to the top centre in red with %v% replaced by the
                // limit, and the edit box and both buttons are turned off.
                if (nBlueprintSalvati >= ServerToClientDatasShared.getRichiestaInteger(508)) {//raggiunto il numero massimo di strutture

                    Label.testoParametri.startPosY = CentroY-20;
                    Label.testoParametri.startPosX = CentroX;
                    Label.testoParametri.posizione = RenderingMethods.PosizioneTesto.CENTRO;

                    Label.testoParametri.setTesto(Component.m_237115_("gui.portable_blueprints.scanner.label_max_structure_reached").getString().replace("%v%", String.valueOf(ServerToClientDatasShared.getRichiestaInteger(508))));
                    Label.testoParametri.color = 0xFF0000;

                    editBox.m_94186_(false);
                    editBox.m_94194_(false);

                    SettingsButton.f_93624_ = false;
                    ScanButton.f_93624_ = false;

                } else if(quantitaBlocchi > ServerToClientDatasShared.getRichiestaInteger(507)){

                    Label.testoParametri.startPosY = CentroY-20;
                    Label.testoParametri.startPosX = CentroX;
                    Label.testoParametri.posizione = RenderingMethods.PosizioneTesto.CENTRO;

                    String testo = Component.m_237115_("gui.portable_blueprints.scanner.label_max_structure_count").getString().replace("%v%", String.valueOf(quantitaBlocchi)).replace("%v2%", String.valueOf(ServerToClientDatasShared.getRichiestaInteger(507)));
                    Label.testoParametri.setTesto(testo.replace("%v2%", String.valueOf(ServerToClientDatasShared.getRichiestaInteger(507))));
                    Label.testoParametri.color = 0xFF0000;

                    editBox.m_94186_(false);
                    editBox.m_94194_(false);

                    SettingsButton.f_93624_ = false;
                    ScanButton.f_93624_ = false;

                } else {
                    // Normal state turns the input and buttons back on, undoing either limit
                    // branch.
                    editBox.m_94186_(true);
                    editBox.m_94194_(true);

                    SettingsButton.f_93624_ = true;
                    ScanButton.f_93624_ = true;

                    // Any other value, such as before the first reply, leaves the label and
                    // tooltip as they were.
                    if(ServerToClientDatasShared.getRichiestaBooleana(2058) == 0){//blueprint non presente

                        editBox.m_94202_(0xFFFFFF);
                        Label.testoParametri.setTesto("");
                        ScanButton.m_257544_(Tooltip.m_257550_(Component.m_237115_("gui.portable_blueprints.scanner.tooltip.scan_button_confirm")));

                    } else if(ServerToClientDatasShared.getRichiestaBooleana(2058) == 1){//blueprint già presente

                        editBox.m_94202_(0xFF0000);
                        Label.testoParametri.setTesto(Component.m_237115_("gui.portable_blueprints.scanner.label2").getString());
                        Label.testoParametri.color = 0xFF0000;
                        // Puts the label back under the box on the left, because the limit
                        // branches move it to the top centre.
                        Label.testoParametri.startPosY = CentroY+3;
                        Label.testoParametri.startPosX = CentroX-66;
                        Label.testoParametri.posizione = RenderingMethods.PosizioneTesto.SINISTRA;

                        ScanButton.m_257544_(Tooltip.m_257550_(Component.m_237115_("gui.portable_blueprints.scanner.tooltip.scan_button_replace")));

                    }
                }

                // The label is drawn only on the main page, so its message is not shown on the
                // settings page.
                Label.render(pGuiGraphics);

            }
        }

    }

    public void openSettings(){
        settingsOpen = true;
        re_init();
    }

    public void closeSettings(){
        settingsOpen = false;
        re_init();
    }

    /**
     * Removes the first child until the list is empty, then rebuilds, so widgets of the old page
     * do not stay active beside the new ones.
     */
    private void re_init(){
        while(f_169369_.size()>0) m_169411_((GuiEventListener) f_169369_.get(0));
        m_7856_();
    }

    public void changeCreativeBlockCheckBox(){
        // Only the static flag changes; the checkbox image follows it on the next draw.
        SETTINGS_CREATIVE_BLOCKS = !SETTINGS_CREATIVE_BLOCKS;
    }

    @Override
    public boolean m_7043_() {//isPauseScreen()
        return false;
    }
}
