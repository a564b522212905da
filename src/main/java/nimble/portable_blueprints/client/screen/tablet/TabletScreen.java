/*
 * Draws a tablet-style menu screen: a frame with a selectable wallpaper, four app icons, up to
 * five social-link icons sent by the server, and a top bar with the world time. The constructor
 * sends a request with id 53, and render later reads the reply from the shared string map under
 * that same key, so the links appear only once the answer has arrived. Clicking an app icon starts
 * the inner animation, which grows a coloured square from that icon and then replaces this screen
 * with the app's own screen. A settings toggle swaps the app icons for two side buttons that cycle
 * the saved wallpaper index, and closing the screen removes the blueprint entries whose ids are
 * listed in IDSBlueprints.
 */
package nimble.portable_blueprints.client.screen.tablet;

import com.mojang.blaze3d.vertex.PoseStack;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec2;

import nimble.portable_blueprints.client.ServerToClientDatasShared;
import nimble.portable_blueprints.client.VisualizeBlueprintDatas;
import nimble.portable_blueprints.client.screen.tablet.mineprint.TabletMinePrintScreen;
import nimble.portable_blueprints.init.TabletClientDatas;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.request_specific_data.CtoS_RequestSpecificData;
import nimble.portable_blueprints.robautile.AdvancedButton;
import nimble.portable_blueprints.robautile.Operazioni;
import nimble.portable_blueprints.robautile.RenderingMethods;

import org.joml.Vector2i;

/**
 * Every layout coordinate below is an offset from CentroX/CentroY, so the tablet stays centred at
 * any window size; the inner display area is the 140 by 186 rectangle starting at CentroX - 70,
 * CentroY - 97.
 */
public class TabletScreen extends Screen {
    private static final ResourceLocation TEXTURE = new ResourceLocation("portable_blueprints", "textures/gui/tablet/tablet_gui.png");
    /**
     * Set in the init override from the screen's current size, with the centre at half of each: a
     * 480 by 270 screen gives a centre of 240, 135.
     */
    private int CentroX, CentroY, W, H;
    private AdvancedButton B_APP_BLUEPRINT, B_APP_MINEPRINT, B_APP_INFO, B_APP_CONFIGURATION, B_SETTINGS, B_CHANGE_BG_LEFT, B_CHANGE_BG_RIGHT;
    /**
     * Shared by the click handler, which starts it, and by render, which draws it and finally
     * opens the app.
     */
    private final OpenAppAnimation OAA;
    /**
     * Wall-clock time in milliseconds when the open animation ends: 400 ms after construction, or
     * the construction time itself when no animation is wanted.
     */
    private final Long EndAnimation;
    /**
     * Slots follow the order of the links in the server reply; a slot stays null when its entry is
     * empty or absent, and render skips nulls.
     */
    private linkItem[] linkItems = new linkItem[5];
    /**
     * Chooses which buttons are visible: false shows the four apps and the links, true shows the
     * two wallpaper buttons.
     */
    private boolean settingsOpen = false;
    /**
     * Wallpapers are numbered 1 to BGMAX and loaded as b1.png to b8.png.
     */
    private static final short BGMAX = 8;

    /**
     * Same setup as the public constructor but with a caller-chosen title; the request id 53 must
     * match the key render reads from RichiestaString.
     */
    protected TabletScreen(boolean withAnimation, Component component) {
        super(component);
        this.OAA = new OpenAppAnimation();
        this.EndAnimation = System.currentTimeMillis() + (withAnimation ? 400 : 0);
        PacketHandler.sendToServer(
                new CtoS_RequestSpecificData(
                        53,
                        CtoS_RequestSpecificData.TipoRichiesta.GET_TABLET_SOCIAL_LINKS
                )
        );
    }

