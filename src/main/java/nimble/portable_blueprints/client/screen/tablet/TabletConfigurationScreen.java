/*
 * Builds a configuration page for the tablet that lists editable settings and writes each change
 * back as soon as it is made. Client settings go to ModConfig and are saved to file, while server
 * settings go to the server as CtoS_UpdateServerConfigurationValue packets. The constructor asks
 * the server for nine values, and render polls ServerToClientDatasShared until all of them have
 * arrived, then rebuilds the widgets through re_init. Each setting is a nested ConfigElement that
 * draws itself in customRender inside a scissored, scroll-translated area, and the numeric, colour
 * and text kinds also register an edit box on the screen. The static fields CentroX, CentroY and
 * Scroll are shared with ConfigElement, so m_7856_ must set them before any element draws.
 */
package nimble.portable_blueprints.client.screen.tablet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec2;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

import nimble.portable_blueprints.client.ServerToClientDatasShared;
import nimble.portable_blueprints.client.screen.tablet.utils.TabletScrollBar;
import nimble.portable_blueprints.network.CtoS_UpdateServerConfigurationValue;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.request_specific_data.CtoS_RequestSpecificData;
import nimble.portable_blueprints.portable_blueprints.ModConfig;
import nimble.portable_blueprints.robautile.AdvancedEditBox;
import nimble.portable_blueprints.robautile.RenderingMethods;

