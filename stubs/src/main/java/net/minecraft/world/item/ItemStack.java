// Stand-in for the host (Minecraft/Forge): not the real ItemStack, only what the mod uses (see README).
package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

/** An item, a count and an optional CompoundTag. Mutable; empty when the item is AIR/null or count <= 0. */
public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);
    public static final ItemStack EMPTY = f_41583_;

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item, count, null);
    }

    public ItemStack(ItemLike item, int count, CompoundTag tag) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
        this.tag = tag;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public boolean isEmpty() { return m_41619_(); }

    /** getItem: AIR for an empty stack. */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public Item getItem() { return m_41720_(); }

    /** is(Item) */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public boolean is(Item other) { return m_150930_(other); }

    /** getCount */
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public int getCount() { return m_41613_(); }

    /** setCount */
    public void m_41764_(int count) {
        if (this == f_41583_) return;
        this.count = count;
    }
    public void setCount(int count) { m_41764_(count); }

    /** As the mod's call site describes it: forces the count (worn blueprints are set to 1). */
    public void m_41721_(int count) { m_41764_(count); }

    /** grow */
    public void m_41769_(int n) { m_41764_(count + n); }
    public void grow(int n) { m_41769_(n); }

    /** shrink */
    public void m_41774_(int n) { m_41769_(-n); }
    public void shrink(int n) { m_41774_(n); }

    /** split: takes up to n items off into a new stack. */
    public ItemStack m_41620_(int n) {
        int k = Math.min(n, m_41613_());
        ItemStack out = m_255036_(k);
        m_41774_(k);
        return out;
    }
    public ItemStack split(int n) { return m_41620_(n); }

    /** getMaxStackSize */
    public int m_41741_() { return m_41720_().m_41459_(); }
    public int getMaxStackSize() { return m_41741_(); }

    /** isStackable */
    public boolean m_41753_() { return m_41741_() > 1; }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        return new ItemStack(item, count, tag == null ? null : tag.m_6426_());
    }
    public ItemStack copy() { return m_41777_(); }

    /** copyWithCount */
    public ItemStack m_255036_(int n) {
        if (m_41619_()) return f_41583_;
        ItemStack s = m_41777_();
        s.m_41764_(n);
        return s;
    }

    /** getTag (may be null) */
    public CompoundTag m_41783_() { return tag; }
    public CompoundTag getTag() { return m_41783_(); }

    /** hasTag */
    public boolean m_41782_() { return tag != null && !tag.m_128456_(); }
    public boolean hasTag() { return m_41782_(); }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }
    public CompoundTag getOrCreateTag() { return m_41784_(); }

    /** setTag */
    public void m_41751_(CompoundTag tag) {
        if (this == f_41583_) return;
        this.tag = tag;
    }
    public void setTag(CompoundTag tag) { m_41751_(tag); }

    /** getTagElement: a compound child of the tag, or null. */
    public CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null;
    }

    /** getOrCreateTagElement */
    public CompoundTag m_41698_(String key) {
        if (tag != null && tag.m_128425_(key, 10)) return tag.m_128469_(key);
        CompoundTag c = new CompoundTag();
        m_41784_().m_128365_(key, c);
        return c;
    }

    /** removeTagKey */
    public void m_41749_(String key) {
        if (tag != null) {
            tag.m_128473_(key);
            if (tag.m_128456_()) tag = null;
        }
    }

    /** isEnchanted */
    public boolean m_41793_() {
        return tag != null && tag.m_128425_("Enchantments", 9) && !tag.m_128437_("Enchantments", 10).isEmpty();
    }

    /** hasFoil */
    public boolean m_41790_() { return m_41720_().m_5812_(this); }

    /** getDescriptionId */
    public String m_41778_() { return m_41720_().m_5671_(this); }

    /** getHoverName: the custom display name when set, else the item's name. */
    public Component m_41786_() {
        CompoundTag display = m_41737_("display");
        // This stub reads the name back as literal text. The game stores display.Name as a JSON
        // text component and parses it here.
        if (display != null && display.m_128425_("Name", 8)) return Component.m_237113_(display.m_128461_("Name"));
        return m_41720_().m_7626_(this);
    }
    public Component getHoverName() { return m_41786_(); }

    /** setHoverName (kept as plain text in display.Name) */
    public ItemStack m_41714_(Component name) {
        if (name == null) {
            CompoundTag display = m_41737_("display");
            if (display != null) display.m_128473_("Name");
        } else {
            // Only the name's plain string is stored, so its style is lost. The game writes the
            // component serialized as JSON.
            m_41698_("display").m_128359_("Name", name.getString());
        }
        return this;
    }

    /** hasCustomHoverName */
    public boolean m_41788_() {
        CompoundTag display = m_41737_("display");
        return display != null && display.m_128425_("Name", 8);
    }

    /** getDisplayName: "[name]" */
    public Component m_41611_() {
        // This stub returns a plain literal. The game's version also italicises a custom name,
        // colours the brackets by rarity and adds an item hover event.
        return Component.m_237113_("[" + m_41786_().getString() + "]");
    }

    /** isSameItem */
    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_());
    }

    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_()) && (a.m_41619_() && b.m_41619_() || tagsEqual(a, b));
    }

    /** matches: same item, count and tags (two empty stacks match). */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a == b) return true;
        if (a.m_41619_() && b.m_41619_()) return true;
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    /** tagMatches */
    public static boolean m_41658_(ItemStack a, ItemStack b) {
        return a.m_41619_() && b.m_41619_() || tagsEqual(a, b);
    }

    private static boolean tagsEqual(ItemStack a, ItemStack b) {
        CompoundTag ta = a.m_41782_() ? a.tag : null;
        CompoundTag tb = b.m_41782_() ? b.tag : null;
        // This stub counts an empty tag the same as no tag. The game compares the tag fields as
        // they are, so an empty tag and null differ.
        return Objects.equals(ta, tb);
    }

    /** save: {id:"ns:path", Count:byte, tag:{...}} */
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }
    public CompoundTag save(CompoundTag out) { return m_41739_(out); }

    /** of: reads what save wrote; unknown ids give EMPTY. */
    public static ItemStack m_41712_(CompoundTag in) {
        try {
            Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(in.m_128461_("id")));
            if (item == null || item == Items.f_41852_) return f_41583_;
            ItemStack s = new ItemStack(item, in.m_128445_("Count"));
            if (in.m_128425_("tag", 10)) s.tag = in.m_128469_("tag").m_6426_();
            return s;
        } catch (RuntimeException e) {
            return f_41583_;
        }
    }
    public static ItemStack of(CompoundTag in) { return m_41712_(in); }

    /** Forge: the stack's capability, as its item provides it. */
    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        // This stub asks the item for the capability. Forge's ItemStack queries capability
        // providers gathered when the stack is created.
        if (m_41619_()) return LazyOptional.empty();
        return m_41720_().getCapability(this, cap);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
