/*
 * Adds a ProjectE EMC panel to the blueprint screen: a toggle stored on the blueprint item, and a
 * summary comparing the structure's EMC cost with the player's EMC. Reload asks the server for the
 * player's EMC. A daemon thread then waits for the reply flag and totals the EMC of every required
 * item not already held, spending a copy of the player's balance item by item. The per-item
 * shortfall and count maps are filled under this object's monitor, which the two synchronized
 * getters also use. init must run before render draws the labels and before getRenderable returns
 * the button.
 */
package nimble.portable_blueprints.mod_compatibility.projecte;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import nimble.portable_blueprints.client.ClientMethods;
import nimble.portable_blueprints.client.screen.BlueprintScreen;
import nimble.portable_blueprints.mod_compatibility.projecte.network.CtoS_GetEMCPlayer;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.update_item_blueprint_nbt.CtoS_UpdateItemBlueprintNBT;
import nimble.portable_blueprints.robautile.AdvancedButton;
import nimble.portable_blueprints.robautile.RenderingMethods;

@OnlyIn(Dist.CLIENT)
public class ProjectEBlueprintScreen {

    private static final ResourceLocation TEXTURE = new ResourceLocation("portable_blueprints", "textures/gui/blueprint_gui.png");

    /**
     * Screen centre passed to init; render places the texture strip relative to it.
     */
    private int CentroX, CentroY, W, H;

    private AdvancedButton B_ActiveEMC;
    private BlueprintScreen blueprintScreen;
    private ItemStack BlueprintItem;

    /**
     * Panel origin, set in init to 70 right of and 80 above the centre; the labels and numbers are
     * offset from it.
     */
    private int PX = 0, PY = 0;

    public boolean EMC_Attivo = false;
    /**
     * Static, so one balance is shared by every instance; Reload zeroes it before asking the
     * server.
     */
    public static long PlayerEMC = 0;
    /** Set when the reply to the last CtoS_GetEMCPlayer has written PlayerEMC. */
    public static volatile boolean PlayerEMCRicevuto = false;
    /**
     * Total EMC of the missing items. It is volatile because the worker writes it while render
     * reads it, so render can show a running total mid-computation.
     */
    public volatile long StructureEMC =0;

    /**
     * Set when a required item has an EMC value of zero.
     */
    private boolean noItemEmc = false;

    private RenderingMethods.GuiGraphicsElement Titolo, Label1, Label2, Label3;
    /**
     * Per-item EMC that the balance could not cover, 0 when fully covered; items with zero EMC get
     * no entry.
     */
    private Map<Item,Long> ItemEMC = new HashMap<>();
    /**
     * Each key is visited once per Reload, so this holds 1 for items with EMC and 0 for items
     * without.
     */
    private Map<Item,Integer> ItemEMCCount = new HashMap<>();

    public ProjectEBlueprintScreen(BlueprintScreen blueprintScreen, ItemStack BlueprintItem){
        // The flag starts true only when the projecte_active_emc key is both present and true on
        // the blueprint.
        EMC_Attivo = BlueprintItem.m_41784_().m_128441_("projecte_active_emc") && BlueprintItem.m_41784_().m_128471_("projecte_active_emc");
        this.BlueprintItem = BlueprintItem;
        this.blueprintScreen = blueprintScreen;
    }

