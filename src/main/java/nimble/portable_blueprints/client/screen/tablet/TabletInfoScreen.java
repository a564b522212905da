/*
 * Shows a tablet-styled help screen with seven documentation pages. A column of category buttons
 * on the left picks the page, and the page content sits in a clipped area on the right that
 * scrolls. Each page is an anonymous Documentation subclass: start builds its wrapped text and
 * sets ScrollMax, init places its optional crafting grid relative to the shared static center,
 * render draws it, and mouseClicked handles clicks in page space. The constructor and
 * setCategoryPage call start, and screen setup calls init. Each frame the scroll bar value becomes
 * Scroll and the page is drawn shifted up by it. A CraftingItem gathers every crafting recipe for
 * an item and cycles through the resulting 3x3 grids once every 20 ticks.
 */
package nimble.portable_blueprints.client.screen.tablet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

import nimble.portable_blueprints.client.screen.tablet.utils.TabletScrollBar;
import nimble.portable_blueprints.init.ModItems;
import nimble.portable_blueprints.robautile.AdvancedButton;
import nimble.portable_blueprints.robautile.Operazioni;
import nimble.portable_blueprints.robautile.RenderingMethods;

import org.joml.Vector2i;

/**
 * State is split in two. Static fields (the center and the size) are read by the static
 * Documentation class and every page. Per-instance fields hold the active page and the scroll
 * offset.
 */
@Mod.EventBusSubscriber(modid = "portable_blueprints",bus = Mod.EventBusSubscriber.Bus.FORGE ,value = Dist.CLIENT)
public class TabletInfoScreen extends Screen {
    /**
     * Holds the category button sprites, the crafting grid frame, the side panel and the page
     * icons, all copied out as sub-regions with the blit calls below.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("portable_blueprints", "textures/gui/tablet/tablet_info_gui.png");
    /**
     * Only the two app pages read from this texture, each for a 32x32 icon.
     */
    private static final ResourceLocation TEXTURE2 = new ResourceLocation("portable_blueprints", "textures/gui/tablet/tablet_gui.png");
    /**
     * These are rewritten on every screen setup, before any page init or render uses them. Page
     * positions are all offsets from this center.
     */
    private static int CentroX, CentroY;
    /**
     * Copied from the screen size and used only to derive the center.
     */
    private static int W, H;

    private final AreaCategory areaCategory;

