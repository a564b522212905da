/*
 * Shows a scrollable list of players with whom the blueprint named at construction can be shared,
 * one row per player with a name, a face and a toggle button. loadPlayerData asks the server for
 * share data, and a daemon thread then builds DatiGiocatore entries: first the players the
 * blueprint is already shared with, then the other online players. It hands them to the client
 * thread, where generaListaPlayer turns them into ItemDatiGiocatore rows and registered widgets.
 * render moves every row up by posYLista, which comes from the scroll bar and maxPosYLista, and
 * clips drawing to a 100x120 list area. tick drives the loading grid, the scrolling title and each
 * row's scrolling name from one counter that runs from 1 to 20.
 */
package nimble.portable_blueprints.client.screen;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

import nimble.portable_blueprints.client.ClientMethods;
import nimble.portable_blueprints.network.SharedBlueprints.CtoS_AddShareWithOthers;
import nimble.portable_blueprints.network.SharedBlueprints.CtoS_RemoveShareWithOthers;
import nimble.portable_blueprints.network.ottieni_shared_blueprint_data.CtoS_SharedBlueprintData;
import nimble.portable_blueprints.robautile.AdvancedButton;
import nimble.portable_blueprints.robautile.AdvancedScrolling;
import nimble.portable_blueprints.robautile.Operazioni;
import nimble.portable_blueprints.robautile.RenderingMethods;
import nimble.portable_blueprints.robautile.ScrollingText;

public class ShareWithOthersScreen extends  Screen {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("portable_blueprints","textures/gui/player_share_list_gui.png");

    /**
     * Screen size and centre, set in init; every widget and drawing position is an offset from
     * CentroX and CentroY.
     */
    private int CentroX,CentroY,W,H;
    private String nome_bp;
    /**
     * Runs from 1 to 20 and wraps in tick; the animations fire on multiples of 5 and 10.
     */
    private short TickCount = 1;
    private boolean loading_complete = false;
    /**
     * The loader started most recently; a loader's result is applied only while it is still this
     * thread.
     */
    private Thread loaderThread;


    /**
     * Rows built from DatiGiocatori; each row's ShareButton is also a registered widget, so the
     * two are always removed together before the list is rebuilt.
     */
    List<ItemDatiGiocatore> itemDatiGiocatori = new ArrayList<>();
    List<DatiGiocatore> DatiGiocatori = new ArrayList<>();

    private AdvancedScrolling scrolling;
    private double valPrecedenteScroll = 0;

    private AdvancedButton B_RELOAD;
    private AdvancedButton B_EXIT;

    /**
     * Nine cells drawn as a 3x3 grid while loading, with one cell lit at a time.
     */
    private RenderingMethods.GuiGraphicsElement[] LoadingIcon = new RenderingMethods.GuiGraphicsElement[9];
    private RenderingMethods.GuiGraphicsElement Title;
    private ScrollingText TitleScrolling;


    public ShareWithOthersScreen(String nome_bp) {
        super(Component.empty());
        this.nome_bp = nome_bp;
        // The translated title has %v% replaced by the blueprint name.
        TitleScrolling = new ScrollingText(Component.translatable("gui.portable_blueprints.share_with-others.title").getString().replace("%v%",nome_bp),15);
        // Loading starts before init has set CentroX and CentroY; init calls generaListaPlayer
        // again, so the rows end up placed against the real screen centre.
        loadPlayerData();
    }

