/*
 * Shows the player's blueprints as a scrollable, searchable two-column grid inside the tablet GUI.
 * The constructor asks the server for the blueprint count and the global-blueprint flag. Each
 * render frame polls ServerToClientDatasShared, requests one name per blueprint once the count is
 * in, and lets a daemon thread wait until every name has arrived. When names and flag are both
 * present, the render thread builds the list with MakeList and rebuilds it whenever the search bar
 * reports a change. The scroll bar's value sets the vertical offset for items drawn in a
 * scissor-clipped area, and a click opens the info of the last item flagged isMHItem.
 */
package nimble.portable_blueprints.client.screen.tablet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec2;

import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.client.ServerToClientDatasShared;
import nimble.portable_blueprints.client.screen.tablet.mineprint.TabletMinePrintMethods;
import nimble.portable_blueprints.client.screen.tablet.utils.SearchBarElement;
import nimble.portable_blueprints.client.screen.tablet.utils.TabletScrollBar;
import nimble.portable_blueprints.init.ModTabletTags;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.ottieni_nome_x_blueprint.CtoS_BlueprintXName;
import nimble.portable_blueprints.network.request_specific_data.CtoS_RequestSpecificData;
import nimble.portable_blueprints.robautile.RenderingMethods;

public class TabletBlueprintScreen extends Screen
{
    private static final ResourceLocation TEXTURE = new ResourceLocation("portable_blueprints", "textures/gui/tablet/tablet_blueprint_gui.png");
    private int CentroX;
    private int CentroY;
    private int W;
    private int H;
    private String valoreEditBox = "";
    /**
     * Stays -1 until the server's answer to request 6000 is copied here on the render thread.
     */
    private int BlueprintQuantity = -1;
    private int BeforeBlueprintQuantity = BlueprintQuantity;
    private int YList = 0;
    private int MaxYList = 0;
    /**
     * Cache of every preview item, personal first and then global, filled once;
     * BlueprintPreviewItems holds the filtered, positioned subset that is drawn.
     */
    private List<TabletMinePrintMethods.BlueprintPreviewItem> SavedBlueprintPreviewItems = new ArrayList<>();
    private List<TabletMinePrintMethods.BlueprintPreviewItem> BlueprintPreviewItems = new ArrayList<>();
    private SearchBarElement SBE = null;
    private TabletScrollBar scrollBar;
    private boolean isGlobalBPAllowed = false;

    protected TabletBlueprintScreen(Component component)
    {
        super(component);
    }

    public TabletBlueprintScreen()
    {
        super(Component.m_237113_("portable_blueprint.tablet"));

        // Send the two requests whose ids, 6000 and 510, the render method later polls for; each
        // new screen sends them again.
        TabletMinePrintMethods.BlueprintPreviewItem.resetAllSavedTag();

        // Richiedo al server il numero di progetti del player
        PacketHandler.sendToServer(new CtoS_RequestSpecificData(6000, CtoS_RequestSpecificData.TipoRichiesta.PLAYER_BLUEPRINTS_QUANTITY));
        PacketHandler.sendToServer(new CtoS_RequestSpecificData(510, CtoS_RequestSpecificData.TipoRichiesta.ALLOW_GLOBAL_BLUEPRINTS));
    }

