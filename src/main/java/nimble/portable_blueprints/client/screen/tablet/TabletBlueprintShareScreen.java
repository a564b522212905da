/*
 * Lets the player choose how one named blueprint is shared: private, a whitelist of other world
 * players, or public. The constructor asks the server for shared-blueprint data and the world's
 * player UUIDs. A daemon loader thread then polls flags in ServerToClientDatasShared, infers the
 * starting state and fills PlayerItems with one row per other player. The three state buttons call
 * SetState, and each row's toggle calls changeValue; both send add or remove packets. The volatile
 * stateChosen flag, set on a click, stops the loader from overwriting the user's choice. It also
 * makes the loader revoke rows that arrive after private or public was picked.
 */
package nimble.portable_blueprints.client.screen.tablet;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec2;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

import nimble.portable_blueprints.client.ServerToClientDatasShared;
import nimble.portable_blueprints.client.screen.tablet.mineprint.TabletMinePrintMethods;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.SharedBlueprints.CtoS_AddShareWithOthers;
import nimble.portable_blueprints.network.SharedBlueprints.CtoS_RemoveShareWithOthers;
import nimble.portable_blueprints.network.ottieni_players_uuid_mondo.CtoS_GetWorldPlayersUUID;
import nimble.portable_blueprints.network.ottieni_shared_blueprint_data.CtoS_SharedBlueprintData;
import nimble.portable_blueprints.robautile.AdvancedButton;
import nimble.portable_blueprints.robautile.Operazioni;
import nimble.portable_blueprints.robautile.RenderingMethods;