/**
 * Client-only screen; the tab hit boxes in m_6375_ and the header drawn in m_88315_ use the same
 * offsets from CentroX/CentroY, so both must change together.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE, modid = "portable_blueprints")
public class TabletConfigurationScreen extends Screen{
    /**
     * Sprite sheet holding the element backgrounds (v 0 to 102) and the header tab (v 160);
     * ConfigElement blits from it too.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("portable_blueprints", "textures/gui/tablet/tablet_configuration_gui.png");
    /**
     * Screen centre and size are static so the static nested ConfigElement can read CentroY for
     * its clipping and visibility bands; m_7856_ recomputes them on every build.
     */
    private static int CentroX;
    private static int CentroY;
    private static int W;
    private static int H;
    /**
     * Scroll range in pixels handed to the scroll bar; m_7856_ resets it to 25 and adds the height
     * of the stacked elements.
     */
    public int ScrollMax = 0;
    /**
     * Current vertical scroll offset, read from the scroll bar each frame and applied by every
     * ConfigElement as a pose translation and a click offset.
     */
    public static int Scroll = 0;
    /**
     * Selects which list m_7856_ builds; it starts true, so an operator still sees client settings
     * until they click the server tab.
     */
    private boolean modeClient = true;
    /**
     * Set once every requested server value is present, so render stops polling and rebuilds only
     * once.
     */
    private boolean serverDatasArrived = false;
    private boolean isPlayerOp = false;

    private TabletScrollBar scrollBar;

    protected TabletConfigurationScreen(Component p_96550_) {
        super(p_96550_);
    }

    /**
     * Sends one request per needed value; each id here is the key that m_88315_ later looks up in
     * ServerToClientDatasShared to decide that the data is complete.
     */
    public TabletConfigurationScreen(){
        super(Component.m_237113_("portable_blueprint.tablet.configuration"));

        PacketHandler.sendToServer(new CtoS_RequestSpecificData(770, CtoS_RequestSpecificData.TipoRichiesta.IS_PLAYER_OP));
        PacketHandler.sendToServer(new CtoS_RequestSpecificData(507, CtoS_RequestSpecificData.TipoRichiesta.MAX_SCANNER_BLOCK_COUNT));
        PacketHandler.sendToServer(new CtoS_RequestSpecificData(508, CtoS_RequestSpecificData.TipoRichiesta.MAX_DIGITIZED_STRUCTURES_FOR_PLAYER));
        PacketHandler.sendToServer(new CtoS_RequestSpecificData(510, CtoS_RequestSpecificData.TipoRichiesta.ALLOW_GLOBAL_BLUEPRINTS));
        PacketHandler.sendToServer(new CtoS_RequestSpecificData(511, CtoS_RequestSpecificData.TipoRichiesta.MAX_BLUEPRINT_CONTAINERS));
        PacketHandler.sendToServer(new CtoS_RequestSpecificData(512, CtoS_RequestSpecificData.TipoRichiesta.BLUEPRINTS_COOLDOWN));
        PacketHandler.sendToServer(new CtoS_RequestSpecificData(513, CtoS_RequestSpecificData.TipoRichiesta.ALLOW_NBT_DATA_COPY));
        PacketHandler.sendToServer(new CtoS_RequestSpecificData(514, CtoS_RequestSpecificData.TipoRichiesta.BUSINESS_VILLAGER_ENABLED));

        // The social links come back as a single string stored under key 53, which m_7856_ splits
        // on ';'.
        PacketHandler.sendToServer(new CtoS_RequestSpecificData(53, CtoS_RequestSpecificData.TipoRichiesta.GET_TABLET_SOCIAL_LINKS));
    }

    @Override
    public void m_7379_() {
        // Resets the tablet state before the base close logic runs.
        TabletScreen.resetTablet();
        super.m_7379_();
    }


    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Caches the screen size and centre statically; everything below is laid out relative to
        // CentroX/CentroY.
        W = this.f_96543_;
        H = this.f_96544_;
        CentroX = W/2;
        CentroY = H/2;

        // px is each element's horizontal centre and py advances downward by each element's
        // altezza() so the elements stack without overlap.
        int px = CentroX;
        int py = CentroY-60;
        // Scroll resets to the top on every rebuild, including a tab switch through re_init.
        Scroll = 0;
        ScrollMax = 25;

        // Server settings are built only for an operator on the server tab; everyone else gets the
        // client list.
        if(isPlayerOp && !modeClient){

            String[] links = new String[5];
            // Missing data gives "", which yields five empty slots; for example "a;b" becomes a,
            // b, "", "", "".
            String v = ServerToClientDatasShared.RichiestaString.containsKey(53)? ServerToClientDatasShared.RichiestaString.get(53) : "";
            for (int x = 0; x < 5; x++) {
                // Index x exists when the split has more than x parts, so extra links beyond the
                // fifth are ignored.
                if(v.split(";").length-1 >= x){
                    String link = v.split(";")[x];
                    links[x] = link;
                }else
                    links[x] = "";
            }

            //SERVER ONLY
            ConfigElement ce = ConfigElement.createString("serverconfig:tablet_social_"+1, links[0], px, py);m_142416_(ce);py += ce.altezza();
            // Each line creates an element at py, registers it, then moves py down by its height;
            // for example a one-line boolean element adds 38 pixels.
            ce = ConfigElement.createString("serverconfig:tablet_social_"+2, links[1], px, py);m_142416_(ce);py += ce.altezza();
            ce = ConfigElement.createString("serverconfig:tablet_social_"+3, links[2], px, py);m_142416_(ce);py += ce.altezza();
            ce = ConfigElement.createString("serverconfig:tablet_social_"+4, links[3], px, py);m_142416_(ce);py += ce.altezza();ScrollMax += ce.altezza;
            ce = ConfigElement.createString("serverconfig:tablet_social_"+5, links[4], px, py);m_142416_(ce);py += ce.altezza();ScrollMax += ce.altezza;
            // Integer settings come from the cached server integers and are edited with a 0 to
            // Integer.MAX_VALUE range.
            ce = ConfigElement.createIntValue("serverconfig:max_digitized_structures_for_player", ServerToClientDatasShared.getRichiestaInteger(508), px, py);m_142416_(ce);py += ce.altezza();ScrollMax += ce.altezza;
            ce = ConfigElement.createIntValue("serverconfig:maxScannerBlockCount", ServerToClientDatasShared.getRichiestaInteger(507), px, py);m_142416_(ce);py += ce.altezza();ScrollMax += ce.altezza;
            ce = ConfigElement.createIntValue("serverconfig:maxBlueprintContainers", ServerToClientDatasShared.getRichiestaInteger(511), px, py);m_142416_(ce);py += ce.altezza();ScrollMax += ce.altezza;
            ce = ConfigElement.createIntValue("serverconfig:blueprintsCooldown", ServerToClientDatasShared.getRichiestaInteger(512), px, py);m_142416_(ce);py += ce.altezza();ScrollMax += ce.altezza;
            // Server booleans are stored as ints, and only the value 1 counts as true.
            ce = ConfigElement.createBoolean("serverconfig:allowGlobalBlueprints", ServerToClientDatasShared.getRichiestaBooleana(510) == 1, px, py);m_142416_(ce);py += ce.altezza();ScrollMax += ce.altezza;
            ce = ConfigElement.createBoolean("serverconfig:allowNBTDataCopy", ServerToClientDatasShared.getRichiestaBooleana(513) == 1, px, py);m_142416_(ce);py += ce.altezza();ScrollMax += ce.altezza;
            ce = ConfigElement.createBoolean("serverconfig:businessVillagerEnabled", ServerToClientDatasShared.getRichiestaBooleana(514) == 1, px, py);m_142416_(ce);py += ce.altezza();ScrollMax += ce.altezza;
        }else{
            //CLIENT ONLY
            ConfigElement ce = ConfigElement.createBoolean("clientconfig:scanningAreaTextureEnabled", ModConfig.ScanningAreaTextureEnabled.get(), px, py);m_142416_(ce);py += ce.altezza();ScrollMax += ce.altezza;
            ce = ConfigElement.createBoolean("clientconfig:selectedContainerAreaTextureEnabled", ModConfig.SelectedContainerAreaTextureEnabled.get(), px, py);m_142416_(ce);py += ce.altezza();ScrollMax += ce.altezza;
            ce = ConfigElement.createBoolean("clientconfig:scanningAnimationEnabled", ModConfig.ScanningAnimationEnabled.get(), px, py);m_142416_(ce);py += ce.altezza();ScrollMax += ce.altezza;
            ce = ConfigElement.createBoolean("clientconfig:containerMessagesEnabled", ModConfig.ContainerMessagesEnabled.get(), px, py);m_142416_(ce);py += ce.altezza();ScrollMax += ce.altezza;
            ce = ConfigElement.createBoolean("clientconfig:buildAnimationEnabled", ModConfig.BuildAnimationEnabled.get(), px, py);m_142416_(ce);py += ce.altezza();ScrollMax += ce.altezza;
            // Transparency is limited to 0 to 100; EditBoxValueChange clamps typed values to this
            // range.
            ce = ConfigElement.createRangeIntValue("clientconfig:defaultHologramTransparency", ModConfig.DefaultHologramTransparency.get(), 0, 100, px, py);m_142416_(ce);py += ce.altezza();ScrollMax += ce.altezza;
            // The stored "#RRGGBB" text becomes an opaque ARGB int; for example "#00FF00" gives
            // "FF00FF00", which is parsed as a long and cast to 0xFF00FF00.
            ce = ConfigElement.createColorValue("clientconfig:scannerAreaColor", (int) Long.parseLong("FF"+ModConfig.ScannerAreaColor.get().replace("#",""), 16), px, py);m_142416_(ce);py += ce.altezza();ScrollMax += ce.altezza;
            ce = ConfigElement.createColorValue("clientconfig:containerAreaColor", (int) Long.parseLong("FF"+ModConfig.ContainerAreaColor.get().replace("#",""), 16) , px, py);m_142416_(ce);py += ce.altezza();ScrollMax += ce.altezza;
            ce = ConfigElement.createColorValue("clientconfig:blueprintAreaColor", (int) Long.parseLong("FF"+ModConfig.BlueprintAreaColor.get().replace("#",""), 16), px, py);m_142416_(ce);py += ce.altezza();ScrollMax += ce.altezza;
        }

        // Keeps the range handed to the scroll bar non-negative.
        if(ScrollMax < 0)
            ScrollMax = 0;


        // The shared tablet navigation button is re-added on each build because re_init removes
        // every widget.
        this.m_142416_(TabletScreen.getTabletButton(CentroX, CentroY));

        // The scroll bar sits at the right edge of the same 140-wide band that render scissors,
        // starting at CentroY-60.
        this.m_142416_(scrollBar = new TabletScrollBar(
                CentroX+67, CentroY-60, 2, 146,
                0xff3E444F,
                0xffF5CD6B, new TabletScrollBar.ScrollingArea(CentroX-70, CentroY-60, 140, 150, 5)
        ));

    }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partialTicks) {
        // Polls every frame until all nine requested values are cached; getRichiestaBooleana
        // returning -1 is treated as not yet arrived.
        if(!serverDatasArrived)
        {
            //Se tutte i dati del server sono arrivati, allora ricostruisce la gui
            if(ServerToClientDatasShared.getRichiestaBooleana(770) != -1
                    && ServerToClientDatasShared.RichiesteInteger.containsKey(507)
                        && ServerToClientDatasShared.RichiesteInteger.containsKey(508)
                        && ServerToClientDatasShared.getRichiestaBooleana(510) != -1
                        && ServerToClientDatasShared.RichiestaString.containsKey(53)
                        && ServerToClientDatasShared.RichiesteInteger.containsKey(511)
                        && ServerToClientDatasShared.RichiesteInteger.containsKey(512)
                        && ServerToClientDatasShared.getRichiestaBooleana(513) != -1
                        && ServerToClientDatasShared.getRichiestaBooleana(514) != -1
            ){
                // Marking arrival before re_init keeps this block from running again on later
                // frames.
                serverDatasArrived = true;
                isPlayerOp = (ServerToClientDatasShared.getRichiestaBooleana(770) == 1);
                re_init();
            }
        }

        // Converts the bar position into a pixel offset within 0 to ScrollMax for this frame.
        if(scrollBar != null)
            Scroll = (int)scrollBar.getValore(ScrollMax);

        Minecraft mc = Minecraft.m_91087_();

        TabletScreen.renderTabletBackground(gg, CentroX, CentroY, "b8");

        // Clips the element list to the content band so scrolled elements do not draw over the
        // header or the tablet frame.
        RenderingMethods.enableScissorFromGui(Minecraft.m_91087_(), CentroX-70, CentroY-60, 140, 149);
        // Only ConfigElements are drawn here, because their own widget render hook is empty; edit
        // boxes and buttons are drawn by the base render below.
        for (var renderable : this.f_169369_) {
            if (!(renderable instanceof  ConfigElement))
                continue;

            ConfigElement configElement = (ConfigElement) renderable;
            configElement.customRender(gg, mouseX, mouseY, partialTicks);
        }
        RenderingMethods.disableScissor();


        // Any exception from the base render is swallowed, so the header and the top bar below
        // still draw.
        try {
            super.m_88315_(gg, mouseX, mouseY, partialTicks);
        }catch (Exception ignored){}

        // Dark header strip above the content band that holds the tab selector.
        gg.m_280509_(CentroX-70, CentroY-87, CentroX+70, CentroY-60, 0x88000000);
        // Operators get two tabs, client on the left and server on the right, and a white fill
        // marks the selected one.
        if(isPlayerOp){
            new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.BLIT_Parametri(CentroX+1, CentroY-83, (float)0, (float)160, 64, 16, TEXTURE))
                    .render(gg);
            new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.BLIT_Parametri(CentroX-65, CentroY-83, (float)0, (float)160, 64, 16, TEXTURE))
                    .render(gg);

            if(modeClient)
                gg.m_280509_(CentroX-63, CentroY-81, CentroX-3, CentroY-81+12, 0xffffffff);
            else
                gg.m_280509_(CentroX+3, CentroY-81, CentroX+63, CentroY-81+12, 0xffffffff);

            // Text colours are inverted so the selected tab shows black text on the white fill and
            // the other tab shows white text.
            RenderingMethods.GUITextAutoResize(gg, Component.m_237115_("portable_blueprints.gui.tablet.app.configuration.server.title").getString(), mc.f_91062_, modeClient?0xffffff:0, CentroX+4, CentroY-80, 59, 13, false);
            RenderingMethods.GUITextAutoResize(gg, Component.m_237115_("portable_blueprints.gui.tablet.app.configuration.client.title").getString(), mc.f_91062_, modeClient?0:0xffffff, CentroX-62, CentroY-80, 59, 13, false);
        }else {
            // Non-operators see a single centred tab with a fixed "Client" label.
            new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.BLIT_Parametri(CentroX-32, CentroY-83, (float)0, (float)160, 64, 16, TEXTURE))
                    .render(gg);

            gg.m_280509_(CentroX-30, CentroY-81, CentroX+30, CentroY-81+12, 0xffffffff);
            RenderingMethods.GUITextAutoResize(gg, "Client", mc.f_91062_, modeClient?0:0xffffff, CentroX-30, CentroY-80, 59, 13, false);
        }

        // The top bar is drawn last so it lies over everything else.
        TabletScreen.renderTabletUpBar(gg, CentroX, CentroY);
    }


    /**
     * Cycles from 1 to 20 in m_86600_: after 20 it reaches 21 and wraps back to 1.
     */
    private short TickCount = 1;

    @Override
    public void m_86600_() {
        super.m_86600_();
        TickCount++;
        if(TickCount > 20) TickCount = 1;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int p_94697_) {

        // Tab switching is checked only for operators, using the same header coordinates that
        // render draws.
        if(isPlayerOp){
            boolean beforeMode = modeClient;

            // Server tab hit box: x from CentroX+4 up to CentroX+63, y from CentroY-82 for 13
            // pixels; the client box mirrors it on the left.
            if (mouseX >= CentroX + 4 && mouseX < CentroX + 63 && mouseY >= CentroY-82 && mouseY < CentroY-82 + 13) {
                modeClient = false;
            } else if (mouseX >= CentroX - 62 && mouseX < CentroX - 3 && mouseY >= CentroY-82 && mouseY < CentroY-82 + 13) {
                modeClient = true;
            }

            // Rebuilds only when the mode actually changed, so clicking the tab that is already
            // active keeps the edits and the scroll position.
            if(beforeMode != modeClient){
                re_init();
            }
        }

        // The click is always forwarded as well, so widgets under the header still receive it.
        return super.m_6375_(mouseX, mouseY, p_94697_);
    }

    /**
     * Removes every entry of f_169369_ one at a time, always taking index 0, until the list is
     * empty, then runs m_7856_ to build the current mode from scratch.
     */
    private void re_init(){
        while(!this.f_169369_.isEmpty()){
            m_169411_((GuiEventListener) this.f_169369_.get(0));
        }
        m_7856_();
    }

    @Override
    public boolean m_7043_() {
        // Always reports false for this screen.
        return false;
    }

    @Override
    public boolean m_6348_(double p_94722_, double p_94723_, int p_94724_) {
        return super.m_6348_(p_94722_, p_94723_, p_94724_);
    }

    /**
     * The scroll bar gets the wheel event first; the base screen receives it only when the bar
     * does not consume it.
     */
    public boolean m_6050_(double p_94686_, double p_94687_, double p_94688_) {

        if(scrollBar != null)
            if(scrollBar.m_6050_(p_94686_, p_94687_, p_94688_))
                return true;

        return super.m_6050_(p_94686_, p_94687_, p_94688_);
    }

    /**
     * Opening the screen through this method also sends the server requests in the constructor.
     */
    public static void OpenGUI(){
        Minecraft.m_91087_().m_91152_(new TabletConfigurationScreen());
    }

    /**
     * One setting row: a title, a background, and a control chosen by TYPE, sized so the screen
     * can stack rows using altezza().
     */
    private static class ConfigElement extends AbstractWidget{
        /**
         * Prefixed key such as "clientconfig:scannerAreaColor"; the prefix picks the title
         * translation and the branch in changeValue.
         */
        private String configValue;

        private TYPE type;

        /**
         * Integer settings all use RangeIntValue, and createIntValue gives it a range from 0 to
         * Integer.MAX_VALUE.
         */
        enum TYPE{
            BOOLEAN,
            RangeIntValue,
            STRING,
            COLOR
        }

        /**
         * Content height: title lines plus the control and padding; altezza() adds 5 more for the
         * gap between rows.
         */
        private int altezza = 0;

        /**
         * boolean_state backs BOOLEAN rows and string_value holds COLOR text as "#RRGGBB",
         * possibly partial while the user is typing.
         */
        private boolean boolean_state = false;
        private String string_value = "";

        /**
         * Two sprite states of the control: on/off for BOOLEAN, and focused/unfocused for the
         * edit-box kinds.
         */
        private RenderingMethods.GuiGraphicsElement img1;
        private RenderingMethods.GuiGraphicsElement img2;
        private String Title = "";

        /**
         * ePosX is the row's horizontal centre (the row spans ePosX-66 to ePosX+66) and ePosY is
         * its unscrolled top.
         */
        private int ePosX;
        private int ePosY;

        private int yCenter = 0;
        private int minRange = 0;
        private int maxRange = 0;
        private int valueRange = 0;
        /**
         * Stays null for BOOLEAN rows, which have no text input.
         */
        private AdvancedEditBox advancedEditBox = null;

        /**
         * value is type-specific text: "true"/"false", "value_min_max", a decimal ARGB int, or
         * free text, as produced by the create* factories.
         */
        public ConfigElement(String configValue, TYPE type, String value, int ePosX, int ePosY) {
            super(0, 0, 0, 0, Component.m_237119_());
            this.configValue = configValue;
            this.type = type;
            this.ePosX = ePosX;
            this.ePosY = ePosY;

            int maxLenghtText = 32;

            // Social link keys share one "tablet_social" title, whatever their number.
            if(configValue.contains("clientconfig:")){
                String value_config = configValue.replace("clientconfig:", "");
                Title = Component.m_237115_("portable_blueprints.gui.tablet.app.configuration.client."+value_config).getString();
            }else if(configValue.contains("serverconfig:")){
                String value_config = configValue.replace("serverconfig:", "");
                Title = Component.m_237115_("portable_blueprints.gui.tablet.app.configuration.server."+ (value_config.contains("tablet_social_") ?  "tablet_social": value_config)).getString();
            }

            // Wraps the title at 32 characters; each line takes 7 pixels, less 2 overall, so two
            // lines give 12.
            Title = dividiTestoMaxLenght(Title, maxLenghtText);
            int altezza_title = Title.split("\n").length * 7 -2;

            switch (type){
                case BOOLEAN ->{
                    // The control is placed 5 pixels below the title; with a one-line title
                    // altezza is 5+16+5=26.
                    boolean_state = Boolean.valueOf(value);
                    img1 = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.BLIT_Parametri(ePosX-64, ePosY+altezza_title+5, (float)0, (float)32, 128, 16, TEXTURE));
                    img2 = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.BLIT_Parametri(ePosX-64, ePosY+altezza_title+5, (float)0, (float)48, 128, 16, TEXTURE));

                    altezza = altezza_title+16+5;
                    if(altezza < 16) altezza = 16;
                }
                case RangeIntValue ->{
                    // Parses "value_min_max"; for example "50_0_100" gives value 50 and range 0 to
                    // 100.
                    String[] vals = value.split("_");
                    valueRange = Integer.parseInt(vals[0]);
                    minRange = Integer.parseInt(vals[1]);
                    maxRange = Integer.parseInt(vals[2]);
                    img1 = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.BLIT_Parametri(ePosX-64, ePosY+altezza_title+5, (float)0, (float)0, 128, 16, TEXTURE));
                    img2 = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.BLIT_Parametri(ePosX-64, ePosY+altezza_title+5, (float)0, (float)16, 128, 16, TEXTURE));

                    altezza = altezza_title+16+5;
                    if(altezza < 16) altezza = 16;
                }
                case COLOR ->{
                    // Keeps only the RGB part; 0xFF00FF00 formats as "#00FF00".
                    int color = Integer.parseInt(value);
                    string_value = String.format("#%06X", 0xFFFFFF & color);
                    img1 = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.BLIT_Parametri(ePosX-64, ePosY+altezza_title+5, (float)0, (float)64, 128, 19, TEXTURE));
                    img2 = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.BLIT_Parametri(ePosX-64, ePosY+altezza_title+5, (float)0, (float)83, 128, 19, TEXTURE));

                    // Colour rows are 3 pixels taller to fit the colour preview strip drawn under
                    // the text.
                    altezza = altezza_title+19+5;
                    if(altezza < 19) altezza = 19;
                }
                case STRING -> {
                    img1 = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.BLIT_Parametri(ePosX-64, ePosY+altezza_title+5, (float)0, (float)0, 128, 16, TEXTURE));
                    img2 = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.BLIT_Parametri(ePosX-64, ePosY+altezza_title+5, (float)0, (float)16, 128, 16, TEXTURE));

                    altezza = altezza_title+16+5;
                    if(altezza < 16) altezza = 16;
                }
            }

            // Edit boxes are created and registered only when the current screen is a
            // TabletConfigurationScreen, so they live in that screen's widget list alongside the
            // rows.
            if(Minecraft.m_91087_().f_91080_ != null && Minecraft.m_91087_().f_91080_ instanceof TabletConfigurationScreen tabletConfigurationScreen){
                switch (type){
                    case RangeIntValue -> {
                        advancedEditBox = AdvancedEditBox.builder(Component.m_237113_(""))
                                .pos(ePosX-64, ePosY+altezza_title+5)
                                .size(128, 16)
                                .setWithBorder(false)
                                .setvisibleText(false)
                                .build();

                        // The box starts with the current value, and every later edit goes through
                        // EditBoxValueChange and so reaches changeValue.
                        advancedEditBox.m_94144_(String.valueOf(valueRange));
                        advancedEditBox.m_94151_(this::EditBoxValueChange);
                        // The filter accepts only digits, so negative input cannot be typed, and a
                        // digit string too large for an int is handled by the catch in
                        // EditBoxValueChange.
                        advancedEditBox.m_94153_(s -> s.matches("\\d*"));

                        tabletConfigurationScreen.m_142416_(advancedEditBox);

                    }
                    case COLOR -> {
                        advancedEditBox = AdvancedEditBox.builder(Component.m_237113_(""))
                                .pos(ePosX-64, ePosY+altezza_title+5)
                                .size(128, 16)
                                .setWithBorder(false)
                                .setvisibleText(false)
                                .build();

                        advancedEditBox.m_94144_(string_value);
                        advancedEditBox.m_94151_(this::EditBoxValueChange);
                        // Accepts an optional leading '#' followed by hex digits, and the length
                        // limit of 7 fits "#RRGGBB".
                        advancedEditBox.m_94153_(s -> s.matches("^#?[0-9a-fA-F]*$"));
                        advancedEditBox.m_94199_(7);

                        tabletConfigurationScreen.m_142416_(advancedEditBox);

                    }
                    case STRING -> {
                        advancedEditBox = AdvancedEditBox.builder(Component.m_237113_(""))
                                .pos(ePosX-64, ePosY+altezza_title+5)
                                .size(128, 16)
                                .setWithBorder(false)
                                .setvisibleText(false)
                                .build();

                        advancedEditBox.m_94144_(value);
                        advancedEditBox.m_94151_(this::EditBoxValueChange);
                        // Free-text rows allow up to 300 characters.
                        advancedEditBox.m_94199_(300);

                        tabletConfigurationScreen.m_142416_(advancedEditBox);
                    }
                }
            }
        }

        public ConfigElement(int p_93633_, int p_93634_, int p_93635_, int p_93636_, Component p_93637_) {
            super(p_93633_, p_93634_, p_93635_, p_93636_, p_93637_);
        }

        /**
         * Normalises the typed text for the row's kind, then always persists through changeValue;
         * STRING rows fall straight through to changeValue.
         */
        private void EditBoxValueChange(String s){
            switch (type){
                case RangeIntValue ->{
                    // The return leaves the method, so an empty box never reaches changeValue,
                    // where it would be parsed as an int.
                    if(s.isEmpty()) return;
                    try{
                        int value = Integer.parseInt(s);
                        boolean changed = false;
                        // Out-of-range input is clamped and written back; for example typing 150
                        // with a maximum of 100 shows and stores 100.
                        if(value < minRange) {
                            value = minRange;
                            changed = true;
                        }else if(value > maxRange){
                            value = maxRange;
                            changed = true;
                        }

                        if(changed){
                            valueRange = value;
                            advancedEditBox.m_94144_(String.valueOf(value));
                        }else{
                            valueRange = value;
                        }
                    }catch (NumberFormatException exception){
                        // A digit string that overflows int resets the box to the minimum.
                        advancedEditBox.m_94144_(String.valueOf(minRange));
                    }
                }
                case COLOR ->{
                    // A first hex digit typed without '#' gets the prefix, so "A" becomes "#A" and
                    // the text builds toward the 7-character form.
                    if(s.length() == 1 && !s.contains("#")){
                        s = "#"+s;
                        advancedEditBox.m_94144_(s);
                    }

                    // Partial text is kept and drawn in the preview, but changeValue stores only
                    // complete 7-character values.
                    string_value = s;
                }
            }
            changeValue();
        }

        /**
         * Called by the screen inside its scissor region; draws the row shifted up by Scroll.
         */
        public void customRender(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {

            // The edit box is made visible only while it overlaps the band from CentroY-60 to
            // CentroY+80, judged by the position set in the previous frame.
            if(advancedEditBox != null) advancedEditBox.f_93623_ = advancedEditBox.m_252907_() + advancedEditBox.m_93694_() >= CentroY-60 && advancedEditBox.m_252907_() < CentroY+80;

            gg.m_280168_().m_85836_();

            // Everything pushed after this is drawn Scroll pixels higher; m_6375_ adds Scroll back
            // to the mouse y to match.
            gg.m_280168_().m_252880_(0.0F, -Scroll, 0.0F);

            // Two fills give a 1-pixel border around the row body.
            gg.m_280509_(ePosX-66, ePosY, ePosX+66, ePosY+altezza+3, 0xff57606F);
            gg.m_280509_(ePosX-65, ePosY+1, ePosX+65, ePosY+altezza+2, 0xff2F3542);

            // The edit box is positioned outside the pose, so it is moved by hand to _posY minus
            // Scroll to stay over its translated background.
            if(advancedEditBox != null)
                advancedEditBox.m_253211_(advancedEditBox._posY-Scroll);

            switch (type){
                case BOOLEAN -> {
                    if(boolean_state) img1.render(gg);
                    else img2.render(gg);

                    // The ON/OFF label is centred on the row at 1.2 scale, 3.5 pixels below the
                    // control's top.
                    RenderingMethods.GuiGraphicsTestoScalato(gg, (boolean_state? "ON" : "OFF"), 1.2f, Minecraft.m_91087_().f_91062_, new Vec2(ePosX, img1.blitParametri.startPosY+3.5f), 0xffffff, false, RenderingMethods.PosizioneTesto.CENTRO);
                }
                case RangeIntValue -> {
                    // The brighter sprite is shown while the edit box has focus.
                    if(advancedEditBox.m_93696_()) img1.render(gg);
                    else img2.render(gg);

                    RenderingMethods.GUITextAutoResize(gg, advancedEditBox.m_94155_(), Minecraft.m_91087_().f_91062_, 0xffffff, img1.blitParametri.startPosX+2, img1.blitParametri.startPosY+2.5f, 125, 14, false);
                }
                case COLOR -> {
                    if(advancedEditBox.m_93696_()) img1.render(gg);
                    else img2.render(gg);

                    RenderingMethods.GUITextAutoResize(gg, advancedEditBox.m_94155_(), Minecraft.m_91087_().f_91062_, 0xffffff, img1.blitParametri.startPosX+2, img1.blitParametri.startPosY+2.5f, 125, 14, false);

                    // A 2-pixel strip under the hex text shows the typed colour at full opacity.
                    int px = img1.blitParametri.startPosX+2;
                    int py = img1.blitParametri.startPosY+16;
                    gg.m_280509_(px+4, py, px+120, py+2, (int) Long.parseLong("FF"+string_value.replace("#",""), 16));
                }
                case STRING -> {
                    if(advancedEditBox.m_93696_()) img1.render(gg);
                    else img2.render(gg);

                    // An empty text value is shown as "..." so the field stays visible.
                    RenderingMethods.GUITextAutoResize(gg, advancedEditBox.m_94155_().isEmpty()? "..." : advancedEditBox.m_94155_(), Minecraft.m_91087_().f_91062_, 0xffffff, img1.blitParametri.startPosX+2, img1.blitParametri.startPosY+2.5f, 125, 14, false);
                }
            }

            // The title is drawn at 0.73 scale, left-aligned just inside the row border.
            RenderingMethods.GuiGraphicsTestoScalato(gg, Title, 0.73f, Minecraft.m_91087_().f_91062_, new Vec2(ePosX-64, ePosY+2), 0xffffff, false, RenderingMethods.PosizioneTesto.SINISTRA);

            // Pops the pose pushed above so the scroll translation does not carry into later
            // draws.
            gg.m_280168_().m_85849_();
        }

        /**
         * Left empty because the screen draws rows through customRender within its scissor.
         */
        @Override
        protected void m_87963_(GuiGraphics p_268034_, int p_93658_, int p_93659_, float p_93660_) {

        }

        @Override
        protected void m_168797_(NarrationElementOutput p_259858_) {

        }

        @Override
        public boolean m_6375_(double mouseX, double rawMouseY, int button) {

            // Converts the screen y into the unscrolled layout y that the sprite rectangles use;
            // with Scroll 40, a click at y 100 tests against 140.
            double mouseY = rawMouseY+Scroll;

            // Only left clicks inside the visible content band can toggle, so hidden rows behind
            // the header or below the list ignore clicks.
            if(rawMouseY <  CentroY+90 && rawMouseY >  CentroY-60 && button == 0)
            {
                switch (type){
                    case BOOLEAN -> {
                        // Toggles when the click falls inside the sprite's rectangle, with
                        // inclusive start and exclusive end edges, then persists the change.
                        if(mouseX >= img1.blitParametri.startPosX && mouseX < img1.blitParametri.startPosX+img1.blitParametri.width && mouseY >= img1.blitParametri.startPosY && mouseY < img1.blitParametri.startPosY+img1.blitParametri.height){

                            boolean_state = !boolean_state;
                            changeValue();
                        }
                    }
                }
            }

            // Clicking elsewhere removes focus from this row's edit box.
            if(advancedEditBox != null && advancedEditBox.m_93696_() && !advancedEditBox.m_5953_(mouseX, mouseY)){
                advancedEditBox.m_93692_(false);
            }

            return super.m_6375_(mouseX, mouseY, button);
        }

        /**
         * Writes the row's current value to its destination, picked by matching the key without
         * its prefix.
         */
        private void changeValue(){
            if(configValue.contains("clientconfig:")){
                String value = configValue.replace("clientconfig:", "");
                // Client keys write ModConfig directly; booleans use boolean_state and the others
                // read the edit box or string_value.
                if(value.equals("scanningAnimationEnabled"))
                    ModConfig.ScanningAnimationEnabled.set(boolean_state);
                else if(value.equals("scanningAreaTextureEnabled"))
                    ModConfig.ScanningAreaTextureEnabled.set(boolean_state);
                else if(value.equals("selectedContainerAreaTextureEnabled"))
                    ModConfig.SelectedContainerAreaTextureEnabled.set(boolean_state);
                else if(value.equals("containerMessagesEnabled"))
                    ModConfig.ContainerMessagesEnabled.set(boolean_state);
                else if(value.equals("buildAnimationEnabled"))
                    ModConfig.BuildAnimationEnabled.set(boolean_state);
                else if(value.equals("defaultHologramTransparency"))
                    ModConfig.DefaultHologramTransparency.set(Integer.parseInt(advancedEditBox.m_94155_()));
                else if(value.equals("scannerAreaColor")){
                    // Only a full "#RRGGBB" is stored, upper-cased, so partial typing leaves the
                    // saved colour unchanged.
                    if(string_value.length() == 7)
                        ModConfig.ScannerAreaColor.set(string_value.toUpperCase());
                }
                else if(value.equals("containerAreaColor")){
                    if(string_value.length() == 7)
                        ModConfig.ContainerAreaColor.set(string_value.toUpperCase());
                }
                else if(value.equals("blueprintAreaColor")){
                    if(string_value.length() == 7)
                        ModConfig.BlueprintAreaColor.set(string_value.toUpperCase());
                }
                // The config file is saved after every client change, including each keystroke in
                // a text field.
                ModConfig.saveConfigFile();
            }else if(configValue.contains("serverconfig:")){
                String value = configValue.replace("serverconfig:", "");

                if(value.contains("tablet_social_")){
                    // Sends the slot number and the text joined by ';', for example "3;" followed
                    // by the link text for the third slot.
                    PacketHandler.sendToServer(new CtoS_UpdateServerConfigurationValue(CtoS_UpdateServerConfigurationValue.TipoValore.SOCIAL_LINK, value.replace("tablet_social_", "")+";"+advancedEditBox.m_94155_()));
                }else if(value.equals("max_digitized_structures_for_player")){
                    PacketHandler.sendToServer(new CtoS_UpdateServerConfigurationValue(CtoS_UpdateServerConfigurationValue.TipoValore.Max_digitized_structures_for_player,advancedEditBox.m_94155_()));
                }else if(value.equals("maxScannerBlockCount")){
                    PacketHandler.sendToServer(new CtoS_UpdateServerConfigurationValue(CtoS_UpdateServerConfigurationValue.TipoValore.MaxScannerBlockCount,advancedEditBox.m_94155_()));
                }else if(value.equals("maxBlueprintContainers")){
                    PacketHandler.sendToServer(new CtoS_UpdateServerConfigurationValue(CtoS_UpdateServerConfigurationValue.TipoValore.MaxBlueprintContainers,advancedEditBox.m_94155_()));
                }else if(value.equals("blueprintsCooldown")){
                    PacketHandler.sendToServer(new CtoS_UpdateServerConfigurationValue(CtoS_UpdateServerConfigurationValue.TipoValore.BlueprintsCooldown,advancedEditBox.m_94155_()));
                }else if(value.equals("allowGlobalBlueprints")){
                    // Server booleans are sent as "true" or "false".
                    PacketHandler.sendToServer(new CtoS_UpdateServerConfigurationValue(CtoS_UpdateServerConfigurationValue.TipoValore.AllowGlobalBlueprints,String.valueOf(boolean_state)));
                }else if(value.equals("allowNBTDataCopy")){
                    PacketHandler.sendToServer(new CtoS_UpdateServerConfigurationValue(CtoS_UpdateServerConfigurationValue.TipoValore.AllowNBTDataCopy,String.valueOf(boolean_state)));
                }else if(value.equals("businessVillagerEnabled")){
                    PacketHandler.sendToServer(new CtoS_UpdateServerConfigurationValue(CtoS_UpdateServerConfigurationValue.TipoValore.BusinessVillagerEnabled,String.valueOf(boolean_state)));
                }
            }
        }

        /**
         * Height that the screen adds to py: content height plus a 5-pixel gap.
         */
        public int altezza(){
            return altezza + 5;
        }

        /**
         * The factories encode typed values into the constructor's single value string.
         */
        public static ConfigElement createBoolean(String configValue, boolean boolean_state, int eposx, int eposy){
            return new ConfigElement(configValue, TYPE.BOOLEAN, String.valueOf(boolean_state), eposx, eposy);
        }

        /**
         * Joins value, min and max with '_' for the constructor to split again.
         */
        public static ConfigElement createRangeIntValue(String configValue, int value, int minvalue, int maxvalue, int eposx, int eposy){
            return new ConfigElement(configValue, TYPE.RangeIntValue, String.valueOf(value) + "_" + String.valueOf(minvalue)+ "_"+String.valueOf(maxvalue), eposx, eposy);
        }

        public static ConfigElement createIntValue(String configValue, int value, int eposx, int eposy){
            // Integer settings reuse the range type with bounds 0 and Integer.MAX_VALUE.
            return new ConfigElement(configValue, TYPE.RangeIntValue, String.valueOf(value) + "_" + String.valueOf(0)+ "_"+String.valueOf(Integer.MAX_VALUE), eposx, eposy);
        }

        public static ConfigElement createColorValue(String configValue, int color, int eposx, int eposy){
            // color is a full ARGB int; the constructor keeps only its RGB part as text.
            return new ConfigElement(configValue, TYPE.COLOR, String.valueOf(color), eposx, eposy);
        }

        public static ConfigElement createString(String configValue, String value, int eposx, int eposy){
            return new ConfigElement(configValue, TYPE.STRING, value, eposx, eposy);
        }


        /**
         * Greedy word wrap: words are added to a line until one more would pass maxLength;
         * existing line breaks are kept and reset the line count.
         */
        public static String dividiTestoMaxLenght(String testo, int maxLength) {
            StringBuilder result = new StringBuilder();
            int lineLength = 0;

            // Splits on spaces and just after each '\n', so a newline stays attached to the end of
            // its token; for example "aa bb cc" with a limit of 5 gives "aa bb\ncc".
            for (String token : testo.split("(?<=\\n)| ")) {
                if (token.contains("\n")) {
                    // parola is the word before the newline; a space or a break goes in front of
                    // it, using the same length test as ordinary words.
                    String parola = token.substring(0, token.length() - 1);
                    if (!parola.isEmpty() && lineLength > 0) {
                        result.append(lineLength + 1 + parola.length() > maxLength ? "\n" : " ");
                    }
                    result.append(token);
                    lineLength = 0;
                } else {
                    int wordLength = token.length();
                    // A word that would push the line past maxLength starts a new line, and a word
                    // longer than maxLength still goes on a line by itself without being cut.
                    if (lineLength > 0 && lineLength + 1 + wordLength > maxLength) {
                        result.append("\n");
                        lineLength = 0;
                    } else if (lineLength > 0) {
                        result.append(" ");
                        lineLength += 1;
                    }
                    result.append(token);
                    lineLength += wordLength;
                }
            }

            return result.toString();
        }
    }
}
