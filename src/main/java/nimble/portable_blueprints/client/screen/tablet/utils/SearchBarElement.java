/*
 * Draws a search widget with two modes: a text field backed by an AdvancedEditBox, and a
 * horizontally scrollable strip of tag labels built from ModTabletTags.TagDatas that clicks toggle
 * on and off. The icon on the left switches between the modes. Only search mode forwards keys and
 * characters to the edit box, and only tag mode draws and hit-tests the tags. Callers poll
 * isValueChanged to learn whether the text or the number of selected tags has moved since the
 * previous poll, then read getValue and getSelectedTags.
 */
package nimble.portable_blueprints.client.screen.tablet.utils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec2;

import nimble.portable_blueprints.init.ModTabletTags;
import nimble.portable_blueprints.robautile.AdvancedEditBox;
import nimble.portable_blueprints.robautile.RenderingMethods;

public class SearchBarElement extends AbstractWidget {
   private static final ResourceLocation TEXTURE =
           new ResourceLocation("portable_blueprints", "textures/gui/tablet/tablet_gui.png");

   final AdvancedEditBox editBox;
   /**
    * Text seen at the last isValueChanged call. getValue returns this snapshot, not the live edit
    * box text.
    */
   private String valueBefore = "";

   final int sizeX = 110;
   final int sizeY = 14;

   final RenderingMethods.GuiGraphicsElement SearchBarBG;

   private final List<ItemTag> ItemTags = new ArrayList<>();


   public boolean modeSearch = true;

   /**
    * Selected-tag count at the last reported change. The constructor seeds it with the number of
    * tags marked active.
    */
   private int beforeSize = 0;

   public SearchBarElement(int px,int py, String valoreIniziale, List<ModTabletTags.TagData> itemTagsAttivi, boolean modeSearch)
   {
      super(px, py, 110, 14, Component.m_237113_(""));

      editBox = AdvancedEditBox.builder(Component.m_237113_(""))
         .pos(px + 15, py)
         .size(110, 14)
         .setWithBorder(false)
         .setvisibleText(false)
         .build();

      editBox.m_94144_(valoreIniziale);

      SearchBarBG = new RenderingMethods.GuiGraphicsElement(
              new RenderingMethods.GuiGraphicsElement.BLIT_Parametri(px,py,0,239,134,17,TEXTURE));


      int offsetX = 0;
      beforeSize = 0;
      // Lays the tags out left to right, 5 px apart, starting 15 px right of the widget and 8 px
      // down. A tag starts selected when any active tag has an equal original tag. Example: label
      // widths 30 and 40 put the tags at px+15 and px+50, leaving offsetX at 80.
      for (ModTabletTags.TagData tagData : ModTabletTags.TagDatas) {
         ItemTag it = new ItemTag(tagData,px + offsetX + 15,py + 4 + 4);
         for (ModTabletTags.TagData tdc : itemTagsAttivi) {
            if (tdc.getOriginalTag().equals(tagData.getOriginalTag()))
            {
               it.isSelected = true;
               beforeSize++;
               break;
            }
         }
         ItemTags.add(it);
         offsetX += it.getTextWidth() + 5;
      }
      // The furthest the strip may scroll is the total laid-out width minus f_93618_ minus 10. It
      // is floored at 0, so a strip that already fits cannot scroll.
      MaxXListTag = offsetX - this.f_93618_ - 10;

      if (MaxXListTag < 0)
         MaxXListTag = 0;


      this.modeSearch = modeSearch;

   }


   public AdvancedEditBox getEditBox() {
      return editBox;
   }

   /**
    * A text change is checked first, and the text snapshot is always refreshed. Only when the text
    * is unchanged does it compare the selected-tag count with beforeSize, storing the new count
    * when they differ. Example: seeded with 2 active tags, selecting a third gives size 3, so the
    * call returns true once and stores 3.
    */
   public boolean isValueChanged()
   {
      boolean v = !valueBefore.equals(editBox.m_94155_());
      valueBefore = editBox.m_94155_();
      int size = getSelectedTags().size();
      if (!v)
      {

         v = (size != beforeSize);
         if (v)
            beforeSize = size;
      }

      return v;
   }


   public String getValue()
   {
      return valueBefore;
   }

   public List<ModTabletTags.TagData> getSelectedTags()
   {
      List<ModTabletTags.TagData> selected = new ArrayList<>();
      for (var x : ItemTags)
      {
         if (x.isSelected)
            selected.add(x.tagData);
      }

      return selected;
   }