    public void Reload(){

        // Clearing PlayerEMCRicevuto before the request makes the worker wait for a fresh reply.
        PlayerEMC = 0;
        StructureEMC = 0;
        PlayerEMCRicevuto = false;

        PacketHandler.sendToServer(new CtoS_GetEMCPlayer());

        // Waits briefly for the server's EMC reply before computing the costs
        Thread tickerThread = new Thread(() -> {

            try {

                // A server reply later than 200 ms is waited for, so the loop never reads a
                // stale or zero PlayerEMC.
                Thread.sleep(200);
                while (!PlayerEMCRicevuto) {
                    Thread.sleep(1);
                }
                // Inside the lambda, this is the screen object, so the block shares its monitor
                // with getItemEMCValue and getItemEMCPCount and those never read half-filled maps.
                synchronized (this) {
                ItemEMC.clear();
                ItemEMCCount.clear();
                StructureEMC = 0;
                // Working copy of the balance, spent in the iteration order of ItemQuantity, so
                // earlier items are covered first.
                long copyPlayerEMC = PlayerEMC;

                for (Item key : blueprintScreen.ItemQuantity.keySet()) {

                    // The needed count is the required count minus the count already in
                    // inventories, floored at 0: 10 required with 4 held gives 6, and with 12 held
                    // gives 0.
                    int moltiplicazione = blueprintScreen.ItemQuantity.get(key);

                    if (ClientMethods.ItemDentroInventari.containsKey(key)) {

                        moltiplicazione -= ClientMethods.ItemDentroInventari.get(key);
                        if (moltiplicazione < 0) {
                            moltiplicazione = 0;
                        }
                    }

                    if (!ItemEMCCount.containsKey(key)) {
                        ItemEMCCount.put(key, 0);
                    }

                    long v = ProjectEMetodi.getEMCForItem(key) * moltiplicazione;

                    StructureEMC += v;

                    if (ProjectEMetodi.getEMCForItem(key) == 0) {
                        noItemEmc = true;
                    } else {
                        // Example: a balance of 100 and an item at 20 EMC needing 3 gives v=60,
                        // which is covered, so the shortfall is 0 and the balance becomes 40. A
                        // next item at 30 needing 2 gives v=60, a shortfall of 20 and a balance of
                        // 0.
                        if (copyPlayerEMC - v >= 0) {
                            ItemEMC.put(key, 0L);
                            copyPlayerEMC -= v;
                            ItemEMCCount.put(key, ItemEMCCount.get(key) + 1);
                        } else {
                            // Reached when the balance minus v is negative, meaning the balance is
                            // below v; the uncovered part is stored and the balance drops to 0.
                            if (copyPlayerEMC < v) {
                                ItemEMC.put(key, v - copyPlayerEMC);
                                copyPlayerEMC = 0;
                                ItemEMCCount.put(key, ItemEMCCount.get(key) + 1);
                            } else {
                                ItemEMC.put(key, v);
                                ItemEMCCount.put(key, ItemEMCCount.get(key) + 1);
                            }
                        }
                    }
                }
                }

            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }

        });
        // As a daemon, a thread still spinning for a reply does not keep the JVM from exiting.
        tickerThread.setDaemon(true);
        tickerThread.start();

    }