    @Override
    protected void m_7856_()
    {
        super.m_7856_();

        // Centre coordinates are recomputed from the screen size on every init, so all widget
        // positions below follow a resize.
        this.W = this.f_96543_;
        this.H = this.f_96544_;

        this.CentroX = this.W / 2;
        this.CentroY = this.H / 2;

        // Rebuilding the search bar carries over the previous text, selected tags and mode, so a
        // re-init keeps the current filter; the first init starts empty with modeSearch true.
        this.SBE = new SearchBarElement(this.CentroX - 67, this.CentroY - 84, SBE == null ? "" : SBE.getValue(), SBE == null ? new ArrayList<>() : SBE.getSelectedTags(), SBE == null || SBE.modeSearch);
        this.m_142416_(this.SBE);
        this.m_142416_(this.SBE.getEditBox());

        this.m_142416_(TabletScreen.getTabletButton(CentroX, CentroY));

        // The scrolling area covers the same 140x157 rectangle as the scissor box in the render
        // method, so wheel input matches the visible list.
        this.m_142416_(this.scrollBar = new TabletScrollBar(this.CentroX + 68, this.CentroY - 60, 1, 146, -12696497, -4406063, new TabletScrollBar.ScrollingArea(this.CentroX - 70, this.CentroY - 68, 140, 157, 5)));
        // Two items fit in one row, so the bar is shown only when there are more than two.
        if(this.BlueprintPreviewItems.size() <= 2) this.scrollBar.f_93624_ = false;
    }