    //Pagine documentazione
    private short activedocumentation = 0;
    /**
     * Each index here must match the number that the matching button in AreaCategory.init passes
     * to setCategoryPage, and the == check in AreaCategory.render. Reordering pages without
     * changing both would select or highlight the wrong one.
     */
    private final Documentation[] PagineDocumentazione=new Documentation[] {
        new Documentation() {
            // Filled by start; it stays empty until this page is first selected or built by the
            // constructor.
            private String DescrizioneTablet1="";

            @Override
            public void start() {
                // Swaps %v% for the tablet's translated name, then wraps the text at 25 characters
                // per line.
                DescrizioneTablet1 = dividiTestoMaxLenght(Component.m_237115_("portable_blueprints.gui.tablet.app.info.tablet.description1").getString().replace("%v%", Component.m_237115_(ModItems.TABLET.get().m_5524_()).getString()), 25);
                // With the offsets 16 and -10, the grid's top-left becomes (CentroX+16,
                // CentroY-10) once init runs; until then it sits at (16, -10).
                addCraftingItem(ModItems.TABLET.get(),16, -10);

                // Extra height is added only past 19 lines. For example, 19 lines gives 105 and 25
                // lines gives 105+25*5=230, so the value jumps to 205 at 20 lines.
                ScrollMax=105+(DescrizioneTablet1.split("\n").length <= 19 ? 0 : DescrizioneTablet1.split("\n").length*5);
            }

            @Override
            public void render(GuiGraphics gg) {
                // The base render draws the crafting grid, so it scrolls with the rest of the
                // page.
                super.render(gg);

                // Fits the item name into a 74x40 box to the right of the large icon.
                RenderingMethods.GUITextAutoResize(gg,ModItems.TABLET.get().m_7626_(new ItemStack(ModItems.TABLET.get())).getString(),Minecraft.m_91087_().f_91062_,0, CentroX-10,CentroY-64,74,40,false);
                // Draws the icon at double size inside a saved and restored transform. Scaling by
                // 2 and shifting by half the center maps a point p to 2p minus the center, so
                // (CentroX-22, CentroY-30) lands at (CentroX-44, CentroY-60) on screen.
                gg.m_280168_().m_85836_();
                gg.m_280168_().m_85841_(2f,2f,1f);
                gg.m_280168_().m_252880_(-CentroX/2f,-CentroY/2f,0f);
                gg.m_280203_(new ItemStack(ModItems.TABLET.get()), CentroX-22,CentroY-30);
                gg.m_280168_().m_85849_();

                // Every following line is stacked downward from here.
                int posY=CentroY-14;

                if (craftingItem!=null) {
                    RenderingMethods.GuiGraphicsTestoScalato(gg,Component.m_237115_("portable_blueprints.gui.tablet.app.info.general.recipe").getString(), 1f, Minecraft.m_91087_().f_91062_,new Vec2(CentroX-40,posY),0,false,RenderingMethods.PosizioneTesto.SINISTRA,true);

                    // Counts how many slots of the currently shown grid hold each item id. It is
                    // rebuilt every frame, so it follows the variant that tick is cycling. HashMap
                    // order decides the order of the lines.
                    Map<String, Integer> item_quantity = new HashMap<>();
                    for (Item item:craftingItem.itemShow) {
                        String id = item.m_5524_();
                        if (item_quantity.containsKey(id)) {
                            item_quantity.put(id, item_quantity.get(id) + 1);
                        }else{
                            item_quantity.put(id, 1);
                        }
                    }

                    // Gap between the recipe header and the first ingredient line.
                    posY+=5;

                    for (String itemid:item_quantity.keySet()) {
                        String testo="• "+Component.m_237115_(itemid).getString()+" x"+item_quantity.get(itemid);
                        // Each ingredient line takes 6 pixels.
                        posY+=6;

                        // Lines of up to 29 characters use scale 0.35. Longer lines pass
                        // (length-29)/50 to Operazioni.lerp between 0.35 and 0.01, so a
                        // 39-character line passes 0.2.
                        RenderingMethods.GuiGraphicsTestoScalato(gg,testo,(testo.length() <= 29 ? 0.35f : Operazioni.lerp(0.35f,0.01f,(testo.length()-29)/50f)),Minecraft.m_91087_().f_91062_,new Vec2(CentroX-40,posY),0,false,RenderingMethods.PosizioneTesto.SINISTRA,true);
                    }

                    // For fewer than 10 distinct items this cancels the 6 pixels per line. With 3
                    // items the list adds 5+18 and this adds 60-18=42, so the description always
                    // starts 65 pixels below the header. From 10 items on, it adds a flat 60.
                    posY+=60-(item_quantity.size()<10?item_quantity.size()*6:0);
                }

                // The wrapped description is drawn below the recipe, or directly under the header
                // when the item has no grid.
                RenderingMethods.GuiGraphicsTestoScalato(gg,DescrizioneTablet1, 0.65f, Minecraft.m_91087_().f_91062_,new Vec2(CentroX-40,posY),0,false,RenderingMethods.PosizioneTesto.SINISTRA,true);
            }
        },
        new Documentation() {
            private String DescrizioneScanner1="";

            @Override
            public void start() {
                // %v% becomes the scanner's name and %v2% the blueprint's name before wrapping.
                DescrizioneScanner1 = dividiTestoMaxLenght(Component.m_237115_("portable_blueprints.gui.tablet.app.info.scanner.description1").getString().replace("%v%", Component.m_237115_(ModItems.SCANNER.get().m_5524_()).getString()).replace("%v2%", Component.m_237115_(ModItems.BLUEPRINT.get().m_5524_()).getString()), 25);
                // The grid offsets match page 0, so both grids sit at the same spot.
                addCraftingItem(ModItems.SCANNER.get(),16,-10);
                // The same rule as page 0: base 105, plus 5 per line once there are more than 19
                // lines.
                ScrollMax=105+(DescrizioneScanner1.split("\n").length <= 19 ? 0 : DescrizioneScanner1.split("\n").length*5);
            }

            @Override
            public void render(GuiGraphics gg) {
                super.render(gg);

                // The title box starts 4 pixels further right than on page 0.
                RenderingMethods.GUITextAutoResize(gg,ModItems.SCANNER.get().m_7626_(new ItemStack(ModItems.SCANNER.get())).getString(),Minecraft.m_91087_().f_91062_,0, CentroX-6,CentroY-64,74,40,false);

                gg.m_280168_().m_85836_();
                gg.m_280168_().m_85841_(2f,2f,1f);
                gg.m_280168_().m_252880_(-CentroX/2f,-CentroY/2f,0f);
                // Through the same doubling transform, this lands at (CentroX-40, CentroY-60).
                gg.m_280203_(new ItemStack(ModItems.SCANNER.get()), CentroX-20,CentroY-30);
                gg.m_280168_().m_85849_();

                int posY=CentroY-14;
                if (craftingItem!=null) {
                    RenderingMethods.GuiGraphicsTestoScalato(gg,Component.m_237115_("portable_blueprints.gui.tablet.app.info.general.recipe").getString(), 1f, Minecraft.m_91087_().f_91062_,new Vec2(CentroX-40,posY),0,false,RenderingMethods.PosizioneTesto.SINISTRA,true);

                    Map<String, Integer> item_quantity = new HashMap<>();
                    for (Item item:craftingItem.itemShow) {
                        String id = item.m_5524_();
                        if (item_quantity.containsKey(id)) {
                            item_quantity.put(id, item_quantity.get(id) + 1);
                        }else{
                            item_quantity.put(id, 1);
                        }
                    }

                    posY+=5;

                    for (String itemid:item_quantity.keySet()) {
                        String testo="• "+Component.m_237115_(itemid).getString()+" x"+item_quantity.get(itemid);
                        posY+=6;
                        RenderingMethods.GuiGraphicsTestoScalato(gg,testo,(testo.length() <= 29 ? 0.35f : Operazioni.lerp(0.35f,0.01f,(testo.length()-29)/50f)),Minecraft.m_91087_().f_91062_,new Vec2(CentroX-40,posY),0,false,RenderingMethods.PosizioneTesto.SINISTRA,true);
                    }

                    // Same spacing rule as page 0, so the description starts at a fixed offset
                    // whenever there are fewer than 10 distinct ingredients.
                    posY+=60-(item_quantity.size()<10?item_quantity.size()*6:0);
                }

                RenderingMethods.GuiGraphicsTestoScalato(gg,DescrizioneScanner1, 0.65f, Minecraft.m_91087_().f_91062_,new Vec2(CentroX-40,posY),0,false,RenderingMethods.PosizioneTesto.SINISTRA,true);
            }
        },
        new Documentation() {
            // No crafting grid is added on this page, so the base render draws nothing.
            private String DescrizioneBlueprint1="";

            @Override
            public void start() {
                // Fills %v%, %v2% and %v3% with the blueprint, scanner and tablet names.
                DescrizioneBlueprint1 = dividiTestoMaxLenght(Component.m_237115_("portable_blueprints.gui.tablet.app.info.blueprint.description1").getString().replace("%v%", Component.m_237115_(ModItems.BLUEPRINT.get().m_5524_()).getString()).replace("%v2%", Component.m_237115_(ModItems.SCANNER.get().m_5524_()).getString()).replace("%v3%", Component.m_237115_(ModItems.TABLET.get().m_5524_()).getString()), 25);
                // The base is 40 rather than 105 because there is no recipe block above the text.
                ScrollMax=40+(DescrizioneBlueprint1.split("\n").length <= 19 ? 0 : DescrizioneBlueprint1.split("\n").length*5);
            }

            @Override
            public void render(GuiGraphics gg) {
                super.render(gg);

                RenderingMethods.GUITextAutoResize(gg,ModItems.BLUEPRINT.get().m_7626_(new ItemStack(ModItems.BLUEPRINT.get())).getString(),Minecraft.m_91087_().f_91062_,0, CentroX-6,CentroY-64,74,40,false);

                gg.m_280168_().m_85836_();
                gg.m_280168_().m_85841_(2f,2f,1f);
                gg.m_280168_().m_252880_(-CentroX/2f,-CentroY/2f,0f);
                gg.m_280203_(new ItemStack(ModItems.BLUEPRINT.get()), CentroX-20,CentroY-30);
                gg.m_280168_().m_85849_();

                int posY=CentroY-14;
                RenderingMethods.GuiGraphicsTestoScalato(gg,DescrizioneBlueprint1, 0.65f, Minecraft.m_91087_().f_91062_,new Vec2(CentroX-40,posY),0,false,RenderingMethods.PosizioneTesto.SINISTRA,true);
            }
        },
        new Documentation() {
            // This page has two text blocks, each followed by a small icon.
            private String DescrizioneSearchbar1="";
            private String DescrizioneSearchbar2="";

            @Override
            public void start() {
                DescrizioneSearchbar1 = dividiTestoMaxLenght(Component.m_237115_("portable_blueprints.gui.tablet.app.info.searchbar.description1").getString(), 25);
                // %v% becomes the translated name of a vanilla item.
                DescrizioneSearchbar2 = dividiTestoMaxLenght(Component.m_237115_("portable_blueprints.gui.tablet.app.info.searchbar.description2").getString().replace("%v%", Component.m_237115_(Items.f_42656_.m_5524_()).getString()), 25);
                // The first block counts only past 18 lines, at 6 pixels per line beyond 4. The
                // second block always counts (lines-4)*6. For 10 and 8 lines this gives
                // 50+0+24=74.
                ScrollMax=50+(DescrizioneSearchbar1.split("\n").length <= 18 ? 0 : (DescrizioneSearchbar1.split("\n").length-4)*6)+ ((DescrizioneSearchbar2.split("\n").length-4)*6);
            }

            @Override
            public void render(GuiGraphics gg) {
                super.render(gg);
                // The title is a translation key, because this page documents no item.
                RenderingMethods.GUITextAutoResize(gg,Component.m_237115_("portable_blueprints.gui.tablet.app.info.searchbar.title").getString(),Minecraft.m_91087_().f_91062_,0, CentroX-6,CentroY-64,74,40,false);

                //Disegna l'icona search
                gg.m_280168_().m_85836_();
                // Here the shift comes before the scale of 3. The 16x16 region drawn at the origin
                // becomes a 48x48 icon with its top-left at (CentroX-49, CentroY-70).
                gg.m_280168_().m_252880_(CentroX-49,CentroY-70,0f);
                gg.m_280168_().m_85841_(3f,3f,1f);
                // This is the same sprite region that the search-bar category button uses for its
                // hover image.
                gg.m_280218_(TEXTURE,0,0,48,240,16,16);
                gg.m_280168_().m_85849_();

                int posY=CentroY-14;
                RenderingMethods.GuiGraphicsTestoScalato(gg,DescrizioneSearchbar1, 0.65f, Minecraft.m_91087_().f_91062_,new Vec2(CentroX-40,posY),0,false,RenderingMethods.PosizioneTesto.SINISTRA,true);

                // Moves past the first block at 6 pixels per wrapped line.
                posY+=DescrizioneSearchbar1.split("\n").length*6;
                // Draws the icon 6 pixels above the next line, at the left margin.
                gg.m_280218_(TEXTURE,CentroX-43,posY-6,48,240,16,16);

                // Leaves room for that icon before the second block.
                posY+=16;
                RenderingMethods.GuiGraphicsTestoScalato(gg,DescrizioneSearchbar2, 0.65f, Minecraft.m_91087_().f_91062_,new Vec2(CentroX-40,posY),0,false,RenderingMethods.PosizioneTesto.SINISTRA,true);

                posY+=DescrizioneSearchbar2.split("\n").length*6;
                // A different 16x16 region is placed after the second block.
                gg.m_280218_(TEXTURE,CentroX-43,posY-6,48,208,16,16);
            }
        },
        new Documentation() {
            private String Descrizione1="";

            @Override
            public void start() {
                Descrizione1 = dividiTestoMaxLenght(Component.m_237115_("portable_blueprints.gui.tablet.app.info.blueprint_app.description1").getString().replace("%v%", Component.m_237115_(ModItems.BLUEPRINT.get().m_5524_()).getString()), 25);
                ScrollMax=40+(Descrizione1.split("\n").length <= 19 ? 0 : Descrizione1.split("\n").length*5);
            }

            @Override
            public void render(GuiGraphics gg) {
                super.render(gg);
                RenderingMethods.GUITextAutoResize(gg,Component.m_237115_("portable_blueprints.gui.tablet.app.info.blueprint_app.title").getString(),Minecraft.m_91087_().f_91062_,0, CentroX-6,CentroY-64,74,40,false);
                // Copies a 32x32 icon from the second texture to the left of the title.
                gg.m_280218_(TEXTURE2,CentroX-40,CentroY-60,192,0,32,32);

                int posY=CentroY-14;
                RenderingMethods.GuiGraphicsTestoScalato(gg,Descrizione1, 0.65f, Minecraft.m_91087_().f_91062_,new Vec2(CentroX-40,posY),0,false,RenderingMethods.PosizioneTesto.SINISTRA,true);

            }
        },
        new Documentation() {
            private String Descrizione1="";

            @Override
            public void start() {
                Descrizione1 = dividiTestoMaxLenght(Component.m_237115_("portable_blueprints.gui.tablet.app.info.mineprint_app.description1").getString().replace("%v%", Component.m_237115_("portable_blueprints.gui.tablet.mineprint.area.follow_title").getString()).replace("%v2%", Component.m_237115_("portable_blueprints.gui.tablet.mineprint.area.players_title").getString()).replace("%v3%", Component.m_237115_("portable_blueprints.gui.tablet.mineprint.area.server_title").getString()).replace("%v4%", Component.m_237115_(ModItems.BLUEPRINT.get().m_5524_()).getString()), 25);
                ScrollMax=40+(Descrizione1.split("\n").length <= 19 ? 0 : Descrizione1.split("\n").length*5);
            }

            @Override
            public void render(GuiGraphics gg) {
                super.render(gg);
                RenderingMethods.GUITextAutoResize(gg,Component.m_237115_("portable_blueprints.gui.tablet.app.info.mineprint_app.title").getString(),Minecraft.m_91087_().f_91062_,0, CentroX-6,CentroY-64,74,40,false);
                // A neighbouring 32x32 icon, 32 pixels to the right in the second texture.
                gg.m_280218_(TEXTURE2,CentroX-40,CentroY-60,224,0,32,32);

                int posY=CentroY-14;
                RenderingMethods.GuiGraphicsTestoScalato(gg,Descrizione1, 0.65f, Minecraft.m_91087_().f_91062_,new Vec2(CentroX-40,posY),0,false,RenderingMethods.PosizioneTesto.SINISTRA,true);

            }
        },
        new Documentation() {
            private String Descrizione1="";

            @Override
            public void start() {
                // Only wraps the text; it has no placeholders.
                Descrizione1 = dividiTestoMaxLenght(Component.m_237115_("portable_blueprints.gui.tablet.app.info.github.description1").getString(), 25);
                ScrollMax=40+(Descrizione1.split("\n").length <= 19 ? 0 : Descrizione1.split("\n").length*5);
            }

            // These fields record where render last drew the button, in page coordinates, for
            // mouseClicked to test. Before the first render they are 0.
            private int posXButton=0;
            private int posYButton=0;
            @Override
            public void render(GuiGraphics gg) {
                super.render(gg);
                RenderingMethods.GUITextAutoResize(gg,Component.m_237115_("portable_blueprints.gui.tablet.app.info.github.title").getString(),Minecraft.m_91087_().f_91062_,0, CentroX-6,CentroY-64,74,40,false);
                gg.m_280218_(TEXTURE,CentroX-40,CentroY-60,224,176,32,32);

                int posY=CentroY-14;
                RenderingMethods.GuiGraphicsTestoScalato(gg,Descrizione1, 0.65f, Minecraft.m_91087_().f_91062_,new Vec2(CentroX-40,posY),0,false,RenderingMethods.PosizioneTesto.SINISTRA,true);

                // The button goes directly under the wrapped text.
                posY+=Descrizione1.split("\n").length*6;
                //Disegna il bottone del wiki
                posXButton=CentroX-36;
                // This is captured before any scroll, so it is in unscrolled page space.
                posYButton=posY;

                gg.m_280218_(TEXTURE,posXButton,posYButton,0,160,96,16);
                // The label is centered at CentroX+12, which is the button's left edge
                // (CentroX-36) plus half its 96-pixel width.
                RenderingMethods.GuiGraphicsTestoScalato(gg,Component.m_237115_("portable_blueprints.gui.tablet.app.info.github.button").getString(), 1.4f, Minecraft.m_91087_().f_91062_,new Vec2(CentroX+12,posY+8),0,false,RenderingMethods.PosizioneTesto.CENTRO,true);
            }

            // Adding Scroll turns the screen's mouse Y into page space, because the page is drawn
            // shifted up by Scroll.
            @Override
            public void mouseClicked(double mouseX, double mouseY, int button) {

                //Gestione bottone
                if (mouseX>=posXButton && mouseX<posXButton+96
                        && mouseY+Scroll>=posYButton && mouseY+Scroll<posYButton+16) {
                    // Hands the link string to the platform helper that opens it outside the game.
                    Util.m_137581_().m_137646_("https://wiki.example/portable-blueprints/discussions/wiki");
                }
            }
        },
    };