   @Override
   public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float deltaTime) {
      super.m_88315_(gg, mouseX, mouseY, deltaTime);


      SearchBarBG.render(gg);

      int _px = this.m_252754_() + 15;
      int _py = this.m_252907_() + 1;
      // The text area sits 15 px right of the mode icon. The 2 px underline 12 px below _py shows
      // only while the box is hovered or focused.
      if (modeSearch) {
         if ((editBox.m_5953_(mouseX, mouseY)) || editBox.m_93696_()) {

            gg.m_280509_(_px, _py + 12, _px + 110, _py + 12 + 2, 0xFF8B8B8B);
         }

         String testo = editBox.m_94155_();
         int cursorPos = editBox.m_94207_();

         // While focused, a '|' is spliced in at the cursor position to mark the caret. When
         // unfocused, the plain text is shown.
         String v = (!editBox.m_93696_())
                 ? testo
                 : testo.substring(0, cursorPos) + "|" + testo.substring(cursorPos);
         RenderingMethods.GUITextAutoResize(gg, v, Minecraft.m_91087_().f_91062_, 0x444444, _px, _py, 110, 15, false);


      } else {

         // Clips tag drawing to the strip, so labels scrolled past either edge are cut off.
         RenderingMethods.enableScissorFromGui(Minecraft.m_91087_(), this.m_252754_() + 15, this.m_252907_(), this.f_93618_ + 9, this.f_93619_);
         for (ItemTag it : ItemTags) {
            it.render(gg);
         }
         RenderingMethods.disableScissor();
      }
      // Draws the mode icon from texture column 0 in search mode and column 11 in tag mode.
      gg.m_280218_(TEXTURE, this.m_252754_() + 1, this.m_252907_() + 3, modeSearch ? 0 : 11, 228, 11, 11);


   }

   @Override
   protected void m_87963_(GuiGraphics gg, int mouseX, int mouseY, float deltaTime) {
   }

   @Override
   protected void m_168797_(NarrationElementOutput narrationElementOutput) {
   }

   @Override
   public boolean m_6375_(double mouseX, double mouseY, int button) {

      // A left click inside the edit box focuses it, and a left click anywhere else unfocuses it.
      if (modeSearch) {
         if (button == 0 && editBox.m_5953_(mouseX, mouseY)) {
            editBox.m_93692_(true);
         } else if (button == 0 && !editBox.m_5953_(mouseX, mouseY)) {

            editBox.m_93692_(false);
         }
      }

      // Toggle icon on the left switches between text search and tag selection
      if ((mouseX >= this.m_252754_() + 1 && mouseX < this.m_252754_() + 12 && mouseY >= this.m_252907_() + 3 && mouseY < this.m_252907_() + 14)
      && button == 0)
      {
         // Switching mode also writes the new mode into editBox.f_93623_ and drops focus, so
         // typing stops until the box is clicked again.
         modeSearch = !modeSearch;
         editBox.f_93623_ = modeSearch;
         editBox.m_93692_(false);

      }

      // getArea rejects clicks outside the strip before any tag is tested. Only the first tag
      // under the cursor toggles.
      if (!modeSearch) {
         if (getArea((int)mouseX, (int)mouseY)) {
            for (ItemTag it : ItemTags) {
               if (it.select((int)mouseX, (int)mouseY))
                  break;
            }
         }
      }


      return super.m_6375_(mouseX, mouseY, button);
   }

   /**
    * Hit area of the tag strip, starting right of the icon at x+15. Both clicks and scrolling use
    * it.
    */
   private boolean getArea(int mouseX, int mouseY)
   {
      return (mouseX >= this.m_252754_() + 15 && mouseX < this.m_252754_() + this.f_93618_ + 24 && mouseY >= this.m_252907_() && mouseY < this.m_252907_() + this.f_93619_);
   }

   /**
    * Horizontal scroll of the tag strip in pixels. The scroll handler keeps it between 0 and
    * MaxXListTag.
    */
   int XListTag = 0;
   int MaxXListTag = 0;

   /**
    * One tag label at a fixed layout position. Rendering and hit-testing both subtract the outer
    * XListTag, so scrolling moves every tag together.
    */
   public class ItemTag
   {
      final ModTabletTags.TagData tagData;
      final int px, py;
      private boolean isSelected = false;

      public ItemTag(ModTabletTags.TagData tagData, int px, int py) {
         this.tagData = tagData;
         this.px = px;
         this.py = py;
      }


      /**
       * Passes 255 as the colour argument for a selected tag and 0 otherwise.
       */
      public void render(GuiGraphics gg) {
         RenderingMethods.GuiGraphicsTestoScalato(gg,
                            tagData.getCurrentLenguageTag(),
                            1f,
                            Minecraft.m_91087_().f_91062_,
                            new Vec2(px - XListTag, py),
                            isSelected ? 255 : 0,
                            false,
                            RenderingMethods.PosizioneTesto.SINISTRA,
                            true);
      }

      public int getTextWidth() {
         return Minecraft.m_91087_().f_91062_.m_92895_(tagData.getCurrentLenguageTag());
      }

      /**
       * The hit box spans the label width less one pixel, and is 7 px tall starting 4 px above py.
       * A hit flips the selection and returns true, which stops the caller's loop.
       */
      public boolean select(int mouseX, int mouseY)
      {
         int _px = px - XListTag;
         int _py = py - 4;
         if (mouseX >= _px && mouseX < _px + getTextWidth() - 1 && mouseY >= _py && mouseY < _py + 7)
         {
            isSelected = !isSelected;
            return true;
         }
         return false;
      }
   }

   @Override
   public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
      // Keys reach the edit box only in search mode. Keys it does not handle fall through to the
      // base widget.
      if (modeSearch) {
         if (editBox.m_7933_(keyCode, scanCode, modifiers)) {
            return true;
         }
      }

      return super.m_7933_(keyCode, scanCode, modifiers);
   }

   @Override
   public boolean m_5534_(char codePoint, int modifiers) {
      if (modeSearch) {
         if (editBox.m_5534_(codePoint, modifiers)) {
            return true;
         }
      }

      return super.m_5534_(codePoint, modifiers);
   }

   @Override
   public boolean m_6050_(double mouseX, double mouseY, double delta) {

      // Each scroll step moves the strip 10 px, with a positive delta going toward larger offsets,
      // then clamps the result to 0..MaxXListTag. Example: at offset 95 with a maximum of 100, one
      // positive step gives 105, which is clamped to 100.
      if (getArea((int)mouseX, (int)mouseY))
      {
         XListTag += (delta > 0) ? 10 : -10;

         if (XListTag > MaxXListTag)
            XListTag = MaxXListTag;

         if (XListTag < 0)
            XListTag = 0;
      }

      return super.m_6050_(mouseX, mouseY, delta);
   }
}