    private boolean valorePreso2 = false;

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float delta)
    {
        // A value of -1 means the flag has not arrived yet; it is read once and then cached in
        // isGlobalBPAllowed.
        if(ServerToClientDatasShared.getRichiestaBooleana(510) != -1 && !this.valorePreso2)
        {
            this.valorePreso2 = true;
            this.isGlobalBPAllowed = ServerToClientDatasShared.getRichiestaBooleana(510) == 1;
        }

        // Converts the bar position into a pixel offset between 0 and MaxYList.
        if(this.scrollBar != null) this.YList = (int)this.scrollBar.getValore(this.MaxYList);

        // Quando sarò sicuro di aver ricevuto dal server il numero di progetti
        // richiederò anche tutti i nomi (poi nel thread controllo che siano arrivati).
        // A quel punto creo la lista e la renderizzo con le ScissorBox così da centrarla all'interno
        // della tablet screen; quando la barra di ricerca cambia filtro la lista
        // in base al testo e ai tag selezionati.
        if(ServerToClientDatasShared.RichiesteInteger.containsKey(6000) && !valorePreso)
        {
            // ok da ora in poi ho il numero di progetti che ha il player. MO FACCIO
            // UN ALTRO PACCHETTO (IN LOOP) PER OTTENERE TUTTI I NOMI
            this.BlueprintQuantity = ServerToClientDatasShared.RichiesteInteger.get(6000);

            // Name request x uses id 9501 + x, the same key MakeList reads back as 9500 + x + 1.
            for(int x = 0; x < this.BlueprintQuantity; x++) PacketHandler.sendToServer(new CtoS_BlueprintXName(9501 + x, x));

            // Attendo in background che arrivino tutti i nomi, poi creo la lista
            final Thread tickerThread = new Thread(() ->
            {
                try
                {
                    // Polls every 50 ms and stops as soon as any name is missing, so the loop ends
                    // only when ids 9501 through 9500 + BlueprintQuantity are all present.
                    boolean allSend = false;
                    do
                    {
                        Thread.sleep(50);
                        allSend = true;
                        for(int x = 0; x < this.BlueprintQuantity; x++)
                        {
                            if(!ServerToClientDatasShared.RichiestaString.containsKey(9501 + x))
                            {
                                System.err.println("waiting");
                                allSend = false;
                                break;
                            }
                        }
                    } while(!allSend);

                    // The flag is volatile because this background thread writes it and the render
                    // thread reads it.
                    this.nomiArrivati = true;
                }
                catch(InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                }
            });
            // As a daemon the thread cannot keep the client process alive if a name never arrives.
            tickerThread.setDaemon(true);
            tickerThread.start();

            // Set after starting the thread so the name requests and the thread happen only once.
            valorePreso = true;
        }

        // The list is built on the render thread once every name and the global flag have arrived.
        if(this.nomiArrivati && this.valorePreso2 && !this.listaCreata)
        {
            this.listaCreata = true;
            MakeList();
        }

        // Later search text or tag changes refilter the cached items instead of asking the server
        // again.
        if(this.listaCreata && this.SBE != null && this.SBE.isValueChanged()) MakeList();

        TabletScreen.renderTabletBackground(gg, CentroX, CentroY, "b1");

        Minecraft minecraft = Minecraft.m_91087_();
        RenderingMethods.enableScissorFromGui(minecraft, this.CentroX - 70, this.CentroY - 68, 140, 157);

        try
        {
            for(TabletMinePrintMethods.BlueprintPreviewItem bpi : this.BlueprintPreviewItems)
            {
                // Each visible item is shifted by the negative scroll offset before the bounds
                // check below.
                bpi.addToPosY(-this.YList);

                // Items whose posY falls outside -150..90 are skipped, so only rows near the
                // clipped window are rendered.
                if(bpi.posY < -150 || bpi.posY > 90) continue;

                bpi.createIconStructure = true;

                // The two vectors give the horizontal and vertical bounds of the clip area
                // relative to the centre, so an item outside it is not treated as hit.
                bpi.render(gg, this.CentroX, this.CentroY, mouseX, mouseY, new Vec2(-70, 70), new Vec2(-67, 89));
            }
        }
        catch(Exception e) {}

        RenderingMethods.disableScissor();

        try
        {
            super.m_88315_(gg, mouseX, mouseY, delta);
        }
        catch(Exception e) {}

        TabletScreen.renderTabletUpBar(gg, CentroX, CentroY);
    }

    private void re_init()
    {
        while(this.f_169369_.size() > 0)  this.m_169411_((GuiEventListener)this.f_169369_.get(0));
        m_7856_();
    }

    private void MakeList()
    {
        this.BlueprintPreviewItems.clear();

        int size = this.BlueprintQuantity;
        int count = 0, negativecount = 0;

        // Aggiungo i blueprints personali del player
        if(SavedBlueprintPreviewItems.isEmpty())
        {
            for (int x = 0; x < size; x++)
            {
                String blueprint_name = ServerToClientDatasShared.getRichiestaString(9500 + x + 1);

                UUID owner = Minecraft.m_91087_().f_91074_.m_20148_();
                TabletMinePrintMethods.TYPE type = TabletMinePrintMethods.TYPE.PERSONAL;

                TabletMinePrintMethods.BlueprintPreviewItem bpi = new TabletMinePrintMethods.BlueprintPreviewItem(blueprint_name, type, owner);
                this.SavedBlueprintPreviewItems.add(bpi);
            }

            if(this.isGlobalBPAllowed)
            {
                for (String name : Blueprint.getAllGlobalBlueprintsName())
                {
                    TabletMinePrintMethods.BlueprintPreviewItem bpi = new TabletMinePrintMethods.BlueprintPreviewItem(name, TabletMinePrintMethods.TYPE.PERSONAL_GLOBAL, Minecraft.m_91087_().f_91074_.m_20148_());
                    this.SavedBlueprintPreviewItems.add(bpi);
                }
            }
        }

        // Items rejected here still increment x, so x keeps matching the name request index of
        // personal entries.
        for(int x = 0; x < this.SavedBlueprintPreviewItems.size(); x++)
        {
            if(this.SavedBlueprintPreviewItems.get(x) == null)
            {
                negativecount++;
                continue;
            }

            TabletMinePrintMethods.BlueprintPreviewItem bpi = this.SavedBlueprintPreviewItems.get(x);

            String blueprint_name = "";
            if(bpi.type.equals(TabletMinePrintMethods.TYPE.PERSONAL_GLOBAL)) blueprint_name = bpi.BName;
            else blueprint_name = ServerToClientDatasShared.getRichiestaString(9500 + x + 1);

            boolean nonHaIlTag = false;
            // An item is kept only if it has every selected tag; with no tags selected, the tag
            // check passes.
            if(this.SBE != null && !this.SBE.getSelectedTags().isEmpty())
            {
                for (ModTabletTags.TagData tagData : this.SBE.getSelectedTags())
                {
                    if(!bpi.hasTag(tagData))
                    {
                        nonHaIlTag = true;
                        break;
                    }
                }
            }

            // Case-insensitive substring match on the name; an item with an empty BName is always
            // dropped.
            if((this.SBE != null && !blueprint_name.toLowerCase().contains(this.SBE.getValue().toLowerCase())) || nonHaIlTag || bpi.BName.isEmpty())
            {
                negativecount++;
                continue;
            }

            // Even counts go to the left column (x -67), odd counts to the right (x 3), and a
            // single saved item goes to the centre (x -32); each pair of items moves 90 px down,
            // e.g. count 3 gives (3, 30).
            bpi.setPosition(SavedBlueprintPreviewItems.size() == 1 || (SavedBlueprintPreviewItems.size() - 1 == count && count % 2 == 0) ? -32 : (count % 2 == 1 ? 3 : -67), -60 + (90 * (int)Math.floor((count/2f))));

            this.BlueprintPreviewItems.add(bpi);

            count++;
        }

        // A lone last item is centred when an odd number of items is kept.
        if(count % 2 == 1) this.BlueprintPreviewItems.get(count - 1).setPosition(-32, -60 + (90 * (int)Math.floor(((count - 1)/2f))));

        count--;

        // Traces: 0 items gives count -1, floor -1 → -90, then +90 → 0; 3 items gives count 2 →
        // 90; 4 items gives count 3 → 90 + 90 = 180.
        this.MaxYList = (int)(Math.floor(count/2f) * 90);
        if(count % 2 != 0) this.MaxYList += 90;
        if(this.MaxYList < 0) this.MaxYList = 0;

        // Keeps the current offset inside the new range after a filter shrinks the list.
        if(this.YList > this.MaxYList) this.YList = this.MaxYList;

        if(this.BlueprintPreviewItems.size() > 2) {if(scrollBar != null) this.scrollBar.f_93624_ = true;}
        else if(this.scrollBar != null) this.scrollBar.f_93624_ = false;
    }

    private short TickCount = 1;

    @Override
    public void m_86600_()
    {
        super.m_86600_();

        // Cycles the counter through 1..20, one step per tick.
        if(++this.TickCount > 20) this.TickCount = 1;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button)
    {
        TabletMinePrintMethods.BlueprintPreviewItem bpi_last = null;
        // Only the last item in list order with isMHItem set is considered for the click.
        for(TabletMinePrintMethods.BlueprintPreviewItem bpi : this.BlueprintPreviewItems)
        {
            if(bpi.isMHItem) bpi_last = bpi;
        }
        // The click counts only inside the clip area, so items scrolled out of view cannot be
        // opened.
        if(bpi_last != null) if(bpi_last.insideChiss((int)mouseX, (int)mouseY, new Vec2(-70, 70), new Vec2(-67, 89)))
        {
            System.err.println(bpi_last.isMHItem + " | " + bpi_last.BName);
            bpi_last.openBlueprintInfo(false);
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button)
    {
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta)
    {
        // The scroll bar gets the wheel event first; the event goes to the other widgets only if
        // the bar does not handle it.
        if(this.scrollBar != null) if(this.scrollBar.m_6050_(mouseX, mouseY, delta)) return true;

        return super.m_6050_(mouseX, mouseY, delta);
    }

    public boolean m_7043_()
    {
        // Returning false keeps the game running while this screen is open.
        return false;
    }

    public static void OpenGUI()
    {
        // Each call builds a new screen, so the server requests are sent again.
        Minecraft.m_91087_().m_91152_(new TabletBlueprintScreen());
    }

    @Override
    public void m_7379_()
    {
        // Tablet state is reset before the normal close logic runs.
        TabletScreen.resetTablet();

        super.m_7379_();
    }

    /**
     * Guards the one-time handling of the blueprint count on the render thread.
     */
    private boolean valorePreso = false;
    private volatile boolean nomiArrivati = false;
    /**
     * Makes sure the first MakeList call happens only once, after names and the global flag have
     * arrived.
     */
    private boolean listaCreata = false;
}