    /**
     * Base behavior for pages: no text and no clicks, and it draws and places only a crafting grid
     * when a page has created one.
     */
    private static class Documentation {
        public void start(){

        }

        /**
         * Pages call this through super.render, inside the scroll transform.
         */
        public void render(GuiGraphics gg){
            if (craftingItem!=null) {craftingItem.render(gg);}
        }

        /**
         * Converts the grid's stored offsets into screen coordinates using the current center.
         */
        public void init(){
            if (craftingItem!=null) {craftingItem.init(CentroX,CentroY);}
        }

        public void mouseClicked(double mouseX, double mouseY, int button){

        }

        //Gestione oggetto CraftingItem
        public CraftingItem craftingItem=null;
        /**
         * Replaces any earlier grid. Because start calls it, each selection of a page rescans the
         * recipes.
         */
        public void addCraftingItem(Item item, int posx, int posy){
            craftingItem=new CraftingItem(item, posx, posy);
        }
        /**
         * Holds every grid layout found for one item and which layout is shown now.
         */
        private class CraftingItem {
            /**
             * pX and pY keep the offsets from the center; posX and posY are the screen coordinates
             * derived in init.
             */
            private int pX, pY;
            private int posX, posY;

            /**
             * Maps a variant number to a 9-slot list in row-major order. The keys run from 0 with
             * no gaps.
             */
            private Map<Integer, List<Item>> item = new HashMap<>();
            /**
             * The layout render draws; tick replaces it.
             */
            public List<Item> itemShow = new ArrayList<>();
            private int numeroVarianti = 0;
            private int indexList = 0;

