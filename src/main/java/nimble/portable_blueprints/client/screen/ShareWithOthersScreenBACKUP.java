/*
 * Builds a client screen that lists other players for one blueprint and lets the user toggle
 * whether that blueprint is shared with each of them. loadPlayerData asks the server for fresh
 * share data. A daemon thread then collects the already-shared players first and the other online
 * players after, and hands the list to the client thread, where only the newest loader may publish
 * it. generaListaPlayer shows up to six rows picked by the scroll bar, and each row's button calls
 * SetShare to send an add or remove packet. tick drives the loading animation and the scrolling
 * texts, while render reads the share state every frame.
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
import nimble.portable_blueprints.robautile.RenderingMethods.GuiGraphicsElement;
import nimble.portable_blueprints.robautile.ScrollingText;

public class ShareWithOthersScreenBACKUP extends Screen {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("portable_blueprints", "textures/gui/player_share_list_gui.png");

    private int CentroX;
    private int CentroY;
    private int W;
    private int H;

    private String nome_bp; // Solo per sapere quale blueprint leggere!

    /**
     * Cycles from 1 to 20 in tick; the % 10 and % 5 checks on it pace the loading icons and the
     * scrolling texts.
     */
    private short TickCount = 1;
    /**
     * Stays false while a loader runs; while false, generaListaPlayer does nothing and render
     * draws the loading icons instead of a list.
     */
    private boolean loading_complete = false;
    /**
     * Points at the most recently started loader; older loaders compare themselves to it and drop
     * their results, so pressing reload twice keeps only the second list.
     */
    private Thread loaderThread;

    /**
     * The visible rows, at most six; trailing slots stay null when fewer players are loaded.
     */
    ItemDatiGiocatore[] itemDatiGiocatori = new ItemDatiGiocatore[6];

    /**
     * Full player list, shared players first; it is replaced only on the client thread, inside the
     * hand-off in loadPlayerData.
     */
    List<DatiGiocatore> DatiGiocatori = new ArrayList<>();

    private AdvancedScrolling scrolling;
    /**
     * Last scroll value seen by render, so the rows are rebuilt only when the bar actually moves.
     */
    private double valPrecedenteScroll = 0;

    private AdvancedButton B_RELOAD, B_EXIT;
    private GuiGraphicsElement[] LoadingIcon = new GuiGraphicsElement[9];
    private GuiGraphicsElement Title;

    private ScrollingText TitleScrolling;

    /**
     * Index of the loading icon currently drawn lit.
     */
    private short nextLoadingIcon = 0;

    public ShareWithOthersScreenBACKUP(String nome_bp) {
        super(Component.empty());
        this.nome_bp = nome_bp;
        // The title is the translated string with its %v% placeholder replaced by the blueprint
        // name.
        TitleScrolling = new ScrollingText(Component.translatable("gui.portable_blueprints.share_with-others.title").getString().replace("%v%", nome_bp), 15);

        // Loading starts as soon as the screen object is built, before init has run.
        loadPlayerData();
    }

    @Override
    public void tick() {
        super.tick();

        // Tick lista
        for(ItemDatiGiocatore idg : itemDatiGiocatori) {
            if(idg != null)
                idg.tick(TickCount);
        }

        // Icone loading
        if(TickCount % 10 == 0) {
            // Runs every 10 ticks; with nine icons the lit one goes 0, 1, … 8 and then wraps back
            // to 0.
            if(++nextLoadingIcon >= LoadingIcon.length)
                nextLoadingIcon = 0;

            for(int x = 0; x < LoadingIcon.length; x++) {
                if(LoadingIcon[x] != null) {
                    // The lit icon gets offsetY 0 and every other icon gets 11, so exactly one
                    // icon differs at a time.
                    if(x == nextLoadingIcon)
                        LoadingIcon[x].blitParametri.offsetY = 0;
                    else
                        LoadingIcon[x].blitParametri.offsetY = 11;
                }
            }
        }

        if(TickCount % 5 == 0)
            TitleScrolling.update();

        // Wraps 20 back to 1, so the modulo checks above keep firing on the same ticks of each
        // cycle.
        if(++TickCount > 20)
            TickCount = 1;
    }

    @Override
    protected void init() {
        super.init();

        // Everything is placed relative to the screen centre; init runs again on resize, so these
        // values are recomputed then.
        W = width;
        H = height;
        CentroX = (int) (W / 2);
        CentroY = (int) (H / 2);

        // Scrolling bar
        scrolling = new AdvancedScrolling(CentroX+48, CentroY, 12, 15,
                new AdvancedScrolling.Image(TEXTURE, 0, 0, 232, 0, 12, 15),
                new AdvancedScrolling.Image(TEXTURE, 0, 0, 244, 0, 12, 15),
                CentroY - 27 - 34 + 8, CentroY + 58 - 34 + 28);
        // The last two constructor arguments work out to CentroY - 53 and CentroY + 52, e.g. 67
        // and 172 on a 240-pixel-high screen.
        addRenderableWidget(scrolling);

        // RELOAD BUTTON
        B_RELOAD = AdvancedButton.builder(Component.literal(""), btn -> loadPlayerData())
                .pos(CentroX - 60, CentroY - 71).size(15, 15)
                .defaultImage(new AdvancedButton.Image(TEXTURE, CentroX - 60, CentroY - 71, 188, 0, 15, 15))
                .pressedImageTick(new AdvancedButton.Image(TEXTURE, CentroX - 60, CentroY - 71, 188, 30, 15, 15), 280)
                .hoverImage(new AdvancedButton.Image(TEXTURE, CentroX - 60, CentroY - 71, 188, 15, 15, 15))
                .tooltip(Tooltip.create(Component.translatable("gui.portable_blueprints.share_with-others.button_reload")))
                .build();
        // Reload goes through loadPlayerData, which drops the current rows and starts a new
        // loader.
        addRenderableWidget(B_RELOAD);

        // EXIT BUTTON
        B_EXIT = AdvancedButton.builder(Component.literal(""), btn -> B_Exit())
                .pos(CentroX + 47, CentroY - 70).size(14, 14)
                .defaultImage(new AdvancedButton.Image(TEXTURE, CentroX + 47, CentroY - 70, 218, 0, 14, 14))
                .hoverImage(new AdvancedButton.Image(TEXTURE, CentroX + 47, CentroY - 70, 218, 14, 14, 14))
                .tooltip(Tooltip.create(Component.translatable("gui.portable_blueprints.share_with-others.button_exit")))
                .build();
        // Exit does not simply close; it opens a new TabletScreen in place of this one.
        addRenderableWidget(B_EXIT);

        // TITOLO
        Title = new GuiGraphicsElement(new GuiGraphicsElement.TESTO_Parametri(CentroX, CentroY - 63, TitleScrolling.TestoVisualizzabile, 1, Minecraft.getInstance().font, 0x000000, false, RenderingMethods.PosizioneTesto.CENTRO, true));

        // LOADING
        for(int y = 0; y < 3; y++)
            for(int x = 0; x < 3; x++)
                LoadingIcon[x + (y*3)] = new GuiGraphicsElement(new GuiGraphicsElement.BLIT_Parametri(CentroX - 30 + (x * 17), CentroY - 20 + (y * 19), 178, 11, 10, 11, TEXTURE));

        // The screen's widgets are cleared before init on a resize, so the row buttons must be
        // registered again here; while loading is still running this returns at once.
        generaListaPlayer();
    }

    private void B_Exit() {
        Minecraft.getInstance().setScreen(new TabletScreen());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        if(valPrecedenteScroll != scrolling.getValue()) { // Controllo se il WIDGET di scorrimento è stato modificato e in caso ricalcolo la lista giocatori
            valPrecedenteScroll = scrolling.getValue();
            generaListaPlayer();
        }

        // Sfondo
        guiGraphics.blit(TEXTURE, CentroX - 66, CentroY - 75, 0, 0, 133, 151);

        // Row backgrounds are drawn before super.render so the registered widgets appear on top of
        // them, while faces and names are drawn after. Any exception is printed and the rest of
        // the frame still draws.
        try {
            for(ItemDatiGiocatore idg : itemDatiGiocatori) {
                if(idg != null)
                    idg.preRender(guiGraphics);
            }

            super.render(guiGraphics, mouseX, mouseY, delta);

            for(ItemDatiGiocatore idg : itemDatiGiocatori) {
                if(idg != null)
                    idg.render(guiGraphics);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        if(!loading_complete) { // Icona di loading
            for(int x = 0; x < LoadingIcon.length; x++) {
                if (LoadingIcon[x] != null)
                    LoadingIcon[x].render(guiGraphics);
            }
        }

        // Testo titolo
        Title.testoParametri.setTesto(TitleScrolling.TestoVisualizzabile);
        // The title text is copied from its scroller every frame, so it tracks the updates made in
        // tick.
        Title.render(guiGraphics);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The scroll bar gets each mouse event through its own handler before the default screen
        // handling runs.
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
    public boolean mouseScrolled(double mouseX, double mouseY, double delta, double verticalAmount) {
        if(scrolling != null)
            scrolling._mouseScrolled(mouseX, mouseY, delta, verticalAmount);

        return super.mouseScrolled(mouseX, mouseY, delta, verticalAmount);
    }

    public void generaListaPlayer() {
        // Nothing to show until a loader has published DatiGiocatori.
        if(!loading_complete)
            return;

        for(int x = 0; x < itemDatiGiocatori.length; x++) { // Distruzione BUTTON per sicurezza
            if(itemDatiGiocatori[x] != null)
                removeWidget(itemDatiGiocatori[x].ShareButton);
        }

        itemDatiGiocatori = new ItemDatiGiocatore[6]; // Il vero reset
        // Picks the first visible index from the scroll value. With 10 players and value 0.5,
        // floor(4 × 0.5) = 2, so rows show players 2 to 7; with six or fewer players the result is
        // negative or 0 and is clamped to 0.
        int x = (int) Math.floor((DatiGiocatori.size() - 6) * scrolling.getValue());
        if(x < 0)
            x = 0;

        // Stops at six rows or at the end of the list; each row sits 20 pixels below the previous
        // one.
        for(int ripetizioni = 0; x < DatiGiocatori.size() && ripetizioni < itemDatiGiocatori.length; x++, ripetizioni++) {
            itemDatiGiocatori[ripetizioni] = new ItemDatiGiocatore(DatiGiocatori.get(x), CentroX - 59, CentroY - 53 + (ripetizioni * 20));
            addRenderableWidget(itemDatiGiocatori[ripetizioni].ShareButton); // Solo il bottone deve essere per forza registrato tra i RenderWidget
        }
    }

    public void loadPlayerData() { // METODO per aggiornare la lista con TUTTI i dati dei giocatori
        // Clearing the flag first hides the list and shows the loading icons, and makes any
        // generaListaPlayer call during loading a no-op.
        loading_complete = false;

        for(int x = 0; x < itemDatiGiocatori.length; x++) { // Distruzione BUTTON per sicurezza
            if(itemDatiGiocatori[x] != null) {
                removeWidget(itemDatiGiocatori[x].ShareButton);
                itemDatiGiocatori[x] = null;
            }
        }

        DatiGiocatori.clear();

        PacketDistributor.sendToServer(new CtoS_SharedBlueprintData()); // Prima richiede i dati di CONDIVISIONI dal server per avere i dati piu aggiornati

        // The new list is built on a separate thread into a local list, so DatiGiocatori is not
        // touched until the hand-off below; the thread first waits 200 ms, then sleeps briefly
        // after each player it adds.
        Thread tickerThread = new Thread(() -> {
            List<DatiGiocatore> nuovi = new ArrayList<>();
            try {
                Thread.sleep(200);
                List<UUID> SharedWithPlayers = ClientMethods.SharedWithMeBlueprints.getAllSpecificSWOBPlayersUUID(nome_bp); // Per sapere gli UUID con cui condivido anche

                for(UUID shared_with : SharedWithPlayers) { // Inizio dai giocatori con cui condivido
                    nuovi.add(new DatiGiocatore(true, shared_with));
                    Thread.sleep(5);
                }

                for(PlayerInfo info : Minecraft.getInstance().getConnection().getOnlinePlayers()) { // Poi tutti quelli rimanenti
                    // Skips the local player and anyone already added from the shared list, so no
                    // UUID appears twice.
                    if(!Minecraft.getInstance().player.getUUID().equals(info.getProfile().getId()) && !SharedWithPlayers.contains(info.getProfile().getId())) {
                        nuovi.add(new DatiGiocatore(false, info.getProfile().getId()));
                        Thread.sleep(25);
                    }
                }
            } catch(InterruptedException e) {
                // On interruption the flag is restored and whatever was collected so far is still
                // handed off.
                Thread.currentThread().interrupt();
            }
            Thread self = Thread.currentThread();
            Minecraft.getInstance().execute(() -> {
                // A loader that has been replaced by a newer reload discards its list here.
                if(loaderThread != self)
                    return;
                DatiGiocatori.clear();
                DatiGiocatori.addAll(nuovi);
                loading_complete = true; // Uscito dal loop/loading
                generaListaPlayer();
            });
        });
        // As a daemon, this thread does not keep the JVM running.
        tickerThread.setDaemon(true);
        // Stored before start, so the identity check in the hand-off sees this thread as current.
        loaderThread = tickerThread;
        tickerThread.start();
    }

    private void SetShare(DatiGiocatore datiGiocatore) {
        PacketDistributor.sendToServer(new CtoS_SharedBlueprintData());

        // Toggles based on the client's cached share data: present means remove, absent means add.
        if(ClientMethods.SharedWithMeBlueprints.ContieneSWOBlueprint(datiGiocatore.uuid_Player, nome_bp)) // RIMUOVI E VICEVERSA
            PacketDistributor.sendToServer(new CtoS_RemoveShareWithOthers(nome_bp, Minecraft.getInstance().player.getUUID(), datiGiocatore.uuid_Player));
        else
            PacketDistributor.sendToServer(new CtoS_AddShareWithOthers(nome_bp, Minecraft.getInstance().player.getUUID(), datiGiocatore.uuid_Player));

        PacketDistributor.sendToServer(new CtoS_SharedBlueprintData()); // Riaggiorno per avere dati PIU aggiornati

        // Rebuilds the rows; the button's pressed state is refreshed anyway by each row's render.
        generaListaPlayer();
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }

    /**
     * Left empty so no blurred background is drawn behind the panel.
     */
    @Override
    protected void renderBlurredBackground(float partialTick) {

    }

    @Override
    public void onClose() {
        super.onClose();
    }

    /**
     * One visible row: its position, the scrolling name, and the share button, which needs its own
     * instance to call SetShare for this player.
     */
    public class ItemDatiGiocatore { // Istanza necessaria perche serve per il bottone, uno per uno
        final int posX, posY;
        final DatiGiocatore datiGiocatore;
        ScrollingText scrollingNome;
        public GuiGraphicsElement NOME;
        public AdvancedButton ShareButton;

        public ItemDatiGiocatore(DatiGiocatore datiGiocatore, int posX, int posY) {
            this.datiGiocatore = datiGiocatore;
            this.posX = posX;
            this.posY = posY;

            scrollingNome = new ScrollingText(datiGiocatore.nome, 10);

            // Nome
            NOME = new GuiGraphicsElement(new GuiGraphicsElement.TESTO_Parametri(this.posX + 2, this.posY + 6, scrollingNome.TestoVisualizzabile, 1, Minecraft.getInstance().font, 16777215, false, RenderingMethods.PosizioneTesto.SINISTRA, true));

            // Bottone share condition
            ShareButton = AdvancedButton.builder(Component.empty(), btn -> SetShare(datiGiocatore))
                    .pos(this.posX + 64, this.posY + 3)
                    .size(15, 15)
                    .defaultImage(new AdvancedButton.Image(TEXTURE, this.posX + 64, this.posY + 3, 203, 0, 15, 15))
                    .pressedImageCondition(new AdvancedButton.Image(TEXTURE, this.posX + 64, this.posY + 3, 203, 15, 15, 15)) // Icona condizione
                    .build();

            // Starts from the isShared value captured at load time; render replaces it every frame
            // with the cached share state.
            ShareButton.PressedImageCondition = datiGiocatore.isShared;
        }

        public void preRender(GuiGraphics guiGraphics) {
            // Draws a 100 × 20 strip of the texture as the row background.
            guiGraphics.blit(TEXTURE, posX, posY, 0, 236, 100, 20);
        }

        public void render(GuiGraphics guiGraphics) {
            // Render ICONA faccia
            if(datiGiocatore.ImageFaccia != null) {
                // Each face pixel becomes a 2 × 2 square; for example, an 8 × 8 image covers 16 ×
                // 16 pixels starting at posX + 81, posY + 2.
                for(int x = 0; x < datiGiocatore.ImageFaccia.getWidth(); x++) {
                    for(int y = 0; y < datiGiocatore.ImageFaccia.getHeight(); y++) {
                        int color = datiGiocatore.ImageFaccia.getRGB(x, y);
                        int addX = 2 * x + posX + 81;
                        int addY = 2 * y + posY + 2;
                        guiGraphics.fill(addX, addY, addX + 2, addY + 2, color);
                    }
                }
            }

            // Condizione share (solo condivisione)
            ShareButton.PressedImageCondition = ClientMethods.SharedWithMeBlueprints.ContieneSWOBlueprint(datiGiocatore.uuid_Player, nome_bp);

            // Nome
            NOME.render(guiGraphics);
        }

        public void tick(short tickCount) {
            // Advances the name scroller every 5 ticks, in step with the title.
            if(tickCount % 5 == 0) {
                scrollingNome.update();
                NOME.testoParametri.setTesto(scrollingNome.TestoVisualizzabile);
            }
        }
    }

    /**
     * Player data captured once when the list is built; the face and name are not looked up again
     * while the screen is open.
     */
    public class DatiGiocatore {
        final boolean isShared;
        final BufferedImage ImageFaccia;
        final UUID uuid_Player;
        final String nome;

        public DatiGiocatore(boolean isShared, UUID uuid_Player) {
            String nomeGiocatore = "";

            this.isShared = isShared;
            this.uuid_Player = uuid_Player;
            // The face may be null, in which case render draws no face.
            this.ImageFaccia = Operazioni.getPlayerFace(uuid_Player);

            String nomeDaUUID = Operazioni.getPlayerNameFromUUID(uuid_Player);
            // Falls back to the online player list when no name is found for the UUID, and to a
            // translated placeholder when the player is not online either.
            if(nomeDaUUID == null) {
                boolean trovato = false;

                for(PlayerInfo player : Minecraft.getInstance().getConnection().getOnlinePlayers()) {
                    if(player.getProfile().getId().equals(uuid_Player)) {
                        nomeGiocatore = player.getProfile().getName();
                        trovato = true;
                        break;
                    }
                }

                if(!trovato)
                    nomeGiocatore = Component.translatable("gui.portable_blueprints.share_with-others.name_not_found").getString();
            }
            else
                nomeGiocatore = nomeDaUUID;

            nome = nomeGiocatore;
        }
    }
}