    public TabletScreen(boolean withAnimation) {
        super(Component.m_237113_("portable_blueprint.tablet"));
        this.OAA = new OpenAppAnimation();
        this.EndAnimation = System.currentTimeMillis() + (withAnimation ? 400 : 0);
        PacketHandler.sendToServer(
                new CtoS_RequestSpecificData(
                        53,
                        CtoS_RequestSpecificData.TipoRichiesta.GET_TABLET_SOCIAL_LINKS
                )
        );
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The centre is recomputed before the buttons are built because every button position is
        // derived from it.
        this.W = this.f_96543_;
        this.H = this.f_96544_;
        this.CentroX = W / 2;
        this.CentroY = H / 2;
        {
            setButtonsApp();
        }

        // The home button sits below the frame and opens a fresh TabletScreen without the grow
        // animation.
        m_142416_(TabletScreen.getTabletButton(CentroX, CentroY));


    }


    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float delta) {

        // The reply is parsed only while slot 0 is empty, so once slot 0 holds a link later frames
        // skip the parse; if the first entry is empty, the parse repeats every frame.
        if (linkItems[0] == null) {
            if (ServerToClientDatasShared.RichiestaString.containsKey(53)) {
                String v = ServerToClientDatasShared.RichiestaString.get(53);
                for (int x = 0; x < 5; x++) {
                    // split drops trailing empty strings, so "a;;b" gives three parts: slots 0 and
                    // 2 get items, slot 1 stays null, and slots 3 and 4 are null because those
                    // indexes do not exist.
                    if ((v.split(";").length - 1) >= x) {
                        String link = v.split(";")[x];
                        if (!link.equals(""))
                            linkItems[x] = new linkItem(link);
                        else linkItems[x] = null;
                    } else linkItems[x] = null;
                }
            }
        }

        PoseStack poseStack = gg.m_280168_();
        poseStack.m_85836_();
        // t runs from 0 to 1 over the 400 ms: 200 ms in, t = 1 - 200/400 = 0.5. After that it is
        // clamped to 1, and with no animation it is already about 1 on the first frame.
        float t = 1f - ((float) (EndAnimation - System.currentTimeMillis()) / 400f);
        if (t > 1.0f) t = 1.0f;
        // Translating to the centre, scaling, then translating back scales the tablet about its
        // centre; at t = 0.5 the scale is 0.7.
        poseStack.m_252880_(CentroX, CentroY, 0);
        float scale = Operazioni.lerp(0.4f, 1.0f, t);
        poseStack.m_85841_(scale, scale, 1);
        poseStack.m_252880_(-CentroX, -CentroY, 0);
        // Applied after the scale, this slides the tablet up from below: the offset is 3 * CentroY
        // at t = 0 and shrinks to 0 at t = 1.
        poseStack.m_252880_(0, Operazioni.lerp(CentroY * 3, 0, t), 0);
        {
            // The wallpaper name comes from the saved index, so index 3 loads b3.png.
            renderTabletBackground(gg, CentroX, CentroY, "b" + TabletClientDatas.getSettings().selectedBG);
        }

        {
            if (!settingsOpen) {
                // Only non-null items advance posPlus, so the links pack leftwards 24 px apart
                // with no gaps for empty slots.
                int posPlus = 0;
                for (linkItem linkItem : linkItems) {
                    if (linkItem != null) {
                        linkItem.render(gg, CentroX - 68 + posPlus, CentroY + 69, mouseX, mouseY);
                        posPlus += 24;
                    }
                }
            } else {
                // In settings mode these translucent strips mark the 30 px left and right edges
                // where the wallpaper buttons lie.
                gg.m_280509_(CentroX - 70, CentroY - 97, CentroX - 40, CentroY + 89, 0x55FFFFFF);
                gg.m_280509_(CentroX + 70, CentroY - 97, CentroX + 40, CentroY + 89, 0x55FFFFFF);
            }
        }


        // An exception thrown while drawing the widgets is discarded, so the labels, the
        // animation, the top bar and the pose pop still run.
        try {
            super.m_88315_(gg, mouseX, mouseY, delta);
        } catch (Exception e) {
        }
        // Labels are hidden once an app is opening or settings are shown; each is centred 16 px
        // right of its 32 px icon's left edge and 36 px below its top, at half scale.
        if (!OAA.isStarted) {
            if(!settingsOpen) {
                if (B_APP_BLUEPRINT != null)
                    RenderingMethods.GuiGraphicsTestoScalato(gg, Component.m_237115_("portable_blueprints.gui.tablet.app.blueprint").getString(), 0.5f, Minecraft.m_91087_().f_91062_, new Vec2(B_APP_BLUEPRINT.posX + 16, B_APP_BLUEPRINT.posY + 36),
                            0xFFFFFF, true, RenderingMethods.PosizioneTesto.CENTRO, true);

                if (B_APP_MINEPRINT != null)
                    RenderingMethods.GuiGraphicsTestoScalato(gg, Component.m_237115_("portable_blueprints.gui.tablet.app.mineprint").getString(), 0.5f, Minecraft.m_91087_().f_91062_, new Vec2(B_APP_MINEPRINT.posX + 16, B_APP_MINEPRINT.posY + 36),
                            0xFFFFFF, true, RenderingMethods.PosizioneTesto.CENTRO, true);


                if (B_APP_INFO != null)
                    RenderingMethods.GuiGraphicsTestoScalato(gg, Component.m_237115_("portable_blueprints.gui.tablet.app.info").getString(), 0.5f, Minecraft.m_91087_().f_91062_, new Vec2(B_APP_INFO.posX + 16, B_APP_INFO.posY + 36),
                            0xFFFFFF, true, RenderingMethods.PosizioneTesto.CENTRO, true);


                if (B_APP_CONFIGURATION != null)
                    RenderingMethods.GuiGraphicsTestoScalato(gg, Component.m_237115_("portable_blueprints.gui.tablet.app.configuration").getString(), 0.5f, Minecraft.m_91087_().f_91062_, new Vec2(B_APP_CONFIGURATION.posX + 16, B_APP_CONFIGURATION.posY + 36),
                            0xFFFFFF, true, RenderingMethods.PosizioneTesto.CENTRO, true);
            }
        }

        {
            // Drawn after the widgets and labels so the growing square covers them.
            OAA.render(gg);
        }


        {
            // Drawn last so the expanding app colour never hides the time or the battery.
            renderTabletUpBar(gg, CentroX, CentroY);
        }

        // Pops the pose pushed at the start, undoing the open-animation transform for anything
        // drawn after this screen.
        poseStack.m_85849_();
    }

    /**
     * Lays the apps out in a grid 44 px apart (x offsets -60, -16 and +28; rows at -77 and -27).
     * The icons come from a 2 by 2 block of the texture: 192,0 then 224,0 then 192,32 then 224,32.
     * OpenAppAnimation.start repeats these offsets and positions, so both must change together.
     * Visibility follows settingsOpen, so a rebuilt layout keeps the current mode.
     */
    public void setButtonsApp() {
        int ofX = 192, ofY = 0;

        int posX = CentroX - 60, posY = CentroY - 77;
        // The index given to B_Open_App picks both the icon to hide and the animation setup: 0
        // blueprint, 1 mineprint, 2 info, 3 configuration.
        B_APP_BLUEPRINT = AdvancedButton.builder(Component.m_237113_(""), (button) ->
                B_Open_App(0)
        ).pos(posX, posY).size(32, 32)
                .defaultImage(new AdvancedButton.Image(TEXTURE, posX, posY, ofX, ofY, 32, 32))
                .build();

        m_142416_(B_APP_BLUEPRINT);
        B_APP_BLUEPRINT.f_93624_ = !settingsOpen;

        posX = CentroX - 16;
        ofX += 32;
        B_APP_MINEPRINT = AdvancedButton.builder(Component.m_237113_(""), (button) ->
                B_Open_App(1)
        ).pos(posX, posY).size(32, 32)
                .defaultImage(new AdvancedButton.Image(TEXTURE, posX, posY, ofX, ofY, 32, 32))
                .build();
        m_142416_(B_APP_MINEPRINT);
        B_APP_MINEPRINT.f_93624_ = !settingsOpen;


        posX = CentroX + 28;
        ofX -= 32;
        ofY += 32;
        B_APP_INFO = AdvancedButton.builder(Component.m_237113_(""), (button) ->
                B_Open_App(2)
        ).pos(posX, posY).size(32, 32)
                .defaultImage(new AdvancedButton.Image(TEXTURE, posX, posY, ofX, ofY, 32, 32))
                .build();
        m_142416_(B_APP_INFO);
        B_APP_INFO.f_93624_ = !settingsOpen;

        posX = CentroX - 60;
        posY += 50;
        ofX += 32;
        B_APP_CONFIGURATION = AdvancedButton.builder(Component.m_237113_(""), (button) ->
                B_Open_App(3)
        ).pos(posX, posY).size(32, 32)
                .defaultImage(new AdvancedButton.Image(TEXTURE, posX, posY, ofX, ofY, 32, 32))
                .build();
        m_142416_(B_APP_CONFIGURATION);
        B_APP_CONFIGURATION.f_93624_ = !settingsOpen;

        {
            posX = CentroX + 52;
            posY = CentroY + 70;
            B_SETTINGS = AdvancedButton.builder(Component.m_237113_(""), (button) ->
                    B_OpenSettings()
            ).pos(posX, posY).size(16, 16)
                    .defaultImage(new AdvancedButton.Image(TEXTURE, posX, posY, 32, 208, 16, 16))
                    .build();
            m_142416_(B_SETTINGS);
            posX = CentroX - 70;
            posY = CentroY - 97;
            // The hit area covers the whole 30 by 186 left strip, while the 20 by 36 arrow image
            // is drawn vertically centred inside it.
            B_CHANGE_BG_LEFT = AdvancedButton.builder(Component.m_237113_(""), (button) ->
                    B_CHANGE_BG(false)
            ).pos(posX, posY).size(30, 186)
                    .defaultImage(new AdvancedButton.Image(TEXTURE, posX + 4, CentroY - 18, 216, 188, 20, 36))
                    .build();
            m_142416_(B_CHANGE_BG_LEFT);
            B_CHANGE_BG_LEFT.f_93624_ = settingsOpen;
            posX = CentroX + 40;
            posY = CentroY - 97;
            B_CHANGE_BG_RIGHT = AdvancedButton.builder(Component.m_237113_(""), (button) ->
                    B_CHANGE_BG(true)
            ).pos(posX, posY).size(30, 186)
                    .defaultImage(new AdvancedButton.Image(TEXTURE, posX + 6, CentroY - 18, 236, 188, 20, 36))
                    .build();
            m_142416_(B_CHANGE_BG_RIGHT);
            B_CHANGE_BG_RIGHT.f_93624_ = settingsOpen;
        }


    }

    /**
     * Steps the saved wallpaper index and wraps it into 1..BGMAX, so 8 + 1 becomes 1 and 1 - 1
     * becomes 8. The settings are saved after every click.
     */
    private void B_CHANGE_BG(boolean right) {
        TabletClientDatas.getSettings().selectedBG += (short) (right ? +1 : -1);
        if (TabletClientDatas.getSettings().selectedBG <= 0) {
            TabletClientDatas.Settings settings = TabletClientDatas.getSettings();
            settings.selectedBG = BGMAX;
            TabletClientDatas.setSettings(settings);
        } else if (TabletClientDatas.getSettings().selectedBG > BGMAX) {
            TabletClientDatas.Settings settings = TabletClientDatas.getSettings();
            settings.selectedBG = 1;
            TabletClientDatas.setSettings(settings);
        }

        TabletClientDatas.save();
    }

    /**
     * Flips the mode and sets all six affected buttons together, so only one set is shown at a
     * time.
     */
    private void B_OpenSettings() {
        settingsOpen = !settingsOpen;
        B_APP_BLUEPRINT.f_93624_ = !settingsOpen;
        B_APP_MINEPRINT.f_93624_ = !settingsOpen;
        B_APP_INFO.f_93624_ = !settingsOpen;
        B_APP_CONFIGURATION.f_93624_ = !settingsOpen;
        B_CHANGE_BG_LEFT.f_93624_ = settingsOpen;
        B_CHANGE_BG_RIGHT.f_93624_ = settingsOpen;
    }

    /**
     * Set on the first app click and never reset here, so later app clicks are ignored while this
     * screen lives.
     */
    private boolean isOpeningApp = false;

    private void B_Open_App(int tipo) {
        if (isOpeningApp) return;
        isOpeningApp = true;

        // Hides the clicked icon so only the animated copy of it is seen moving.
        AdvancedButton bSelect = (tipo == 3 ? B_APP_CONFIGURATION : tipo == 2 ? B_APP_INFO : (tipo == 0 ? B_APP_BLUEPRINT : B_APP_MINEPRINT));
        bSelect.f_93624_ = false;

        OAA.start(
                tipo
        );


    }

    /**
     * Removes children one at a time from index 0 until none remain, then rebuilds the layout
     * through init.
     */
    private void re_init() {
        while (this.f_169369_.size() > 0) {
            this.m_169411_((GuiEventListener) this.f_169369_.get(0));
        }
        this.m_7856_();
    }

    /**
     * Runs the app-open transition, timed from start: for 350 ms the icon moves from its grid slot
     * to the centre while a square of the app colour grows around it, and from 700 ms on the app's
     * screen is opened.
     */
    private class OpenAppAnimation {
        public Long StartAnim = 0L;
        public boolean isStarted = false;
        public RenderingMethods.GuiGraphicsElement Icona;
        /**
         * startPX/startPY are offsets from the centre that match the button's slot in
         * setButtonsApp; color is ARGB with full alpha.
         */
        private int startPX, startPY, color = -1, tipo = -1;

        public void start(int tipo) {
            if (tipo == 0) {
                this.Icona = new RenderingMethods.GuiGraphicsElement(
                        new RenderingMethods.GuiGraphicsElement.BLIT_Parametri(
                                0, 0,
                                (192), (0),
                                32, 32,
                                TEXTURE
                        )
                );
                startPX = -60;
                startPY = -77;
                color = 0xFF2C70BE;
            } else if (tipo == 1) {
                this.Icona = new RenderingMethods.GuiGraphicsElement(
                        new RenderingMethods.GuiGraphicsElement.BLIT_Parametri(
                                0, 0,
                                (224), (0),
                                32, 32,
                                TEXTURE
                        )
                );
                startPX = -16;
                startPY = -77;

                color = 0xFFADD8E6;
            } else if (tipo == 2) {
                this.Icona = new RenderingMethods.GuiGraphicsElement(
                        new RenderingMethods.GuiGraphicsElement.BLIT_Parametri(
                                0, 0,
                                (192), (32),
                                32, 32,
                                TEXTURE
                        )
                );
                startPX = 28;
                startPY = -77;

                color = 0xFF369C43;
            } else if (tipo == 3) {
                this.Icona = new RenderingMethods.GuiGraphicsElement(
                        new RenderingMethods.GuiGraphicsElement.BLIT_Parametri(
                                0, 0,
                                (224), (32),
                                32, 32,
                                TEXTURE
                        )
                );
                startPX = -60;
                startPY = -27;
                color = 0xFF57606F;
            }
            // StartAnim marks the end of the movement phase, so in render t is 0 at this call and
            // 1 after 350 ms.
            this.StartAnim = System.currentTimeMillis() + 350;
            this.isStarted = true;
            this.tipo = tipo;
        }

        public void render(GuiGraphics gg) {
            if (!isStarted) return;

            // Unlike t2, t is not clamped and keeps rising: it reaches 2 at 700 ms, which triggers
            // the screen switch below.
            float t = 1.0f - ((float) (StartAnim - System.currentTimeMillis()) / 350f);
            // Clips the square to the inner display area so it fills the tablet screen without
            // spilling onto the frame.
            RenderingMethods.enableScissorFromGui(Minecraft.m_91087_(), CentroX - 70, CentroY - 97, 140, 186);
            float t2 = t;
            if (t2 > 1.0f) t2 = 1.0f;
            // The icon's top-left moves to CentroX - 16, CentroY - 16, which centres the 32 px
            // icon; app 2 starts at CentroX + 28 and is at CentroX + 6 after 175 ms.
            Vec2 p = new Vec2(
                    Operazioni.lerp(CentroX + startPX, CentroX - 16, t2),
                    Operazioni.lerp(CentroY + startPY, CentroY - 16, t2)
            );
            // The half-size argument t2/0.8 reaches 1 at 280 ms; the +16 on each corner centres
            // the square on the icon's middle.
            int size = ((int) Operazioni.lerp((0), 97, t2 / 0.8f));
            gg.m_280509_(
                    (int) p.f_82470_ - size + 16,
                    (int) p.f_82471_ - size + 16,
                    (int) p.f_82470_ + size + 16,
                    (int) p.f_82471_ + size + 16,
                    color
            );
            RenderingMethods.disableScissor();
            {
                this.Icona.blitParametri.setPos((int) p.f_82470_, (int) p.f_82471_);
                this.Icona.render(gg);
            }


            // Checked on every frame after 700 ms; opening the new screen replaces this one, which
            // stops these calls.
            if (t > 2.0f) {
                if (this.tipo == 0) {
                    TabletBlueprintScreen.OpenGUI();
                } else if (this.tipo == 1) {
                    TabletMinePrintScreen.OpenGUI(TabletMinePrintScreen.PageType.SERVER);
                } else if (this.tipo == 2) {
                    TabletInfoScreen.OpenGUI();
                } else if (this.tipo == 3) {
                    TabletConfigurationScreen.OpenGUI();
                }
            }

        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Counts ticks in a 1 to 20 cycle: at 20 it goes to 21 and is reset to 1.
     */
    private short TickCount = 1;

    @Override
    public void m_86600_() {
        super.m_86600_();
        TickCount++;
        if (TickCount > 20) TickCount = 1;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        {

            // Links react to the hover flag set during the last render, so a click counts only
            // where the cursor was last drawn over a link, and the first hovered link wins. The
            // base handler still gets the click so the buttons work.
            if (!settingsOpen) {
                for (linkItem li : linkItems) {
                    if (li != null) {
                        if (li.isOver) {
                            li.use();
                            break;
                        }
                    }

                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * One social link: holds the raw string, picks an icon from the host name and carries the
     * hover state from render to the click handler.
     */
    private class linkItem {
        private final Vector2i icon;
        private final String link;
        private boolean isOver = false;
        /**
         * Texture coordinates of each 18 px icon, keyed by the first label of the host name.
         */
        private static Map<String, Vector2i> Icons = Map.of(
                "general", new Vector2i(134, 238),
                "discord", new Vector2i(206, 238),
                "youtube", new Vector2i(188, 238),
                "instagram", new Vector2i(170, 238),
                "twitch", new Vector2i(152, 238)
        );

        public linkItem(String link) {
            this.link = link;
            Vector2i icon_v = Icons.get("general");
            try {
                java.net.URI uri = new java.net.URI(link);
                String host = uri.getHost();
                if (host != null) {
                    // Rimuovi eventuale "www."
                    if (host.startsWith("www.")) {
                        host = host.substring(4);
                    }
                    String dominio = host.split("\\.")[0];
                    if (Icons.containsKey(dominio)) icon_v = Icons.get(dominio);
                }
            } catch (Exception e) {
            }
            this.icon = icon_v;
        }

        public void render(GuiGraphics gg, int posx, int posy, int mouseX, int mouseY) {
            {
                gg.m_280218_(TEXTURE, posx, posy, icon.x, icon.y, 18, 18);
            }
            {
                if (isOver(mouseX, mouseY, posx, posy)) {
                    // The tooltip shows the full link centred over the icon, with a small pointer
                    // image just under the text.
                    gg.m_280557_(Minecraft.m_91087_().f_91062_, Component.m_237113_(link), posx + 1 - Minecraft.m_91087_().f_91062_.m_92895_(link) / 2, posy - 5);
                    gg.m_280218_(TEXTURE, posx + 4, posy - 6, 0, 211, 10, 5);
                    // Stored for the click handler, which runs outside render and has no icon
                    // positions.
                    isOver = true;
                } else {
                    isOver = false;
                }
            }
        }

        private boolean isOver(int mouseX, int mouseY, int posx, int posy) {
            // The hit box is the 18 by 18 icon, inclusive on the left and top edges and exclusive
            // on the right and bottom.
            return mouseX >= posx && mouseX < posx + 18 && mouseY >= posy && mouseY < posy + 18;
        }

        /**
         * Only http and https links are handed to the system to open; any other scheme or an
         * unparsable string is ignored.
         */
        private void use() {
            if (isOver && isWebLink()) {
                Util.m_137581_().m_137646_(link);
            }
        }

        private boolean isWebLink() {
            try {
                String scheme = new URI(link).getScheme();
                return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Draws the 154 by 208 frame from the texture's top-left, then the named wallpaper into the
     * 140 by 186 area 7 px inside it. A wallpaper the resource manager cannot find is skipped,
     * leaving only the frame drawn.
     */
    public static void renderTabletBackground(GuiGraphics gg, int CentroX, int CentroY, String bgName) {//BG
        {
            gg.m_280218_(TEXTURE, CentroX - 77, CentroY - 104, 0, 0, 154, 208);//BG TABLET

            {
                ResourceLocation bg = new ResourceLocation("portable_blueprints", "textures/gui/tablet/backgrounds/" + bgName + ".png");
                if (Minecraft.m_91087_().m_91098_().m_213713_(
                        bg
                ).isPresent()) {
                    gg.m_280218_(bg, CentroX - 70, CentroY - 97, 0, 0, 140, 186);//BG TABLET
                }
            }
        }
    }

    /**
     * Draws a 10 px translucent dark strip across the top of the display area, with the world time
     * at 0.8 scale on the left and a battery image on the right.
     */
    public static void renderTabletUpBar(GuiGraphics gg, int CentroX, int CentroY) {
        {
            gg.m_280509_(CentroX - 70, CentroY - 97, CentroX + 70, CentroY - 87, 0xAA000000);
            RenderingMethods.GuiGraphicsTestoScalato(gg, Operazioni.getWorldTimeString(), 0.8f, Minecraft.m_91087_().f_91062_, new Vec2(CentroX - 67, CentroY - 92),
                    0xFFFFFF, false, RenderingMethods.PosizioneTesto.SINISTRA, true);
            gg.m_280218_(TEXTURE, CentroX + 44, CentroY - 96, 0, 217, 23, 7);//MODELLO BATTERIA
        }
    }

    /**
     * Builds a 30 by 11 button centred under the tablet, with idle and hover images taken from
     * texture rows 234 and 245.
     */
    public static AdvancedButton getTabletButton(int CentroX, int CentroY) {
        int posX = CentroX - 15, posY = CentroY + 90;
        return AdvancedButton.builder(Component.m_237113_(""), (button) ->
                TabletScreen.OpenGUI(false)
        ).pos(posX, posY).size(30, 11)
                .defaultImage(new AdvancedButton.Image(TEXTURE, posX, posY, 226, 234, 30, 11))
                .hoverImage(new AdvancedButton.Image(TEXTURE, posX, posY, 226, 245, 30, 11))
                .build();
    }

    /**
     * Replaces the current screen with a new tablet; false skips the 400 ms grow animation.
     */
    public static void OpenGUI(boolean withAnimation) {
        Minecraft.m_91087_().m_91152_(
                new TabletScreen(withAnimation)
        );
    }

    public static void OpenGUI() {
        Minecraft.m_91087_().m_91152_(
                new TabletScreen(true)
        );
    }

    /**
     * Clears the listed blueprint entries before the normal close.
     */
    @Override
    public void m_7379_() {
        resetTablet();
        super.m_7379_();
    }


    /**
     * Ids of entries in VisualizeBlueprintDatas.BlueprintsMap that resetTablet removes; it is
     * static, so it is shared by all tablet screens and keeps its ids across reopening until the
     * next reset.
     */
    public static List<Integer> IDSBlueprints = new ArrayList<>();
    /**
     * Removes each listed id from the blueprint map, skipping ids no longer present, then empties
     * the list; a duplicate id is removed only once.
     */
    public static void resetTablet() {

        for (int requestid : IDSBlueprints) {
            if (VisualizeBlueprintDatas.BlueprintsMap.containsKey(requestid)) {
                VisualizeBlueprintDatas.BlueprintsMap.remove(requestid);
            }
        }
        IDSBlueprints.clear();
    }
}