            /**
             * init(0,0) makes the position equal to the raw offset until the page's init supplies
             * the center. tick(20) loads a grid right away: indexList goes from 0 to 1, wrapping
             * to 0 for a single variant, so with three variants the variant at index 1 shows
             * first.
             */
            public CraftingItem(Item item, int posX, int posY) {
                pX = posX;
                pY = posY;
                this.posX = posX;
                this.posY = posY;

                this.item = getAllCraftingGridsForItem(item);
                numeroVarianti = this.item.keySet().size();

                init(0, 0);
                tick((short) 20);
            }

            /**
             * The 50x50 frame is drawn first, then the items on top at 16-pixel steps from a
             * 3-pixel inset.
             */
            public void render(GuiGraphics gg) {
                //Disegna la griglia crafting
                gg.m_280218_(TEXTURE, posX, posY, 206, 0, 50, 50);

                //Disegna gli oggetti nella griglia
                for (int y = 0; y < 3; y++) {
                    for (int x = 0; x < 3; x++) {
                        // Slot 4 (x=1, y=1) is the center cell.
                        int index = x + y * 3;
                        if (index < itemShow.size()) {
                            // Slots left as the filler item from the grid builder are skipped,
                            // which leaves blank cells.
                            if (!itemShow.get(index).equals(Items.f_41852_)) {
                                RenderingMethods.RenderItemInGui(gg, new Vector2i(posX + 3 + 16 * x, posY + 3 + 16 * y), new Vec2(1f, -0.5f), 0.75f, new ItemStack(itemShow.get(index)));
                            }
                        }else{
                            // This only leaves the inner loop; the outer loop moves on to the next
                            // row.
                            break;
                        }
                    }
                }
            }