    public void init(int CentroX,int CentroY,int W,int H){

        this.W = W;
        this.H = H;
        this.CentroX = CentroX;
        this.CentroY = CentroY;

        PX = CentroX + 70;
        PY = CentroY - 80;

        int px = CentroX - 61, py = CentroY + 27;
        // 12x12 button with its default image at v=226 and pressed image at v=242; render shows
        // the pressed image while EMC_Attivo is true. The tooltip key ends in deactive_emc while
        // the flag is on.
        B_ActiveEMC = AdvancedButton.builder(Component.m_237113_(""),
                        button -> ActiveEMC())
                .pos(px,py).size(12,12)
                .defaultImage(new AdvancedButton.Image(TEXTURE, px,py, 146, 226, 12, 12))
                .pressedImageCondition(new AdvancedButton.Image(TEXTURE, px,py, 146, 242, 12, 12))
                .tooltip(Tooltip.m_257550_(Component.m_237115_("gui.portable_blueprints.compatibility.projecte.gui.tooltip." + (EMC_Attivo ? "deactive" : "active")+"_emc")))
                .build();

        Titolo = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.TESTO_Parametri(PX + 28, PY+15, "ProjectE", 1.25F, Minecraft.m_91087_().f_91062_, 0xB42F64, false, RenderingMethods.PosizioneTesto.CENTRO,true));
        Label1 = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.TESTO_Parametri(PX + 27, PY+25, Component.m_237115_("gui.portable_blueprints.compatibility.projecte.gui.label1").getString(), 0.9F, Minecraft.m_91087_().f_91062_, 0xFFFFFF, false, RenderingMethods.PosizioneTesto.CENTRO,true));
        Label2 = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.TESTO_Parametri(PX + 27, PY+68, Component.m_237115_("gui.portable_blueprints.compatibility.projecte.gui.label2").getString(), 0.9F, Minecraft.m_91087_().f_91062_, 0xFFFFFF, false, RenderingMethods.PosizioneTesto.CENTRO,true));
        Label3 = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.TESTO_Parametri(PX + 27, PY+100, Component.m_237115_("gui.portable_blueprints.compatibility.projecte.gui.label3").getString(), 0.7F, Minecraft.m_91087_().f_91062_, 0x88001B, false, RenderingMethods.PosizioneTesto.CENTRO,true));

    }

    private void ActiveEMC(){

        EMC_Attivo = !EMC_Attivo;

        B_ActiveEMC.m_257544_(Tooltip.m_257550_(Component.m_237115_("gui.portable_blueprints.compatibility.projecte.gui.tooltip." + (EMC_Attivo ? "deactive" : "active")+"_emc")));
        // The value sent is the inverse of the tag stored on the client stack, so the stack's tag
        // is updated too, as the screen's other toggles do.
        PacketHandler.sendToServer(new CtoS_UpdateItemBlueprintNBT(BlueprintItem,"projecte_active_emc",!BlueprintItem.m_41784_().m_128471_("projecte_active_emc")));
        // Written after the packet, because the packet's value is computed from the tag before
        // this change.
        BlueprintItem.m_41784_().m_128379_("projecte_active_emc", EMC_Attivo);

    }

    public void render(GuiGraphics gg, int mouseX, int mouseY, float delta){

        if(B_ActiveEMC != null){
            // Keeps the pressed look in step with the flag on every frame.
            B_ActiveEMC.PressedImageCondition = EMC_Attivo;
        }

        if(EMC_Attivo) {

            // Draws a strip 1 wide and 144 tall from the texture at u=192, v=0, 5 pixels left of
            // the panel origin.
            gg.m_280218_(TEXTURE, CentroX + 65, CentroY - 72, 192, 0, 1, 144);

            if (Titolo != null) {
                Titolo.render(gg);
            }
            if (Label1 != null) {
                Label1.render(gg);
            }
            if (Label2 != null) {
                Label2.render(gg);
            }

            Label3.render(gg);

            RenderingMethods.GUITextAutoResize(gg, String.valueOf(StructureEMC), Minecraft.m_91087_().f_91062_, 0xFFAA00, PX - 3, PY + 45, 61, 10,false);
            // The balance is green only when both totals are non-zero and the balance covers the
            // structure cost, so a zero cost still shows red.
            RenderingMethods.GUITextAutoResize(gg, String.valueOf(PlayerEMC), Minecraft.m_91087_().f_91062_, StructureEMC != 0 && PlayerEMC != 0 && PlayerEMC >= StructureEMC ? 0xAA00 : 0xAA0000, PX - 3, PY + 80, 61, 10,false);
        }
    }

    public List<AdvancedButton> getRenderable(){

        try {
            // List.of rejects null, so before init the exception path returns an empty list.
            return List.of(B_ActiveEMC);
        }catch (Exception e){
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * -1 means no entry, either because the item has zero EMC or because Reload has not finished;
     * 0 means fully covered.
     */
    public synchronized long getItemEMCValue(Item item){
        if(ItemEMC.containsKey(item)){
            return ItemEMC.get(item);
        }
        return -1;
    }

    /**
     * Returns 0 when the item was not costed.
     */
    public synchronized int getItemEMCPCount(Item item){
        if(ItemEMCCount.containsKey(item)){
            return ItemEMCCount.get(item);
        }
        return 0;
    }
}
