/*
 * Shows one blueprint on the tablet: a 3D preview you can rotate and zoom, its size and block
 * count, the owner's face and name, its tags, and action buttons that send packets to the server.
 * The constructor picks a mode (0 for the local player's blueprint, 1 for another owner's, 2 for
 * the server's, 3 for a file in the global directory), registers a visualize request and asks the
 * server for two boolean settings. Each frame, the draw method polls for the requested data,
 * builds a BlueprintPreviewData from it and settles the tags. The static level-render handler then
 * draws the preview through static fields shared with the instance: centre, rotation, zoom and
 * BPD. Back resets this state and reopens the screen the mode came from.
 */
package nimble.portable_blueprints.client.screen.tablet;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.client.BlueprintsPreviewMethods;
import nimble.portable_blueprints.client.ServerToClientDatasShared;
import nimble.portable_blueprints.client.VisualizeBlueprintDatas;
import nimble.portable_blueprints.client.screen.tablet.mineprint.TabletMinePrintMethods;
import nimble.portable_blueprints.client.screen.tablet.mineprint.TabletMinePrintScreen;
import nimble.portable_blueprints.init.ModTabletTags;
import nimble.portable_blueprints.network.CtoS_CreaItemBlueprint;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.SharedBlueprints.CtoS_RemoveShareWithOthers;
import nimble.portable_blueprints.network.blueprint_tags.CtoS_GetBlueprintTags;
import nimble.portable_blueprints.network.blueprint_tags.CtoS_SetBlueprintTag;
import nimble.portable_blueprints.network.request_specific_data.CtoS_RequestSpecificData;
import nimble.portable_blueprints.network.rimuovi_blueprint.CtoS_BlueprintRemove;
import nimble.portable_blueprints.network.save_global_blueprint.CtoS_SaveGlobalBlueprint;
import nimble.portable_blueprints.network.save_global_blueprint.StoC_SaveGlobalBlueprint;
import nimble.portable_blueprints.robautile.AdvancedButton;
import nimble.portable_blueprints.robautile.Operazioni;
import nimble.portable_blueprints.robautile.RenderingMethods;

/**
 * Subscribed on the Forge bus on the client only, so the static onRenderLevel receives level
 * render stage events while this screen is open.
 */