            /**
             * Only a call with 20 advances the variant. The screen's tick counter passes 20 once
             * every 20 ticks.
             */
            public void tick(short nTick) {
                //Gestisce quale oggetto visualizzare
                if (nTick == 20) {
                    indexList++;

                    if (indexList >= numeroVarianti) {
                        indexList = 0;
                    }

                    itemShow.clear();
                    // With no matching recipes, numeroVarianti is 0, so indexList wraps to 0 and
                    // get returns null. The copy then throws, and the catch leaves an empty list,
                    // so only the frame is drawn.
                    try {
                        itemShow = new ArrayList<>(item.get(indexList));
                    }catch (Exception e){
                        itemShow = new ArrayList<>();
                    }
                }
            }

            /**
             * Must run after the center is known, or the grid stays at its raw offset.
             */
            public void init(int CentroX, int CentroY) {
                posX = CentroX + pX;
                posY = CentroY + pY;
            }

            /**
             * Reads the recipe manager from the client's level, so it needs a world to be loaded.
             * One entry is produced per crafting recipe whose result item matches, or one per
             * variant of that recipe's first multi-item ingredient.
             */
            public static Map<Integer, List<Item>> getAllCraftingGridsForItem(Item resultItem) {
                Minecraft mc = Minecraft.m_91087_();
                Level level = mc.f_91073_;
                RecipeManager recipeManager = level.m_7465_();

                Map<Integer,List<Item>> resultMap = new HashMap<>();
                // Shared by all recipes, so that keys stay consecutive across recipes, as tick's
                // get(indexList) requires.
                int recipeIndex = 0;

                for (Recipe<?> recipe : recipeManager.m_44051_()) {
                    if (recipe instanceof CraftingRecipe) {
                        CraftingRecipe craftingRecipe = (CraftingRecipe) recipe;
                        
                        ItemStack result = craftingRecipe.m_8043_(level.m_9598_());
                        // Only the result's item is compared; the stack's count and data play no
                        // part.
                        if (!result.m_41720_().equals(resultItem)) continue;

                        NonNullList<Ingredient> ingredients = craftingRecipe.m_7527_();
                        if (ingredients.isEmpty()) continue;

                        // Shapeless recipes keep 3x3 and fill the grid in ingredient order.
                        int width = 3, height = 3;
                        if (recipe instanceof ShapedRecipe) {
                            ShapedRecipe shaped = (ShapedRecipe) recipe;
                            width = shaped.m_44220_();
                            height = shaped.m_44221_();
                        }

                        // Una griglia per ogni variante del primo ingrediente con più oggetti possibili
                        boolean hasTagVariant = false;
                        // Only the first ingredient with more than one candidate item gets
                        // expanded. Other multi-item ingredients show their first candidate.
                        for (Ingredient tagIngredient : ingredients) {
                            if (tagIngredient.m_43908_().length > 1) {
                                hasTagVariant = true;
                                for (ItemStack variantStack : tagIngredient.m_43908_()) {
                                    List<Item> grid = new ArrayList<>(Collections.nCopies(9, Items.f_41852_));
                                    int ingredientIndex = 0;
                                    for (int y = 0; y < height; y++) {
                                        for (int x = 0; x < width; x++) {
                                            // A 2x2 shaped recipe fills slots 0, 1, 3 and 4: each
                                            // row starts at a multiple of 3 whatever the recipe
                                            // width.
                                            int slot = y * 3 + x;
                                            if (ingredientIndex < ingredients.size()) {
                                                Ingredient curr = ingredients.get(ingredientIndex++);
                                                Item itemToUse;
                                                // Every ingredient equal to the expanded one takes
                                                // the same variant, so matching slots change
                                                // together rather than showing mixed items.
                                                if (areIngredientsEqual(curr, tagIngredient)) {
                                                    itemToUse = variantStack.m_41720_();
                                                } else if (curr.m_43908_().length > 0) {
                                                    itemToUse = curr.m_43908_()[0].m_41720_();
                                                } else {
                                                    itemToUse = Items.f_41852_;
                                                }
                                                grid.set(slot, itemToUse);
                                            }
                                        }
                                    }
                                    // Each variant gets its own map entry, so a four-item
                                    // ingredient yields four consecutive keys.
                                    resultMap.put(recipeIndex++, grid);
                                }
                                // Stops the search after the first expandable ingredient.
                                break;
                            }
                        }

                        // When no ingredient has several candidates, one grid is built from each
                        // ingredient's first item. Empty ingredients keep the filler.
                        if (!hasTagVariant) {
                            List<Item> grid = new ArrayList<>(Collections.nCopies(9, Items.f_41852_));
                            int ingredientIndex = 0;
                            for (int y = 0; y < height; y++) {
                                for (int x = 0; x < width; x++) {
                                    int slot = y * 3 + x;
                                    if (ingredientIndex < ingredients.size()) {
                                        Ingredient ing = ingredients.get(ingredientIndex++);
                                        if (ing.m_43908_().length > 0) {
                                            grid.set(slot, ing.m_43908_()[0].m_41720_());
                                        }
                                    }
                                }
                            }
                            resultMap.put(recipeIndex++, grid);
                        }
                    }
                }
                return resultMap;
            }

