/*
 * Draws the tablet's MinePrint cards, one BlueprintPreviewItem per blueprint, and handles their
 * hover, follow and tag state. Each item's constructor sends an ID request for its type. Each
 * render call then polls shared client maps (StringMap, BlueprintsMap, BlueprintTags) or a local
 * file to fill in the preview, icon, tags and follow flag, draws the card, and returns a tooltip
 * or null. followAction toggles the item's entry in TabletClientDatas' followedData and saves it.
 * Tags are held in a static map that all items share. renderLoading draws the animated placeholder
 * shown while an ID is still unknown.
 */
package nimble.portable_blueprints.client.screen.tablet.mineprint;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Tuple;
import net.minecraft.world.phys.Vec2;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.fml.common.Mod;

import nimble.portable_blueprints.altro.Blueprint;
import nimble.portable_blueprints.client.BlueprintsPreviewMethods;
import nimble.portable_blueprints.client.ServerToClientDatasShared;
import nimble.portable_blueprints.client.VisualizeBlueprintDatas;
import nimble.portable_blueprints.client.screen.tablet.TabletBlueprintInfoScreen;
import nimble.portable_blueprints.client.screen.tablet.TabletScreen;
import nimble.portable_blueprints.init.ModTabletTags;
import nimble.portable_blueprints.init.TabletClientDatas;
import nimble.portable_blueprints.network.PacketHandler;
import nimble.portable_blueprints.network.blueprint_tags.CtoS_GetBlueprintTags;
import nimble.portable_blueprints.network.request_ids_blueprints.CtoS_RequestIDsBlueprints;
import nimble.portable_blueprints.robautile.Operazioni;
import nimble.portable_blueprints.robautile.RenderingMethods;

import org.joml.Matrix4f;

/**
 * Registers the class on the client-side Forge event bus only.
 */