    @Override
    public void tick() {
        super.tick();
        for (ItemDatiGiocatore idg : itemDatiGiocatori) {
            if (idg != null) {
                idg.tick(TickCount);
            }
        }
        // The lit cell moves on at ticks 10 and 20 and wraps from index 8 back to 0; the lit cell
        // gets blit offsetY 0 and the others get 11.
        if (TickCount%10 == 0){
            if (++nextLoadingIcon >= LoadingIcon.length){
                nextLoadingIcon = 0;
            }
            for (int x = 0; x< LoadingIcon.length;x++){
                if (LoadingIcon[x]!=null){
                    if (x == nextLoadingIcon){
                        LoadingIcon[x].blitParametri.offsetY = 0;
                    }else{
                        LoadingIcon[x].blitParametri.offsetY = 11;
                    }
                }
            }
        }
        if (TickCount%5 == 0){
        TitleScrolling.update();
        }

        // After tick 20 the counter goes back to 1, so 5, 10, 15 and 20 remain the only animation
        // ticks.
        if ( ++TickCount > 20 ) {
            TickCount = 1;
        }
    }
    /**
     * The number of pixels all rows are moved up; maxPosYLista is the largest allowed value.
     */
    private int posYLista = 0;
    private int maxPosYLista = 0;
    @Override
    protected void init() {
        super.init();

        W = this.width;
        H = this.height;
        CentroX = W / 2;
        CentroY = H / 2;

        // The last two arguments evaluate to CentroY-53 and CentroY+52.
        scrolling = new AdvancedScrolling(CentroX+48,CentroY, 12, 15,
                new AdvancedScrolling.Image(TEXTURE,0,0,232,0,12,15),
                new AdvancedScrolling.Image(TEXTURE,0,0,244,0,12,15),
                CentroY-27 - 34+8,
                CentroY+58 - 34+28);
        addRenderableWidget(scrolling);

        B_RELOAD = AdvancedButton.builder(Component.literal(""), button -> {
                    loadPlayerData();
                }).pos(CentroX-60,CentroY-71).size(15,15)
                .defaultImage(new AdvancedButton.Image(TEXTURE,CentroX-60,CentroY-71,188,0,15,15))
                .pressedImageTick(new AdvancedButton.Image(TEXTURE,CentroX-60,CentroY-71,188,30,15,15),280)
                .hoverImage(new AdvancedButton.Image(TEXTURE,CentroX-60,CentroY-71,188,15,15,15))
                .tooltip(Tooltip.create(Component.translatable("gui.portable_blueprints.share_with-others.button_reload")))
                .build();
        addRenderableWidget(B_RELOAD);

        B_EXIT = AdvancedButton.builder(Component.literal(""), button -> {
            B_Exit();
        }).pos(CentroX+47,CentroY-70).size(14,14)
                .defaultImage(new AdvancedButton.Image(TEXTURE,CentroX+47,CentroY-70,218,0,14,14))
                .hoverImage(new AdvancedButton.Image(TEXTURE,CentroX+47,CentroY-70,218,14,14,14))
                .tooltip(Tooltip.create(Component.translatable("gui.portable_blueprints.share_with-others.button_exit")))
                .build();
        addRenderableWidget(B_EXIT);

        Title = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.TESTO_Parametri(CentroX,CentroY - 63,TitleScrolling.TestoVisualizzabile,1
                , Minecraft.getInstance().font,0,false, RenderingMethods.PosizioneTesto.CENTRO,true));