            /**
             * Two ingredients count as equal when their candidate lists have the same length and
             * each pair of stacks at the same position passes the library's stack comparison.
             * Order therefore matters.
             */
            private static boolean areIngredientsEqual(Ingredient a, Ingredient b) {
                ItemStack[] aItems = a.m_43908_();
                ItemStack[] bItems = b.m_43908_();
                if (aItems.length != bItems.length) return false;
                for (int i = 0; i < aItems.length; i++) {
                    if (!ItemStack.m_150942_(aItems[i], bItems[i])) return false;
                }
                return true;
            }
        }

        /**
         * Wraps by character count, not pixel width. For example, "hello big world" with maxLength
         * 5 becomes "hello\nbig\nworld", because 5+1+3 and 3+1+5 both exceed 5. Empty input
         * returns an empty string.
         */
        public static String dividiTestoMaxLenght(String testo, int maxLength) {
            StringBuilder result = new StringBuilder();
            int lineLength = 0;

            // Divide il testo in parole, mantenendo i \n come token separati
            for (String token : testo.split("(?<=\\n)| ")) {
                // A token that ends in a newline is wrapped like any other word and then ends the
                // line. The next word then starts a fresh line, so no space is put in front of it.
                if (token.contains("\n")) {
                    // For the token "b\n", the word is "b". It starts a new line only if it would
                    // not fit after a space.
                    String parola = token.substring(0, token.length() - 1);
                    if (!parola.isEmpty() && lineLength > 0) {
                        result.append(lineLength + 1 + parola.length() > maxLength ? "\n" : " ");
                    }
                    // Reset della linea corrente se troviamo un newline
                    result.append(token);
                    lineLength = 0;
                    continue;
                }

                // Two spaces in a row produce an empty token. It has length 0 but still adds a
                // separating space when the line is not empty.
                int wordLength = token.length();

                // Se la linea non è vuota, controlla quanto spazio rimane
                if (lineLength > 0 && lineLength + 1 + wordLength > maxLength) {
                    // The space that would have separated the words is dropped, so the next line
                    // starts with the word itself.
                    result.append("\n");
                    lineLength = 0;
                } else if (lineLength > 0) {
                    result.append(" ");
                    lineLength++;
                }
                // Aggiunge la parola e aggiorna la lunghezza della linea
                result.append(token);
                lineLength += wordLength;
            }

            return result.toString();
        }
    }

    //Gestione categorie della documentazione
    private class AreaCategory{
        /**
         * These are kept only so render can set each button's pressed look. They stay null until
         * init runs.
         */
        AdvancedButton B_TABLET;
        AdvancedButton B_SCANNER;
        AdvancedButton B_BLUEPRINT;

        AdvancedButton B_SEARCHBAR;

        AdvancedButton B_BLUEPRINT_APP;
        AdvancedButton B_MINEPRINT_APP;

        AdvancedButton B_GITHUB;