@Mod.EventBusSubscriber(modid = "portable_blueprints", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class TabletBlueprintShareScreen extends Screen {

    /**
     * Every background, button and row icon is blitted from regions of this one texture.
     */
    private final static ResourceLocation TEXTURE = new ResourceLocation("portable_blueprints", "textures/gui/tablet/tablet_blueprint_gui.png");

    /**
     * Kept static so PlayerItem.isMouseHover can read the centre without an outer instance;
     * recomputed on every layout pass.
     */
    private static int CentroX, CentroY;
    private static int W,H;

    //Background
    private RenderingMethods.GuiGraphicsElement BG;

    private String Titolo = "";
    private int ModeScreen = 0; /** 0: PERSONAL | 2: SERVER | 3: PERSONAL_GLOBAL | other: SHARED_GLOBAL*/
    private UUID BPOwner;

    private AdvancedButton B_PRIVATE;
    private AdvancedButton B_WHITELIST;
    private AdvancedButton B_PUBLIC;

    private short blueprint_state = 0; /** 0: private, 1: whitelist, 2: public*/
    /**
     * Volatile because it is written by button handlers on the client thread and read by the
     * loader thread.
     */
    private volatile boolean stateChosen = false;
    /**
     * Copy-on-write lets render and click handlers iterate while the loader thread appends rows,
     * without ConcurrentModificationException.
     */
    private List<PlayerItem> PlayerItems = new CopyOnWriteArrayList<>();

    /**
     * Scroll offset of the player list in pixels, kept between 0 and MaxYLista by the scroll
     * handler.
     */
    private int YLista = 0;
    /**
     * Set by the loader to (rows - 6) * 20, clamped at 0, so six 20 px rows fit without scrolling;
     * with 10 other players it is 80.
     */
    private int MaxYLista = 0;

    protected TabletBlueprintShareScreen(Component component) {
        super(component);
    }

    public TabletBlueprintShareScreen(String Titolo, int ModeScreen, UUID BPOwner) {
        super(Component.m_237113_("portable_blueprint.tablet"));
        this.ModeScreen = ModeScreen;
        this.BPOwner = BPOwner;
        this.Titolo = Titolo;

        // Both requests go out before the loader thread starts, because that thread waits on the
        // transfer flags these replies set.
        PacketHandler.sendToServer(new CtoS_SharedBlueprintData());
        PacketHandler.sendToServer(new CtoS_GetWorldPlayersUUID());

        Thread TickerThread = new Thread(() -> {
            try{
                // Busy-waits in 1 ms steps until the shared-with-me transfer is marked finished.
                while(!ServerToClientDatasShared.endTrasferingSharedWithMeBlueprints){
                    Thread.sleep(1);
                }
                // An entry for the player's own UUID marks the blueprint public, unless the user
                // has already clicked a state.
                if(!stateChosen && ServerToClientDatasShared.SharedWithMeBlueprints.ContieneSWOBlueprint(Minecraft.m_91087_().f_91074_.m_20148_(), Titolo)){
                    blueprint_state = 2;
                }
                while(!ServerToClientDatasShared.endTrasferingWorldPlayersUUID){
                    Thread.sleep(10);
                }
                Thread.sleep(100);
                // First pass: an entry for any other player means a whitelist, so the scan stops
                // at the first match.
                for(UUID uuid : ServerToClientDatasShared.WorldPlayersUUID){
                    if(!uuid.equals(Minecraft.m_91087_().f_91074_.m_20148_())) {
                        if (ServerToClientDatasShared.SharedWithMeBlueprints.ContieneSWOBlueprint(uuid, Titolo)) {
                            if(!stateChosen) blueprint_state = 1;
                            break;
                        }
                    }
                }
                final int ms = 100;
                int count = 0;
                // Second pass builds one row per other player, pausing ms between rows; each
                // PlayerItem constructor performs name and face lookups on this thread.
                for(UUID uuid : ServerToClientDatasShared.WorldPlayersUUID){
                    if(!uuid.equals(Minecraft.m_91087_().f_91074_.m_20148_())) {
                        count++;
                        PlayerItem pi = new PlayerItem(uuid);
                        pi.isInList = ServerToClientDatasShared.SharedWithMeBlueprints.ContieneSWOBlueprint(uuid, Titolo);
                        PlayerItems.add(pi);
                        // Rows loaded after the user picked private or public are revoked here,
                        // because SetState only cleared the rows that existed at click time.
                        if(stateChosen && blueprint_state != 1 && pi.isInList){
                            PacketHandler.sendToServer(new CtoS_RemoveShareWithOthers(Titolo, Minecraft.m_91087_().f_91074_.m_20148_(), uuid));
                            pi.isInList = false;
                        }
                        // Recomputed per row so scrolling grows as rows load, e.g. 8 rows give 40,
                        // while 3 rows give -60, clamped to 0.
                        MaxYLista = (count-6)*20;
                        if(MaxYLista < 0){
                            MaxYLista = 0;
                        }
                        Thread.sleep(ms);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Daemon, so a loader still waiting on a transfer flag does not keep the JVM alive.
        TickerThread.setDaemon(true);
        TickerThread.start();
    }

    /**
     * Called when the screen is unloaded.
     */
    @Override
    public void m_7379_() {
        // Resets the shared tablet state before the superclass handling runs.
        TabletScreen.resetTablet();
        super.m_7379_();
    }

    @Override
    protected void m_7856_(){
        super.m_7856_();
        // All layout is placed relative to the screen centre, so it is recomputed from the current
        // width and height on each layout pass.
        W = f_96543_;
        H = f_96544_;
        CentroX = W/2;
        CentroY = H/2;

        //Background
        BG = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.BLIT_Parametri(CentroX-67, CentroY-78, 0, 0, 134, 160, TEXTURE));

        int px = CentroX-65;
        int py = CentroY-76;
        m_142416_(
                AdvancedButton.builder(Component.m_237113_(""), (button1) -> {
                    Back();
                })
                        .pos(px, py)
                        .size(9, 8)
                        .defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 247, 16, 9, 8))
                        .hoverImage(new AdvancedButton.Image(TEXTURE, px, py, 247, 24, 9, 8))
                        .tooltip(Tooltip.m_257550_(Component.m_237115_("portable_blueprints.gui.tablet.blueprint_info.button.back")))
                        .build()
        );

        // The three 42 px state buttons sit 44 px apart starting at CentroX-65, i.e. at x offsets
        // -65, -21 and +23, in a row at CentroY+64.
        py = CentroY+64;
        m_142416_(
                B_PRIVATE = AdvancedButton.builder(Component.m_237115_("portable_blueprints.gui.tablet.blueprint_share.button.private"), (button1) -> {
                            SetState((short) 0);
                        })
                        .pos(px, py)
                        .size(42, 16)
                        .defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 0, 204, 42, 16))
                        .hoverImage(new AdvancedButton.Image(TEXTURE, px, py, 42, 204, 42, 16))
                        .pressedImageCondition(new AdvancedButton.Image(TEXTURE, px, py, 42, 204, 42, 16))
                        .build()
        );
        px += 44;
        m_142416_(
                B_WHITELIST = AdvancedButton.builder(Component.m_237115_("portable_blueprints.gui.tablet.blueprint_share.button.whitelist"), (button1) -> {
                            SetState((short) 1);
                        })
                        .pos(px, py)
                        .size(42, 16)
                        .defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 0, 204, 42, 16))
                        .hoverImage(new AdvancedButton.Image(TEXTURE, px, py, 42, 220, 42, 16))
                        .pressedImageCondition(new AdvancedButton.Image(TEXTURE, px, py, 42, 220, 42, 16))
                        .build()
        );
        px += 44;
        m_142416_(
                B_PUBLIC = AdvancedButton.builder(Component.m_237115_("portable_blueprints.gui.tablet.blueprint_share.button.public"), (button1) -> {
                            SetState((short) 2);
                        })
                        .pos(px, py)
                        .size(42, 16)
                        .defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 0, 204, 42, 16))
                        .hoverImage(new AdvancedButton.Image(TEXTURE, px, py, 0, 220, 42, 16))
                        .pressedImageCondition(new AdvancedButton.Image(TEXTURE, px, py, 0, 220, 42, 16))
                        .build()
        );

        // Adds the common tablet button shared with the other tablet screens.
        m_142416_(TabletScreen.getTabletButton(CentroX, CentroY));
    }

    /**
     * Records the choice and sets stateChosen. Private and whitelist remove the player's own UUID
     * entry, the marker the loader reads as public. Private and public revoke every listed player,
     * and public then adds the player's own UUID.
     */
    private void SetState(short state){
        blueprint_state = state;
        stateChosen = true;
        if(state == 0 || state == 1){
            PacketHandler.sendToServer(new CtoS_RemoveShareWithOthers(Titolo, Minecraft.m_91087_().f_91074_.m_20148_(), Minecraft.m_91087_().f_91074_.m_20148_()));
        }
        if(state == 0 || state == 2){
            // Players already loaded into PlayerItems are cleared here; entries the loader thread
            // adds afterward are cleared by the loader.
            for(PlayerItem pi : PlayerItems){
                PacketHandler.sendToServer(new CtoS_RemoveShareWithOthers(Titolo, Minecraft.m_91087_().f_91074_.m_20148_(), pi.PlayerUUID));
                pi.isInList = false;
            }
        }
        // Private and whitelist need no add, since the own-UUID entry was removed above.
        if(state == 0 || state == 1){
            //se state = 0 già cancellato dalla cartella

        }else if(state == 2){
            //add his own player UUID
            PacketHandler.sendToServer(new CtoS_AddShareWithOthers(Titolo, Minecraft.m_91087_().f_91074_.m_20148_(), Minecraft.m_91087_().f_91074_.m_20148_()));
        }
    }

    /**
     * Reopens the blueprint info screen for the same title and owner, turning ModeScreen back into
     * the matching TYPE value.
     */
    private void Back(){
        //aprire BPs menu link
        TabletBlueprintInfoScreen.OpenGUIByAppMinePrint(Titolo,
                (ModeScreen == 0 ? TabletMinePrintMethods.TYPE.PERSONAL :
                        (ModeScreen == 2 ? TabletMinePrintMethods.TYPE.SERVER :
                                (ModeScreen == 3 ? TabletMinePrintMethods.TYPE.PERSONAL_GLOBAL : TabletMinePrintMethods.TYPE.SHARED_GLOBAL))),
                BPOwner, false);
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partialTicks) {
        // The state buttons stay inactive and unhighlighted until the shared-with-me transfer has
        // finished, so the shown state is not a guess.
        boolean trasferingEND = ServerToClientDatasShared.endTrasferingSharedWithMeBlueprints;

        if(B_PRIVATE != null){
            B_PRIVATE.f_93623_ = trasferingEND;
            B_PRIVATE.PressedImageCondition = trasferingEND && blueprint_state == 0;
            // Text turns white on the dark hover or selected image and black otherwise.
            B_PRIVATE.setFontColor((B_PRIVATE.m_274382_() || B_PRIVATE.PressedImageCondition ? 0xFFFFFF : 0x000000));
        }
        if(B_WHITELIST != null){
            B_WHITELIST.f_93623_ = trasferingEND;
            B_WHITELIST.PressedImageCondition = trasferingEND && blueprint_state == 1;
            B_WHITELIST.setFontColor((B_WHITELIST.m_274382_() || B_WHITELIST.PressedImageCondition ? 0xFFFFFF : 0x000000));
        }
        if(B_PUBLIC != null){
            B_PUBLIC.f_93623_ = trasferingEND;
            B_PUBLIC.PressedImageCondition = trasferingEND && blueprint_state == 2;
            B_PUBLIC.setFontColor((B_PUBLIC.m_274382_() || B_PUBLIC.PressedImageCondition ? 0xFFFFFF : 0x000000));
        }

        //Background tablet
        TabletScreen.renderTabletBackground(gg, CentroX, CentroY, "b1");
        //Background
        BG.render(gg);

        // Titles longer than 16 characters shrink by length/80, e.g. 24 characters give scale 0.7.
        RenderingMethods.GuiGraphicsTestoScalato(gg, Titolo, (Titolo.length() > 16 ? 1.0f - Titolo.length()/80.0f : 1.0f), Minecraft.m_91087_().f_91062_, new Vec2(CentroX, CentroY-72), 0 /*FONT COLOR*/, false, RenderingMethods.PosizioneTesto.CENTRO, true);

        if(blueprint_state == 1) {//Whitelist
            //Background lista
            gg.m_280509_(CentroX - 60, CentroY - 64, CentroX + 60, CentroY + 60, 0xFF383838);

            // Clips rows to the 120x124 list box; rows start at CentroY-60, 20 px apart, shifted
            // up by the scroll offset.
            RenderingMethods.enableScissorFromGui(Minecraft.m_91087_(), CentroX - 60, CentroY - 64, 120, 124);
            // Any exception from the loop is swallowed so the frame still draws, and the scissor
            // is still disabled
            // afterward.
            try {
                int count = 0;
                for (PlayerItem pi : PlayerItems) {
                    pi.render(gg, CentroX, (CentroY - 60) + count * 20 - YLista);
                    count++;
                }
            } catch (Exception e) {}
            RenderingMethods.disableScissor();
        }else {//private o public
            // The label key ends in 1 for private and 3 for public.
            RenderingMethods.GuiGraphicsTestoScalato(gg, Component.m_237115_("portable_blueprints.gui.tablet.blueprint_share.label" + (blueprint_state == 0 ? "1" : "3")).getString(), 1.0f, Minecraft.m_91087_().f_91062_, new Vec2(CentroX, CentroY - 55), 0 /*FONT COLOR*/, false, RenderingMethods.PosizioneTesto.CENTRO, true);

        }

        // The superclass draws the widgets; any exception it throws is swallowed so the top bar is
        // still drawn.
        try {
            super.m_88315_(gg, mouseX, mouseY, partialTicks);
        } catch (Exception e){
        }

        // Drawn last so it stays on top of everything else.
        TabletScreen.renderTabletUpBar(gg, CentroX, CentroY);
    }

    private void re_init() {
        // Removes widgets from the head until none remain, then reruns the layout to rebuild them.
        while(this.f_169369_.size() > 0) {
            this.m_169411_((GuiEventListener)this.f_169369_.get(0));
        }
        this.m_7856_();
    }

    private short TickCount = 1;

    @Override
    public void m_86600_(){
        super.m_86600_();

        // Cycles TickCount through 1 to 20, one step per tick.
        if(++TickCount > 20){
            TickCount = 1;
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button){
        //the player list is only shown in whitelist mode
        if(blueprint_state == 1) {
            for(PlayerItem pi : PlayerItems){
                // The hit test uses each row's position from the last frame, so rows scrolled out
                // of the box cannot be toggled; at most one row toggles per click.
                if(pi.isMouseHover((int) mouseX, (int) mouseY)){
                    pi.changeValue();
                    break;
                }
            }
        }


        // The click is still passed on so the state and back buttons respond.
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Returns true if this screen should pause the game when it is displayed in single-player mode
     */
    public boolean m_7043_() {
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollDelta) {
        // Scrolls only while the pointer is over the list box, 10 px per notch, clamped to 0
        // through MaxYLista.
        if(mouseX >= CentroX - 60 && mouseX < CentroX - 60 + 120 && mouseY >= CentroY - 64 && mouseY < CentroY - 64 + 124) {
            if (scrollDelta < 0) {
                YLista += 10;
                if (YLista > MaxYLista) {
                    YLista = MaxYLista;
                }
            } else if (scrollDelta > 0) {
                YLista -= 10;
                if (YLista < 0) {
                    YLista = 0;
                }
            }
        }
        return super.m_6050_(mouseX, mouseY, scrollDelta);
    }

    public static void OpenGUI(String Titolo, int ModeScreen, UUID BPOwner){
        // Replaces the current screen, and constructing it starts the data requests and the loader
        // thread.
        Minecraft.m_91087_().m_91152_(new TabletBlueprintShareScreen(Titolo, ModeScreen, BPOwner));
    }

    /**
     * Classe Element e architettura simil button
     *
     */
    public class PlayerItem {

        /**
         * One row per other player; an inner class so changeValue can reach the outer Titolo.
         */
        private final String PlayerName;
        private final UUID PlayerUUID;
        final BufferedImage ImageFaccia;
        /**
         * Starts as the server's whitelist membership for this player and is then flipped by
         * changeValue or cleared by SetState and the loader.
         */
        private boolean isInList;

        /**
         * Origin from the last render, kept for the hit test.
         */
        private int posX, posY;

        /**
         * Inizializza l'elemento
         *
         */
        public PlayerItem(UUID PlayerUUID) {
            isInList = false;
            this.PlayerUUID = PlayerUUID;
            // These lookups run on whichever thread builds the row, which here is the loader
            // thread.
            PlayerName = Operazioni.getNameViaSessionServer(PlayerUUID.toString());
            ImageFaccia = Operazioni.getPlayerFace(PlayerUUID);
        }

        /**
         * renderizza l'oggetto
         *
         */
        public void render(GuiGraphics gg, int posX, int posY) {
            // Names over 9 characters pass t = (length - 9) / 7 to Operazioni.lerp between 1.3 and
            // 0.825, so a 16-character name gives t = 1; shorter names use 1.5.
            this.posX = posX;
            this.posY = posY;

            //Nome player
            RenderingMethods.GuiGraphicsTestoScalato(gg, PlayerName, (PlayerName.length() > 9 ? Operazioni.lerp(1.3F, 0.825F, (float)(PlayerName.length()-9)/ (16-9)) : 1.5F), Minecraft.m_91087_().f_91062_, new Vec2(posX - 38, (float)posY+8.5F), 0xFFFFFF, false, RenderingMethods.PosizioneTesto.SINISTRA, true);

            //Pulsante
            gg.m_280218_(TabletBlueprintShareScreen.TEXTURE, posX+43, posY+1, isInList ? 0 : 14, 242, 14, 14);

            //Faccia player
            posX -= 137;
            // After the -137 and -2 shifts plus the +81 and +2 below, the face starts at (posX-56,
            // posY); each image pixel becomes a 2x2 rectangle, and without an image a 16x16 icon
            // is drawn instead.
            posY -= 2;
            if(ImageFaccia != null) {
                for (int x = 0; x < ImageFaccia.getWidth(); x++) {
                    for (int y = 0; y < ImageFaccia.getHeight(); y++) {
                        int color = ImageFaccia.getRGB(x, y);
                        int addX = 2 * x + posX + 81;
                        int addY = 2 * y + posY + 2;
                        gg.m_280509_(addX, addY, addX + 2, addY + 2, color);
                    }
                }
            }else{
                gg.m_280218_(TabletBlueprintShareScreen.TEXTURE, posX + 81, posY + 2, 32, 240, 16, 16);
            }

        }

        /**
         * True only when the pointer is both inside the list box and inside this row's 14x14
         * toggle at (posX+43, posY+1).
         */
        public boolean isMouseHover(int MouseX, int MouseY) {

            //controlla se il mouse si trova all'interno del box della lista e all'interno del pulsante
            return MouseX >= TabletBlueprintShareScreen.CentroX - 60 && MouseX < TabletBlueprintShareScreen.CentroX - 60 + 120
                    && MouseY >= TabletBlueprintShareScreen.CentroY - 64 && MouseY < TabletBlueprintShareScreen.CentroY - 64 + 124
            && MouseX >= posX+43 && MouseX < posX + 14 + 43 && MouseY >= posY+1 && MouseY < posY+15;
        }

        /**
         * Flips membership and sends an add or remove for this one player only.
         */
        public void changeValue() {
            isInList = !isInList;
            if(isInList){
                PacketHandler.sendToServer(new CtoS_AddShareWithOthers(TabletBlueprintShareScreen.this.Titolo, Minecraft.m_91087_().f_91074_.m_20148_(), PlayerUUID));
            }else{
                PacketHandler.sendToServer(new CtoS_RemoveShareWithOthers(TabletBlueprintShareScreen.this.Titolo, Minecraft.m_91087_().f_91074_.m_20148_(), PlayerUUID));
            }
        }

    }

}
