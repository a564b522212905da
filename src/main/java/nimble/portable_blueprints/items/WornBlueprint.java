/*
 * Stamps a blueprint stack once with fixed "worn" data, then lets use actions through to Blueprint
 * only for stacks whose worn_set flag is true. Right-click, use on a block and equipping each run
 * impostaWornBlueprint first, so the tag is filled in before any check or parent logic reads it.
 * impostaWornBlueprint sets worn_set from the blueprint_name key and, when true, writes the name,
 * owner fields and zeroed layout settings. The tooltip reads the same keys, falling back to "?" or
 * "0" when one is missing.
 */
package nimble.portable_blueprints.items;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class WornBlueprint extends Blueprint {

    public WornBlueprint(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);

        impostaWornBlueprint(itemStack);

        // Only a stack whose worn_set is true reaches the parent behaviour; a stack without
        // blueprint_name ends up with worn_set false and stays blocked here.
        if(itemStack == null || itemStack.m_41784_().m_128441_("worn_set") && itemStack.m_41784_().m_128471_("worn_set")) {
            return super.m_7203_(world, player, hand);
        }
        // A blocked stack returns the held stack through m_19092_ instead of running Blueprint's
        // action.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), world.f_46443_);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        ItemStack itemStack = context.m_43722_();
        impostaWornBlueprint(itemStack);

        // Same gate as right-click; a blocked stack reports FAIL for use on a block.
        if(itemStack == null || itemStack.m_41784_().m_128441_("worn_set") && itemStack.m_41784_().m_128471_("worn_set")) {
            return super.m_6225_(context);
        }
        return InteractionResult.FAIL;
    }

    /**
     * Runs once per stack: any later call stops at the worn_set check, so the fields written below
     * are never reset by repeated use or equipping.
     */
    private void impostaWornBlueprint(ItemStack item) {
        CompoundTag nbt = item.m_41784_();

        if(nbt.m_128441_("worn_set"))
            return;

        if(!nbt.m_128441_("remaining_uses"))
            nbt.m_128405_("remaining_uses", 0);

        // worn_set follows blueprint_name: without a name it becomes false and the next check
        // leaves it false; with a name it is set true below.
        if(!nbt.m_128441_("blueprint_name"))
            nbt.m_128379_("worn_set", false);

        if(!nbt.m_128441_("worn_set"))
            nbt.m_128379_("worn_set", true);

        // A stack marked false keeps only remaining_uses and gets none of the build fields.
        if(!nbt.m_128471_("worn_set"))
            return;

        item.m_41721_(1);

        // nome copies blueprint_name for the second tooltip line; owner is the literal "worn" and
        // owner_name a translated label resolved at this moment.
        nbt.m_128359_("nome", nbt.m_128461_("blueprint_name"));
        nbt.m_128359_("owner", "worn");
        nbt.m_128359_("owner_name", Component.m_237115_("item.portable_blueprints.worn_blueprint.owner_name").getString());
        // Size, rotation, mirror and build-option fields all start at zero or false.
        nbt.m_128405_("altezza", 0);
        nbt.m_128405_("lunghezzaX", 0);
        nbt.m_128405_("lunghezzaZ", 0);
        nbt.m_128379_("visualizeBuild", false);
        nbt.m_128376_("rotateValue", (short) 0);
        nbt.m_128379_("mirrorX", false);
        nbt.m_128379_("mirrorY", false);
        nbt.m_128379_("mirrorZ", false);
        nbt.m_128379_("wasHolding", false);
        nbt.m_128379_("skipObstructionBlock", false);
        nbt.m_128379_("buildAnyway", false);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level world, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag nbt = stack.m_41784_();

        // When Screen.m_96638_ holds, the long description is split on newlines, empty lines are
        // dropped and colours alternate starting with gold, so three non-empty lines come out
        // gold, yellow, gold.
        if (Screen.m_96638_()) {
            boolean alterna_colore = true;
            for (String val : Component.m_237115_("item.portable_blueprints.description.blueprint_4").getString().split("\n")) {
                if(!val.equals("")) {
                    tooltip.add(Component.m_237113_(val).m_130940_(alterna_colore ? ChatFormatting.GOLD : ChatFormatting.YELLOW));
                    alterna_colore = !alterna_colore;
                }
            }
        } else {
            // Each translated line has its %v% placeholder replaced with a tag value, or "?" when
            // the key is missing.
            tooltip.add(Component.m_237113_(Component.m_237115_("item.portable_blueprints.description.blueprint_1")
                    .getString().replace("%v%", nbt.m_128441_("owner_name") ? nbt.m_128461_("owner_name") : "?")
            ).m_130940_(ChatFormatting.DARK_AQUA));

            tooltip.add(Component.m_237113_(Component.m_237115_("item.portable_blueprints.description.blueprint_2")
                    .getString().replace("%v%", nbt.m_128441_("nome") ? nbt.m_128461_("nome") : "?")
            ).m_130940_(ChatFormatting.DARK_AQUA));

            // remaining_uses is shown as a number, with "0" when the key is absent.
            tooltip.add(Component.m_237113_(Component.m_237115_("item.portable_blueprints.description.worn_blueprint_use")
                    .getString().replace("%v%", nbt.m_128441_("remaining_uses") ? nbt.m_128451_("remaining_uses")+"" : "0")
            ).m_130940_(ChatFormatting.DARK_AQUA));

            // The free-build line is added only when free_build exists and is true.
            if(nbt.m_128441_("free_build") && nbt.m_128471_("free_build"))
                tooltip.add(Component.m_237113_(Component.m_237115_("item.portable_blueprints.description.worn_blueprint.free_build")
                    .getString()
                ).m_130940_(ChatFormatting.LIGHT_PURPLE));

            tooltip.add(Component.m_237115_("item.portable_blueprints.description.blueprint_3").m_130940_(ChatFormatting.GOLD));
        }
    }

    @Override
    public void onItemEquipped(Player player, CompoundTag nbt, ItemStack item) {
        // Filling in the tag first means the parent's equip logic sees the worn fields already
        // set.
        impostaWornBlueprint(item);
        super.onItemEquipped(player, nbt, item);
    }
}