@Mod.EventBusSubscriber(modid = "portable_blueprints", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class TabletBlueprintInfoScreen extends Screen {
    /**
     * Used only to parse the JSON blueprint file in mode 3; pretty printing plays no part when
     * reading.
     */
    private final static Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final static ResourceLocation TEXTURE = new ResourceLocation("portable_blueprints", "textures/gui/tablet/tablet_blueprint_gui.png");
    /**
     * Static so the static onRenderLevel can place its scissor window from the same centre that
     * the layout method computes from the screen size.
     */
    private static int CentroX, CentroY, W, H;
    private RenderingMethods.GuiGraphicsElement BG;
    /**
     * Static so onRenderLevel can render it; the constructor cleans up and drops the previous
     * screen's instance before a new one is built.
     */
    private static BlueprintsPreviewMethods.BlueprintPreviewData BPD;
    private AdvancedButton B_TAGS, B_EXPORT, B_GETBLUEPRINT, B_SHARE, B_RESETP, B_BAN;

    /**
     * inPreparazione makes onRenderLevel call prepareData only once per BPD; isOpen is set true by
     * the constructor and false by reset.
     */
    private static boolean inPreparazione = false, isOpen = false;
    private String Titolo = "";
    /**
     * Static view state that the constructor zeroes for each new screen; rotX and rotY are kept in
     * degrees within [0, 360), and zoom within ±MAX_ZOOM.
     */
    private static float rotX = 0, rotY = 0, zoom = 0, offsetX = 0, offsetY = 0;
    /**
     * Both stay 0 until onRenderLevel first prepares the vertex data, so scrolling cannot zoom
     * before then.
     */
    private static int MAX_ZOOM = 0, MAX_OFFSET = 0;
    /**
     * 0 is the local player's blueprint, 1 another owner's, 2 the server's, 3 a global file; this
     * value decides which buttons exist and what each action sends.
     */
    private int ModeScreen = 0;
    /**
     * Id returned by newVisualizeBlueprint, or -1 if none yet; static so the next screen's
     * constructor can remove an entry left behind by this one.
     */
    private static int BlueprintDataID = -1;
    private static Blueprint.BlueprintDatas visualizeBlueprintDatas = null;
    private boolean isGlobalBPAllowed = false;
    private RenderingMethods.GuiGraphicsElement TrashImage;
    /**
     * Hold-to-delete state: startTimeForTrash stores the press time plus 2000 ms, and 0 means no
     * hold is running.
     */
    private boolean TenendoPremutoTrash = false;
    private Long startTimeForTrash = 0L;
    private UUID BPOwner;
    private int nblocks = 0;
    private BufferedImage ImageFaccia;
    private String OwnerName = "";
    private boolean inTagMode = false;
    /**
     * Horizontal scroll of the tag strip in pixels, kept within [0, MaxXListTag] by MakeTagList
     * and the scroll handler.
     */
    int XListTag = 0, MaxXListTag = 0;
    private final List<ItemTag> ItemTags = new ArrayList<>();
    /**
     * Key of this blueprint in ServerToClientDatasShared.BlueprintTags; it stays null in mode 3,
     * which turns off all tag loading there.
     */
    private String IDStruttura;
    private List<ModTabletTags.TagData> TagsBlueprint = new ArrayList<>();
    /**
     * Becomes true once the server's tags have been applied or the 5 second timeout has passed;
     * TagMode refuses to toggle before then.
     */
    private boolean TagImpostati = false;
    private Long timeoutTagImpostati = 0L;
    /**
     * When true, Back opens the follow page instead of the page that matches the mode.
     */
    private boolean openAreaIsFollow=false;

    protected TabletBlueprintInfoScreen(Component component) { super(component); }

    /**
     * The owner's face and name load on a daemon thread, so the constructor does not wait for
     * them; the draw method checks ImageFaccia and OwnerName for null and falls back until they
     * arrive.
     */
    public TabletBlueprintInfoScreen(String nome, int screen, UUID BPOwner,boolean openAreaIsFollow) {
        super(Component.m_237113_("portable_blueprint.tablet"));
        ModeScreen = screen;
        this.BPOwner = BPOwner;
        this.openAreaIsFollow=openAreaIsFollow;
        if (BPOwner != null) {
            Thread tickerThread = new Thread(() -> {
                try {
                    ImageFaccia = Operazioni.getPlayerFace(BPOwner);
                    // For the local player, this uses the player's own display name; any other
                    // UUID goes through a lookup by UUID.
                    OwnerName = Minecraft.m_91087_().f_91074_.m_20148_().equals(BPOwner) ? Minecraft.m_91087_().f_91074_.m_7755_().getString() : Operazioni.getPlayerNameFromUUID(BPOwner);
                } catch (Exception e) { e.printStackTrace(); }
            });
            tickerThread.setDaemon(true);
            tickerThread.start();
        } else OwnerName = Component.m_237115_("portable_blueprints.gui.tablet.blueprint_info.info.by_server").getString();

        // BlueprintDataID is static, so it may still point at an entry that an earlier screen
        // requested and never consumed; that entry is dropped here.
        if (BlueprintDataID != -1 && VisualizeBlueprintDatas.BlueprintsMap.containsKey(BlueprintDataID))
            VisualizeBlueprintDatas.BlueprintsMap.remove(BlueprintDataID);
        // Cleared so that neither the draw method nor onRenderLevel uses the previous blueprint's
        // data while the new request is pending.
        visualizeBlueprintDatas = null;
        // Each of modes 0–2 registers a request with a different kind of owner; mode 3 registers
        // nothing and reads its file in the draw method instead.
        if (screen == 0) BlueprintDataID = VisualizeBlueprintDatas.newVisualizeBlueprint(Minecraft.m_91087_().f_91074_.m_20148_(), nome, false, false);
        else if (screen == 1) BlueprintDataID = VisualizeBlueprintDatas.newVisualizeBlueprint(BPOwner, nome, false, false);
        else if (screen == 2) BlueprintDataID = VisualizeBlueprintDatas.newVisualizeBlueprint(true, nome, false, false);

        rotX = 0;
        rotY = 0;
        zoom = 0;
        offsetX = 0;
        offsetY = 0;
        MAX_ZOOM = 0;
        MAX_OFFSET = 0;
        isOpen = true;
        Titolo = nome;
        inPreparazione = false;

        // The old preview data is cleaned up before the reference is replaced, so a new
        // BlueprintPreviewData is built once this screen's data arrives.
        if (BPD != null) BPD.cleanupStructureData();
        BPD = null;
        // The answers are read back by the ids 510 and 770 through getRichiestaBooleana, where -1
        // means no answer yet: 510 allows the export button, and 770 allows the ban button.
        PacketHandler.sendToServer(new CtoS_RequestSpecificData(510, CtoS_RequestSpecificData.TipoRichiesta.ALLOW_GLOBAL_BLUEPRINTS));
        PacketHandler.sendToServer(new CtoS_RequestSpecificData(770, CtoS_RequestSpecificData.TipoRichiesta.IS_PLAYER_OP));
        // If no tags for this blueprint arrive within 5 seconds, the draw method marks the tags as
        // settled anyway.
        timeoutTagImpostati = System.currentTimeMillis() + 5000;
    }

    /**
     * Runs reset and TabletScreen.resetTablet before the superclass version.
     */
    @Override
    public void m_7379_() {
        reset();
        TabletScreen.resetTablet();
        super.m_7379_();
    }

    /**
     * Lays the screen out from the current size and adds every button; re_init runs it again after
     * answer 510 arrives, because the export button depends on it.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        W = f_96543_;
        H = f_96544_;
        CentroX = W / 2;
        CentroY = H / 2;
        // On the first layout, answer 510 may still be -1, which leaves this false; the later
        // re_init reads it again.
        isGlobalBPAllowed = ServerToClientDatasShared.getRichiestaBooleana(510) == 1;
        {//Background
            // A 134×160 background region of the texture, centred horizontally and placed 78
            // pixels above the centre.
            BG = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.BLIT_Parametri(CentroX - 134 / 2, CentroY - 156 / 2, 0, 0, 134, 160, TEXTURE));
        }
        // px and py act as a cursor down each button column, and each button moves py down by its
        // height plus a small gap.
        int px = CentroX - 65;
        int py = CentroY - 76;
        { // Tasto indietro
            int s = 8;
            this.m_142416_(AdvancedButton.builder(Component.m_237113_(""), (button) -> Back()).pos(px, py).size(9, s)
                    .defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 247, 16, 9, s))
                    .hoverImage(new AdvancedButton.Image(TEXTURE, px, py, 247, 24, 9, s))
                    .tooltip(Tooltip.m_257550_(Component.m_237115_("portable_blueprints.gui.tablet.blueprint_info.button.back")))
                    .build());
            // The reset-preview button sits 3 pixels below the 8-pixel back button.
            py += s + 3;
            B_RESETP = this.m_142416_(AdvancedButton.builder(Component.m_237113_(""), (button) -> B_Reset()).pos(px, py).size(9, 9)
                    .defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 212, 0, 9, 9))
                    .hoverImage(new AdvancedButton.Image(TEXTURE, px, py, 203, 0, 9, 9))
                    .tooltip(Tooltip.m_257550_(Component.m_237115_("portable_blueprints.gui.tablet.blueprint_info.button.reset_preview")))
                    .build());
        }
        {// Tasto ottieni blueprint
            px = CentroX + 51;
            py = CentroY - 76;
            // The hover image's texture u depends on the mode (211 for mode 2, 196 for mode 3, 226
            // otherwise), and mode 3 uses the import tooltip.
            this.B_GETBLUEPRINT = this.m_142416_(AdvancedButton.builder(Component.m_237113_(""), (button) -> B_BlueprintGetItem()).pos(px, py).size(15, 12)
                    .defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 241, 191, 15, 16))
                    .hoverImage(new AdvancedButton.Image(TEXTURE, px, py, (ModeScreen == 2 ? 211 : (ModeScreen == 3 ? 196 : 226)), 191, 15, 16))
                    .tooltip(Tooltip.m_257550_(Component.m_237115_("portable_blueprints.gui.tablet.blueprint_info.button." + (ModeScreen == 3 ? "import_blueprint" : "get_blueprint"))))
                    .build());
            py += 21;
            // The trash is a plain image, not a button; clicks on it are handled in the
            // mouse-press and drag handlers as a timed hold.
            if (ModeScreen == 0 || ModeScreen == 3) {// Tasto cancella blueprint
                TrashImage = new RenderingMethods.GuiGraphicsElement(new RenderingMethods.GuiGraphicsElement.BLIT_Parametri(px, py, 241, 225, 15, 15, TEXTURE));
                py += 20;
                if (ModeScreen == 0) {
                    this.B_SHARE = this.m_142416_(AdvancedButton.builder(Component.m_237113_(""), (button) -> TabletBlueprintShareScreen.OpenGUI(Titolo, ModeScreen, BPOwner)).pos(px, py).size(15, 17)
                            .defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 241, 207, 15, 17))
                            .hoverImage(new AdvancedButton.Image(TEXTURE, px, py, 225, 207, 15, 17))
                            .tooltip(Tooltip.m_257550_(Component.m_237115_("portable_blueprints.gui.tablet.blueprint_info.button.share_blueprint")))
                            .build());
                    py += 22;
                }// Tasto esporta blueprint
                // Export exists only for mode 0 and only if answer 510 was 1 when the layout ran.
                if (ModeScreen == 0 && isGlobalBPAllowed) {
                    this.B_EXPORT = this.m_142416_(AdvancedButton.builder(Component.m_237113_(""), (button) -> B_ExportToGlobal()).pos(px, py).size(15, 15)
                            .defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 241, 241, 15, 15))
                            .hoverImage(new AdvancedButton.Image(TEXTURE, px, py, 226, 241, 15, 15))
                            .tooltip(Tooltip.m_257550_(Component.m_237115_("portable_blueprints.gui.tablet.blueprint_info.button.export_blueprint")))
                            .build());
                    py += 18;
                }
            }
        }
        // Needs answer 770 to be 1 and mode 1; because mode 1 skips the trash, share and export
        // slots, the ban button takes the slot 21 pixels below the get button.
        if (ServerToClientDatasShared.getRichiestaBooleana(770) == 1 && ModeScreen == 1) {
            { // ban
                B_BAN = this.m_142416_(AdvancedButton.builder(Component.m_237113_(""), (button) -> B_BAN()).pos(px, py).size(15, 15)
                        .defaultImage(new AdvancedButton.Image(TEXTURE, px, py, 241, 176, 15, 15))
                        .hoverImage(new AdvancedButton.Image(TEXTURE, px, py, 226, 176, 15, 15))
                        .tooltip(Tooltip.m_257550_(Component.m_237115_("portable_blueprints.gui.tablet.blueprint_info.button.ban")))
                        .build());
            }
        }
        // The pressed image is shown while PressedImageCondition is true, and the draw method
        // copies inTagMode into it each frame.
        if (ModeScreen != 3)
            B_TAGS = this.m_142416_(AdvancedButton.builder(Component.m_237113_(""), (button) -> TagMode()).pos(CentroX - 63, CentroY + 63).size(15, 15)
                    .defaultImage(new AdvancedButton.Image(TEXTURE, CentroX - 64, CentroY + 62, 64, 240, 16, 16))
                    .pressedImageCondition(new AdvancedButton.Image(TEXTURE, CentroX - 64, CentroY + 62, 80, 240, 16, 16))
                    .build());
        this.m_142416_(TabletScreen.getTabletButton(CentroX, CentroY));
        // Rebuilt after each layout because tag positions depend on CentroX and CentroY.
        MakeTagList();
    }

    /**
     * Sends the removal with the owner UUID in both owner arguments, then leaves the screen;
     * nothing happens for a blueprint without an owner.
     */
    private void B_BAN() {
        if (BPOwner != null) {
            PacketHandler.sendToServer(new CtoS_RemoveShareWithOthers(Titolo, BPOwner, BPOwner));
            Back();
        }
    }

    /**
     * Does nothing when the blueprint belongs to another player, when it has no owner and answer
     * 770 is still -1, or when the tags are not yet settled; otherwise it switches between the
     * blueprint's own tags and the full tag list.
     */
    private void TagMode() {
        if ((BPOwner == null && ServerToClientDatasShared.getRichiestaBooleana(770) == -1) || (BPOwner != null && !BPOwner.equals(Minecraft.m_91087_().f_91074_.m_20148_())) || !TagImpostati)
            return;
        inTagMode = !inTagMode;
        MakeTagList();
    }

    /**
     * Skipped while a global save is already in progress. The target name gets "(n)" added until
     * no global blueprint has that name: if "House" and "House(1)" exist, it sends
     * "House;House(2)".
     */
    private void B_ExportToGlobal() {
        if (!StoC_SaveGlobalBlueprint.StaGiaGestendoUnaBlueprint && isGlobalBPAllowed) {
            String nome = Titolo;
            int tentativi = 1;
            while (Blueprint.globalBlueprintExist(nome)) {
                nome = Titolo + "(" + tentativi + ")";
                tentativi++;
            }
            PacketHandler.sendToServer(new CtoS_SaveGlobalBlueprint(Titolo + ";" + nome));
        }
    }

    /**
     * Clears the pan and rotation but keeps the zoom.
     */
    private void B_Reset() {
        offsetX = 0;
        offsetY = 0;
        rotX = 0;
        rotY = 0;
    }

    /**
     * Reached only from the draw method after the trash has been held long enough; mode 0 asks the
     * server to remove the blueprint, while mode 3 deletes the global file locally.
     */
    private void B_RemoveBlueprint() {
        if (ModeScreen == 0) {
            PacketHandler.sendToServer(new CtoS_BlueprintRemove(Titolo));
            Back();
        } else if (ModeScreen == 3) {
            Blueprint.removeGlobalBlueprint(Titolo);
            Back();
        }
    }

    /**
     * Each mode sends a different item request; mode 3 first asks for the three limits by id, then
     * sends the whole global blueprint to the server.
     */
    private void B_BlueprintGetItem() {
        if (ModeScreen == 0) PacketHandler.sendToServer(new CtoS_CreaItemBlueprint(Titolo));
        else if (ModeScreen == 1) PacketHandler.sendToServer(new CtoS_CreaItemBlueprint(BPOwner, Titolo));
        else if (ModeScreen == 2) PacketHandler.sendToServer(new CtoS_CreaItemBlueprint(true, Titolo));
        else if (ModeScreen == 3) {
            PacketHandler.sendToServer(new CtoS_RequestSpecificData(507, CtoS_RequestSpecificData.TipoRichiesta.MAX_SCANNER_BLOCK_COUNT));
            PacketHandler.sendToServer(new CtoS_RequestSpecificData(508, CtoS_RequestSpecificData.TipoRichiesta.MAX_DIGITIZED_STRUCTURES_FOR_PLAYER));
            PacketHandler.sendToServer(new CtoS_RequestSpecificData(6000, CtoS_RequestSpecificData.TipoRichiesta.PLAYER_BLUEPRINTS_QUANTITY));
            Blueprint.sendToServerGlobalBlueprint(Titolo);
        }
    }

    /**
     * reset runs first, so the preview data is cleaned up before the next screen opens.
     */
    private void Back() {
        reset();


        if(openAreaIsFollow) {
            TabletMinePrintScreen.OpenGUI(TabletMinePrintScreen.PageType.FOLLOW);
        }else {
            if (ModeScreen == 0 || ModeScreen == 3) TabletBlueprintScreen.OpenGUI();
            if (ModeScreen == 1) TabletMinePrintScreen.OpenGUI(TabletMinePrintScreen.PageType.GLOBAL);
            else if (ModeScreen == 2) TabletMinePrintScreen.OpenGUI(TabletMinePrintScreen.PageType.SERVER);
        }

    }

    /**
     * Makes sure the layout is rebuilt exactly once, on the first frame after answer 510 is no
     * longer -1.
     */
    private boolean oneShot = false;

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float delta) {
        if (!oneShot && ServerToClientDatasShared.getRichiestaBooleana(510) != -1) {
            oneShot = true;
            re_init();
        }

        // In mode 3 the blueprint is read from the global directory. If this fails, the screen
        // goes back.
        if (BPD == null && ModeScreen == 3) {
            try {
                // The file is the title plus ".bp" in the global directory. A read or parse
                // failure leaves visualizeBlueprintDatas null (the constructor cleared it), so the
                // screen goes back.
                try (Reader reader = new FileReader(new File(Blueprint.getGlobalBlueprintDir(), Titolo + ".bp"))) {
                    visualizeBlueprintDatas = GSON.fromJson(reader, Blueprint.BlueprintDatas.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (visualizeBlueprintDatas == null) {
                    Back();
                    return;
                }
                // Once BPD is set, the file is not read again on later frames.
                BPD = new BlueprintsPreviewMethods.BlueprintPreviewData(visualizeBlueprintDatas);
                nblocks = visualizeBlueprintDatas.getAllBlocksCount();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (ModeScreen != 3) {
            // Polls the shared map every frame until the server's data is stored under this id,
            // then takes it out so it is used only once.
            if (BPD == null && VisualizeBlueprintDatas.BlueprintsMap.containsKey(BlueprintDataID)) {
                visualizeBlueprintDatas = VisualizeBlueprintDatas.BlueprintsMap.get(BlueprintDataID);
                // The tag key is built from "server" or the owner's UUID string together with the
                // data.
                IDStruttura = Blueprint.getIDBlueprint((BPOwner == null ? "server" : BPOwner.toString()), visualizeBlueprintDatas);
                nblocks = visualizeBlueprintDatas.getAllBlocksCount();
                BPD = new BlueprintsPreviewMethods.BlueprintPreviewData(visualizeBlueprintDatas);
                VisualizeBlueprintDatas.BlueprintsMap.remove(BlueprintDataID);

                // Any older tag entry under this key is dropped before the request, so only a
                // fresh reply can set the tags.
                ServerToClientDatasShared.BlueprintTags.remove(IDStruttura);
                PacketHandler.sendToServer(new CtoS_GetBlueprintTags(BPOwner, Titolo));

            }
            // Runs once: when the reply is present, tag ids that getTagByID does not know are
            // skipped, the entry is removed, and the strip is rebuilt.
            if (IDStruttura != null && ServerToClientDatasShared.BlueprintTags.containsKey(IDStruttura) && TagsBlueprint.isEmpty() && !TagImpostati) {
                TagImpostati = true;
                for (String v : ServerToClientDatasShared.BlueprintTags.get(IDStruttura)) {
                    ModTabletTags.TagData td = ModTabletTags.getTagByID(v);
                    if (td != null) TagsBlueprint.add(td);
                }
                ServerToClientDatasShared.BlueprintTags.remove(IDStruttura);
                MakeTagList();
            }
            // The timeout marks the tags as settled even if none arrived, so tag mode can still be
            // turned on.
            if (!TagImpostati && System.currentTimeMillis() > timeoutTagImpostati) {
                TagImpostati = true;
                timeoutTagImpostati = 0L;
            }
        }
        // Keeps the tags button's pressed look in step with inTagMode.
        if (this.B_TAGS != null) B_TAGS.PressedImageCondition = inTagMode;
        Minecraft mc = Minecraft.m_91087_();
        // Draws the background four times, each through one scissor strip: left (x −78…−55), top
        // (y −104…−76), right (x +50…+80) and bottom (y +29…+109). The 105×105 window left
        // uncovered in the middle is where onRenderLevel's preview shows through.
        for (int x = 0; x < 4; x++) {
            if (x == 0) RenderingMethods.enableScissorFromGui(mc, CentroX - 78, CentroY - 104, 23, 210);
            else if (x == 1) RenderingMethods.enableScissorFromGui(mc, CentroX - 78, CentroY - 104, 180, 28);
            else if (x == 2) RenderingMethods.enableScissorFromGui(mc, CentroX - 78 + 128, CentroY - 104, 30, 210);
            else if (x == 3) RenderingMethods.enableScissorFromGui(mc, CentroX - 78, CentroY - 104 + 133, 180, 80);
            TabletScreen.renderTabletBackground(gg, CentroX, CentroY, "b3");
            this.BG.render(gg);
            RenderingMethods.disableScissor();
        }
        try {
            // The superclass draws the added widgets; any exception it throws is swallowed here.
            super.m_88315_(gg, mouseX, mouseY, delta);
        } catch (Exception ignored) {
        }
        // The details and buttons appear only after onRenderLevel has prepared the vertex data;
        // until then the loading text is shown and the button flags are set false.
        if (BPD != null && BPD.isDatiVertexPronti) {
            { // N. blocchi
                gg.m_280218_(TEXTURE, CentroX - 65, CentroY - 54, 222, 0, 9, 9);
                gg.m_280218_(TEXTURE, CentroX - 65, CentroY - 43, 231, 0, 9, 9);
                // Hovering over the first icon shows the X, Y and Z sizes; hovering over the
                // second shows the block count.
                if (visualizeBlueprintDatas != null && mouseX >= CentroX - 65 && mouseX < CentroX - 65 + 9 && mouseY >= CentroY - 54 && mouseY < CentroY - 54 + 9)
                    gg.m_280677_(Minecraft.m_91087_().f_91062_, List.of(Component.m_237113_(Component.m_237115_("portable_blueprints.gui.tablet.blueprint_info.info.lenght.x").getString().replace("%v%", String.valueOf(visualizeBlueprintDatas.lunghezzaX))), Component.m_237113_(Component.m_237115_("portable_blueprints.gui.tablet.blueprint_info.info.lenght.y").getString().replace("%v%", String.valueOf(visualizeBlueprintDatas.altezza))), Component.m_237113_(Component.m_237115_("portable_blueprints.gui.tablet.blueprint_info.info.lenght.z").getString().replace("%v%", String.valueOf(visualizeBlueprintDatas.lunghezzaZ)))), Optional.empty(), mouseX, mouseY);
                else if (visualizeBlueprintDatas != null && mouseX >= CentroX - 65 && mouseX < CentroX - 65 + 9 && mouseY >= CentroY - 43 && mouseY < CentroY - 43 + 9) {
                    gg.m_280557_(Minecraft.m_91087_().f_91062_, Component.m_237113_(Component.m_237115_("portable_blueprints.gui.tablet.blueprint_info.info.nblocks").getString().replace("%v%", String.valueOf(nblocks))), mouseX, mouseY);
                }
            }
            // Nome struttura
            if (visualizeBlueprintDatas != null) {
                String testo = visualizeBlueprintDatas.nome;
                // Names longer than 22 characters are scaled by 22 / length, so a 44-character
                // name is drawn at 0.5.
                RenderingMethods.GuiGraphicsTestoScalato(gg, testo, testo.length() > 22 ? (22f / testo.length()) : 1f, Minecraft.m_91087_().f_91062_, new Vec2(CentroX - 1, CentroY + 34), 0, false, RenderingMethods.PosizioneTesto.CENTRO, true);
                // The underline spans half the text width on each side, capped at 50: text 60
                // pixels wide gives l = 30 and a line from CentroX−35 to CentroX+32.
                int l = Minecraft.m_91087_().f_91062_.m_92895_(testo) / 2;
                if (l > 50) l = 50;
                gg.m_280509_(CentroX - l - 5,
                        CentroY + 38,
                        CentroX + l + 2, CentroY + 39, 0xFF000000);
            }
            // Immagine player
            if (ImageFaccia != null) {
                // Each face pixel becomes a 2×2 rectangle, so an 8×8 image covers 16×16; until the
                // face loads, a texture icon is used (u 48 with no owner, 32 otherwise).
                for (int x = 0; x < ImageFaccia.getWidth(); x++)
                    for (int y = 0; y < ImageFaccia.getHeight(); y++) {
                        int color = ImageFaccia.getRGB(x, y);
                        int addX = 2 * x + CentroX - 64;
                        int addY = 2 * y + CentroY + 42;
                        gg.m_280509_(addX, addY, addX + 2, addY + 2, color);
                    }
            } else {
                gg.m_280218_(TEXTURE, CentroX - 64, CentroY + 42, BPOwner == null ? 48 : 32, 240, 16, 16);
            }

            // Testo nome player
            if (OwnerName != null)
                RenderingMethods.GuiGraphicsTestoScalato(gg, OwnerName, OwnerName.length() < 14 ? 1.25f : Operazioni.lerp(1.25f, 1.1f, (OwnerName.length() - 14) / 2f), Minecraft.m_91087_().f_91062_, new Vec2(CentroX - 46, CentroY + 52), 0, false, RenderingMethods.PosizioneTesto.SINISTRA, true);

            if (TrashImage != null) {
                TrashImage.render(gg);
                // startTimeForTrash is the press time plus 2000, so time runs from 0 at the press
                // to 1 after 2000 ms; past 1.2, at about 2400 ms, the blueprint is removed.
                if (TenendoPremutoTrash && startTimeForTrash != 0) {
                    float time = 1 - ((startTimeForTrash - System.currentTimeMillis()) / 2000f);
                    if (time > 1.2f) {
                        TenendoPremutoTrash = false;
                        startTimeForTrash = 0L;
                        B_RemoveBlueprint();
                    }
                    // The fill height is capped at 15 and drawn upward from the trash's bottom
                    // edge, using texture v 240 − h so the fill image grows with it.
                    int h = (int) Math.min(Operazioni.lerp(1.0f, 15.0f, time), 15.0f);
                    int texV = 240 - h;
                    gg.m_280218_(TEXTURE, TrashImage.blitParametri.startPosX, TrashImage.blitParametri.startPosY - h + 15, 225, texV, 15, h);
                }
            }

            try {

                // The tag strip is clipped to a 110×10 window, the same area that the click and
                // scroll handlers test against.
                RenderingMethods.enableScissorFromGui(Minecraft.m_91087_(), CentroX - 46, CentroY + 67, 105 + 5, 10);

                for (ItemTag it : ItemTags) it.render(gg);

                RenderingMethods.disableScissor();
            } catch (Exception ignored) {
            }

            // The trash's tooltip, shown while the cursor is inside its blit rectangle.
            if (TrashImage != null && mouseX >= TrashImage.blitParametri.startPosX && mouseX < TrashImage.blitParametri.startPosX + TrashImage.blitParametri.width && mouseY >= TrashImage.blitParametri.startPosY && mouseY < TrashImage.blitParametri.startPosY + TrashImage.blitParametri.height)
                gg.m_280557_(Minecraft.m_91087_().f_91062_, Component.m_237115_("portable_blueprints.gui.tablet.blueprint_info.button.delete_blueprint"), mouseX, mouseY);

            // The same six buttons get the opposite value in the loading branch below.
            if (this.B_TAGS != null) this.B_TAGS.f_93624_ = true;
            if (this.B_EXPORT != null) this.B_EXPORT.f_93624_ = true;
            if (this.B_GETBLUEPRINT != null) this.B_GETBLUEPRINT.f_93624_ = true;
            if (this.B_SHARE != null) this.B_SHARE.f_93624_ = true;
            if (this.B_RESETP != null) this.B_RESETP.f_93624_ = true;
            if (this.B_BAN != null) this.B_BAN.f_93624_ = true;
        } else {
            RenderingMethods.GuiGraphicsTestoScalato(gg, Component.m_237115_("portable_blueprints.gui.tablet.blueprint_info.loading_data").getString(), 1f, Minecraft.m_91087_().f_91062_, new Vec2(CentroX - 2, CentroY - 30), 0xFFFFFF, false, RenderingMethods.PosizioneTesto.CENTRO, true);
            if (this.B_TAGS != null) this.B_TAGS.f_93624_ = false;
            if (this.B_EXPORT != null) this.B_EXPORT.f_93624_ = false;
            if (this.B_GETBLUEPRINT != null) this.B_GETBLUEPRINT.f_93624_ = false;
            if (this.B_SHARE != null) this.B_SHARE.f_93624_ = false;
            if (this.B_RESETP != null) this.B_RESETP.f_93624_ = false;
            if (this.B_BAN != null) this.B_BAN.f_93624_ = false;
        }

        TabletScreen.renderTabletUpBar(gg, CentroX, CentroY);
    }

    /**
     * Removes entries from the front of the list until it is empty, then runs the layout again so
     * every button is rebuilt.
     */
    private void re_init() {
        while (this.f_169369_.size() > 0) {
            this.m_169411_((GuiEventListener) this.f_169369_.get(0));
        }
        this.m_7856_();
    }

    /**
     * In tag mode, lists every known tag and selects those the blueprint has, matching by original
     * tag; otherwise it lists only the blueprint's tags. Items are laid out left to right, each
     * one text width plus 5 pixels after the last.
     */
    public void MakeTagList() {
        ItemTags.clear();
        int offsetX = 0;
        for (ModTabletTags.TagData tagData : inTagMode ? ModTabletTags.TagDatas : TagsBlueprint) {
            ItemTag it = new ItemTag(tagData, CentroX + offsetX - 45, CentroY + 72);
            if (inTagMode) {
                for (ModTabletTags.TagData tagData1 : TagsBlueprint) {
                    if (tagData.getOriginalTag().equals(tagData1.getOriginalTag())) {
                        it.isSelected = true;
                        break;
                    }
                }
            }
            ItemTags.add(it);
            offsetX += it.getTextWidth() + 5;
        }
        // How far the strip can scroll: a total width of 150 gives 150 − 105 − 10 + 1 = 36; it is
        // clamped at 0, and XListTag is pulled back within the new limit.
        MaxXListTag = (offsetX - 105) - 10 + 1;
        System.err.println("v: " + MaxXListTag);
        if (MaxXListTag < 0) MaxXListTag = 0;
        if (XListTag > MaxXListTag) XListTag = MaxXListTag;
    }

    /**
     * Counts 1 to 20 across ticks, then starts again at 1.
     */
    private short TickCount = 1;

    @Override
    public void m_86600_() {
        super.m_86600_();
        if (++TickCount > 20) {
            TickCount = 1;
        }
    }

    /**
     * A press on the trash starts the hold timer; otherwise, in tag mode, a press inside the strip
     * toggles the first item under the cursor.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (TrashImage != null && mouseX >= TrashImage.blitParametri.startPosX && mouseX < TrashImage.blitParametri.startPosX + TrashImage.blitParametri.width && mouseY >= TrashImage.blitParametri.startPosY && mouseY < TrashImage.blitParametri.startPosY + TrashImage.blitParametri.height) {
            TenendoPremutoTrash = true;
            startTimeForTrash = System.currentTimeMillis() + 2000;
        } else if (inTagMode && mouseX >= CentroX - 46 && mouseX < CentroX - 46 + 110 && mouseY >= CentroY + 67 && mouseY < CentroY + 67 + 10) {
            for (ItemTag it : ItemTags) if (it.select((int) mouseX, (int) mouseY)) break;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Frees the preview data but keeps the static BPD reference, and clears the preparation flag.
     */
    private void reset() {
        isOpen = false;
        if (BPD != null) BPD.cleanupStructureData();
        inPreparazione = false;
    }

    /**
     * Acts only while this screen is the current one, and only at stages the preview uses or at
     * AFTER_PARTICLES.
     */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (Minecraft.m_91087_().f_91080_ instanceof TabletBlueprintInfoScreen && (BlueprintsPreviewMethods.BlueprintPreviewData.AllUsedStage.contains(event.getStage()) || event.getStage().equals(RenderLevelStageEvent.Stage.AFTER_PARTICLES))) {
            PoseStack poseStack = event.getPoseStack();
            Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
            float yaw = camera.m_90590_();
            float pitch = camera.m_90589_();
            // The scissor matches the 105×105 window that the draw method's background strips
            // leave open.
            RenderingMethods.enableScissorFromGui(Minecraft.m_91087_(), CentroX - 55, CentroY - 76, 105, 105);
            // The backdrop is a dark grey (47, 54, 64) quad, 1.6 units wide, placed 0.9 units
            // along the look direction and turned by the camera's yaw and pitch to face the
            // viewer.
            if (event.getStage().equals(RenderLevelStageEvent.Stage.AFTER_PARTICLES) || event.getStage().equals(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS)) {
                float r = (float) 47 / 255;
                float g = (float) 54 / 255f;
                float b = (float) 64 / 255f;

                Vec3 _lookVec = Minecraft.m_91087_().f_91074_.m_20154_();
                _lookVec = _lookVec.m_82490_(0.9f);
                poseStack.m_85836_();
                poseStack.m_85837_(_lookVec.f_82479_, _lookVec.f_82480_, _lookVec.f_82481_);
                poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0f - yaw));
                poseStack.m_252781_(Axis.f_252529_.m_252977_(-pitch));
                Tesselator tess = Tesselator.m_85913_();
                BufferBuilder buf = tess.m_85915_();
                buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
                float scale = 0.8f;
                buf.m_252986_(poseStack.m_85850_().m_252922_(), -scale, -scale, 0.0f).m_85950_(r, g, b, 1.0f).m_5752_();
                buf.m_252986_(poseStack.m_85850_().m_252922_(), scale, -scale, 0.0f).m_85950_(r, g, b, 1.0f).m_5752_();
                buf.m_252986_(poseStack.m_85850_().m_252922_(), scale, scale, 0.0f).m_85950_(r, g, b, 1.0f).m_5752_();
                buf.m_252986_(poseStack.m_85850_().m_252922_(), -scale, scale, 0.0f).m_85950_(r, g, b, 1.0f).m_5752_();
                RenderSystem.setShader(GameRenderer::m_172811_);
                BufferUploader.m_231202_(buf.m_231175_());
                poseStack.m_85849_();
            }
            if (BPD != null && visualizeBlueprintDatas != null) {
                // Vertex preparation starts once per BPD. MAX_ZOOM is the larger of height and X
                // length × 2.2 × 1.5, truncated: a size of 10 gives 33, and MAX_OFFSET takes the
                // same value.
                if (!BPD.isDatiVertexPronti && !inPreparazione) {
                    inPreparazione = true;
                    MAX_ZOOM = (int) (((float) (Math.max(visualizeBlueprintDatas.altezza, visualizeBlueprintDatas.lunghezzaX) * 2.2) * 1.5f));
                    MAX_OFFSET = MAX_ZOOM;
                    BPD.prepareData(null);
                }
                if (BPD.isDatiVertexPronti) {
                    Vec3 lookVec = Minecraft.m_91087_().f_91074_.m_20154_();
                    // The structure sits along the look direction at the larger of height and X
                    // length × 2.2 plus zoom: a size of 10 puts it 22 units away, and zoom moves
                    // it between −11 and 55.
                    Vec3 targetPos = lookVec.m_82490_((Math.max(visualizeBlueprintDatas.altezza, visualizeBlueprintDatas.lunghezzaX) * 2.2) + zoom);
                    poseStack.m_85836_();
                    poseStack.m_85837_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_);
                    poseStack.m_252880_(0.0f, -offsetY, -offsetX);
                    poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
                    poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
                    poseStack.m_252781_(Axis.f_252436_.m_252977_(-rotX));
                    poseStack.m_252781_(Axis.f_252529_.m_252977_(rotY));
                    poseStack.m_85836_();
                    // Moves the structure back by half its X and Z lengths and a fifth of its
                    // height, so the user's rotation turns it about that point.
                    poseStack.m_252880_(-visualizeBlueprintDatas.lunghezzaX / 2f, -visualizeBlueprintDatas.altezza / 5f, -visualizeBlueprintDatas.lunghezzaZ / 2f);
                    // The negative polygon offset pulls the preview's depth values strongly toward
                    // the viewer, ahead of the world geometry around it.
                    RenderSystem.enablePolygonOffset();
                    RenderSystem.polygonOffset(-1.0f, -1e6f);
                    // No origin: the pose places the structure in front of the camera, so nothing is culled.
                    BPD.renderStructureCustomPosestack(poseStack, event.getProjectionMatrix(), event.getStage(), null, true);
                    RenderSystem.disablePolygonOffset();
                    poseStack.m_85849_();
                    poseStack.m_85849_();
                }
            }
            RenderingMethods.disableScissor();
        }
    }

    /**
     * Once a drag starts inside the preview window, it keeps rotating even after the cursor leaves
     * the window; release clears this.
     */
    private boolean startDrag = false;

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (startDrag || (mouseX >= CentroX - 54 && mouseX < CentroX - 54 + 105 && mouseY >= CentroY - 76 && mouseY < CentroY - 76 + 105)) {
            startDrag = true;
            float sensRot = 2.0F;
            float sensMov = Math.max(0.0001f, 0.0001f * (MAX_ZOOM * 2 * ((MAX_ZOOM + zoom) / (MAX_ZOOM * 2))));
            if (visualizeBlueprintDatas != null)
                sensMov *= (float) Math.sqrt(((visualizeBlueprintDatas.lunghezzaX * visualizeBlueprintDatas.lunghezzaX) + (visualizeBlueprintDatas.altezza * visualizeBlueprintDatas.altezza) + (visualizeBlueprintDatas.lunghezzaZ * visualizeBlueprintDatas.lunghezzaZ)));
            // Only the left button rotates. Each drag event turns by a fixed 2 degrees in the
            // drag's direction, whatever its distance, and the angles wrap into [0, 360).
            if (button == 0) {
                if (dragX > 0) rotX -= sensRot;
                else if (dragX < 0) rotX += sensRot;
                if (rotX >= 360F) {
                    rotX -= 360F;
                } else if (rotX < 0F) {
                    rotX += 360F;
                }
                if (dragY > 0) rotY -= sensRot;
                else if (dragY < 0) rotY += sensRot;
                if (rotY >= 360F) {
                    rotY -= 360F;
                } else if (rotY < 0F) {
                    rotY += 360F;
                }
            }
        }
        // Dragging the cursor off the trash cancels the hold, so the deletion never fires.
        if (TrashImage != null && (!(mouseX >= TrashImage.blitParametri.startPosX) || !(mouseX < TrashImage.blitParametri.startPosX + TrashImage.blitParametri.width) || !(mouseY >= TrashImage.blitParametri.startPosY) || !(mouseY < TrashImage.blitParametri.startPosY + TrashImage.blitParametri.height))) {
            TenendoPremutoTrash = false;
            startTimeForTrash = 0L;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Releasing any button ends both the preview drag and the trash hold.
     */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        startDrag = false;
        TenendoPremutoTrash = false;
        startTimeForTrash = 0L;
        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * Over the preview, each scroll unit changes zoom by 5 in the opposite direction, clamped to
     * ±MAX_ZOOM; over the tag strip, it scrolls 10 pixels per unit, clamped to [0, MaxXListTag].
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        float sens = 5.0F;
        if (mouseX >= CentroX - 54 && mouseX < CentroX - 54 + 105 && mouseY >= CentroY - 76 && mouseY < CentroY - 76 + 105) {
            zoom += (float) (sens * -delta);
            if (zoom > MAX_ZOOM) {
                zoom = MAX_ZOOM;
            } else if (zoom < -MAX_ZOOM) {
                zoom = -MAX_ZOOM;
            }
        } else if (mouseX >= CentroX - 46 && mouseX < CentroX - 46 + 110 && mouseY >= CentroY + 67 && mouseY < CentroY + 67 + 10) {
            XListTag += (int) (10 * -delta);
            System.err.println(MaxXListTag);
            if (XListTag > MaxXListTag) XListTag = MaxXListTag;
            else if (XListTag < 0) XListTag = 0;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * Opens mode 0 with the local player as owner and no return to the follow page.
     */
    public static void OpenGUIByAppBlueprint(String Titolo) {
        Minecraft.m_91087_().m_91152_(new TabletBlueprintInfoScreen(Titolo, 0, Minecraft.m_91087_().f_91074_.m_20148_(),false));
    }

    /**
     * Maps the type to a mode: PERSONAL gives 0, SERVER 2, PERSONAL_GLOBAL 3, and any other type
     * 1.
     */
    public static void OpenGUIByAppMinePrint(String Titolo, TabletMinePrintMethods.TYPE type, UUID BPOwner, boolean isOpenByFollowArea) {
        Minecraft.m_91087_().m_91152_(new TabletBlueprintInfoScreen(Titolo, type.equals(TabletMinePrintMethods.TYPE.PERSONAL) ? 0 : (type.equals(TabletMinePrintMethods.TYPE.SERVER) ? 2 : (type.equals(TabletMinePrintMethods.TYPE.PERSONAL_GLOBAL) ? 3 : 1)), BPOwner,isOpenByFollowArea));
    }


    /**
     * One tag label in the strip. Its position is fixed when MakeTagList builds it, and it is
     * drawn shifted left by the outer XListTag; select also changes the outer TagsBlueprint and
     * reads the owner and title.
     */
    public class ItemTag {
        final ModTabletTags.TagData tagData;
        final int px, py;
        private boolean isSelected = false;

        public ItemTag(ModTabletTags.TagData tagData, int px, int py) {
            this.tagData = tagData;
            this.px = px;
            this.py = py;
        }

        /**
         * A light grey box behind the text, one pixel wider on the left; selected tags are drawn
         * in a different text colour.
         */
        public void render(GuiGraphics gg) {
            gg.m_280509_(px - 1 - XListTag, py - 5, px + this.getTextWidth() - XListTag, py + 5, 0xFFC8C8C8);
            RenderingMethods.GuiGraphicsTestoScalato(gg, tagData.getCurrentLenguageTag(), 1f, Minecraft.m_91087_().f_91062_, new Vec2(px - XListTag, py), isSelected ? 0xFF : 0, false, RenderingMethods.PosizioneTesto.SINISTRA, true);
        }

        public int getTextWidth() {
            return Minecraft.m_91087_().f_91062_.m_92895_(tagData.getCurrentLenguageTag());
        }

        /**
         * The hit area starts 4 pixels above py, is 7 pixels tall and one pixel narrower than the
         * text. A hit flips the selection, tells the server the new state, and then adds or
         * removes the matching tag in TagsBlueprint without rebuilding the strip.
         */
        public boolean select(int mouseX, int mouseY) {
            int _px = px - XListTag;
            int _py = py - 4;
            if (mouseX >= _px && mouseX < _px + this.getTextWidth() - 1 && mouseY >= _py && mouseY < _py + 7) {
                isSelected = !isSelected;
                PacketHandler.sendToServer(new CtoS_SetBlueprintTag(BPOwner, Titolo, tagData.getOriginalTag(), isSelected));
                if (!isSelected) {
                    ModTabletTags.TagData to_remove = null;
                    for (ModTabletTags.TagData td : TagsBlueprint) {
                        if (td.getOriginalTag().equals(tagData.getOriginalTag())) {
                            to_remove = td;
                            break;
                        }
                    }
                    if (to_remove != null) TagsBlueprint.remove(to_remove);
                } else TagsBlueprint.add(tagData);
                return true;
            }
            return false;
        }
    }
}