@Mod.EventBusSubscriber(modid = "portable_blueprints", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class TabletMinePrintMethods {

    /**
     * Used only by render to parse local .bp blueprint files into BlueprintDatas.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Texture atlas for the cards: background at u=0 and hover overlay at u=64 (both 64x80),
     * follow icons at u=235/242/249, and the type badges.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("portable_blueprints", "textures/gui/tablet/tablet_mineprint_gui.png");

    /**
     * Selects which request the constructor sends and which branches render takes. The constructor
     * sends requests only for SERVER, SHARED_GLOBAL and PERSONAL. PERSONAL_GLOBAL is read from a
     * local file instead.
     */
    public static enum TYPE {
        PERSONAL, 
        SERVER,
        SHARED_GLOBAL,
        FOLLOW,
        PERSONAL_GLOBAL
    }

    // Define a BlueprintPreviewItem class to store information about each blueprint
    public static class BlueprintPreviewItem {

        public int posX; // The x position of the blueprint
        /**
         * Base Y that addToPosY offsets from, so scrolling never accumulates.
         */
        public int start_posY;
        public int posY; // The y position of the blueprint
            
        public final String BName; // The name of the blueprint
        public final TYPE type; // The type of the blueprint
        /**
         * Key into VisualizeBlueprintDatas.BlueprintsMap for the full structure. It is set only
         * when no cached icon exists and stays -1 otherwise.
         */
        private int idRequest = -1; // The ID request of the blueprint
        /**
         * Key under which the server's reply to the ID request appears in
         * ServerToClientDatasShared.StringMap.
         */
        private int BlueprintIDRequest = -1; // The ID request of the blueprint

        public boolean isMHItem = false; // Whether the item is being hovered over

        /**
         * True while the mouse is over the follow toggle rather than the card body.
         */
        public boolean isMHFollow = false;
        /**
         * Whether followedData holds an entry matching this item's ID and owner.
         */
        public boolean hasFollow = false;

        /**
         * Static cache keyed by idStrutturaOriginal and shared by every item. Each key is filled
         * once in render and cleared only by resetAllSavedTag.
         */
        public static Map<String, List<ModTabletTags.TagData>> TagStruttura = new HashMap<>();

        /**
         * Stays null until one of render's three sources fills it. Once it is non-null, render
         * stops polling.
         */
        private BlueprintsPreviewMethods.BlueprintPreviewData BPD = null;
        
        /**
         * Screen origin saved on each render call, so the hover tests use the latest origin. It is
         * 0 before the first render.
         */
        private int CentroX = 0;
        private int CentroY = 0;

        /**
         * An empty string means the ID is not known yet. This shows the loading animation, hides
         * the follow toggle and makes followAction do nothing.
         */
        private String idStruttura = ""; // The unique ID of the structure
        private String idStrutturaOriginal; // The unique ID of the structure, with the owner in place of the type
        private UUID owner; // The owner of the blueprint

        /**
         * Volatile because the constructor's background thread writes it while render reads it.
         */
        private volatile BufferedImage ImageFaccia; // The face of the blueprint's owner
        /**
         * Once set, stops render from rereading a file that failed, and hides the loading
         * animation.
         */
        private boolean globalLoadFailed = false; // Whether reading the personal-global file failed
        /**
         * While false, render skips all preview loading, so only the card frame, loading
         * animation, badge and name appear.
         */
        public boolean createIconStructure = false; // Whether the structure icon should be created

        // Define a constructor for the BlueprintPreviewItem class
        public BlueprintPreviewItem(String BName, TYPE typeObj, UUID Owner) {
            this.BName = BName; // Initialize the name of the blueprint
            this.type = typeObj; // Initialize the type of the blueprint
            this.owner = Owner; // Initialize the owner of the blueprint
            // A fresh request ID, so this item's reply can be told apart from other items' replies
            // in StringMap.
            this.BlueprintIDRequest = ServerToClientDatasShared.getID();

            // Request the server to send the ID of the blueprint
            if (typeObj.equals(TYPE.SERVER)) PacketHandler.sendToServer(
                new CtoS_RequestIDsBlueprints(true, BName, this.BlueprintIDRequest, "server") // Request the ID of a server blueprint
            );
            // Request the server to send the ID of the blueprint
            else if (typeObj.equals(TYPE.SHARED_GLOBAL)) {
                PacketHandler.sendToServer(
                    new CtoS_RequestIDsBlueprints(Owner, BName, this.BlueprintIDRequest, "global") // Request the ID of a shared blueprint
                );

                // The owner's face is fetched off the render thread. Until it arrives, render
                // draws a placeholder badge.
                Thread tickerThread = new Thread(() -> {
                    try {
                        ImageFaccia = Operazioni.getPlayerFace(Owner); // Get the image of the player's face     
                    } catch(Exception e) {
                        e.printStackTrace(); // Print the error message to the console
                    } 
                });
                // As a daemon, the fetch won't keep the JVM alive at shutdown.
                tickerThread.setDaemon(true); // Set the thread as a daemon thread 
                tickerThread.start(); // Start the thread
            } 
            else if (typeObj.equals(TYPE.PERSONAL)) PacketHandler.sendToServer(
                new CtoS_RequestIDsBlueprints(Owner, BName, this.BlueprintIDRequest, "personal") // Request the ID of a personal blueprint
            );
        }

        // Define a method to set the position of the blueprint
        public void setPosition(int x, int y) {
            // Resets both the base and current Y, discarding any earlier scroll offset.
            this.posX = x; // Set the x position of the blueprint
            this.start_posY = y; // Set the y position of the blueprint
            this.posY = y; // Set the y position of the blueprint
        }

        // Define a method to render the blueprint
        public Component render(GuiGraphics gg, int CentroX, int CentroY, int mouseX, int mouseY, Vec2 chissPosX, Vec2 chissPosY) {
            Component tooltipDaVisualizzare = null;

            // These are stored before the hover test, because isMouseHover and insideChiss measure
            // from them.
            this.CentroX = CentroX;
            this.CentroY = CentroY;

            isMouseHover(mouseX,mouseY,chissPosX,chissPosY);

            if(createIconStructure) {
                // First source: the server has answered the ID request.
                if(BPD==null&&ServerToClientDatasShared.StringMap.containsKey(this.BlueprintIDRequest)) {
                    String id = ServerToClientDatasShared.StringMap.get(this.BlueprintIDRequest);
                    // If an icon is already cached for this sanitized ID, preview data is built
                    // with null structure data and reuses that texture, so no structure download
                    // is needed.
                    if(BlueprintsPreviewMethods.MapIconsRL.containsKey(Blueprint.sanitizePathUnique(id))) {
                        BPD = new BlueprintsPreviewMethods.BlueprintPreviewData(null);
                        BPD.iconTexture = BlueprintsPreviewMethods.MapIconsRL.get(Blueprint.sanitizePathUnique(id));
                        idStruttura = id;
                        // Matches on both structure ID and owner. The ternary keeps a null stored
                        // owner from throwing, matching only a null owner.
                        for(Tuple<String, UUID> data : TabletClientDatas.getDatas().followedData) {
                            if(data.m_14418_().equals(idStruttura)&&(data.m_14419_()==null?data.m_14419_()==owner:data.m_14419_().equals(owner))) {
                                hasFollow = true;
                                break;
                            }
                        }
                    } else {
                        // Without a cached icon, the full structure is requested; the reply later
                        // lands in BlueprintsMap under idRequest. Other types leave idRequest at
                        // -1.
                        if (type.equals(TYPE.SERVER)) this.idRequest = VisualizeBlueprintDatas.newVisualizeBlueprint(true, BName, false, false);
                        else if (type.equals(TYPE.SHARED_GLOBAL)) this.idRequest = VisualizeBlueprintDatas.newVisualizeBlueprint(owner, BName, false, false);
                        else if (type.equals(TYPE.PERSONAL)) this.idRequest = VisualizeBlueprintDatas.newVisualizeBlueprint(owner, BName, false, false);
                    }
                    // With no owner the ID is kept as is. Otherwise the "personal"/"global"
                    // text is replaced by the owner's UUID string, giving the key that the tag
                    // replies use. Cached icon or not, the tags are asked for.
                    idStrutturaOriginal = owner==null?id:id.replace("personal", owner.toString()).replace("global", owner.toString());

                    // The old tag entry is dropped before the request, so the check below only
                    // picks up the fresh reply.
                    ServerToClientDatasShared.BlueprintTags.remove(idStrutturaOriginal);
                    PacketHandler.sendToServer(
                        new CtoS_GetBlueprintTags(owner, BName) // Request the server to send the tags of the blueprint
                    );
                    // The consumed reply is removed so this branch runs once. If BPD is still
                    // null, later calls fall through to the BlueprintsMap branch.
                    ServerToClientDatasShared.StringMap.remove(this.BlueprintIDRequest);
                }
                else if(BPD==null&&VisualizeBlueprintDatas.BlueprintsMap.containsKey(this.idRequest)) {    
                    // Second source: the requested structure has arrived. prepareData builds its
                    // render data, and the entry moves from BlueprintsMap into
                    // TabletScreen.IDSBlueprints.
                    BPD = new BlueprintsPreviewMethods.BlueprintPreviewData(VisualizeBlueprintDatas.BlueprintsMap.get(this.idRequest));
                    BPD.prepareData(null);
                    VisualizeBlueprintDatas.BlueprintsMap.remove(this.idRequest);
                    TabletScreen.IDSBlueprints.add(this.idRequest);
                }
                else if(BPD==null&&!globalLoadFailed&&type.equals(TYPE.PERSONAL_GLOBAL)) {
                    if(Blueprint.globalBlueprintExist(BName)) {
                        try (Reader reader = new FileReader(new File(Blueprint.getGlobalBlueprintDir(), BName + ".bp"))) {
                            Blueprint.BlueprintDatas bd = GSON.fromJson(reader, Blueprint.BlueprintDatas.class);
                            BPD = new BlueprintsPreviewMethods.BlueprintPreviewData(bd);
                            // The ID is built with "personal" whatever the item's type.
                            String id = Blueprint.getIDBlueprint("personal", bd);
                            idStruttura = id;

                            if(!BlueprintsPreviewMethods.MapIconsRL.containsKey(Blueprint.sanitizePathUnique(id))) {
                                // Render data is prepared only when no cached icon is available;
                                // otherwise the cached texture is used directly.
                                BPD.prepareData(null);
                            } else {
                                BPD.iconTexture = BlueprintsPreviewMethods.MapIconsRL.get(Blueprint.sanitizePathUnique(id));
                            }
                        } catch(Exception e) {
                            globalLoadFailed = true;
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Converts the tag ID strings from the server into TagData once per structure key. IDs
            // that getTagByID doesn't know are skipped.
            if (idStrutturaOriginal!=null&&!idStrutturaOriginal.isEmpty()&&!TagStruttura.containsKey(idStrutturaOriginal)&&ServerToClientDatasShared.BlueprintTags.containsKey(idStrutturaOriginal)) {
                TagStruttura.put(idStrutturaOriginal, new ArrayList<>());
                System.out.println("imposta tag struttura");
                for (String v : ServerToClientDatasShared.BlueprintTags.get(idStrutturaOriginal)) {
                    ModTabletTags.TagData t = ModTabletTags.getTagByID(v);
                    if(t!=null) {
                        TagStruttura.get(idStrutturaOriginal).add(t);
                        System.out.println("imposta tag struttura add: " + t.getOriginalTag());
                    }
                }
            }

            // The card is drawn at origin plus item position; the hover overlay from u=64 is drawn
            // on top of the background.
            gg.m_280218_(TEXTURE, CentroX + posX, CentroY + posY, 0, 0, 64, 80);
            if (this.isMHItem) gg.m_280218_(TEXTURE, CentroX + posX, CentroY + posY, 64, 0, 64, 80);

            if(BPD!=null&&createIconStructure) {
                // The structure image fills a 54x54 area inset by 5,1. The type string passed is
                // "server", "global", or "personal" for every other type.
                BPD.renderStructureImage(
                    gg,
                    CentroX + posX + 5,
                    CentroY + posY + 1,
                    54,
                    54,
                    this.type.equals(TYPE.SERVER)?"server":(this.type.equals(TYPE.SHARED_GLOBAL)?"global":"personal")
                );

                // Once both the icon and the vertex data are ready, the ID is recomputed from the
                // data and the follow flag is checked again before cleanupStructureData is called.
                if(BPD.iconTexture!=null&&BPD.isDatiVertexPronti) {
                    idStruttura = BPD.getUnicID(this.type.equals(TYPE.SERVER)?"server":(this.type.equals(TYPE.SHARED_GLOBAL)?"global":"personal"));

                    for(Tuple<String, UUID> data : TabletClientDatas.getDatas().followedData) {
                        if(data.m_14418_().equals(idStruttura)&&(data.m_14419_()==null?data.m_14419_()==owner:data.m_14419_().equals(owner))) {
                            hasFollow = true;
                            break;
                        }
                    }

                    BPD.cleanupStructureData();
                }
            }

            // The follow toggle sits at 54,68 with size 7x12, the same box isMouseHover tests. It
            // uses u=249 when followed, 242 when not, and 235 as the hover overlay. It is drawn
            // for neither personal type.
            if(!idStruttura.isEmpty()) {
                if (!this.type.equals(TYPE.PERSONAL)&&!this.type.equals(TYPE.PERSONAL_GLOBAL)) {
                    gg.m_280218_(TEXTURE, CentroX + posX + 54, CentroY + posY + 68, hasFollow?249:242, 0, 7, 12);
                    if (isMHFollow) gg.m_280218_(TEXTURE, CentroX + posX + 54, CentroY + posY + 68, 235, 0, 7, 12);
                }
            } else if (!globalLoadFailed) {
                renderLoading(gg, CentroX + posX + 5,CentroY + posY + 1);
            }

            

            if (this.type.equals(TYPE.SERVER)) {
                // Server badge, 16x13 at 1,65. Its hover box gives the "shared by server" tooltip.
                gg.m_280218_(TEXTURE, CentroX + posX + 1,CentroY + posY + 65, 240, 12, 16, 13);
                if (mouseX >= (CentroX + posX + 1) && mouseX < CentroX + posX + 1 + 16 && mouseY >= CentroY + posY + 65 && mouseY < CentroY + posY + 65 + 13) tooltipDaVisualizzare = Component.m_237115_("gui.portable_blueprints.tablet.shared_by_server");
            } else if (this.type.equals(TYPE.PERSONAL_GLOBAL)) {
                gg.m_280218_(TEXTURE, CentroX + posX + 1,CentroY + posY + 63, 225, 17, 15, 15);
            } else if (this.type.equals(TYPE.SHARED_GLOBAL)) {
                // Each face pixel is drawn as a 2x2 fill, so an 8x8 image would cover 16x16
                // starting at 1,62. The hover box scales with the image size.
                if(ImageFaccia!=null) {
                    for (int x = 0; x < ImageFaccia.getWidth(); x++) {
                        for (int y = 0; y < ImageFaccia.getHeight(); y++) {
                            int color = ImageFaccia.getRGB(x, y);   
                            int add_x = (2*x)+CentroX + posX + 1;
                            int add_y = (2*y)+CentroY + posY + 62;
                            gg.m_280509_(add_x, add_y, add_x + 2, add_y + 2, color);
                        }
                    }

                    if (mouseX >= (CentroX + posX + 1) && mouseX < CentroX + posX + 1 + ImageFaccia.getWidth()*2 && mouseY >= CentroY + posY + 62 && mouseY < CentroY + posY + 62 + ImageFaccia.getHeight()*2) tooltipDaVisualizzare = Component.m_237113_("BlueprintAuthor");
                } else {
                    // Placeholder badge while the face is still loading or failed to load.
                    gg.m_280218_(TEXTURE, CentroX + posX + 1,CentroY + posY + 62, 208, 16, 16, 16);
                }
            }

            // The name is centred at 32,56 below the image. Its scale comes from Operazioni.lerp
            // with 0.4, 1 and 1 - length/25, so longer names get a smaller factor, and 25 or more
            // characters give a factor of zero or less.
            RenderingMethods.GuiGraphicsTestoScalato(gg, this.BName, Operazioni.lerp(0.4f, 1, (1f - (((float)BName.length()) / 25f))), Minecraft.m_91087_().f_91062_, new Vec2(this.CentroX+this.posX + 32, this.CentroY+this.posY + 56), 0, false, RenderingMethods.PosizioneTesto.CENTRO);
            
            // The follow tooltip overrides any badge tooltip. The key ends in "off" when already
            // followed and "on" otherwise.
            if(isMHFollow) tooltipDaVisualizzare = Component.m_237115_("portable_blueprints.gui.tablet.mineprint.general.hover_follow."+(hasFollow?"off":"on"));

            return tooltipDaVisualizzare; // Return the tooltip to show, or null
        }

        public void renderStruttura(PoseStack poseStack,  Matrix4f matrix4f, RenderLevelStageEvent.Stage stage) {
        }

        /**
         * Tests the clip area, whose bounds are relative to the origin: chissPosX holds min and
         * max X, chissPosY min and max Y, both with exclusive max. With null bounds the test
         * always passes. For example, chissPosX=(10,200) with CentroX=50 accepts mX from 60 to
         * 249.
         */
        public boolean insideChiss(int mX, int mY, Vec2 chissPosX, Vec2 chissPosY) {
            if (chissPosX == null || chissPosY == null) return true;
            return mX >= CentroX + chissPosX.f_82470_ && mX < CentroX + chissPosX.f_82471_ && mY >= CentroY + chissPosY.f_82470_ && mY < CentroY + chissPosY.f_82471_;
        }

        private void isMouseHover(int mX, int mY, Vec2 chissPosX, Vec2 chissPosY) {
            // The follow toggle's box takes priority, so hovering it clears the card hover. Both
            // tests also require the mouse to be inside the clip area.
            if (!this.type.equals(TYPE.PERSONAL) && !this.type.equals(TYPE.PERSONAL_GLOBAL) && !idStruttura.isEmpty() && mX >= CentroX + posX + 54 && mX < CentroX + posX + 61 && mY >= CentroY + posY + 68 && mY < CentroY + posY + 80 && insideChiss(mX, mY, chissPosX, chissPosY)) {
                isMHFollow = true;
                isMHItem = false;
            }
            else {
                isMHItem = mX >= CentroX + posX && mX < CentroX + posX + 64 && mY >= CentroY + posY && mY < CentroY + posY + 80 && insideChiss(mX, mY, chissPosX, chissPosY);
                isMHFollow = false;
            };
        }

        // Shift the blueprint vertically from its starting position
        public void addToPosY(int y) {
            // The offset is absolute from start_posY: with a start of 100, addToPosY(-30) gives 70
            // however often it is called.
            this.posY = this.start_posY + y;
        }

        public void openBlueprintInfo(boolean isFollowArea) {
            TabletBlueprintInfoScreen.OpenGUIByAppMinePrint(BName, type, owner, isFollowArea);
        }

        /**
         * Does nothing while the ID is unknown or for PERSONAL items. Otherwise it removes a
         * matching entry or adds one, then saves.
         */
        public void followAction() {
            if(idStruttura.isEmpty()||this.type.equals(TYPE.PERSONAL)) return;

            boolean contiene = false;
            int conta = 0;
            for(Tuple<String, UUID> data : TabletClientDatas.getDatas().followedData) {
                if(data.m_14418_().equals(idStruttura)&&(data.m_14419_()==null?data.m_14419_()==owner:data.m_14419_().equals(owner))) {
                    contiene = true;
                    break;
                }
                // conta counts only the entries before the match, because the break skips this
                // increment, so it ends as the match's index for remove(int).
                conta++;
            }
            
            if(contiene) {
                TabletClientDatas.Datas datas = TabletClientDatas.getDatas();
                datas.followedData.remove(conta);   
                TabletClientDatas.setDatas(datas);
                hasFollow = false;
            } else {
                TabletClientDatas.Datas datas = TabletClientDatas.getDatas();
                datas.followedData.add(new Tuple<>(idStruttura, owner));   
                TabletClientDatas.setDatas(datas);
                hasFollow = true;
            }
            // Saves the updated followedData.
            TabletClientDatas.save();
        }

        /**
         * Empties the shared cache. Tags are refilled by render only for keys whose replies are
         * still in BlueprintTags.
         */
        public static void resetAllSavedTag() {
            TagStruttura.clear();
        }

        /**
         * Compares tags by getOriginalTag. Returns false when the structure has no cached tags.
         */
        public boolean hasTag(ModTabletTags.TagData tagData) {
            if(TagStruttura.containsKey(idStrutturaOriginal)&&!TagStruttura.get(idStrutturaOriginal).isEmpty())
            for(ModTabletTags.TagData td : TagStruttura.get(idStrutturaOriginal)) {
                if(td.getOriginalTag().equals(tagData.getOriginalTag())) return true;
            }
            return false;
        }
    }

    /**
     * Two 12x12 icons travel around the edges of a square in a 3 second loop, always on opposite
     * sides. With offset 36, each icon moves from 3 to 39 pixels from pX,pY. At 1125 ms, progress
     * is 0.375: up is at x=1, y=0.5, drawn at pX+39, pY+21; low is at 0, 0.5, drawn at pX+3,
     * pY+21.
     */
    public static void renderLoading(GuiGraphics gg, int pX, int pY) {
        // This local shadows the class's TEXTURE; the loading icon comes from a different atlas.
        final ResourceLocation TEXTURE = new ResourceLocation("portable_blueprints", "textures/gui/tablet/tablet_gui.png");

        // Uses wall-clock milliseconds, so the animation runs at the same speed whatever the
        // game's tick rate.
        long gameTime = System.currentTimeMillis();
        double cycle = 3000.0;
        double progress = (gameTime % (long)cycle) / cycle; // 0.0 a 1.0

        double up_x = 0.0, up_y = 0.0;
        double low_x = 0.0, low_y = 0.0;

        if (progress < 0.25) {
            // Quadrante 1: sopra va a destra, sotto va a sinistra
            up_x = progress / 0.25;
            up_y = 0.0;
            low_x = 1.0 - (progress / 0.25);
            low_y = 1.0;
        } else if (progress >= 0.25 && progress < 0.5) {
            // Quadrante 2: sopra scende verso il basso, sotto sale
            up_x = 1.0;
            up_y = (progress - 0.25) / 0.25;
            low_x = 0.0;
            low_y = 1.0 - ((progress - 0.25) / 0.25);
        } else if (progress >= 0.5 && progress < 0.75) {
            // Quadrante 3: sopra va a sinistra, sotto va a destra
            up_x = 1.0 - ((progress - 0.5) / 0.25);
            up_y = 1.0;
            low_x = (progress - 0.5) / 0.25;
            low_y = 0.0;
        } else if (progress >= 0.75) {
            // Quadrante 4: sopra va in alto, sotto scende
            up_x = 0.0;
            up_y = 1.0 - ((progress - 0.75) / 0.25);
            low_x = 1.0;
            low_y = (progress - 0.75) / 0.25;
        }

        // Area di spostamento delle icone in pixel
        int offset = 36;

        gg.m_280218_(TEXTURE, pX + 3 + (int)(up_x * offset), pY + 3 + (int)(up_y * offset), 122, 227, 12, 12);
        gg.m_280218_(TEXTURE, pX + 3 + (int)(low_x * offset), pY + 3 + (int)(low_y * offset), 122, 227, 12, 12);

    }

}