        // Cells sit 17 pixels apart horizontally and 19 vertically, starting at CentroX-30,
        // CentroY-20.
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                LoadingIcon[x+(y*3)] = new RenderingMethods.GuiGraphicsElement(
                        new RenderingMethods.GuiGraphicsElement.BLIT_Parametri(CentroX-30+(x*17),CentroY-20+(y*19),178,11,10,11,TEXTURE));
            }
        }

        // The rebuild clears the row widgets, so rows are created again here if a load has already
        // finished.
        generaListaPlayer();
    }

    private void B_Exit(){
        // Closing this screen leads back to the tablet screen.
        Minecraft.getInstance().setScreen(new TabletScreen());
    }

    @Override
    public void render(GuiGraphics gg, int mouseX, int mouseY, float delta) {

        // Example: 10 rows give maxPosYLista 80, and a scroll value of 0.5 gives posYLista 40,
        // which moves every row 40 pixels up.
        posYLista = (int) (maxPosYLista*scrolling.getValue());

        gg.blit(TEXTURE,CentroX-66,CentroY-75,0,0,133,151);

        try {

            // Clips to the list area, 100 wide and 120 high, starting at CentroX-59, CentroY-53.
            RenderingMethods.enableScissorFromGui(Minecraft.getInstance(),CentroX - 59,CentroY - 53,100,120);

            // Row backgrounds are drawn before the widgets so the buttons paint over them; faces
            // and names are drawn after the widgets.
            for (ItemDatiGiocatore idg : itemDatiGiocatori) {
                if (idg != null) {
                    idg.preRender(gg);
                }
            }

            RenderingMethods.disableScissor();

            super.render(gg, mouseX, mouseY, delta);

            RenderingMethods.enableScissorFromGui(Minecraft.getInstance(),CentroX - 59,CentroY - 53,100,120);

            for (ItemDatiGiocatore idg : itemDatiGiocatori) {
                if (idg != null) {
                    idg.render(gg);
                }
            }
            RenderingMethods.disableScissor();
        }catch (Exception ignored){}
        // The loading grid shows only until the loaded rows are swapped in and loading_complete is set.
        if (!loading_complete) {
            for (int x = 0; x < LoadingIcon.length; x++) {
                if (LoadingIcon[x]!=null) {
                    LoadingIcon[x].render(gg);
                }
            }
        }
        // The title takes the current scrolled text window every frame.
        Title.testoParametri.setTesto(TitleScrolling.TestoVisualizzabile);

        Title.render(gg);


    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {

        // scrolling is null until init has run; its result is ignored, so the click still reaches
        // the other widgets.
        if (scrolling != null){
        scrolling._mouseClicked(mouseX,mouseY,button);}
        return super.mouseClicked(mouseX, mouseY, button);
    }
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (scrolling != null){
        scrolling._mouseReleased(mouseX,mouseY,button);}
        return super.mouseReleased(mouseX, mouseY, button);
    }


    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta, double scrollY) {
        if (scrolling != null) {
            scrolling._mouseScrolled(mouseX, mouseY, delta, scrollY);
        }
        return super.mouseScrolled(mouseX, mouseY, delta, scrollY);
    }

    /**
     * Each player gets a row 20 pixels below the previous one, starting at CentroY-53, so six rows
     * fill the 120-pixel list area before scrolling is needed.
     */
    public void generaListaPlayer(){
        if (!loading_complete) return;

        for (ItemDatiGiocatore item : itemDatiGiocatori) {
            removeWidget(item.ShareButton);
        }
        itemDatiGiocatori.clear();

        // Every player gets a row; the rows are scrolled by posYLista, not by a start index.
        for (int ripetizioni = 0; ripetizioni < DatiGiocatori.size();ripetizioni++) {

            ItemDatiGiocatore ig = new ItemDatiGiocatore(DatiGiocatori.get(ripetizioni),CentroX - 59,CentroY - 53+(ripetizioni*20));
            addRenderableWidget(ig.ShareButton);
            itemDatiGiocatori.add(ig);

        }

        // Example: 9 players give (9-6)*20 = 60; 4 players give -40, which is clamped to 0 so a
        // short list cannot scroll.
        maxPosYLista = ((itemDatiGiocatori.size()-6)*(20));
        if(maxPosYLista<0){maxPosYLista = 0;};
    }
    private short nextLoadingIcon = 0;

    /**
     * Clears both lists and asks the server for fresh share data; a background thread collects the
     * players and the list is rebuilt from them on the client thread.
     */
    public void loadPlayerData(){
        // The old rows are removed at once and the loading grid shows again until the new result
        // arrives.
        loading_complete = false;
        for (ItemDatiGiocatore item : itemDatiGiocatori) {
            removeWidget(item.ShareButton);
        }
        itemDatiGiocatori.clear();
        DatiGiocatori.clear();

        PacketDistributor.sendToServer(new CtoS_SharedBlueprintData(), new CustomPacketPayload[0]);

        // Gives the server time to answer, then collects shared and online players in the background
        Thread tickerThread = new Thread(() -> {
            // Entries are gathered into a local list, so DatiGiocatori is only touched on the
            // client thread.
            List<DatiGiocatore> nuovi = new ArrayList<>();
            try {Thread.sleep(200);
                // The share cache is read after the delay, in the hope that the reply to the
                // request above has arrived by then.
                List<UUID> SharedWithPlayers = ClientMethods.SharedWithMeBlueprints.getAllSpecificSWOBPlayersUUID(nome_bp);

                for (UUID shared_with : SharedWithPlayers) {
                    nuovi.add(new DatiGiocatore(true,shared_with));
                    Thread.sleep(5);
                }

                for (PlayerInfo info : Minecraft.getInstance().getConnection().getOnlinePlayers()) {
                    // The local player and anyone already listed as shared are skipped, so no
                    // player appears twice.
                    if (!Minecraft.getInstance().player.getUUID().equals(info.getProfile().getId()) && !SharedWithPlayers.contains(info.getProfile().getId())) {

                        nuovi.add(new DatiGiocatore(false, info.getProfile().getId()));

                        Thread.sleep(25);
                    }
                }

            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // The rows are swapped in on the client thread, and only by the newest load.
            Thread self = Thread.currentThread();
            Minecraft.getInstance().execute(() -> {
                if (loaderThread != self) return;
                DatiGiocatori.clear();
                DatiGiocatori.addAll(nuovi);
                loading_complete = true;
                generaListaPlayer();
            });
        });

        // A daemon thread does not keep the JVM running.
        tickerThread.setDaemon(true);
        // loaderThread is set before start, so the thread's own check can never see an older
        // value.
        loaderThread = tickerThread;
        tickerThread.start();

    }

    private void SetShare(DatiGiocatore datiGiocatore) {

        PacketDistributor.sendToServer(new CtoS_SharedBlueprintData(), new CustomPacketPayload[0]);

        // Whether to remove or add depends on the cached share state at the moment of the click;
        // the request after it refreshes the cache.
        if (ClientMethods.SharedWithMeBlueprints.ContieneSWOBlueprint(datiGiocatore.uuid_Player,nome_bp)){
            PacketDistributor.sendToServer(new CtoS_RemoveShareWithOthers(nome_bp,Minecraft.getInstance().player.getUUID(),datiGiocatore.uuid_Player), new CustomPacketPayload[0]);
        }else{
            PacketDistributor.sendToServer(new CtoS_AddShareWithOthers(nome_bp,Minecraft.getInstance().player.getUUID(),datiGiocatore.uuid_Player), new CustomPacketPayload[0]);
        }

        PacketDistributor.sendToServer(new CtoS_SharedBlueprintData(), new CustomPacketPayload[0]);

        // The rows are rebuilt from the same DatiGiocatori, so the new share state appears through
        // the per-frame check in render.
        generaListaPlayer();
    }





    /**
     * The game keeps running while this screen is open.
     */
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Left empty, so no blurred background is drawn behind the screen.
     */
    protected void renderBlurredBackground(float partialTick) {
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    /**
     * One row of the list; posX and posY are the unscrolled positions, and the scroll shift is
     * applied when the row is drawn.
     */
    public class ItemDatiGiocatore {

        final int posX,posY;
        final DatiGiocatore datiGiocatore;
        ScrollingText scrollingNome;

        public RenderingMethods.GuiGraphicsElement NOME;
        public AdvancedButton ShareButton;

        public ItemDatiGiocatore(DatiGiocatore datiGiocatore, int posX, int posY) {
            this.datiGiocatore = datiGiocatore;
            this.posX = posX;
            this.posY = posY;

            scrollingNome = new ScrollingText(datiGiocatore.nome,10);


            NOME = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.TESTO_Parametri(this.posX + 2,this.posY + 6,scrollingNome.TestoVisualizzabile,1,Minecraft.getInstance().font,16777215,false, RenderingMethods.PosizioneTesto.SINISTRA, true));


            // The toggle sits at posX+64, posY+3 and calls SetShare for this row's player.
            ShareButton = new AdvancedButton(AdvancedButton.builder(Component.empty(), button -> {
                SetShare(datiGiocatore);
            }).pos(this.posX + 64, this.posY+3).size(15, 15)
                    .defaultImage(new AdvancedButton.Image(TEXTURE, this.posX + 64, this.posY+3, 203, 0, 15, 15))
                    .pressedImageCondition(new AdvancedButton.Image(TEXTURE, this.posX + 64, this.posY+3, 203, 15, 15, 15))){

                @Override
                protected void renderWidget(GuiGraphics pGuiGraphics, int pMouseX, int pMouseY, float pPartialTick) {

                    pGuiGraphics.pose().pushPose();
                    // The button is drawn moved up with the rows, and setOffsetButton is given the
                    // same amount.
                    pGuiGraphics.pose().translate(0,-posYLista,0);
                    setOffsetButton(0,-posYLista);

                    RenderingMethods.enableScissorFromGui(Minecraft.getInstance(),CentroX - 59,CentroY - 53,100,120);

                    // The tooltip is set only while the pointer is over the button and is cleared
                    // otherwise.
                    if (isMouseOver(pMouseX,pMouseY)){
                        setTooltip(this.tooltip);
                    }else{
                        setTooltip(null);
                    }
                    super.renderWidget(pGuiGraphics, pMouseX, pMouseY, pPartialTick);
                    RenderingMethods.disableScissor();
                    pGuiGraphics.pose().popPose();
                }

                @Override
                public boolean mouseClicked(double MouseX, double MouseY, int Button) {
                    // Clicks outside the list area, from CentroX-59 to CentroX+41 and from
                    // CentroY-53 to CentroY+67, are refused, so rows scrolled out of view cannot
                    // be pressed.
                    if (MouseX >= CentroX-59 && MouseX <= CentroX-59+100 && MouseY >= CentroY - 53 && MouseY <= CentroY-53+120){

                        return super.mouseClicked(MouseX, MouseY, Button);
                    }
                    return false;
                }

                @Override
                public boolean isMouseOver(double MouseX, double MouseY) {
                    // The same area limit applies to hover, which also hides the tooltip for rows
                    // outside the area.
                    if (MouseX >= CentroX-59 && MouseX <= CentroX-59+100 && MouseY >= CentroY - 53 && MouseY <= CentroY-53+120){

                        return super.isMouseOver(MouseX, MouseY);
                    }
                    return false;
                }
            };
            // The pressed state starts from the state at load time; render replaces it every
            // frame.
            ShareButton.PressedImageCondition = datiGiocatore.isShared;

        }


        /**
         * Draws the 100x20 row background, moved up by the scroll amount.
         */
        public void preRender(GuiGraphics gg){

            gg.pose().pushPose();

            gg.pose().translate(0,-posYLista,0);

            gg.blit(TEXTURE,posX,posY,0,236,100,20);

            gg.pose().popPose();

        }
        public void render(GuiGraphics gg) {

            gg.pose().pushPose();

            gg.pose().translate(0,-posYLista,0);

            // Each face pixel becomes a 2x2 square starting at posX+81, posY+2; an 8x8 image, for
            // example, covers 16x16.
            if (datiGiocatore.ImageFaccia != null) {
                for (int x = 0; x < datiGiocatore.ImageFaccia.getWidth(); x++) {
                    for (int y = 0; y < datiGiocatore.ImageFaccia.getHeight(); y++) {
                        int color = datiGiocatore.ImageFaccia.getRGB(x, y);

                        int addX = (2 * x) + posX + 81;
                        int addY = (2 * y) + posY + 2;

                        gg.fill(addX, addY, addX + 2, addY + 2, color);
                    }
                }
            }

            // The pressed state follows the share cache every frame, so replies that arrive after
            // a toggle are shown.
            ShareButton.PressedImageCondition = ClientMethods.SharedWithMeBlueprints.ContieneSWOBlueprint(datiGiocatore.uuid_Player, nome_bp);

            NOME.render(gg);

            gg.pose().popPose();

        }

        /**
         * The name scrolls every 5 ticks of the screen's shared counter.
         */
        public void tick(short tickCount) {

            if (tickCount%5 == 0) {
                scrollingNome.update();
                NOME.testoParametri.setTesto(scrollingNome.TestoVisualizzabile);
            }

        }
    }
    /**
     * Created on the loader thread; the face and the name are looked up once, here.
     */
    public class DatiGiocatore {

        final boolean isShared;
        final BufferedImage ImageFaccia;
        final UUID uuid_Player;
        final String nome;

        public DatiGiocatore(boolean isShared, UUID uuidPlayer) {
            String nome = "";
            this.isShared = isShared;
            this.uuid_Player = uuidPlayer;
            this.ImageFaccia = Operazioni.getPlayerFace(uuidPlayer);

            // The name comes from Operazioni first, then from the online player list, and
            // otherwise from the translated not-found text.
            String nomeTrovato = Operazioni.getPlayerNameFromUUID(uuidPlayer);
            if (nomeTrovato == null) {
                boolean trovato = false;
                for (PlayerInfo p : Minecraft.getInstance().getConnection().getOnlinePlayers()){
                    if (p.getProfile().getId().equals(uuidPlayer)){
                        nome = p.getProfile().getName();
                        trovato = true;
                        break;
                    }
                }
                if (!trovato) {
                    nome = Component.translatable("gui.portable_blueprints.share_with-others.name_not_found").getString();
                }
            } else {
                nome = nomeTrovato;
            }

            this.nome = nome;

        }
    }


}