        /**
         * Builds seven 16x16 buttons 18 pixels apart, starting at (CentroX-69, CentroY-56). Each
         * one passes its page index to setCategoryPage.
         */
        public List<AdvancedButton> init(){

            List<AdvancedButton> buttons=new ArrayList<>();
            int posX=CentroX-69;
            int posY=CentroY-56;

            // The default image comes from row 224 of the texture; hover and pressed share row 240
            // in the same column.
            B_TABLET = AdvancedButton.builder(Component.m_237113_(""), button -> setCategoryPage((short) 0)).pos(posX,posY).size(16,16)
                    .defaultImage(new AdvancedButton.Image(TEXTURE, posX,posY, 0,224,16,16))
                    .hoverImage(new AdvancedButton.Image(TEXTURE, posX,posY, 0,240,16,16))
                    .pressedImageCondition(new AdvancedButton.Image(TEXTURE, posX,posY, 0,240,16,16))
                    .build();
            buttons.add(B_TABLET);

            posY+=18;
            B_SCANNER = AdvancedButton.builder(Component.m_237113_(""), button -> setCategoryPage((short) 1)).pos(posX,posY).size(16,16)
                    .defaultImage(new AdvancedButton.Image(TEXTURE, posX,posY, 16,224,16,16))
                    .hoverImage(new AdvancedButton.Image(TEXTURE, posX,posY, 16,240,16,16))
                    .pressedImageCondition(new AdvancedButton.Image(TEXTURE, posX,posY, 16,240,16,16))
                    .build();
            buttons.add(B_SCANNER);

            posY+=18;
            B_BLUEPRINT = AdvancedButton.builder(Component.m_237113_(""), button -> setCategoryPage((short) 2)).pos(posX,posY).size(16,16)
                    .defaultImage(new AdvancedButton.Image(TEXTURE, posX,posY, 32,224,16,16))
                    .hoverImage(new AdvancedButton.Image(TEXTURE, posX,posY, 32,240,16,16))
                    .pressedImageCondition(new AdvancedButton.Image(TEXTURE, posX,posY, 32,240,16,16))
                    .build();
            buttons.add(B_BLUEPRINT);

            posY+=18;
            B_SEARCHBAR = AdvancedButton.builder(Component.m_237113_(""), button -> setCategoryPage((short) 3)).pos(posX,posY).size(16,16)
                    .defaultImage(new AdvancedButton.Image(TEXTURE, posX,posY, 48,224,16,16))
                    .hoverImage(new AdvancedButton.Image(TEXTURE, posX,posY, 48,240,16,16))
                    .pressedImageCondition(new AdvancedButton.Image(TEXTURE, posX,posY, 48,240,16,16))
                    .build();
            buttons.add(B_SEARCHBAR);

            posY+=18;
            B_BLUEPRINT_APP = AdvancedButton.builder(Component.m_237113_(""), button -> setCategoryPage((short) 4)).pos(posX,posY).size(16,16)
                    .defaultImage(new AdvancedButton.Image(TEXTURE, posX,posY, 64,224,16,16))
                    .hoverImage(new AdvancedButton.Image(TEXTURE, posX,posY, 64,240,16,16))
                    .pressedImageCondition(new AdvancedButton.Image(TEXTURE, posX,posY, 64,240,16,16))
                    .build();
            buttons.add(B_BLUEPRINT_APP);

            posY+=18;
            B_MINEPRINT_APP = AdvancedButton.builder(Component.m_237113_(""), button -> setCategoryPage((short) 5)).pos(posX,posY).size(16,16)
                    .defaultImage(new AdvancedButton.Image(TEXTURE, posX,posY, 80,224,16,16))
                    .hoverImage(new AdvancedButton.Image(TEXTURE, posX,posY, 80,240,16,16))
                    .pressedImageCondition(new AdvancedButton.Image(TEXTURE, posX,posY, 80,240,16,16))
                    .build();
            buttons.add(B_MINEPRINT_APP);

            posY+=18;
            B_GITHUB = AdvancedButton.builder(Component.m_237113_(""), button -> setCategoryPage((short) 6)).pos(posX,posY).size(16,16)
                    .defaultImage(new AdvancedButton.Image(TEXTURE, posX,posY, 240,224,16,16))
                    .hoverImage(new AdvancedButton.Image(TEXTURE, posX,posY, 240,240,16,16))
                    .pressedImageCondition(new AdvancedButton.Image(TEXTURE, posX,posY, 240,240,16,16))
                    .build();
            buttons.add(B_GITHUB);

            posY+=18;

            return buttons;
        }

        /**
         * Marks only the button whose index equals the active page as pressed, before the widgets
         * are drawn later in the frame.
         */
        public void render(GuiGraphics gg, int posX, int posY){
            if (B_TABLET!=null) {
                B_TABLET.PressedImageCondition = activedocumentation == 0;
            }
            if (B_SCANNER!=null) {
                B_SCANNER.PressedImageCondition = activedocumentation == 1;
            }
            if (B_BLUEPRINT!=null) {
                B_BLUEPRINT.PressedImageCondition = activedocumentation == 2;
            }
            if (B_SEARCHBAR!=null) {
                B_SEARCHBAR.PressedImageCondition = activedocumentation == 3;
            }
            if (B_BLUEPRINT_APP!=null) {
                B_BLUEPRINT_APP.PressedImageCondition = activedocumentation == 4;
            }
            if (B_MINEPRINT_APP!=null) {
                B_MINEPRINT_APP.PressedImageCondition = activedocumentation == 5;
            }
            if (B_GITHUB!=null) {
                B_GITHUB.PressedImageCondition = activedocumentation == 6;
            }

            // The 64x176 panel starts at CentroX-115, but the clip begins at CentroX-70, so only
            // the strip from CentroX-70 to CentroX-51 shows.
            RenderingMethods.enableScissorFromGui(Minecraft.m_91087_(),CentroX-70,posY,100,149);
                gg.m_280218_(TEXTURE,posX,posY,0,0,64,176);
            RenderingMethods.disableScissor();
        }
    }
    /**
     * Resets scroll first so the new page opens at the top. start must run before init, because
     * start creates the crafting grid that init positions.
     */
    private void setCategoryPage(short page) {
        Scroll=0;
        if (scrollBar!=null) {scrollBar.setAltezzaAttuale(0);}
        activedocumentation = page;
        // start also recomputes ScrollMax for the new page.
        PagineDocumentazione[activedocumentation].start();
        PagineDocumentazione[activedocumentation].init();
    }

    //Scrolling
    public int ScrollMax=0;
    /**
     * The page offset in pixels, read from the scroll bar at the start of each frame and
     * subtracted from the page's drawing.
     */
    public int Scroll=0;
    /**
     * It only exists after screen setup, which is why the scroll code checks it for null.
     */
    private TabletScrollBar scrollBar;

    /**
     * This constructor does not call start, so the first page has no text or ScrollMax until a
     * category is chosen.
     */
    protected TabletInfoScreen(Component component) {
        super(component);
        this.areaCategory = new AreaCategory();
    }

    /**
     * Every page object exists after the field initializers, including ScrollMax=0, so the start
     * call below sets ScrollMax without being overwritten.
     */
    public TabletInfoScreen() {
        super(Component.m_237113_("portable_blueprint.tablet.info"));
        this.areaCategory = new AreaCategory();

        //App docs, inizilizza la prima documentazione
        PagineDocumentazione[activedocumentation].start();
    }

    @Override
    public void m_7379_() {
        // Calls TabletScreen.resetTablet before the base behavior runs.
        TabletScreen.resetTablet();

        super.m_7379_();
    }

    @Override
    protected void m_7856_() {
        // Rebuilds the widgets whenever it runs, so the center must be refreshed before any
        // position is derived from it.
        super.m_7856_();

        // The screen's width and height fields give the center used by everything below.
        W = this.f_96543_;
        H = this.f_96544_;

        //Calcola centro schermo
        CentroX=W/2;
        CentroY=H/2;

        int px=CentroX-65;
        int py=CentroY-76;
        // The tablet button comes from TabletScreen and is placed relative to the same center.
        m_142416_(TabletScreen.getTabletButton(CentroX,CentroY));

        //Aggiungo le componenti alla gui
        PagineDocumentazione[activedocumentation].init();

        //Buttons
        for (AdvancedButton b:areaCategory.init()) {
            // The fresh buttons replace the AreaCategory fields, so render marks the buttons that
            // are actually on screen.
            m_142416_(b);
        }

        // The scroll bar is a 1x146 track at CentroX+68, covering the 110x150 page area.
        m_142416_(scrollBar=new TabletScrollBar(CentroX+68,CentroY-60,1,146,0xFF3E444F,0xFFBCC4D1,new TabletScrollBar.ScrollingArea(CentroX-40,CentroY-60,110,150,5)));
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float delta) {

        //Aggiorna la posizione scroll
        if (scrollBar!=null) {Scroll = (int) scrollBar.getValore(ScrollMax);}

        //Renderizza il tablet
        Minecraft.m_91087_();
        // The shared tablet frame is drawn first, so everything else sits on top of it.
        TabletScreen.renderTabletBackground(gg,CentroX,CentroY,"");

        // A white 140x186 backdrop for the app's content.
        gg.m_280509_(CentroX-70,CentroY-97,CentroX+70,CentroY+89,0xFFFFFFFF);

        // The title is centered horizontally at CentroY-76, at scale 2.
        RenderingMethods.GuiGraphicsTestoScalato(gg,Component.m_237115_("portable_blueprints.gui.tablet.app.info.general.title").getString(), 2f, Minecraft.m_91087_().f_91062_,new Vec2(CentroX,CentroY-76) ,0xFFFF ,false,RenderingMethods.PosizioneTesto.CENTRO,true);

        //Renderizza la pagina documentazione
        RenderingMethods.enableScissorFromGui(Minecraft.m_91087_(),CentroX-40,CentroY-60,110,149);
        // Shifts the page up by Scroll inside a clip of the content area, so scrolled-away content
        // is hidden.
        gg.m_280168_().m_85836_();
        gg.m_280168_().m_252880_(0f,-Scroll,0f);
        PagineDocumentazione[activedocumentation].render(gg);
        gg.m_280168_().m_85849_();
        RenderingMethods.disableScissor();

        // The side panel is drawn after the page, so page content never covers it.
        areaCategory.render(gg,CentroX-70-45,CentroY-60);

        //Renderizza gli oggetti della gui
        try {super.m_88315_(gg, mouseX, mouseY, delta);}catch (Exception ignore){}

        // Any exception from drawing the widgets is swallowed above, so the top bar is still
        // drawn.
        TabletScreen.renderTabletUpBar(gg,CentroX,CentroY);
    }

    /**
     * Counts from 1 to 20 and wraps, so the crafting grid sees the value 20 once per cycle.
     */
    private short TickCount=1;
    @Override
    public void m_86600_() {
        super.m_86600_();

        // Only the active page's grid advances; other pages keep their last variant.
        if (PagineDocumentazione[activedocumentation].craftingItem!=null) {PagineDocumentazione[activedocumentation].craftingItem.tick(TickCount);}
        if (++TickCount>20) {TickCount=1;}
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The page reacts first. Its result is not returned, so the widgets still get the click
        // through the base call.
        PagineDocumentazione[activedocumentation].mouseClicked(mouseX, mouseY, button);
        return super.m_6375_(mouseX, mouseY, button);
    }

    public boolean m_7043_() {
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // The scroll bar gets the first chance to handle the wheel, and the base behavior runs
        // only if it declines.
        if (scrollBar!=null && scrollBar.m_6050_(mouseX, mouseY, delta)){
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * Always opens a new screen, so it starts again on page 0 with no scroll.
     */
    public static void OpenGUI(){
        Minecraft.m_91087_().m_91152_(new TabletInfoScreen());
    }
}
